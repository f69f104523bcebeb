package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Utilities for manipulating bitmaps. 
 */
public class UtilBitmap {
	/**
	 * Get a bitmap resource from the bitmap pool.
	 * @param resId
	 * @return
	 */
	public static Bitmap createBitmap(int resId){
		return BitmapPool.getBitmapResource(resId);
	}
	
	/**
	 * Get a bitmap scaled according to the device resolution. The bitmap is returned as a shared instance of the bitmap resource. 
	 * Do not modify the bitmap, or it will affect all instances and size of the bitmap in memory.
	 * @param resId
	 * @return
	 */
	public static Bitmap getBitmapScaledResource(int resId){		
		return BitmapPool.getBitmapInPool(resId);
	}
	
	/**
	 * Same behavior as getBitmapScaledResource, but a new instance of the bitmap is always returned.
	 * @param resId The id of the resource
	 * @return bitmap scaled according to the device resolution in the bitmap pool cache
	 */
	public static Bitmap getNewBitmapScaledResource(int resId){		
		return BitmapPool.getNewBitmapInPool(resId);
	}
	
	/**
	 * Get a bitmap scaled according to the device resolution.
	 * @param resId The resource id of the bitmap
	 * @param maxWidth The max width after scaling. 
	 * @param maxHeight The max height after scaling.
	 * @return a bitmap that might not be from the resource cache. 
	 */
	public static Bitmap getBitmapScaledResource(int resId, int maxWidth, int maxHeight){			
		return BitmapPool.getBitmapInPool(resId, maxWidth, maxHeight);
	}
	
	
	public static Bitmap createScaledBitmap(int resId){
		return getBitmapScaledResource(resId);
	}
	
	public static Bitmap createNewScaledBitmap(int resId){
		return getNewBitmapScaledResource(resId);
	}
	
	public static Bitmap createBitmapWithBGColor(Bitmap bitmap, int bgColor){
		try {
			// On out-of-memory the same source instance is returned without the background colour.
			// Otherwise bgColor fills what is transparent in the source.
			Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Canvas tempCanvas = new Canvas(resultBitmap);
			tempCanvas.drawColor(bgColor); 
			tempCanvas.drawBitmap(bitmap, new Matrix(), null);	
			return resultBitmap;	
		} catch (OutOfMemoryError e){
			return bitmap;
		}
	} 	
	
	/**
	 * Create a bitmap with a specific color.
	 * @param width
	 * @param height
	 * @param bgColor
	 * @return
	 */
	public static Bitmap createNewScaleBitmapWithBGColor(int width, int height, int bgColor){
		try {
			Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);			
			Canvas tempCanvas = new Canvas(resultBitmap);
			tempCanvas.drawColor(bgColor); 	
			return resultBitmap;	
		} catch (OutOfMemoryError e){
			// Halves both sides until either half would fall under 10, then asks for 10x10. For
			// example, 100x60 goes to 50x30, then 25x15, then 10x10.
			if ((width / 2) >= 10 && (height / 2) >= 10){
				return createNewScaleBitmapWithBGColor(width / 2, height / 2, bgColor);
			}
			return createNewScaleBitmapWithBGColor(10, 10, bgColor);
		}
	}
	
	public static Bitmap createScaleBitmapWithBGColor(Bitmap srcBitmap, int newWidth, int newHeight, int bgColor){
		try {
			Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, srcBitmap.getConfig());
			srcBitmap = Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
			Canvas tempCanvas = new Canvas(newBitmap);
			tempCanvas.drawColor(bgColor); 			
			tempCanvas.drawBitmap(srcBitmap, new Matrix(), null);	
			return newBitmap;	
		} catch (OutOfMemoryError e){		
			// Out-of-memory halves the target: 64x40 goes to 32x20, then 16x10. After that the
			// result is a plain 10x10 fill that does not contain the source.
			if ((newWidth / 2) >= 10 && (newHeight /2 ) >= 10){
				return createScaleBitmapWithBGColor(srcBitmap, newWidth / 2, newHeight / 2, bgColor);
			} 
			return createNewScaleBitmapWithBGColor(10, 10, bgColor);
		}
	}
	
	/**
	 * 
	 * @param originalBitmap
	 * @param scale linear scale 1=100% 
	 * @return
	 */
	public static Bitmap createScaledBitmap(Bitmap originalBitmap, float scale){
		// The float product is truncated, so 75 px at scale 0.5 gives 37 px. A result of 0 px is
		// rejected by Bitmap.createScaledBitmap with an IllegalArgumentException, which is not
		// caught here.
		int newHeight = (int) (originalBitmap.getHeight() * scale);
		int newWidth =  (int) (originalBitmap.getWidth() * scale);
		try{
			return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
		} catch(OutOfMemoryError e){
			System.gc();
			// Each retry halves the scale relative to the original, not to the previous attempt.
			// Starting at 1.0 the tries are 1, 0.5, 0.25, 0.125 and 0.0625, and out-of-memory at
			// 0.0625 is rethrown.
			if (scale < 0.125f){
				throw e;
			}
			return createScaledBitmap(originalBitmap, scale / 2);
		}
	} 
	
	/**
	 * 
	 * @param sourceBitmap
	 * @param scaledBitmapWidth
	 * @param scaledBitmapHeight
	 * @return The newly created bitmap.
	 */
	public static Bitmap createScaledBitmap(Bitmap sourceBitmap, int scaledBitmapWidth, int scaledBitmapHeight){
		try {			
			return Bitmap.createScaledBitmap(sourceBitmap, scaledBitmapWidth, scaledBitmapHeight, true);
		} catch (OutOfMemoryError e){
			System.gc();
			// Halves both sides until either half would drop under 10. For example, 30x18 halves
			// to 15x9, 9 is under 10, so the error is rethrown.
			if ((scaledBitmapWidth / 2) >= 10 && (scaledBitmapHeight /2 ) >= 10){
				return createScaledBitmap(sourceBitmap, scaledBitmapWidth / 2, scaledBitmapHeight / 2);
			} 				
			throw e;
		}
	}
	
	/**
	 * Create a new bitmap from part of the original bitmap. 
	 * @param bitmap The source bitmap
	 * @param bitmapIndex The bitmap index of the sub portion to use.
	 * @param numberOfBitmaps The number of bitmaps to divide the original bitmap into.
	 * @return the newly created bitmap.
	 */
	public static Bitmap getSubBitmap(Bitmap bitmap, int bitmapIndex, int numberOfBitmaps){
		try {
			int subHeight = bitmap.getHeight(); 
			// Integer division: 100 px in 3 slices gives 33 px each, and the last 1 px is never
			// used. numberOfBitmaps must be at least 1, because zero throws ArithmeticException,
			// which is not caught.
			int subWidth  = bitmap.getWidth() / numberOfBitmaps;
			// Any index whose slice would pass the right edge returns the rightmost slice. With
			// 100 px and 3 slices, index 2 starts at x=66 and index 3 starts at x=67.
			if ( ((bitmapIndex + 1)* subWidth) <= bitmap.getWidth() ) {
				return Bitmap.createBitmap(bitmap, bitmapIndex * subWidth, 0, subWidth, subHeight);
			} 
			return Bitmap.createBitmap(bitmap, bitmap.getWidth() - subWidth, 0, subWidth, subHeight);
		} catch (OutOfMemoryError e){
			System.gc();
			// The retry slices a half-size copy, so the returned slice is then half the usual
			// size.
			return getSubBitmap(createScaledBitmap(bitmap, 0.5f), bitmapIndex, numberOfBitmaps);
		}
	}
	
	
	/**
	 * Get a sub portion of the source bitmap with a shadow drop shadow. 
	 * @param bitmap - The source bitmap.
	 * @param bitmapIndex  - The index of the bitmap to use.
	 * @param numberOfBitmaps - The number of bitmaps to slice the original bitmap into.
	 * @return a shadow for the bitmaps.
	 */
	public static Bitmap getSubBitmapShadow(Bitmap bitmap, int bitmapIndex, int numberOfBitmaps){
		Bitmap subBitmap = getSubBitmap(bitmap, bitmapIndex, numberOfBitmaps);
		// A black silhouette of the chosen slice, the same size as the slice.
		Bitmap resultBitmap = Bitmap.createBitmap(subBitmap.getWidth(), subBitmap.getHeight(), subBitmap.getConfig());
		Rect resultRect = new Rect(0, 0, subBitmap.getWidth(), subBitmap.getHeight());				
		Canvas newCanvas = new Canvas(resultBitmap);
		drawBitmapMultiplyColor(newCanvas, subBitmap, resultRect, Color.BLACK);
		return resultBitmap;
	}
	
	/**
	 * Get a sub portion of the source bitmap with a shadow mask. 
	 * @param bitmap - The source bitmap.
	 * @param bitmapIndex  - The index of the bitmap to use.
	 * @param numberOfBitmaps - The number of bitmaps to slice the original bitmap into.
	 * @param maskBitmap - The bitmap containing the mask for the icons.
	 * @param maskColor - The color of the mask.
	 * @return a shadow for the bitmaps.
	 */
	public static Bitmap getSubBitmapMask(Bitmap bitmap, int bitmapIndex, int numberOfBitmaps, Bitmap maskBitmap, int maskColor){
		Bitmap srcBitmap = getSubBitmap(bitmap, bitmapIndex, numberOfBitmaps);
		// The mask colour is applied before the shadow mask is laid behind the result.
		Bitmap result = overlayMask(srcBitmap, maskBitmap, maskColor);
		result = addShadowMask(result, maskBitmap, true);
		return result;
	}
	
	private static Bitmap addShadowMask(Bitmap bitmap, Bitmap maskBitmap, boolean inside){
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());	
		Canvas canvas = new Canvas(resultBitmap);
		// The shadow margin is 10% of the width, rounded, so an 80 px bitmap gives 8 px. Inside
		// grows the mask rect by 8 px on each side, and the part past the canvas is clipped.
		// Otherwise the rect shrinks by 8 px on each side.
		int shadowSize = Math.round(0.1f * bitmap.getWidth());
		Rect srcBoundsRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		Rect desBoundsRect = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
		if (inside){
			desBoundsRect.inset(-shadowSize, -shadowSize);
		} else {
			desBoundsRect.inset(shadowSize, shadowSize);
		}
		// The mask is drawn first so the bitmap lands on top of it. The mask then shows only where
		// the bitmap is not opaque.
		canvas.drawBitmap(maskBitmap, srcBoundsRect, desBoundsRect, null);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return resultBitmap;
	}
	
	public static Bitmap overlay(Bitmap backgroundBitmap, Bitmap overlay, int xOffset, int yOffset, int bgColor){
		if (overlay == null){
			return backgroundBitmap;
		}
		Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());		
		
		Canvas canvas = new Canvas(bmOverlay);
		
		// The background goes through a multiply colour filter. Color.WHITE leaves it unchanged,
		// and other colours tint it.
		UtilBitmap.drawBitmapMultiplyColor(canvas, backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), bgColor);
		
		canvas.drawBitmap(overlay, xOffset, yOffset, null);
		return bmOverlay;
	}
	
	/**
	 * Overlay the new bitmap onto the background. The width and height of the new bitmap can be smaller 
	 * or larger than the background. 
	 * @param backgroundBitmap
	 * @param overlay
	 * @return
	 */
	public static Bitmap overlay(Bitmap backgroundBitmap, Bitmap overlay, int bgColor){
		if (overlay == null){
			return backgroundBitmap;
		}
		try {
			Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());		
			Canvas canvas = new Canvas(bmOverlay);
			Rect bgBounds = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
			UtilBitmap.drawBitmapMultiplyColor(canvas, backgroundBitmap, bgBounds, bgColor);			
			Rect srcBoundsRect = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
			
			// The same inset, based on width, is applied on both axes, and the overlay is
			// stretched into that rect. A background of 100x80 with a 60 px wide overlay gives the
			// rect (20,20)-(80,60). An overlay that is equal or wider fills the whole background.
			if ((backgroundBitmap.getWidth() - overlay.getWidth()) > 0){
				int inset = (backgroundBitmap.getWidth() - overlay.getWidth()) / 2; 
				bgBounds.inset(inset, inset);
			}			
			canvas.drawBitmap(overlay, srcBoundsRect, bgBounds, null);		
			return bmOverlay;
		} catch (OutOfMemoryError e){
			// On out-of-memory the background instance itself is returned, so callers cannot tell
			// that nothing was drawn.
			return backgroundBitmap;
		}		
	}
	
	/**
	 * Overlay the new bitmap onto the background. The width and height of the new bitmap can be smaller 
	 * or larger than the background. 
	 * @param backgroundBitmap
	 * @param newBitmap
	 * @return
	 */
	public static Bitmap overlay(Bitmap backgroundBitmap, Bitmap newBitmap, int offsetX, int offsetY){
		if (newBitmap == null){
			return backgroundBitmap;
		}
		try {
			Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());		
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
					
			canvas.drawBitmap(newBitmap, offsetX, offsetY, null);				
			
			return bmOverlay;
		} catch (OutOfMemoryError e){
			return backgroundBitmap;
		}		
	}
	
	/**
	 * Overlay the new bitmap onto the background. The width and height of the new bitmap must be smaller 
	 * or equal to the background. 
	 * @param backgroundBitmap
	 * @param newBitmap
	 * @return
	 */
	public static Bitmap overlayFit(Bitmap backgroundBitmap, Bitmap newBitmap){
		if (newBitmap == null){
			return backgroundBitmap;
		}
		try {
			Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());		
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(backgroundBitmap, new Matrix(), null);		
			Rect srcBoundsRect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
			
			Rect desBoundsRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());				
			// The new bitmap is always stretched to the full background size, so it takes the
			// background's aspect ratio.
			canvas.drawBitmap(newBitmap, srcBoundsRect, desBoundsRect, null);		
			return bmOverlay;
		} catch (OutOfMemoryError e){
			return backgroundBitmap;
		}		
	}
	/**
	 * Overlay the new bitmap onto the background. The width and height of the new bitmap must be smaller 
	 * or equal to the background. 
	 * @param backgroundBitmap
	 * @param newBitmap
	 * @return
	 */
	public static Bitmap overlay(Bitmap backgroundBitmap, Bitmap newBitmap){
		if (newBitmap == null){
			return backgroundBitmap;
		}
		try {
			Bitmap bmOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());		
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
			int xOffset = 0;
			int yOffset = 0;
			// Centres only along the axes where the new bitmap is smaller. A 100x80 background
			// with a 60x100 overlay draws it at x=20, y=0, and the extra height is clipped at the
			// bottom.
			if (backgroundBitmap.getWidth() - newBitmap.getWidth() > 0){
				xOffset = backgroundBitmap.getWidth() - newBitmap.getWidth();
			} 
			if (backgroundBitmap.getHeight() - newBitmap.getHeight() > 0){
				yOffset = backgroundBitmap.getHeight() - newBitmap.getHeight();
			}					
			canvas.drawBitmap(newBitmap, xOffset / 2, yOffset / 2, null);
		
			return bmOverlay;
		} catch (OutOfMemoryError e){
			return backgroundBitmap;
		}		
	}

	/**
	 * Overlay the mask on the source bitmap and return the result.
	 * @param subBitmap - Source bitmap.
	 * @param maskBitmap - Mask to apply to the bitmap.
	 * @param maskColor - Color of the mask.
	 * @return A bitmap containing the source bitmap with the mask applied to it.
	 */
	public static Bitmap overlayMask(Bitmap subBitmap, Bitmap maskBitmap, int maskColor){
		try {
			Bitmap resultBitmap = Bitmap.createBitmap(subBitmap.getWidth(), subBitmap.getHeight(), subBitmap.getConfig());
			Paint newPaint = new Paint();
			// No filtering while the mask is stretched to the source size, so its alpha edges stay
			// hard.
			newPaint.setFilterBitmap(false);
			PorterDuffXfermode xFer = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
			newPaint.setXfermode(xFer);

			Canvas tempCanvas = new Canvas(resultBitmap);
			// Order matters: fill with maskColor, draw the source over it so its transparent areas
			// show the colour, then apply the mask with DST_IN. DST_IN keeps what is already there
			// only where the mask has alpha.
			tempCanvas.drawColor(maskColor); 
	
			tempCanvas.drawBitmap(subBitmap, new Matrix(), null);	
			Rect srcBoundsRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			
			Rect desBoundsRect = new Rect(0, 0, subBitmap.getWidth(), subBitmap.getHeight());
			tempCanvas.drawBitmap(maskBitmap, srcBoundsRect, desBoundsRect, newPaint);
			return resultBitmap;
		} catch (OutOfMemoryError e){
			return subBitmap;
		}
	}
	
	public static Bitmap overlayMask(Bitmap subBitmap, Bitmap maskBitmap, int maskColor, int centerX, int centerY){
		try {
			Bitmap resultBitmap = Bitmap.createBitmap(subBitmap.getWidth(), subBitmap.getHeight(), subBitmap.getConfig());
			Paint newPaint = new Paint();
			newPaint.setFilterBitmap(false);
			PorterDuffXfermode xFer = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
			newPaint.setXfermode(xFer);

			Canvas tempCanvas = new Canvas(resultBitmap);
			if (maskColor != 0){
				tempCanvas.drawColor(maskColor); 
			}
			
	
			tempCanvas.drawBitmap(subBitmap, new Matrix(), null);	
			Rect srcBoundsRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			// The mask rect is centred on (centerX, centerY), and integer halves make an odd-sized
			// mask one pixel smaller. A 31 px mask at centerX 50 spans 35..65.
			Rect desBoundsRect = new Rect(centerX - maskBitmap.getWidth() / 2, centerY - maskBitmap.getHeight() / 2, 
					centerX + maskBitmap.getWidth() / 2, centerY + maskBitmap.getHeight() / 2);
			tempCanvas.drawBitmap(maskBitmap, srcBoundsRect, desBoundsRect, newPaint);
			return resultBitmap;
		} catch (OutOfMemoryError e){
			return subBitmap;
		}
	}
	
	/**
	 * Overlay the inverted mask on the source bitmap and return the result.
	 * @param subBitmap - Source bitmap.
	 * @param maskBitmap - Mask to apply to the bitmap.
	 * @param maskColor - Color of the mask.
	 * @return A bitmap containing the source bitmap with the mask applied to it.
	 */
	public static Bitmap overlayInvertedMask(Bitmap subBitmap, Bitmap maskBitmap, int maskColor){
		try {
			Bitmap resultBitmap = Bitmap.createBitmap(subBitmap.getWidth(), subBitmap.getHeight(), subBitmap.getConfig());
			Paint newPaint = new Paint();
			newPaint.setFilterBitmap(false);
			PorterDuffXfermode xFer = new PorterDuffXfermode(PorterDuff.Mode.XOR);
			newPaint.setXfermode(xFer);

			Canvas tempCanvas = new Canvas(resultBitmap);
			tempCanvas.drawColor(maskColor); 
	
			tempCanvas.drawBitmap(subBitmap, new Matrix(), null);	
			Rect srcBoundsRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			
			Rect desBoundsRect = new Rect(0, 0, subBitmap.getWidth(), subBitmap.getHeight());
			// A mask with fully transparent corners is painted over the image as it is. Any other
			// mask is drawn with XOR, which clears pixels where both the image and the mask are
			// opaque.
			if (transparentBorders(maskBitmap)){
				tempCanvas.drawBitmap(maskBitmap, srcBoundsRect, desBoundsRect, null);
			} else {
				tempCanvas.drawBitmap(maskBitmap, srcBoundsRect, desBoundsRect, newPaint);
			}
			return resultBitmap;
		} catch (OutOfMemoryError e){
			return subBitmap;
		}
	}
	
	/**
	 * Check to see if the bitmap contains transparent borders.
	 * @param bitmap
	 * @return
	 */
	public static boolean transparentBorders(Bitmap bitmap){
		// Only an exact 0, fully transparent black, counts. A transparent pixel that carries
		// colour bits does not. The bitmap must be at least 1x1.
		return bitmap.getPixel(0, 0) == 0 && 
			   bitmap.getPixel(bitmap.getWidth() - 1, 0) == 0 &&
			   bitmap.getPixel(0, bitmap.getHeight() - 1) == 0 &&
			   bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1) == 0;
	}
	
	public static Bitmap invertColorMask(Bitmap subBitmap){		
		Bitmap resultBitmap = Bitmap.createBitmap(subBitmap.getWidth(), subBitmap.getHeight(), subBitmap.getConfig());
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		PorterDuffXfermode xFer = new PorterDuffXfermode(PorterDuff.Mode.XOR);
		paint.setXfermode(xFer);
		
		Canvas tempCanvas = new Canvas(resultBitmap);
		// A white fill followed by an XOR draw turns the opaque pixels of the source into
		// transparent holes, while its transparent pixels stay white.
		tempCanvas.drawColor(Color.WHITE); 
		
		tempCanvas.drawBitmap(subBitmap, 0, 0, paint);		
		return resultBitmap;		
	}
	   
		public static Rect drawBitmap(Canvas canvas, Bitmap bitmap, int xpos, int ypos, int width, int height){
			Rect srcBoundsRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Clamps the rect so it stays on the canvas. When width exceeds the canvas width the
			// min wins and the left edge goes negative: canvas 100, width 120, xpos 10 gives
			// x=-20.
			xpos = Math.min(Math.max(xpos, 0), canvas.getWidth() - width);
			ypos = Math.min(Math.max(ypos, 0), canvas.getHeight() - height);
			final Rect desBoundsRect = new Rect(xpos, ypos, width + xpos, height + ypos);	
			canvas.drawBitmap(bitmap, srcBoundsRect, desBoundsRect, null);
			return desBoundsRect;
		}
		
		public static Bitmap drawBitmap(Canvas canvas, int resourceId, int xpos, int ypos){
			final Bitmap bitmap = UtilBitmap.getBitmapScaledResource(resourceId);
			UtilBitmap.drawBitmap(canvas, bitmap, xpos, ypos);
			return bitmap;
		}
		
		public static Rect drawBitmap(Canvas canvas, Bitmap bitmap, int xpos, int ypos){
			int width  = bitmap.getWidth(); 
			int height = bitmap.getHeight();
			Rect srcBoundsRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Same clamping as above, but the bitmap keeps its own size.
			xpos = Math.min(Math.max(xpos, 0), canvas.getWidth() - width);
			ypos = Math.min(Math.max(ypos, 0), canvas.getHeight() - height);
			final Rect desBoundsRect = new Rect(xpos, ypos, width + xpos, height + ypos);	
			canvas.drawBitmap(bitmap, srcBoundsRect, desBoundsRect, null);
			return desBoundsRect;
		}
		
		/**
		 * Draw the bitmap resource at the given location.
		 * @param canvas
		 * @param resourceId
		 * @param xpos
		 * @param ypos
		 */
		public static void drawBitmapCentered(Canvas canvas, int resourceId, int xpos, int ypos){
			// Defaults to keeping the image inside the canvas.
			UtilBitmap.drawBitmapCentered(canvas, getBitmapScaledResource(resourceId), xpos, ypos, true);
		}
		
		/**
		 * Draw the bitmap resource at the given location.
		 * @param canvas
		 * @param resourceId
		 * @param xpos
		 * @param ypos
		 */
		public static void drawBitmapCentered(Canvas canvas, int resourceId, int xpos, int ypos, boolean withinBounds){
			UtilBitmap.drawBitmapCentered(canvas, getBitmapScaledResource(resourceId), xpos, ypos, withinBounds);
		}
		
		/**
		 * Draw the bitmap with it's center at the given (x,y) location.
		 * @param canvas
		 * @param bitmap
		 * @param xpos
		 * @param ypos
		 * @param imageWithinBounds - true to make sure the image is drawn within bounds of the screen.
		 */
		public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap, int xpos, int ypos, boolean imageWithinBounds){
			int width  = bitmap.getWidth(); 
			int height = bitmap.getHeight();
			Rect srcBoundsRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			if (imageWithinBounds){
				// Converts the centre point to a top-left corner, then clamps it. On a 480 px
				// canvas, a 100 px bitmap centred at 470 is drawn from 380 to 480.
				xpos = Math.min(Math.max(xpos - width / 2, 0), canvas.getWidth() - width);
				ypos = Math.min(Math.max(ypos - height / 2, 0), canvas.getHeight() - height);
			} else {
				xpos = xpos - width / 2;
				ypos = ypos - height / 2;
			}
			
			Rect desBoundsRect = new Rect(xpos, ypos, width + xpos, height + ypos);	
			canvas.drawBitmap(bitmap, srcBoundsRect, desBoundsRect, null);	
		}
		
		public static void drawBitmapDrawable(Canvas canvas, Bitmap bitmap, Rect desRect, int color){
			final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			final PorterDuff.Mode multiply = PorterDuff.Mode.MULTIPLY;		
			bitmapDrawable.setColorFilter(color, multiply);
			bitmapDrawable.setFilterBitmap(true);
			bitmapDrawable.setBounds(desRect);
			bitmapDrawable.draw(canvas);		
		}
		
		public static Bitmap getBitmapShadow(Bitmap bitmap){
			Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Rect desRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Canvas newCanvas = new Canvas(result);
			// Multiplying by opaque black zeroes RGB but keeps the alpha, giving a black
			// silhouette of the bitmap.
			UtilBitmap.drawBitmapMultiplyColor(newCanvas, bitmap, desRect, Color.BLACK);
			return result;
		}
		
		public static void drawBitmapMultiplyColorAndAlpha(Canvas canvas, Bitmap bitmap, Rect desRect, int color, int alpha){
			UtilBitmap.drawBitmapDrawable(canvas, bitmap, desRect, color, PorterDuff.Mode.MULTIPLY, alpha);
		}
		
		protected static void drawBitmapXorColor(Canvas canvas, Bitmap bitmap, Rect desRect, int color){
			UtilBitmap.drawBitmapDrawable(canvas, bitmap, desRect, color, PorterDuff.Mode.XOR);
		}
		
		public static void drawBitmapMultiplyColor(Canvas canvas, Bitmap bitmap, Rect desRect, int color){
			UtilBitmap.drawBitmapDrawable(canvas, bitmap, desRect, color, PorterDuff.Mode.MULTIPLY);
		}
		
		protected static void drawBitmapDrawable(Canvas canvas, Bitmap bitmap, int x, int y, int color, PorterDuff.Mode mode ){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setColorFilter(color, mode);
			bitmapDrawable.setFilterBitmap(true);
			// Bounds match the bitmap's own size, so it is drawn unscaled at (x, y).
			bitmapDrawable.setBounds(new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight()));	
			bitmapDrawable.draw(canvas);		
		}
		
		protected static void drawBitmapDrawable(Canvas canvas, Bitmap bitmap, Rect desRect, int color, PorterDuff.Mode mode ){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setColorFilter(color, mode);
			bitmapDrawable.setFilterBitmap(true);
			bitmapDrawable.setBounds(desRect);	
			bitmapDrawable.draw(canvas);		
		}
		
		
		protected static void drawBitmapDrawable(Canvas canvas, Bitmap bitmap, Rect desRect, int color, PorterDuff.Mode mode, int alpha ){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setColorFilter(color, mode);
			bitmapDrawable.setFilterBitmap(true);
			// Alpha ranges from 0 (invisible) to 255 (opaque) and applies on top of the colour
			// filter.
			bitmapDrawable.setAlpha(alpha);
			bitmapDrawable.setBounds(desRect);	
			bitmapDrawable.draw(canvas);		
		}
	
		public static void drawBackground(Canvas canvas, int resourceId){
			try {
				// A null pool result draws nothing. The bitmap is stretched to the whole canvas,
				// ignoring aspect ratio.
				final Bitmap backgroundBitmap = BitmapPool.getBitmapInPool(resourceId);
				if (backgroundBitmap != null){
					canvas.drawBitmap(backgroundBitmap, 
							new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
							new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				}
			} catch(Exception e){
				Log.e("UtilBitmap", "Exception=" + e.getMessage() + " " + e.getStackTrace());
			}
			
		}
		
		public static Bitmap flipBmp(Bitmap bmp){
			Matrix matrix = new Matrix();
			// Mirrors left to right. createBitmap shifts the mapped bounds back to the origin, so
			// the size is unchanged, and filtering is off so pixels are copied exactly.
			matrix.preScale(-1, 1);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);		
			return bmp;
		}
		
		public static void drawRect(Canvas canvas, Rect rect, int color){
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(rect, paint);
		}	
		
		/**
		 * Rotates a bitmap.  To use the original bitmap after performing this call
		 * (assuming it is needed), the bitmap from the result will need to be saved 
		 * (rather than the originally provided bitmap, as the returned bitmap may be 
		 * the actual bitmap instance passed in).
		 * 
		 * @param bmp the bitmap to rotate
		 * @param rotationDegrees the rotation to perform, in degrees (-360 to 360)
		 * @return the resultant rotated bitmap
		 */
		public static Bitmap rotateBmp(Bitmap bmp, float rotationDegrees){
			Bitmap rotatedBmp = null;
			if (bmp != null){
				int w = bmp.getWidth();
			    int h = bmp.getHeight();

			    Matrix matrix = new Matrix();
			    // Rotates about the integer centre. createBitmap sizes the output to fit the
			    // rotated bounds, so 100x50 rotated by 90 degrees comes out 50x100. Null input
			    // returns null.
			    matrix.setRotate(rotationDegrees, (w/2) /*center */ , (h/2) /*center */);
			    rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			}			
			return rotatedBmp;
		}
		
		/**
		 * Rotates a bitmap about its origin; rotateBmp(Bitmap, float) rotates about the center.
		 */
		public static Bitmap rotateBmp_OLD(Bitmap bmp, int degrees){
			Bitmap rotatedBmp = null;
			if (bmp != null){
				int w = bmp.getWidth();
			    int h = bmp.getHeight();

			    Matrix matrix = new Matrix();
			    matrix.postRotate(degrees);
			    rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			}			
			return rotatedBmp;
		}
		
		/**
		 * Change the saturation of a color. 
		 * @param color
		 * @param saturation from 0 to 1
		 * @return
		 */
		
		public static int changeSaturation(int color, float saturation){
			 final float [] hsv = new float[3];
			 Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv); 
			 // Adds to the current saturation instead of setting it. HSVToColor(float[]) returns
			 // an opaque colour, so the input alpha is lost.
			 hsv[1] += saturation;
			 return Color.HSVToColor(hsv);
		}
		
		public static int lighten(int color, float colorDistance) {
			 float[] hsv = new float[3];
		     Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
		     // The same distance lowers saturation and raises value: 0.2 moves S down by 0.2 and V
		     // up by 0.2. The result is opaque.
		     hsv[1] = hsv[1] - colorDistance; // desaturate
		     hsv[2] = hsv[2] + colorDistance; // brighten
		     
		     return Color.HSVToColor(hsv);
		}
		
		public static int lighten_2(int color, float colorDistance) {
			int alpha = Color.alpha(color);	     
	
		    float pixelf = Color.red(color);
		    // colorDistance is a fraction of 255, so 0.2 adds 51 to each channel and 220 caps at
		    // 255. Alpha is kept.
		    pixelf += (255 * colorDistance);
		    // make sure we don't exceed 255
		    int r = (int) Math.min(255f, pixelf);
		    
		    
		    float pixelg = Color.green(color);
		    pixelg += (255f * colorDistance);
		    int g = (int) Math.min(255f, pixelg );
		    
		    float pixelb = Color.blue(color);
		    pixelb += (255f* colorDistance);
		    int b = (int) Math.min(255f, pixelb);
		   
		    return Color.argb(alpha, r, g, b);
		}		
		
		
		public static void drawHorizontalLine(Canvas canvas, int y, int color){
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);   
			paint.setColor(color);
			// A 3 px stroke centred on y covers about y-1.5 to y+1.5.
			paint.setStrokeWidth(3);
			canvas.drawLine(0, y, canvas.getWidth(), y, paint);
		}
}
