/*
 * Caches bitmaps decoded from drawable resources in a static map keyed by resource id, sized by
 * the game view's scale correction. getInstance must run first, since it stores the view and
 * creates the map that every static method uses. A decode passes through getScaledBitmapResource:
 * decodeResourceScaled picks a power-of-two sample size, leaves it in the static scaleDecode and
 * decodes, then createScaledBitmap multiplies back by that size and the correction.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitmapPool {

	private static BitmapPool _instance = null;
	private static  HashMap<Integer, Bitmap> bitmapPool = null;
	private static BaseGameView gameView;
	/**
	 * Sample size last chosen by decodeResourceScaled; it is read back afterwards to undo the
	 * downsampling.
	 */
	private static int scaleDecode = 1;

	private BitmapPool(BaseGameView gameView) {
		BitmapPool.gameView = gameView;
		bitmapPool = new HashMap<Integer, Bitmap>();
	}

	/**
	 * Only the first call's view is kept; later arguments are ignored.
	 */
	public synchronized static BitmapPool getInstance(BaseGameView gameView) {
		if (_instance == null) {
			_instance = new BitmapPool(gameView);
		}

		return _instance;
	}

	public static void clear() {
		// Skipped before getInstance or while the view is loading; otherwise recycles each live
		// bitmap, empties the map and clears the view's preload-images flag.
		if (bitmapPool != null && !gameView.isLoading()) {
			Iterator<Map.Entry<Integer, Bitmap>> it = bitmapPool.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, Bitmap> e = it.next();
				Object o = e.getValue();
				if (o instanceof Bitmap) {
					Bitmap bmp = (Bitmap) o;
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				it.remove();
			}
			bitmapPool.clear();
			System.gc();
			gameView.setPreloadImages(false);
		}
	}

	/**
	 * Overwrites the entry without recycling whatever was stored under the id.
	 */
	public static Bitmap getNewBitmapInPool(int resId) {
		Bitmap bmp = getScaledBitmapResource(resId);
		bitmapPool.put(resId, bmp);
		return bmp;
	}

	public static Bitmap getBitmapOutPool(int resId) {
		return getScaledBitmapResource(resId);
	}
	
	public static Bitmap getBitmapOutPool(int resId, int cellHeight, int cellWidth) {
		return getScaledBitmapResource(resId, cellHeight, cellWidth);
	}
	
	public static Bitmap getBitmapInPool(int resId) {
		Bitmap bmp = bitmapPool.get(resId);
		// A missing or recycled entry is decoded again and stored.
		if (bmp == null || bmp.isRecycled()) {
			bmp = getScaledBitmapResource(resId);
			putBitmapInPool(resId, bmp);
		}
		return bmp;
	}
	
	public static Bitmap getBitmapInPool(int resId, int cellHeight, int cellWidth) {
		// Keyed by id only, so a cached bitmap is returned whatever cell sizes are passed.
		Bitmap bmp = bitmapPool.get(resId);
		if (bmp == null || bmp.isRecycled()) {
			bmp = getScaledBitmapResource(resId, cellHeight, cellWidth);
			putBitmapInPool(resId, bmp);
		}
		return bmp;
	}

	public static void putBitmapInPool(int resId, Bitmap newBmp) {
		Bitmap bmp = bitmapPool.get(resId);
		// The old bitmap is recycled before being replaced; the collection request is skipped
		// during loading.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			if (!gameView.isLoading()) {
				System.gc();
			}
		}
		bitmapPool.put(resId, newBmp);
	}

	// Decodes image and scales it to reduce memory consumption
	public static Bitmap decodeFile_OLD(File f) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves both sides until either half would drop below 70: 600x400 goes to 300x200 and
			// 150x100, then stops because 100/2 is 50, giving scale 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static int getRealBmpHeight(int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(gameView.getResources(), resId, o);
		return o.outHeight;
	}

	public static int getRealBmpWidth(int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(gameView.getResources(), resId, o);
		return o.outWidth;
	}

	public static Bitmap decodeResourceScaled(int resId) {

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(gameView.getResources(), resId, o);

		// Doubles the sample size while half the width still reaches width times correction: for
		// width 800 and correction 0.3, 400 reaches 240 but 200 does not, so scale 2; a correction
		// of 1 or more keeps 1.
		int desiredWidth = Math
				.round(o.outWidth * gameView.getScaleCorrection());

		int realWidth = o.outWidth;
		int realHeight = o.outHeight;
		scaleDecode = 1;
		while (true) {
			realWidth /= 2;
			if (realWidth < desiredWidth) {
				break;
			}
			realHeight /= 2;
			scaleDecode *= 2;
		}

		return decodeResourceScaled(resId, scaleDecode);
	}

	/**
	 * On OutOfMemoryError it retries at double the sample size, also stored in the static field so
	 * the rescale still reaches the same size; from 2 it tries 2, 4 and 8, then rethrows.
	 */
	public static Bitmap decodeResourceScaled(int resId, int scaleDecode) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = scaleDecode;

		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeResource(gameView.getResources(), resId,
					o);
		} catch (OutOfMemoryError e) {
			System.gc();
			if (scaleDecode < 8) {
				bmp = decodeResourceScaled(resId, BitmapPool.scaleDecode = scaleDecode * 2);
			} else {
				throw e;
			}
		}

		return bmp;
	}

	public static Bitmap getBitmapResource(int resId) {
		return BitmapFactory.decodeResource(gameView.getResources(), resId);
	}

	private static Bitmap getScaledBitmapResource(int resId) {
		try {
			Bitmap source = decodeResourceScaled(resId);
			return createScaledBitmap(source, BitmapPool.scaleDecode);
		} catch (Exception e) {
			Log.e("BitmapPool",
					"Excepcion en getScaledBitmapResource",
					e);
			throw e;
		}
	}

	private static Bitmap getScaledBitmapResource(int resId, int cellHeight,
			int cellWidth) {
		try {
			Bitmap source = decodeResourceScaled(resId);
			return createScaledBitmap(source, cellHeight,cellWidth,BitmapPool.scaleDecode);
		} catch (Exception e) {
			Log.e("BitmapPool",
					"Excepcion en getScaledBitmapResource",
					e);
			throw e;
		}
	}

	private static Bitmap createScaledBitmap(Bitmap src, float scaleDecode) {
		// Decoded size times sample size times correction, so in effect the resource size times
		// the correction: 800x600 decoded at 2 to 400x300, with correction 0.5, gives 400x300.
		int newHeight = (int) ((src.getHeight() * scaleDecode) * gameView.getScaleCorrection());
		int newWidth = (int) ((src.getWidth()* scaleDecode) * gameView.getScaleCorrection());

		int screenHeight = gameView.getHeight();
		int screenWidth =  gameView.getWidth();

		// Only when both sides exceed 85% of the view is the width set to the view width, with the
		// height scaled by the same ratio: 1000x900 in an 800x600 view becomes 800x720.
		if (newHeight > screenHeight * 0.85) {
			if (newWidth > screenWidth * 0.85) {
				float escala = (float) screenWidth / newWidth;

				newHeight = Math.round(newHeight * escala);
				newWidth = screenWidth;
			}
		}

		Bitmap res = null;
		try {
			res = UtilBitmap.createScaledBitmap(src, newWidth, newHeight);
		} catch (OutOfMemoryError e) {
			System.gc();
			res = createScaledBitmap(src, scaleDecode / 2f);
		}

		return res;
	}
	
    /**
     * No view clamp here; instead each side is rounded to a whole number of cells by nextDiv.
     */
    private static Bitmap createScaledBitmap(Bitmap src, int cellHeight, int cellWidth, float scaleDecode) {
        
    	int newWidth = Math.round((src.getWidth()*scaleDecode)*gameView.getScaleCorrection());
       	int newHeight = Math.round((src.getHeight()*scaleDecode)*gameView.getScaleCorrection());
       	
       	newWidth = nextDiv(newWidth, cellWidth);
       	
       	newHeight = nextDiv(newHeight, cellHeight);
       	
        Bitmap res = null;
        try {
        	 res = UtilBitmap.createScaledBitmap(src, newWidth, newHeight);
		} catch (OutOfMemoryError e) {
			 System.gc();
			 res =  createScaledBitmap(src, cellHeight, cellWidth, scaleDecode/2);
		}
       
		return res;
    }

	// Rounds the size to the nearest multiple of the cell size
	private static int nextDiv(int intentH, int cellHeight) {
		int ajusteH = intentH;
		
		// A remainder over half a cell rounds up, anything else rounds down: with cell 50, 130
		// becomes 150, 120 becomes 100 and 20 becomes 0; a cell of 0 throws ArithmeticException.
		if ((ajusteH % cellHeight) != 0) {
			float cnt = (float) ajusteH / cellHeight;
			float cnti = ajusteH / cellHeight;
			
			if (cnt - cnti > 0.5f) {
				while ((ajusteH % cellHeight) != 0) {
					ajusteH++;
				}
			} else {
				while ((ajusteH % cellHeight) != 0) {
					ajusteH--;
				}
			}
		}
		
		return ajusteH;
	}
}
