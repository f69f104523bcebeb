/*
 * A level-selection button that draws its bitmap with plain drawBitmap. It adds the level number
 * at the top-left corner, a row of stars over the bottom edge, and the score centred below the
 * button. A SUBMIT_SCORE click sends the score for its level, and every other click is handled by
 * MyButton.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MyLevelButton extends MyButton
{ 
	private String score = "";
	private int stars;
	
	public MyLevelButton(BaseGameView v, float x, float y, Bitmap bmp, int type) 
	{
		super(v, x, y, bmp, type, false);
	}
	
	public MyLevelButton(BaseGameView v, float x, float y, Bitmap bmp, int type, int level, String score, int stars) 
	{
		super(v, x, y, bmp, type, false);
		this.valor = level;
		this.score = score;
		this.stars = stars;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Paint p = gameView.createPaint();
		// The level number is drawn slightly left of the corner, with its baseline 2% of the
		// height below the top.
		canvas.drawText(valor + "",Math.round(x-(getWidth()*0.02f)), Math.round(y+(getHeight()*0.02f)), p);
		// The star box starts at 20% of the width, is 60% wide and 25% high, and begins at 95% of
		// the height, so it overlaps the bottom edge.
		gameView.drawStars(canvas, stars, Math.round(x+(getWidth()*0.2f)), Math.round(y+(getHeight()*0.95f)), Math.round(getWidth()*0.6f), Math.round(getHeight()*0.25f));
		float xpos = x + getWidth()/2 - gameView.widthText(score,p)/2;
	    // The baseline at 110% of the height puts the score just below the button.
	    canvas.drawText(score, xpos, Math.round(y+(getHeight()*1.1)), p);
		
	}
	
	@Override
	public void onClick() 
	{
		// valor holds the level here, so the submission is made for that level.
		if (type == MyButton.SUBMIT_SCORE)
			gameView.submitScoreMysql(valor);
		else super.onClick();
	}
	
}
