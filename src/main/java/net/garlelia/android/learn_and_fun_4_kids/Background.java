/*
 * Paints the screen background in layers, each stretched to the whole canvas. The bottom layer is
 * an image, or, when none is set, a solid colour picked at random from a fixed palette. The
 * animation bitmap goes on top of that, followed by an optional overlay. rotateBmp replaces the
 * animation bitmap with a slightly rotated copy.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

import net.fenvato.android.BitmapPool;

public class Background {    
	// constantes
	private static int[] COLORS = { 0xFF00FFFF, 0xFFDE87AA, 0xFF80FF80, 0xFFFF8080, 0xFFFFB380, 0xFFFFDD55,
					0xFFA05A2C };

	// animaciones de fondo disponibles
	private static int[] BACK_ANIM = {
		R.drawable.bg_1280
	};
	
	// attributes
	private int color;	

	private Bitmap bmpBack = null;// null para back de 1 sol color
	private Bitmap bmpAnim = null;
	private Bitmap bmpOldPaint;
	private int angle=0;
	int w;
	int h;
	
	// methods	
	public Background() {		
		// creamos los parametros de forma random
		Random rnd = new Random();		
		int indice = rnd.nextInt(COLORS.length);
		color = COLORS[indice];

		// BACK_ANIM has a single entry, so this index is always 0.
		indice = rnd.nextInt(BACK_ANIM.length);
		bmpAnim = BitmapPool.getBitmapInPool(BACK_ANIM[indice]);
		// The size of the source bitmap is kept so rotateBmp can use it as the region to copy.
		w = bmpAnim.getWidth();
		h = bmpAnim.getHeight();
	}
	
	public void onDraw(Canvas canvas){
		Rect rectBack = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

		if(bmpBack != null){
			// dibujamos el fondo
			Rect r2 = new Rect(0,0,bmpBack.getWidth(), bmpBack.getHeight());
			canvas.drawBitmap(bmpBack, r2, rectBack, null);
		}else{
			// dibujamos el fondo			
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(rectBack, paint);			
		}
		
		if(bmpAnim != null){
			Rect r2 = new Rect(0,0,bmpAnim.getWidth(), bmpAnim.getHeight());
			canvas.drawBitmap(bmpAnim, r2, rectBack, null);
		}	
		
		if(bmpOldPaint != null){
			Rect r2 = new Rect(0,0,bmpOldPaint.getWidth(), bmpOldPaint.getHeight());
			canvas.drawBitmap(bmpOldPaint, r2, rectBack, null);
		}
	}	

    public void rotateBmp(Bitmap bm, Canvas canvas){
        Matrix mtx = new Matrix();
        // Rotates by one degree; createBitmap sizes the result to hold the rotated region, and
        // onDraw then stretches it over the canvas.
        mtx.postRotate(1);
		bmpAnim = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
    }
}
