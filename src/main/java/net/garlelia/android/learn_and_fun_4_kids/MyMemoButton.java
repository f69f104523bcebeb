package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;

/**
 * Memo card that lies face down (FACE_DOWN) until a tap turns it face up (FACE_UP); turn() lays
 * it face down again. A card waiting for a matched pair to go (SUCCESS) or finished (FINISH)
 * turns no card.
 */
public class MyMemoButton extends MyResponseButton {
	public static final int FACE_DOWN = 0;
	public static final int FACE_UP = 2;

	private int state = FACE_DOWN;

	public MyMemoButton(BaseGameView gameView, Rect locRect, Bitmap bmp, BaseCard card, int indice) {
		super(gameView, locRect, bmp, card, indice);
	}

	public MyMemoButton(BaseGameView gameView, Rect locRect, String str, BaseCard card, int indice) {
		super(gameView, locRect, str, card, indice);
	}

	public int getState() {
		return state;
	}

	public void turn() {
		state = (state == FACE_DOWN) ? FACE_UP : FACE_DOWN;
	}

	@Override
	public void onClick() {
		if (isEnable() && state == FACE_DOWN && !card.isState(BaseCard.SUCCESS) && !card.isState(BaseCard.FINISH))
			turn();
		super.onClick();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (state == FACE_DOWN && isEnable())
			gameView.drawBitmapDrawable(canvas, BitmapPool.getBitmapInPool(R.drawable.back_memo), getBounds());
		else
			super.onDraw(canvas);
	}
}
