/*
 * A multi-state button that cycles through a list of bitmaps, with an optional text label per
 * state, and writes the chosen index into a game setting. The inherited field valor is the current
 * state and indexes both bmps and strs, so strs needs at least as many entries as bmps. Each click
 * advances valor modulo the list size and, if enabled, passes it to the gameView setter picked by
 * the button's type constant.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

public class MySwitchButton extends MyButton {
	private List<Bitmap> bmps=null;
	private String[] strs=null;
    public static final int SONIDO = 1;
    public static final int IDIOMA = 2;
    public static final int DIFICULTAD = 3;
    public static final int DIFICULTAD_SCORES = 4;
    public static final int GAMEMODE_SCORES = 5;
    public static final int LEVELS_CARDS = 6;
    public static final int CHANGE_SONG = 7;


	
	public MySwitchButton(BaseGameView gameView, float x, float y, List<Bitmap> bmps, int typeValue, int value) {
		// The base class receives bmps.get(1), so the list needs at least two bitmaps; the shown
		// state comes from value.
		super(gameView, x, y, bmps.get(1), typeValue);
		this.bmps=bmps;
		this.valor=value;
	}

	public MySwitchButton(BaseGameView gameView, float x, float y, List<Bitmap> bmps, String[] strs, int typeValue, int value) {
		super(gameView, x, y, bmps.get(1), typeValue);
		this.bmps=bmps;
		this.strs=strs;
		this.valor=value;
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		this.update();
		// src covers the whole current bitmap and dst the button's size, so each state image is
		// scaled to the bounds.
		Rect src = new Rect(0,0,bmps.get(this.valor).getWidth(),bmps.get(this.valor).getHeight());
		Rect dst = new Rect(Math.round(x),Math.round(y),Math.round(x+this.getWidth()),Math.round(y+this.getHeight()));
		if (gameView!=null && flagDrawable) { //Para controlar si esta en modo dibuja faster
						  gameView.drawBitmapDrawable(canvas, bmps.get(this.valor), dst);
		} else		canvas.drawBitmap(bmps.get(this.valor), src, dst, null);
		if (strs!=null && strs[this.valor]!=null) {
			 Paint paint = gameView.createPaint();
			 float posX = this.x+this.getWidth()/2-gameView.widthText(strs[this.valor],  paint)/2;
			 // The label's baseline is half the measured text height below the center; the paint
			 // is built anew on every draw.
			 float posY = this.y+this.getHeight()/2+gameView.realHeightText(paint)/2;
			 canvas.drawText(strs[this.valor],posX,posY,paint);
		}

	}

	@Override
	public void onClick() {
		// The index advances before the enabled check, wrapping at the list size: with three
		// bitmaps, 2 becomes 0. Only the sound and the gameView update depend on isEnable, and a
		// type with no case, such as LEVELS_CARDS, updates nothing.
		this.valor=(++valor)%bmps.size();
		if (isEnable()) {
			SoundManager.playSound(SoundManager.CLICK);
		    switch (this.getType()) {
		    	case SONIDO: gameView.setSonido(valor); break;
		    	case IDIOMA: gameView.setIdiomaSonidos(valor); break;
		    	case DIFICULTAD: gameView.setDificultad(valor); break;
		    	case DIFICULTAD_SCORES: gameView.setDificultadScores(valor); break;
		    	case GAMEMODE_SCORES: gameView.setGameModeScores(valor); break;
		    	case CHANGE_SONG: gameView.setNumSong(valor); break;
		    }
		} else  
			SoundManager.playSound(SoundManager.ERROR);
	    
	}
	@Override
	public boolean  isCollision(float posX, float posY) {
		// Strict comparisons leave points exactly on an edge outside the button.
		if  (posX>x && posX <(x+this.getWidth()) && posY > y && posY < (y+this.getHeight())) return true;
		return false;
	}
	@Override
	public void freeBmp() {
		// Recycles the base bitmap and every bitmap in the list; the isRecycled checks skip any
		// already recycled, and the list keeps its references.
		if (bmp!=null && !bmp.isRecycled()) bmp.recycle();
		if (bmps!=null)  {
			for (int i = 0; i < bmps.size(); i++) {
				Bitmap bmp =bmps.get(i);
				if (bmp!=null && !bmp.isRecycled()) bmp.recycle();
			}
		}
	
	}

}
