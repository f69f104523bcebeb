/*
 * A clickable button that shows either a bitmap or a shadowed text label over a card background,
 * and reports clicks to its BaseCard. Its size lives in its own width and height fields rather
 * than in the bitmap, so getBounds, setBounds and onDraw all read those two fields. The text paint
 * is built on the first text draw, grown until the text height fills a share of the button width,
 * and then reused. On click, while enabled, it plays the click sound and hands itself to
 * card.check, which can read getIndice.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class MyResponseButton extends MyButton {
	/**
	 * Index returned by getIndice; stays -1 only if no constructor sets it, and every constructor
	 * does.
	 */
	private int indice = -1;
	protected BaseCard card = null;
	private int width = 0;
	private int height = 0;
	protected boolean lowerCase = false;
	protected int textSize = -1;
	protected Paint paintText = null;
	protected boolean drawBaseCard=true;
	
	
	
	public boolean isDrawBaseCard() {
		return drawBaseCard;
	}

	public void setDrawBaseCard(boolean drawBaseCard) {
		this.drawBaseCard = drawBaseCard;
	}

	public boolean isLowerCase() {
		return lowerCase;
	}

	/**
	 * Lowercases the current text; passing false does not restore the original case. Because
	 * paintText is cached, the choice between createPaint and createPaintLowerCase is made only at
	 * the first text draw.
	 */
	public void setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
		if (lowerCase) {
			if (str!=null) str=str.toLowerCase();
		} 
	}
	
	@Override
	public int getWidth() {
		return width;
	}
	
	@Override
	public int getHeight() {
		return height;
	}
	
	@Override
	public Rect getBounds() {
		return new Rect(Math.round(x),Math.round(y),Math.round(x+this.getWidth()),Math.round(y+this.getHeight()));
	}
	
	public void setBounds(Rect bounds) {
		x =bounds.left;
		y = bounds.top;
		int oldHeight = getHeight();
		int oldWidth = getWidth();
		width = bounds.right-bounds.left;
		height = bounds.bottom-bounds.top;
		//Si cambia mucho el tamaño resize
		if (Math.abs(oldWidth-width)>width/5 || Math.abs(oldHeight-height)>height/5) {
			 if (bmp!=null) 
				 bmp = UtilBitmap.createScaledBitmap(bmp, width, height);
		}
		
		
	}
	


	public MyResponseButton(BaseGameView gameView, float  x, float  y, Bitmap bmp, BaseCard card, int indice) {
		super(gameView, x, y, bmp, null, 23);
		this.width = bmp.getWidth();
		this.height = bmp.getHeight();
		this.indice = indice;
		this.card = card;
		
	}
	
	/**
	 * Width and height stay 0 here, so the bounds are empty and the text paint does not grow until
	 * setBounds gives a size.
	 */
	public MyResponseButton(BaseGameView gameView, float x, float y, String str, BaseCard card, int indice) {
		super(gameView, x, y, null, str, 23);
		this.indice=indice;
		this.card = card;
	}

	public MyResponseButton(BaseGameView gameView, Rect locRect, Bitmap bmp, BaseCard card, int indice) {
		super(gameView, locRect.left, locRect.top,bmp, null, 23);
		this.width = locRect.right - locRect.left;
		this.height = locRect.bottom - locRect.top;
		if (bmp!=null) {
			// Scales the bitmap to the rectangle's width keeping its aspect ratio, while the
			// height field keeps the rectangle's height: a 200x100 bitmap in a 300-wide rect gives
			// rel 0.5 and a 300x150 bitmap, which onDraw then centers vertically.
			float rel = (float) bmp.getHeight()/bmp.getWidth();
			this.bmp = UtilBitmap.createScaledBitmap(bmp, this.width, (int) (rel*this.width));
		}
		this.card = card;
		this.indice = indice;
	}
	
	public MyResponseButton(BaseGameView gameView, Rect locRect, String str, BaseCard card, int indice) {
		super(gameView, locRect.left, locRect.top, null, str, 23);
		this.width = locRect.right - locRect.left;
		this.height = locRect.bottom - locRect.top;
		this.card = card;
		this.indice = indice;
	}
	
	@Override
	public void onClick() {
		if (isEnable()) {
			SoundManager.playSound(SoundManager.CLICK);
			
		// Passing this lets the card read the index and state of the button that was pressed.
		if (card!=null) card.check(this);
		}
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		this.update();
		Rect dst = this.getBounds();
		// The background goes down before the content and the border after it, so the border stays
		// on top; both are skipped when disabled or when drawBaseCard is false.
		if (enable && drawBaseCard) BaseCard.drawBaseCard(canvas, dst);
		
		
		//Si metemos una imagen
		if (bmp!=null) {
			//Para separar las letras y las dibuje centradas en Y todas
			int widthReal = bmp.getHeight();
			// Vertical centering compares the bitmap's height with the bounds height; horizontally
			// the bitmap starts at the left edge.
			int height = dst.bottom - dst.top;
			int yReal = dst.top + (height-widthReal)/2;
			canvas.drawBitmap(bmp, dst.left, yReal, null);
		} else { //si es texto
		    if (str ==null) str="Error no asignado ni bmp, ni str";
		    if (paintText ==null) {
		    	if (!lowerCase) paintText =createPaint();
		    	else paintText =createPaintLowerCase();
		    }
			//Vamos a centrar el texto con todas las letras hacia arriba
			//sino se mueve mas las que tienen rabo
			int sizeText = Math.round(gameView.realHeightText(paintText));
			float x = this.x+this.getWidth()/2-gameView.widthText(str,  paintText)/2;
			float y = this.y+this.getHeight()/2+sizeText/3;
        	// The shadow offset grows with the text: a height of 70 gives 70/35 = 2 pixels right
        	// and down.
        	float dif = sizeText/35f;
     
        	// The color is saved and restored around the dark-gray shadow pass because the same
        	// cached paint is used on every draw.
        	int old =paintText.getColor();
        	//Creando efecto de sombra

    		paintText.setColor(Color.DKGRAY);
    		canvas.drawText(str,x+dif,y+dif,paintText);
    		paintText.setColor(old);
        	

			canvas.drawText(str, x, y, paintText);

		}
		if (enable && drawBaseCard) BaseCard.drawBorderCard(canvas,dst);
	}

	public int getIndice() {
		return indice;
	}
	
	@Override
	public String toString() {
		return "indice="+indice+ " card="+card+" bounds="+this.getBounds()+" "+super.toString();
	}

	/**
	 * Grows textSize one step at a time until the measured text height reaches half the button
	 * width, so a 200-wide button stops at a height of at least 100. textSize persists, so later
	 * calls start from the last size and never shrink it.
	 */
	public  Paint  createPaint() {
		Paint paint = gameView.createPaintGreatText();
		if (textSize ==-1) textSize=(int) paint.getTextSize();
		paint.setTextSize(textSize);
		//subimos el tamaño hasta que el alto real del texto llegue a la mitad del ancho
		while (gameView.realHeightText(paint) < getWidth()/2) paint.setTextSize(++textSize);
		paint.setColor(BaseCard.getColor());
		return paint;
	}
	
	
	/**
	 * Same growth loop with the target at two thirds of the width: a 300-wide button stops at a
	 * height of at least 200.
	 */
	public  Paint  createPaintLowerCase() {
		Paint paint = gameView.createPaintLowerCase();
		if (textSize ==-1) textSize=(int) paint.getTextSize();
		paint.setTextSize(textSize);
		//subimos el tamaño hasta que el alto real del texto llegue a dos tercios del ancho
		while (gameView.realHeightText(paint) < getWidth()*2/3) paint.setTextSize(++textSize);
		paint.setColor(BaseCard.getColor());
		return paint;
	}
	


	
}
