/*
 * A touchable button made from a bitmap, a text string, or both, placed so that it is centred on a
 * given point but clamped inside the view. Its size is recomputed on each call from the bitmap or,
 * without one, from the measured text. onClick turns the button's type code into a state change or
 * action on BaseGameView, and valor carries a level number for the level buttons.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MyButton 
{
 	/**
 	 * Type codes given to the constructors and switched on in onClick; they are separate from the
 	 * BaseGameView state constants even where the names match.
 	 */
 	public final static int START = 1;
 	public final static int HELP = 2;
 	public final static int QUIT = 3;
 	public final static int BACK = 4;
 	public final static int START_LEVEL_OLD = 5;
 	public final static int START_NEXT_LEVEL = 6;
 	public final static int RETRY = 7;
 	public final static int SCORES = 8;
 	public final static int HIGHSCORES = 9;
 	public final static int OPTIONS = 10;
 	public final static int GAME_TEN_CARDS = 11;
 	public final static int GAME_TIME_TRIAL = 12;
 	public final static int SELECT_GAMEMODE = 14;
 	public final static int SELECT_LEVEL = 15;
 	public final static int SELECT_LEVEL_NEXT = 16;
 	public final static int SELECT_LEVEL_PREVIOUS = 17;
 	public final static int CHANGE_NICKNAME = 18;
 	public final static int NEXT_PAGE_SCORES = 19;
 	public final static int SUBMIT_SCORE = 20;
 	public final static int NEXT_PAGE_HELP = 21;
 	public final static int URL = 22;
 	public final static int RESPONSE = 23;
 	public final static int STATE_SUBMIT_SCORE = 24;
 	public final static int LEVEL_HIGHSCORE = 25;
 	
 	/**
 	 * Top-left corner after centring and clamping, not the point passed to the constructor.
 	 */
 	public float x,y;
 	protected Bitmap bmp = null;
 	protected int type;
 	protected boolean enable;
 	protected String str = null;
 	protected BaseGameView gameView;
 	protected int valor = 0;
 	
 	/**
 	 * When true, the bitmap is drawn through gameView.drawBitmapDrawable; when false, it is drawn
 	 * with plain canvas.drawBitmap.
 	 */
 	boolean flagDrawable = true;
 
 	//Constructor base: centra el botón en (x,y) sin salirse de la vista
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, String str, int type)
 	{
 		enable = true;
 		flagDrawable = true;
 		this.gameView = v;
 		this.bmp = bmp;
 		this.str = str;
 		// bmp and str must be set before this line, because getWidth and getHeight read them; with
 		// a view 480 wide and a button 100 wide, x=30 gives 0 and x=450 gives 380.
 		this.x = Math.min(Math.max(x-getWidth()/2, 0), gameView.getWidth()-getWidth());
 		this.y = Math.min(Math.max(y-getHeight()/2, 0), gameView.getHeight()-getHeight());
 		this.type = type;
 		this.valor = 0;
 		this.flagDrawable = true;
 	}
 	
 	public Bitmap getBmp() {
		return bmp;
	}
	
	public void freeBmp() 
	{
		// Recycles only once; afterwards bmp is null, so the size falls back to text measurement.
		if ((bmp != null) && (! bmp.isRecycled())) 
		{
			bmp.recycle();
			bmp = null;
		}
	}

	public Rect getBounds()
 	{
 		// Rounds the float position so it can be used in integer drawing and hit rectangles.
 		return new Rect(Math.round(x), Math.round(y), Math.round(x+getWidth()), Math.round(y+getHeight()));
 	}
 	
 	public boolean isEnable()
 	{
 		return enable;
 	}
 	
 	public void setEnable(boolean e)
 	{
 		enable = e;
 	}
 	
 	public int getType()
 	{
 		return type;
 	}
 	
 	public int getValor()
 	{
 		return valor;
 	}
 	
 	public int getWidth()
 	{
 		// Without a bitmap, the width is the text measured with a new paint from the view.
 		if (bmp!= null) return bmp.getWidth();
 		else 
 		{
 			Paint p = gameView.createPaint();
 			return (int) gameView.widthText(str, p);
 		}
 	}

 	public int getHeight()
 	{
 		if (bmp != null) return bmp.getHeight();
 		else return (int) gameView.realHeightText();
 	}
 	
 	//Constructor int
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, int type)
 	{
 		this(v, x, y, bmp, null, type);
 	}

 	//Constructor de una selección de nivel (la distinguimos con un valor >0)
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, int type, int valor)
 	{
 		this(v, x, y, bmp, null, type);
 		this.valor = valor;
 	}
 	
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, String str, int type, int valor)
 	{
 		this(v, x, y, bmp, str, type);
 		this.valor = valor;
 	}
	
 	//Constructor indicando si el bitmap se pinta como drawable
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, int type, boolean flagDrawable)
 	{
 		this(v, x, y, bmp, null, type);
 		this.flagDrawable = flagDrawable;
 	}
 	
 	//Constructor String
 	public MyButton(BaseGameView v, float x, float y, Bitmap bmp, String str, int type, boolean flagDrawable)
 	{
 		this(v, x, y, bmp, str, type);
 		this.flagDrawable = flagDrawable;
 	}
 	

 	//On Draw es redefinido por MyLevelButton
	public void onDraw(Canvas canvas) 
 	{
		update();
 		// The source rectangle covers the whole bitmap.
 		Rect rSrc = new Rect(0,0,getWidth(),getHeight());
 		Rect rDest = getBounds();

		// The else belongs to the inner if, so a non-null bitmap is drawn exactly one of the two
		// ways and a null bitmap is not drawn.
		if (bmp != null)
		if ((gameView != null) && flagDrawable) gameView.drawBitmapDrawable(canvas, bmp, rDest);
		else canvas.drawBitmap(bmp, rSrc, rDest, null);
		if (str != null)
		{
			Paint p = gameView.createPaint();
		    // drawText's y is the baseline, so adding half the text height to the vertical centre
		    // places the text in the middle; x subtracts half the text width.
		    float xpos = x + getWidth()/2 - gameView.widthText(str,p)/2;
		    float ypos = y + getHeight()/2 + gameView.realHeightText(p)/2;
		    canvas.drawText(str, xpos, ypos, p);
		}
 	}

	/**
	 * Hook called at the start of every onDraw; it does nothing here.
	 */
	public void update() 
 	{
	}
	
 	public void onClick()
 	{
 		// A disabled button only plays the error sound. An enabled one plays the click before acting,
 		// and types without a case here (URL, RESPONSE, START_LEVEL_OLD) only play the click.
 		if (isEnable())
 		{
 			SoundManager.playSound(SoundManager.CLICK);
 			switch (type)
 			{
				case START:
					gameView.setState(BaseGameView.START);
					break;
				case START_NEXT_LEVEL:
					gameView.setState(BaseGameView.START_NEXT_LEVEL);
					break;	
				case QUIT:
					gameView.setState(BaseGameView.QUIT);
					break;	
	 			case RETRY:
					gameView.setState(BaseGameView.RETRY);
					break;
				case BACK:
					gameView.goBack();
					break;
				case HELP:
				   gameView.setState(BaseGameView.HELP);
				   break;
				case NEXT_PAGE_HELP:
					   gameView.nextPagHelp();
					   break;
				case NEXT_PAGE_SCORES:
					   gameView.nextPagScores();
					   break;
				case SCORES:
	 			   	   gameView.setState(BaseGameView.SCORES);
					   break;
				case HIGHSCORES:
					// With several game modes that have scores, the player picks a mode first;
					// otherwise level selection starts at 1 and goes straight to the level
					// highscores.
					if (gameView.getNumGameModeWithHighscores() > 1)
						gameView.setState(BaseGameView.STATE_GAMEMODE_HIGHSCORE);
					else
					{
						gameView.setNumIniSelectLevel(1);
						gameView.setState(BaseGameView.STATE_LEVEL_HIGHSCORE);
					}
	 				break;
				case OPTIONS:
					gameView.setState(BaseGameView.OPTIONS);
					break;
				case SELECT_GAMEMODE:
					gameView.setState(BaseGameView.SELECT_GAMEMODE);
					break;
				case SELECT_LEVEL:
					// The level is set before the state changes to START.
					gameView.setLevel(valor);
					gameView.setState(BaseGameView.START);
					break;
				case SELECT_LEVEL_NEXT:
					gameView.setState(BaseGameView.SELECT_LEVEL_NEXT);
					break;
				case SELECT_LEVEL_PREVIOUS:
					gameView.setState(BaseGameView.SELECT_LEVEL_PREVIOUS);
					break;
				case CHANGE_NICKNAME:
					gameView.changeNickname();
					break;
				case SUBMIT_SCORE:
					gameView.submitScoreMysql();
					break;
				case STATE_SUBMIT_SCORE:
					gameView.setState(BaseGameView.STATE_SUBMIT_SCORE);
					break;
				case LEVEL_HIGHSCORE:
					gameView.setState(BaseGameView.HIGHSCORES);
					// Shows highscores for the level held in valor.
					gameView.setLevelCardScore(valor);
					break;
				case GAME_TEN_CARDS:
					gameView.setGameMode(BaseGameView.GAME_TEN_CARDS);
					break;
				case GAME_TIME_TRIAL:
					gameView.setGameMode(BaseGameView.GAME_TIME_TRIAL);
					break;
 			}
 		}
 		else SoundManager.playSound(SoundManager.ERROR);
 	}
 
 	public boolean isCollision(float posX, float posY)
 	{
 		// The comparisons are strict, so a touch exactly on an edge does not hit.
 		return posX > this.x && posX < this.x+getWidth() && posY > this.y && posY < this.y+getHeight();
 	}
}
