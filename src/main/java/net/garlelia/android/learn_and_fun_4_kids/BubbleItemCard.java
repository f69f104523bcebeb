/*
 * Draws a bubble carrying a text label that moves up from its start, bounces off the side edges
 * and pops when touched inside its circle. onDraw calls update on every frame before painting, so
 * movement is tied to drawing. pop leaves a burst image, sets state 2 and gives the bubble
 * vertical speed INC_FACTOR * gravedad. If the bottom edge reaches the view's height while a
 * SequenceCard is linked and state is not 3 or 5, that card is set to FAULT.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.UtilBitmap;

public class BubbleItemCard extends MoveItemCard
{
	Paint       pText =null;
	float xT, yT;
	private SequenceCard card =null;

	public BubbleItemCard(BaseGameView _gameView, SequenceCard card, String textId, int color, Rect rect){
		super(_gameView, BitmapPool.getBitmapInPool(R.drawable.bubble), textId, color  ,rect);
		ySpeed = -1;
		this.card = card;
		// The scale factor is rndSize / 30, so an rndSize of 30 keeps the pooled size and 60
		// doubles it. pop scales the burst image by the same factor.
		setBmp(UtilBitmap.createScaledBitmap(getBmp(),this.rndSize/30f));
		preloadDrawable();
	}

	public BubbleItemCard(BaseGameView _gameView, SequenceCard card, String textId, int colorBmp, int x, int y){
		super(_gameView, BitmapPool.getBitmapInPool(R.drawable.bubble) ,textId, colorBmp ,x,y);
		ySpeed = -1;
		this.card=card;
		setBmp(UtilBitmap.createScaledBitmap(getBmp(),this.rndSize/30f));
		preloadDrawable();
	}

	private void preloadDrawable(){
		Card.preloadDrawable(R.drawable.bubble_explode);
	}

	@Override
	public void update(){
		int newy = getY();
		int newx = getX();

		// Upward steps are refused when they would reach gethMin() or less, so the bubble stops
		// there. Any positive speed is always applied.
		if(newy + ySpeed > gameView.gethMin() || ySpeed > 0 ) {
			newy = newy + ySpeed;
		}
		// A horizontal step that would leave the view is not taken. Only the direction flips, and
		// the move happens on the next frame.
		if(newx + xSpeed > 0 && (newx + xSpeed + getWidth()) < gameView.getWidth()) {
			newx = newx + xSpeed;
		}else {
			xSpeed *= -1;
		}
		setPosition(newx ,newy);
		if(getY() +  getHeight() >=  gameView.getHeight()) {
			// State 5 lasts a single frame. The next update at the bottom takes the else branch
			// and sets state 3, so the fault is raised only once.
			if(card != null && state!= 5  && state != 3){
				card.setState(BaseCard.FAULT);
				pop();
				state = 5;
				setY( gameView.getHeight() - getHeight());
			}else {
				state = 3;
			}

			xSpeed =0;
			ySpeed =0;

		}
	}

	@Override
	public void onDraw(Canvas canvas){
		update();
		if(text!=null) {
			if (pText == null) {
				pText = createPaint();
				if (rndColorText != -1)
					pText.setColor(rndColorText);
				pText.setTextSize(pText.getTextSize() + this.rndSize / 2);
			}
			// pText is created once, on the first draw, and enlarged by half of rndSize. pop also
			// measures the label with it.
			int ht = Math.round(gameView.realHeightText(pText));
			float offset = ht / 25f;

			xT = getCenterX() - gameView.widthText(text, pText) / 2f;
			yT = getCenterY() + ht / 3;

			final int color = pText.getColor();
			pText.setColor(Color.DKGRAY);
			//Sombra del texto
			canvas.drawText(text, xT + offset, yT + offset, pText);

			pText.setColor(color);
			canvas.drawText(text, xT, yT, pText);
		}
		Bitmap bmp = getBmp();
		if ( bmp != null){
			if(state == 0) {
				UtilBitmap.drawBitmapMultiplyColor(canvas, bmp, getBounds(), rndColorBmp);
			}
		}
	}

	public void pop(){
		Card.playSound(R.raw.pop);
		if(state != 2) {
			gameView.addTemp(UtilBitmap.createScaledBitmap(BitmapPool.getBitmapInPool(R.drawable.bubble_explode) , this.rndSize/30f), getCenterX(), getCenterY());
		}
		playSound(BaseCard.TYPE_ALPHABET,indice);

		state = 2;
		ySpeed =INC_FACTOR * gravedad;
		xSpeed =0;

		int dx = (int) gameView.widthText(text, pText) / 2;
		int dy = (int) gameView.realHeightText(pText) / 2;
		setBounds( new Rect(getCenterX() - dx, getCenterY() - dy, getCenterX() + dx, getCenterY() + dy));
	}

	@Override
	public int checkTouch(int x, int y){
		if(collision(x,y)) {
			if (state == 0) {
				pop();
			}
			return  1 ;
		}
		return 0;
	}

	public boolean collision(int x, int y){
		Rect rectB = getBounds();
		int cx = rectB.centerX();
		// A touch counts as a hit when distance(x, y) is less than half the bounds width, which
		// treats the bubble as a circle.
		return rectB.right - cx > distance(x, y);
	}
}
