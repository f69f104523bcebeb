package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.UtilBitmap;

public class BasketAnimalsItemCard extends MoveItemCard {
	// constantes
	private static final float FACT_BALL = 0.15f;

	// atributos	
	private int contHelice=0;
	private int angle = 0;
	private SequenceCard card = null;// tarjeta a la que pertenece

	private int maxYSpeed=0;

	// metodos
	public BasketAnimalsItemCard(BaseGameView gameView, SequenceCard card, Bitmap anim, int color, int x, int y) {
		super(gameView, anim, null, color, x, y);
		ySpeed=-INC_FACTOR*gravedad; 
		this.card=card;
		preloadSounds();
		changeBounds();
	}

	public BasketAnimalsItemCard(BaseGameView gameView,SequenceCard card, Bitmap anim, int color, Rect bounds) {
		super(gameView, anim, null, color, bounds);
		ySpeed=-INC_FACTOR*gravedad;
		this.card=card;
		preloadSounds();
		changeBounds();
	}
	
	private void changeBounds() {
		float scale = getScale(gameView.getScaleCorrection());
		Bitmap bmpBall = BitmapPool.getBitmapInPool(R.drawable.basketball);
		Bitmap bmp = getBmp();
		bmpBall = UtilBitmap.createScaledBitmap(bmpBall, scale);
        bmp = UtilBitmap.overlay(bmpBall, bmp, rndColorBmp);
        setBmp(bmp);
	}

	private void preloadSounds(){
		Card.preloadSound(R.raw.basketball);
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
        if(yTop<0){
			setY(0);
		}else{
			setY(yTop);
		}
	}
	
	@Override
	public void rebootY() {
		Card.playSound(R.raw.basketball);
		super.rebootY();
	}
	
	@Override
	public void update() {
		int top = getY();
		int left = getX();

		if(top+ySpeed > 0 || ySpeed>0){
			top += ySpeed;
		}else if(ySpeed+top <= 0){
			ySpeed*=-1;
		}

		// X
		if(left+xSpeed > 0 && left + xSpeed +getWidth() < gameView.getWidth()){
			left += xSpeed;
		}else{			
			xSpeed *= -1;
		}
		
		setPosition(left, top);

		if(getY() + getHeight() >= gameView.getHeight()){
			// rebote contra el suelo
            xSpeed = (int)(.75*xSpeed);
			ySpeed = (int)(-.75*ySpeed);
			// sonido de pelota cayendo
			if(state != 3)Card.playSound(R.raw.basketball);

            if(xSpeed==0 && ySpeed==0){
                // parada la pelota
                state = 3;
            }else{
                // indicamos a la tarjeta principal que la pelota ha tocado el suelo
                if(card!=null && state!=5)card.setState(BaseCard.FAULT);
                state = 5;// pues no hay tocar
                // correcion para que no salga por debajo
                setY(gameView.getHeight()-getHeight());
            }
		}else{
			ySpeed += gravedad;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// actualiamos la posicion
		update();

		// text
		if(text != null){	
			Paint paint = createPaint();
			if(rndColorText!=-1) {
				paint.setColor(rndColorText);
				paint.setTextSize(paint.getTextSize()+rndSize);
			}
			float offset = Math.round(gameView.realHeightText(paint))/10f;
			float x = getX()+ getWidth()/2 - gameView.widthText(text, paint)/2f;
			float y = getY()+ getHeight()/3 + gameView.realHeightText(paint)/2f;
			int aux=paint.getColor();
			paint.setColor(Color.DKGRAY);
			canvas.drawText(text, x+offset, y+offset, paint);		
			paint.setColor(aux);
			canvas.drawText(text, x, y, paint);			
		}
		
		// bmp
		if(getBmp() != null){
			// aumentamos contador para cada frame
			contHelice++;
			
			if(Math.abs(maxYSpeed) < Math.abs(ySpeed)) maxYSpeed=ySpeed;
			if(Math.signum(maxYSpeed)!=Math.signum(ySpeed)) maxYSpeed /=2;
			angle = angle +xSpeed*Math.abs(maxYSpeed);
			
			Bitmap bmp = UtilBitmap.rotateBmp(getBmp(), angle);
			Rect bounds = getBounds();
			int xCont = bounds.right - bounds.left;
			int yCont = bounds.bottom - bounds.top;
			canvas.drawBitmap(bmp, getX()+(xCont-bmp.getWidth())/2, getY()+(yCont-bmp.getHeight())/2 , null);
		}	
	}	
	
	/**
	 * @return 0 si no es otra cosa. 1 si es collision.
	 */
	@Override
	public int checkTouch(int x, int y){
		// collision del exterior de los lados si empujamos la pelota
		if(isCollisionTouch(x, y)){
			// sonido de pelota golpeada
			Card.playSound(R.raw.basketball);
            ySpeed=-INC_FACTOR*gravedad;// impulso hacia arriba
            int ySpeedMax = INC_FACTOR*gravedad;
            // desplaz segun el toque
            if(getCenterY()-y < 0){
				int yInc = (int)Math.round((getCenterY()-y)*INC_FACTOR*gravedad/radio());
				if(Math.abs(yInc) < Math.abs(ySpeedMax)) ySpeed += yInc; else ySpeed -= ySpeedMax;}
			state = 1;
            xSpeed=(int)Math.round((getCenterX()-x)*INC_FACTOR*gravedad/radio());
            // para que no sea muy grande el impulso
            if(Math.abs(xSpeed) > Math.abs(ySpeedMax)){
				if(getCenterX()-x < 0){
					xSpeed=-ySpeedMax;
				}else{
					xSpeed=ySpeedMax;
				}
            }
            return 1;
        }
		return 0;
	}
	
	public static float getScale(float scaleCorrection){
		Bitmap bmpCanasta = BitmapPool.getBitmapInPool(R.drawable.canasta);
		// espacio de la canasta donde estara la bola		
		int w_space = bmpCanasta.getWidth();
		float factor = 0.7f;// la bola sea un poco mas pequeña
        return w_space*factor/(scaleCorrection*250);
	}
	
	public static Bitmap getRescaleBitmap(Bitmap bitmap, float scaleCorrection){
		Bitmap bmpCanasta = BitmapPool.getBitmapInPool(R.drawable.canasta);
		// espacio de la canasta donde estara la bola
		int w_space = bmpCanasta.getWidth()*6;
		float factor = w_space/(scaleCorrection*3000);
		// ajustamos el tamaño
		if(bitmap != null){
			int w = Math.round(bitmap.getWidth()*factor);
			int h = Math.round(bitmap.getHeight()*factor);
			try{
				bitmap=UtilBitmap.createScaledBitmap(bitmap,w,h);
			}catch (OutOfMemoryError e) {
				// debug
				Log.d("BasketAnimalsItemCard","getRescaleBitmap "+"scaleCorrection="+scaleCorrection+" OutOfMemoryError="+e);
				// llamada recursiva con un fact mayor
				bitmap = getRescaleBitmap(bitmap, scaleCorrection*2);				
			}
		}

		return bitmap;
	}	
	
	/**
	 * Colision si el punto esta dentro del circulo de la pelota.
	 */
	@Override
	public boolean isCollision(float xTouch, float yTouch){		
		Rect bounds = getBounds();
		int x = bounds.centerX();
		return 	bounds.right -  x > distance(xTouch, yTouch);
	}	
	
	public boolean isCollisionTouch(float xTouch, float yTouch){		
		Rect bounds = getBounds();
		int x = bounds.centerX();
		return 	(bounds.right -  x) *3/2.0 > distance(xTouch, yTouch);
	}	
	
	public double radio(){
		Rect bounds = getBounds();
		int x = bounds.centerX();
		return bounds.right -  x;
	}
}
