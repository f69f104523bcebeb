/*
 * Moves and draws a balloon that floats upward, bounces off the floor and walls with damping, and
 * grows when its upper half is touched until it bursts. Each onDraw first calls update to move it.
 * It then rebuilds the balloon bitmap at the current size, tints it, and draws its text with a
 * drop shadow.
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

public class BallonItemCard extends MoveItemCard {	
	// attributos	
	private int maxYSpeed=-1;

	// metodos
	public BallonItemCard(BaseGameView gameView, String text, int color, int x, int y) {
		super(gameView, BitmapPool.getBitmapInPool(R.drawable.ballon_gray), text, color, x, y);
		// A negative speed means upward movement, and this starting value is also the fastest
		// upward speed, so it is kept in maxYSpeed.
		ySpeed = gravedad * -1;
		maxYSpeed = ySpeed;// velocidad maxima hacia arriba

		// convertimos el color a uno mas pastel
		rndColorText = UtilBitmap.changeSaturation(rndColorText, 0.3f);
		rndColorBmp= UtilBitmap.changeSaturation(rndColorBmp, 0.3f);
		preloadSounds();
	}
	
	public BallonItemCard(BaseGameView gameView, String text, int color, Rect bounds) {
		super(gameView, BitmapPool.getBitmapInPool(R.drawable.ballon_gray), text, color, bounds);
		ySpeed = gravedad * -1;
		maxYSpeed = ySpeed;// velocidad maxima hacia arriba
		
		// convertimos el color a uno mas pastel
		rndColorText = UtilBitmap.changeSaturation(rndColorText, 0.3f);	
		rndColorBmp= UtilBitmap.changeSaturation(rndColorBmp, 0.3f);	
		preloadSounds();
	}

	private void preloadSounds(){
		Card.preloadSound(R.raw.inflate_ballon);
		Card.preloadSound(R.raw.explosion_ballon);
	}
	
	@Override
	public void update() {
		int top = getY();
		int left = getX();

		// Bounces once 60% of the balloon's height reaches the floor, reversing and damping the
		// speed: ySpeed 8 becomes -6.
		if( getY()+ .6*getHeight() >= gameView.getHeight()){
			// si toca el suelo cambia de direccion
			ySpeed = (int)(-.75* ySpeed);
		}else if(top+ySpeed > gameView.gethMin() || ySpeed > 0){
			// Moves only while the next step stays below hMin or the balloon is falling, so it
			// stops rising at the top margin.
			top += ySpeed;			
		}

		
		// X
		if(left+xSpeed > 0 && left + xSpeed +getWidth() < gameView.getWidth()){
			left += xSpeed;
		}else{
			// At a side wall the move is skipped and the speed is reversed with the same damping:
			// xSpeed 10 becomes -7.
			xSpeed = (int) (-.75*xSpeed);
		}
		
		
		// Each frame lowers ySpeed by one until it reaches maxYSpeed, so after a bounce the
		// balloon slows and then drifts up again.
		if(ySpeed > maxYSpeed)ySpeed--;// resistencia del aire		
		setPosition(left, top);
	}
	
	@Override
	public void setPosition(int xLeft, int yTop) {
		if(xLeft+getWidth() > gameView.getWidth()){
			setX(gameView.getWidth()-getWidth());
		}else if(xLeft < 0){
			setX(0);
		}else{
			setX(xLeft);
		}
		
		// Lets up to half of the balloon go below the bottom edge, but no more.
		if(yTop+ height/2 > gameView.getHeight()){
			setY(gameView.getHeight()-getHeight()/2);
		}else if(yTop < 0){
			setY(0);
		}else{
			setY(yTop);
		}	
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// actualiamos la posicion
		update();

		// recreamos bmp con el tamaño
		if(getBmp() != null){
			Bitmap bmp = UtilBitmap.createScaledBitmap(
					BitmapPool.getBitmapInPool(R.drawable.ballon_gray), rndSize/30f);
			setBmp(bmp);	
			UtilBitmap.drawBitmapMultiplyColor(canvas, getBmp(), getBounds(), rndColorBmp);
		}
		if(text != null){
			Paint paint = createPaint();
			if(rndColorText!=-1) paint.setColor(rndColorText);
			paint.setTextSize(paint.getTextSize()+rndSize/2);
			// The shadow copy is drawn in dark grey, shifted by a twenty-fifth of the text height,
			// and the text is then drawn over it in its own colour.
			float offset = Math.round(gameView.realHeightText(paint))/25f;
			float x = getX()+ getWidth()/2 - gameView.widthText(text, paint)/2f;
			float y = getY()+ getHeight()/3 + gameView.realHeightText(paint)/3f;
			int colorAux = paint.getColor();		
			paint.setColor(Color.DKGRAY);
			canvas.drawText(text, x+offset, y+offset, paint);
			paint.setColor(colorAux);	
			canvas.drawText(text, x, y, paint);
					
		}	
	}	
	

	/**
	 * Inflar implica volver a generar el bmp.
	 * @return 0 si no es collision. 1 si es collision y no explota. 2 si explota
	 */
	@Override
	public int checkTouch(int x, int y){
		// solo tocamos sobre la 1/2 superior del globo
		Rect rect = getBounds();
		boolean collision = new Rect(rect.left, rect.top, rect.right, rect.top +getHeight()/2).contains(x, y);
		if(collision) collision = isCollisionPixel(x, y);

		// rndSize grows by 5 per touch while it is below 30; starting from 20, two touches give 25
		// and then 30, and the third touch bursts the balloon.
		if(collision && rndSize<30 ){
			rndSize += 5;
			Card.playSound(R.raw.inflate_ballon);
			return 1;
		}else if(collision){
			Card.playSound(R.raw.explosion_ballon);
			playSound(BaseCard.TYPE_TEXT_NUMBERS, indice);
			// añadimos explosion
			int xPos = getCenterX();
			int yPos = rect.top+getHeight()/4;
			Bitmap bmp = UtilBitmap.createScaledBitmap(BitmapPool.getBitmapInPool(R.drawable.pfoom), rndSize/30f);
			// The burst image is scaled like the balloon and placed at its horizontal centre, a
			// quarter of its height below the top.
			gameView.addTemp(bmp , xPos, yPos);
			// State 2 marks the balloon as burst, and the return value of 2 tells the caller the
			// same.
			state = 2;
			return 2;		
		}

		
		return 0;
	}
}
