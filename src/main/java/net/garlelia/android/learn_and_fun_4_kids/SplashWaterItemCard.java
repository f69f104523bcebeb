/*
 * A full-width water splash that plays a splash sound when created and moves vertically by ySpeed
 * each frame. It is drawn with a fixed multiply tint and ignores touches.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

public class SplashWaterItemCard extends MoveItemCard {
	int xOrg = -1;
	int yOrg = -1;
	Paint p = null;
	
	float scale = 1.0f;

	public SplashWaterItemCard(BaseGameView g, int indice, int x, int y) {
		super(g, BitmapPool.getBitmapInPool(R.drawable.agua_impacto), null, indice, x, y);
		
		SoundManager.playSound(R.raw.splash);
		this.rndColorBmp = indice;
		
		initParams(x, y);
	}

	private void initParams(int x, int y) {
		rndColorText = Card.randomDiff(SequenceCard.COLORS.length, rndColorBmp);
		rndColorText = SequenceCard.COLORS[rndColorText];

		xSpeed = 0;
		ySpeed = gravedad * 10;

		// scale stretches the bitmap to the screen width, and onDraw applies the same factor to
		// its height. A 360 px image on a 1080 px screen is drawn three times as tall.
		scale = (float) gameView.getWidth() / bmp.getWidth();

		this.setPosition(x, y);

		xOrg = this.getX();
		yOrg = this.getY();
	}

	@Override
	public void update() {
		int yInt = this.getY();

		// The splash moves when the next y would stay below hMin (a larger y) or when ySpeed is
		// positive. An upward-moving splash therefore stops before reaching hMin.
		if ((yInt + ySpeed > gameView.gethMin()) || ySpeed > 0) {
			yInt = yInt + ySpeed;
		}

		setPosition(this.getX(), yInt);
	}

	@Override
	public void setPosition(int x, int y) {
		this.setX(x);
		this.setY(y);
	}


	@Override
	public void onDraw(Canvas canvas) {
		update(); // Actualizamos la posición

		Bitmap myBmp = getBmp();
		if (myBmp != null) {
			Rect dst = new Rect(0, getY(), gameView.getWidth(), getY() + Math.round(getHeight() * scale));
			// Drawing is skipped once the bitmap has been recycled.
			if (!myBmp.isRecycled())
				UtilBitmap.drawBitmapMultiplyColor(canvas, myBmp, dst, 0xff9ccbff);
		}
	}

	@Override
	public int checkTouch(int xTouch, int yTouch) {
		return 0;
	}

}
