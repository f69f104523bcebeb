package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.SoundManager;

public class BrokenWindowItemCard extends MoveItemCard {
	// atributos
	int xOrg=-1; //posción original
	int yOrg=-1;
	int life=25;//nº de fotogramas que dura el objeto	
	
	
	Paint paint=null;

	// metodos
	public BrokenWindowItemCard(BaseGameView gameView, int colorBmp, int x, int y) {
		super(gameView, BitmapPool.getBitmapInPool(R.drawable.broken_glass), null, colorBmp, x, y);
		// sonido al romperse uan ventana
		SoundManager.playSound(R.raw.window_break);
		this.rndColorBmp = colorBmp;
		// metodo comun para inicializar parametros
		initParams(x, y);
		state = 4;
	}

	/**
	 * Inicializa color del texto, velocidad, posicion y pintura semitransparente.
	 */
	private void initParams(int x, int y){		
		rndColorText = Card.randomDiff(SequenceCard.COLORS.length,rndColorBmp);
		rndColorText = SequenceCard.COLORS[rndColorText];
		xSpeed = 0;
		ySpeed = 0;
		setPosition(x, y);				
		
		xOrg = getX();
		yOrg = getY();	
		
		paint = new Paint();
		paint.setAlpha(180);
		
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
	public void update() {
		int top = getY();
		int left = getX();

		if(top+ySpeed > gameView.gethMin() || ySpeed>0){
			top += ySpeed;
		}
		// X
		if(left+xSpeed > 0 && left + xSpeed +getWidth() < gameView.getWidth()){
			left += xSpeed;
		}else{
			xSpeed=(-xSpeed);
		}
		setPosition(left, top);
		
		life--;
	}
	
	public int getLife(){
		return life;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// actualiamos la posicion
		update();
		
		Rect r2 = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		Bitmap bmp = getBmp();
		if(bmp != null){
			Rect r1 = new Rect(0,0,bmp.getWidth(), bmp.getHeight());
			canvas.drawBitmap(bmp, r1, r2, paint);
		}
	}
	
	public void onDrawOLD(Canvas canvas) {
		// actualiamos la posicion
		update();
		
		Bitmap bmp = getBmp();
		if(bmp != null){
			canvas.drawBitmap(bmp, 0, 0, paint);
		}
	}	
	
	/**
	 * No responde a toques.
	 * @return siempre 0
	 */
	@Override
	public int checkTouch(int x, int y){
		// en este caso no debe comprobarse la colision
		return 0;
	}
}
