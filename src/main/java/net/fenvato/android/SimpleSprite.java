/*
 * A drawable sprite built from either a bitmap or a text string, with a size taken from the
 * bitmap, the measured text or a given rectangle. Constructors store bmp and text, call init to
 * derive width and height, then place the sprite either at random or through setPosition, which
 * clamps it to the view. onDraw draws the bitmap, or the text with a dark-gray shadow; parpadea
 * and temblar wrap it to blink every other call or jitter by a random offset. Collisions can be
 * tested against a point, a rectangle or, pixel by pixel, another sprite's bitmap.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class SimpleSprite {
	protected Bitmap bmp;
	private int x = 0;
	private int y = 0;
	protected BaseGameView gameView;
	protected String text;
	protected int tics=0;
	protected int width, height;
	protected Point pointCollision =null;
	public Point getPointCollision() {
		return pointCollision;
	}

	protected int textSize =-1;
	protected Paint paintText =null; 
	public static int WIDTH_TEXT_COLS =100;
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setX(int x) {
		this.x=x;
	}
	
	public void setY(int y) {
		this.y=y;
	}

	
	/**
	 * Goes through setPosition, so the clamp to the view still applies to the centered position.
	 */
	public void setCenter(int x, int y) {
		this.setPosition(x-this.getWidth()/2,y-this.getHeight()/2);
	}
	
	public int getCenterX() {
		return x+getWidth()/2;
	}
	
	public int getCenterY() {
		return y+getHeight()/2;
	}
	
	public SimpleSprite(BaseGameView gameView, Bitmap bmp, String text) {
		this.gameView= gameView;
		this.bmp=bmp;
		this.text=text;	
		init();
		//Posicion aleatoria por debajo de la altura minima
		Random random = new Random();
		x = random.nextInt(gameView.getWidth());
		y = random.nextInt(gameView.getHeight()-gameView.gethMin())+gameView.gethMin();
	}
	
	public SimpleSprite(BaseGameView gameView, Bitmap bmp, String text, int x, int y) {
		this.gameView= gameView;
		this.bmp=bmp;
		this.text=text;	
		init();
		this.setPosition(x, y);
	}
	
	public SimpleSprite(BaseGameView gameView, Bitmap bmp, String text, Rect bounds) {
		this.gameView= gameView;
		this.bmp=bmp;
		this.text=text;	
		init();
		width = bounds.right-bounds.left;
		height= bounds.bottom-bounds.top;
		// Size comes from the rectangle, overriding init's, and the bitmap is rescaled only when
		// its size differs.
		if (bmp!=null && (bmp.getWidth()!=width || bmp.getHeight()!=height) )this.bmp=UtilBitmap.createScaledBitmap(bmp, width, height);
		this.setPosition(bounds.left,bounds.top);
	}
	
	public SimpleSprite(BaseGameView gameView, Bitmap bmp) {	
		this(gameView,bmp,null);
	}
	
	public SimpleSprite(BaseGameView gameView, String text,int x, int y) {
		this(gameView,null,text, x, y);
	}
	
	public SimpleSprite(BaseGameView gameView, String text,Rect bounds) {
		this(gameView,null, text, bounds);
	}
	
	
	public SimpleSprite(BaseGameView gameView, String text) {
		this(gameView,null,text);
	}
	
	
	public SimpleSprite(BaseGameView gameView, Bitmap bmp, int x, int y) {
		this(gameView,bmp, null, x, y);	
	}
	
	/**
	 * For text, the size is measured with a fresh paint that is not kept in paintText; with bmp
	 * null, createPaint leaves the gameView's default text size.
	 */
	private void init() {
		if (bmp!=null) {
			width = bmp.getWidth();
			height =bmp.getHeight();
		} else { //si es texto
			Paint paintText = createPaint();
			width = Math.round(gameView.widthText(text, paintText));
			height =Math.round(gameView.realHeightText(paintText));
		}	
	}
	
	
	
	/**
	 * Clamps each axis into the view: with a view 800 wide and a sprite 100 wide, x = 750 becomes
	 * 700 and x = -5 becomes 0. A sprite wider than the view gets a negative x because the
	 * right-edge test runs first.
	 */
	public void setPosition(int x, int y) {
	
		if (getWidth() + x  > gameView.getWidth())  this.x = gameView.getWidth() - getWidth();
		else if (x<0) this.x = 0;
		else this.x = x;
		
		if (height+ y  > gameView.getHeight()) this.y = gameView.getHeight() - getHeight();
		else if (y<0) this.y=0;
		else this.y = y;
	}
	

	/**
	 * A null bitmap keeps the previous width and height.
	 */
	public void setBmp(Bitmap bmp) {
		this.bmp=bmp;
		if (bmp!=null) { //Asignamos anchura y altura desde la imagen
			width = bmp.getWidth();
			height =bmp.getHeight();
		}	
	}
	
	public  Bitmap  getBmp() {
		return bmp;
	}
	
	public double distance(double x, double y) {
		return  Math.hypot(getCenterX()-x, getCenterY()-y);
	}
	
	public double distance(SimpleSprite sprite) {
		return Math.hypot(this.getCenterX()-sprite.getCenterX(),getCenterY()-sprite.getCenterY());
	}
	
	public void onDraw(Canvas canvas) {
		onDraw(canvas, x,y);
	}
	
	public void onDraw(Canvas canvas, int x2, int y2) {
		if (bmp!=null) {
      		canvas.drawBitmap(bmp, x2, y2, null);
      		} else { // si no lo hemos pasado un bmp pasamos el texto
      			if (text ==null) text="Error no asignado ni bmp, ni str";
      			if (paintText ==null) paintText =createPaint();
      			//Centramos al medio del bounds
      			float x = x2+this.getWidth()/2-gameView.widthText(text,  paintText)/2;
      			// Baseline at the center plus a third of the text height; the shadow offset is the
      			// height over 35, so a height of 70 shifts it by 2 pixels.
      			float y = y2+this.getHeight()/2+gameView.realHeightText(paintText)/3;
      			float dif = Math.round(gameView.realHeightText(paintText))/35f;
      			
      			//Creando efecto de sombra
          			int old =paintText.getColor();
      				paintText.setColor(Color.DKGRAY);
      				canvas.drawText(text,x+dif,y+dif,paintText);
      				paintText.setColor(old);
      				canvas.drawText(text,x,y,paintText);
      		}
	}

	
	/**
	 * Strict comparisons exclude points on an edge.
	 */
	public boolean  isCollision(float x, float y) {
		  if (x>this.x && x <(this.x+width) && y > this.y && y < (this.y+height)) return true;
		return false;
	}
	
	/**
	 * Rect.intersect changes the rectangle it is called on, which is the fresh copy from
	 * getBounds, so neither the sprite nor the argument changes.
	 */
	public boolean  isCollision(Rect bounds) {
		//Cuadrado delimitador 
		return this.getBounds().intersect(bounds);
	}
	
	
	
	/**
	 * A point counts as hit when it lies in the bounds and the bitmap pixel there is nonzero;
	 * needs a non-null bmp at least as large as the bounds.
	 */
	protected boolean isCollisionPixel(int x, int y) {
		Rect intersect= getBounds();
	    int color=0;
	    if (intersect.contains(x, y)) {
	    	int locX=x-intersect.left;
	    	int locY=y-intersect.top;
	        color= bmp.getPixel(locX, locY);
	    }
	    return (color!=0);
	}
	    
	/**
	 * Scans the overlap row by row and returns the first screen point where both bitmaps have a
	 * nonzero pixel, or null. This sprite's pixel is found by subtracting its x and y, sprite2's
	 * by subtracting intersect2's top-left, so intersect2 must start at sprite2's origin and
	 * intersect must lie inside both bitmaps.
	 */
	protected Point isCollisionPixel(Rect intersect, SimpleSprite sprite2, Rect intersect2) {
	    Bitmap bitmap1=bmp;
	    Bitmap bitmap2=sprite2.bmp;
	    int color1;
	    int color2;
	    for (int y=intersect.top; y<intersect.bottom; y++)
	    {
	        for (int x=intersect.left; x<intersect.right; x++)
	        {
	            color1=bitmap1.getPixel(x-this.x, y-this.y);
	            color2=bitmap2.getPixel(x-intersect2.left, y-intersect2.top);
	            if (color1!=0 && color2!=0) 
	            	return new Point(x,y);
	        }
	    }
	    return null;
	}
	
	
	/**
	 * tics is shared by both overloads and grows on every call, so the sprite appears on every
	 * second call, starting with the second.
	 */
	public void  parpadea(Canvas canvas) {
		 if (((++tics)%2)==0) {
			 onDraw(canvas);
		 }
	}
	
	public void  parpadea(Canvas canvas, int x2, int y2) {
		 if (((++tics)%2)==0) {
			 onDraw(canvas, x2, y2);
		 }
	}

	
	public void temblar(Canvas canvas, int x2, int y2) {
		Random random = new Random();
		random.setSeed(random.nextLong());
		// The jitter range is a sixtieth of the view height: at 1200 pixels tinc is 20 and each
		// offset falls in [-10, 9]. Under 60 pixels tinc is 0 and nextInt throws.
		int tinc=(gameView.getHeight()/60);
		int offsetX = random.nextInt(tinc)-tinc/2;
		int offsetY = random.nextInt(tinc)-tinc/2;
		x2 = x2+offsetX;
		y2 = y2+offsetY;
		Rect src = new Rect(0,0,width,height);
	 	Rect dst = new Rect(x2,y2,x2+this.getWidth(),y2+this.getHeight());
		// The bitmap is stretched to the sprite's width and height; a text sprite falls back to
		// onDraw at the shifted point.
		if (bmp!=null) canvas.drawBitmap(bmp, src, dst, null);
		else onDraw(canvas, x2, y2);
	}
	
	public Rect getBounds() {
		return new Rect(x,y,x+width,y+height);
	}
	public void setBounds(Rect bounds) {
		int width2 = bounds.right-bounds.left;//Eje x derecho-x izquierda
		int height2 = bounds.bottom-bounds.top;//Eje y abajo-y arriba
		// Sizes of zero or less are ignored; no clamp to the view is applied, and the bitmap is
		// rescaled from its current pixels each time.
		if (height2>0 && width2>0) {
			x=bounds.left;
			y=bounds.top;
			width=width2;
			height=height2;
			if (bmp!=null) bmp=UtilBitmap.createScaledBitmap(bmp, width, height);
		}
	  }
	
	public  Paint  createPaint() {
		Paint paint = gameView.createPaintGreatText();
		if (textSize ==-1) textSize=(int) paint.getTextSize();
		paint.setTextSize(textSize);
		// Only bitmap sprites grow the text, until its height reaches half the width; textSize
		// persists, so growth resumes from the last value.
		if (bmp!=null) {
			while (gameView.realHeightText(paint) < getWidth()/2)   // Set to about half of the sprite width
		         paint.setTextSize(++textSize);
		}
		return paint;
	}

	public void freeBmp() {
		if (bmp!=null && !bmp.isRecycled()) {
			bmp.recycle(); 
			// Clearing bmp makes later onDraw calls take the text branch.
			bmp=null;
		}
	}
	
	@Override
	public String toString() {
		return "bounds="+this.getBounds()+" this="+super.toString();
	}

}
