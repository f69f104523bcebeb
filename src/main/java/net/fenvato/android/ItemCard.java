/*
 * A sprite that carries an index and can draw a coloured card base and a rounded border around its
 * image or text. Its text paint grows until the text height fills three quarters of the card
 * width. The card-data getters forward to the view's selected card and return empty arrays or -1
 * when there is no view or no selected card.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ItemCard extends SimpleSprite
{	
	/**
	 * Starts at ITEM_NOT_FOUND, but every constructor overwrites it.
	 */
	protected int indice = -1;
	public static final int ITEM_NOT_FOUND = -1;
	private boolean drawBase = true; 
	
	public ItemCard(BaseGameView v, Bitmap bmp, int indice, int x, int y)
	{
		super(v, bmp, null, x, y);
		this.indice = indice;
	}

	public ItemCard(BaseGameView v, Bitmap b, int ind, Rect destRect)
	{
		super(v,b,null,destRect);
		this.indice = ind;
	}
	
	public ItemCard(BaseGameView v, Bitmap bmp, String str, int indice, int x, int y)
	{
		super(v, bmp, str, x, y);
		this.indice = indice;
	}
	
	public ItemCard(BaseGameView v, Bitmap b, String str, int ind, Rect destRect)
	{
		super(v,b,str,destRect);
		this.indice = ind;
	}

	public ItemCard(BaseGameView v, String str, int indice, Rect destRect) 
	{
		super(v,null,str,destRect);
		this.indice = indice;
	}
	
	public boolean isDrawBase() 
	{
		return drawBase;
	}

	public void setDrawBase(boolean drawBase) 
	{
		this.drawBase = drawBase;
	}
	
	public int getIndice() {
		return indice;
	}

	/**
	 * Order matters: the base is drawn first, then the sprite, and the border last so it covers
	 * the image edges.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		//pintamos el fondo coloreado de la carta
		if (drawBase) BaseCard.drawBaseCard(canvas, getBounds());
		//
		super.onDraw(canvas, getX(), getY());
		//
		//pintamos el borde redondeado del rectangulo
		if (drawBase) BaseCard.drawBorderCard(canvas, getBounds());
	}
	
	@Override
	public Paint createPaint() 
	{
		Paint p = gameView.createPaintGreatText();
		// -1 means the size has not been computed yet, so the large-text paint size is used as the
		// start; the grown size is kept, so later calls begin from it.
		if (textSize == -1) textSize = (int)p.getTextSize();
		p.setTextSize(textSize);
		// Grows one unit at a time; for a width of 120 the loop stops once the text height reaches
		// 90.
		while (gameView.realHeightText(p) < getWidth()*3/4)
		{
			p.setTextSize(++textSize);
		}
		p.setColor(BaseCard.getColor());
		return p;
	}
	
	public void playSound(int arrayType , int value)
	{
		gameView.playSound(arrayType , value);
	}
	
	public int[][] getCards()
	{
		// Callers get an empty array instead of null, so loops over the result do nothing.
		if ((gameView != null) && (gameView.getSelectedCard() != null)) return gameView.getSelectedCard().getCards();
		else return new int[0][];
	}

	public int[] getCards(int i) 
	{
		if ((gameView != null) && (gameView.getSelectedCard() != null)) return gameView.getSelectedCard().getCards(i);
		else return new int[0];
	}
	
	public int[] getCardsMix(int i) 
	{
		if ((gameView != null) && (gameView.getSelectedCard() != null)) return gameView.getSelectedCard().getCardsMix(i);
		else return new int[0];
	}

	public int getCardsSound(int i, int j) 
	{
		if ((gameView != null) && (gameView.getSelectedCard() != null)) return gameView.getSelectedCard().getCardsSound(i, j);
		else return -1;
	}

	public int[] getCardsSounds(int i) 
	{
		if ((gameView != null) && (gameView.getSelectedCard() != null)) return gameView.getSelectedCard().getCardsSounds(i);
		else return new int[0];
	}
	

}
