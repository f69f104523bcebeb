package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;

/**
 * Confetti piece that bursts out from where it is put and falls. Pieces draw into one shared
 * cache, which drawCache puts on the screen once per frame. A piece that has left the screen hands
 * itself to the view, which puts another in its place.
 */
public class ConfettiItemCard extends MoveItemCard {
	public static final int[] CONFETTI = { R.drawable.confetti, R.drawable.confetti1,
		R.drawable.confetti2, R.drawable.confetti3, R.drawable.confetti4, R.drawable.confetti5,
		R.drawable.confetti6, R.drawable.confetti7, R.drawable.confetti_loop };

	private static Bitmap cache = null;
	private static Canvas cacheCanvas = null;

	public ConfettiItemCard(BaseGameView gameView, int x, int y) {
		super(gameView, BitmapPool.getBitmapInPool(CONFETTI[BaseCard.random(CONFETTI.length)]), null, -1, x, y);
		xSpeed = BaseCard.random(4 * gravedad + 1) - 2 * gravedad;
		ySpeed = BaseCard.random(2 * gravedad) + 1;
	}

	@Override
	public void update() {
		setX(getX() + xSpeed);
		setY(getY() + ySpeed);
		if (getY() > gameView.getHeight() || getX() + getWidth() < 0 || getX() > gameView.getWidth())
			gameView.itemEndLevelLazy(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		update();
		if (cache == null) {
			cache = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cache);
		}
		cacheCanvas.drawBitmap(getBmp(), getX(), getY(), null);
	}

	public static void drawCache(Canvas canvas) {
		if (cache != null) {
			canvas.drawBitmap(cache, 0, 0, null);
			cache.eraseColor(Color.TRANSPARENT);
		}
	}

	public static void clearCache() {
		if (cache != null)
			cache.recycle();
		cache = null;
		cacheCanvas = null;
	}
}
