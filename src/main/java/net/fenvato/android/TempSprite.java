package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class TempSprite extends SimpleSprite {
	public final static int FAST = -1;
	public final static int MEDIUM = 0;
	public final static int SLOW = 1;
	public static final int ADD_GOAL_SCORE = 2;
	public static final int EXPLOSION = 3;
	public static final int HIT = 4;
	
    protected int life = 25;	// definir valor por defecto de constante
    private static final int LIFE_SLOW = 25;	// definir valor por defecto de constante
    private static final int LIFE_MEDIUM = 12;	// definir valor por defecto de constante
    private static final int LIFE_FAST = 5;	// definir valor por defecto de constante
    
    private float	size	=	0.5f;
    
    private boolean blink= false;
    
    private int	type	=	FAST;
    
    /**
     * Mantiene el sprite dentro de la vista
     * */
    public TempSprite(BaseGameView gameView, Bitmap bmp, int x, int y,int type) {
    	this(gameView,bmp,x,y,type,true);
    }
    /**
     * @param keepInView			indica si por caso debe estar en la vista imprimiendolo
     * */
    public TempSprite(BaseGameView gameView, Bitmap bmp, int x, int y,int type,boolean keepInView) {
    	
    	super(gameView, bmp, x, y);
    	setType(type);
    	setBmp(bmp);
    	if(keepInView){
	    	setX(Math.round(Math.min(Math.max(x- getWidth() / 2, 0), gameView
	    			.getWidth()
	    			- getWidth())));
	    	setY(Math.round(Math.min(Math.max(y- getHeight() / 2, 0),
	    			gameView.getHeight() - getHeight())));
    	}else{
    		setX(x- getWidth() / 2);
	    	setY(y- getHeight() / 2);
    	}
    }
    /**
     * @param keepInView			indica si por caso debe estar en la vista imprimiendolo
     * */
    public TempSprite(BaseGameView gameView, String name, int x, int y,int type,boolean keepInView) {
    	super(gameView, name, x, y);
    	setType(type);
    	if(keepInView){
	    	setX(Math.round(Math.min(Math.max(x- getWidth() / 2, 0), gameView
	    			.getWidth()
	    			- getWidth())));
	    	setY(Math.round(Math.min(Math.max(y- getHeight() / 2, 0),
	    			gameView.getHeight() - getHeight())));
    	}else{
    		setX(x- getWidth() / 2);
	    	setY(y- getHeight() / 2);
    	}
    }
    /**
     * Mantiene el sprite dentro de la vista
     * */
    public TempSprite(BaseGameView gameView, String name, int x, int y,int type) {    	
    	this(gameView, name, x, y,type,true);
    }
    
    private void setType(int type) {
    	this.type	=	type;
		if(type==FAST)
			life	=	LIFE_FAST;	
		else if(type==MEDIUM)
			life	=	LIFE_MEDIUM;
		else if(type==SLOW)
			life	=	LIFE_SLOW;
		else if(type==TempSprite.EXPLOSION)
			life	=	LIFE_SLOW;
		else 
			life	=	LIFE_MEDIUM;
	}
	/**
	 * @return the blink
	 */
	public boolean isBlink() {
		return blink;
	}
	/**
	 * @param blink the blink to set
	 */
	public void setBlink(boolean blink) {
		this.blink = blink;
	}
	public void onDraw(Canvas canvas) {
		update();
		if(type==TempSprite.EXPLOSION){

			// la explosion crece al principio y luego se encoge
			if(life<15)
				size	-=	0.06666667f;
			else
				size	+=	0.05f;
			
			int	left = Math.round(getCenterX() - size* getWidth() / (2));
			int	top = Math.round(getCenterY() - size* getHeight() / (2));
			int	right = Math.round(getCenterX() + size* getWidth() / (2));
			int	bottom = Math.round(getCenterY() + size* getHeight() / (2));
			
	    	Rect	rDes = new Rect(left,top,right,bottom);
	    	setBounds(rDes);
			
	    	Rect	r = new Rect(0,0,getWidth(),getHeight());
			canvas.drawBitmap(getBmp(), r, rDes, null);
		}else{
			super.onDraw(canvas);
		}
    }
    protected void update() {
        if(--life<1)
        	gameView.removeTemp(this);
    }
}
