/*
 * A SurfaceView base for a card game whose screens are driven by the integer field state. setState
 * changes that field under the SurfaceHolder lock, runs the setup the new state needs (button
 * lists, level counters, the Cronometro clock, local score loads) and then asks for a frame.
 * onDraw(Canvas) picks the background and the screen by state, and onTouchEvent sends each
 * accepted ACTION_DOWN to the button list of the current screen. A GameLoopThread is built in
 * initView and replaced by a new instance whenever the loop must run again, following the
 * SurfaceHolder callbacks, pause, stop and the STOP state. Local records go through
 * ScoreSQLiteHelper and remote highscores through TareaAsyncSQL tasks; setHighscores,
 * setTotalPaginasScores and submitScoreFinish take in the replies, and settings changed here are
 * written back to the BaseMainActivity given as Context.
 */
package net.fenvato.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the game itself: game, drawScore, checkTouchGame, createEndLevelItems and
 * itemEndLevelLazy have empty bodies here, and the create*Buttons methods only empty their lists,
 * so no screen has buttons until they are overridden.
 */
public class BaseGameView extends SurfaceView
{
	public static final String ERROR_PARSING_DATA = "Error: parsing data";
	/**
	 * Stored in msgScores when setTotalPaginasScores receives -1.
	 */
	public static final String ERROR_SERVER_NOT_RESPONSE = "Error: Server not response, check your connection";
	
	/**
	 * Game modes. In GAME_TIME_TRIAL a Cronometro runs and the round ends when timer reaches 0; in
	 * GAME_TEN_CARDS no clock is created and the round ends once numCards reaches 10 (see
	 * checkEndCard).
	 */
	public static final int GAME_TIME_TRIAL = 0;
	public static final int GAME_TEN_CARDS = 1;
	
	/**
	 * Values of state. RETRY, START_NEXT_LEVEL, SELECT_LEVEL_NEXT and SELECT_LEVEL_PREVIOUS only
	 * pass through setState, which replaces them with another state before drawing; QUIT and
	 * SUBMIT_SCORES have no branch in setState, onDraw or onTouchEvent.
	 */
	public static final int LOADING = -1;
	public static final int BEGIN = 0;
	public static final int START = 1;
	public static final int STOP = 2;
	public static final int HELP = 3;
	public static final int RETRY = 4;
	public static final int QUIT = 5;
	public static final int START_LEVEL = 6;
	public static final int START_NEXT_LEVEL = 7;
	public static final int YOU_WIN = 8;
	public static final int YOU_LOSE = 9;
	public static final int SCORES = 10;
	public static final int HIGHSCORES = 11;
	public static final int SELECT_GAMEMODE = 12;
	public static final int SELECT_LEVEL = 13;
	public static final int SELECT_LEVEL_NEXT = 14;
	public static final int SELECT_LEVEL_PREVIOUS = 15;
	public static final int OPTIONS = 16;
	public static final int SUBMIT_SCORES = 17;
	public static final int TIMEOUT = 18;
	public static final int ERROR_CARD = 19;
	public static final int STATE_SUBMIT_SCORE = 20;
	public static final int STATE_LEVEL_HIGHSCORE = 21;
	public static final int STATE_GAMEMODE_HIGHSCORE = 22;
	public static final int RESTORE_CARD = 23;
	
	/**
	 * With FONDO_NO, onDraw fills screens other than BEGIN and HELP with getColorBackground
	 * instead of the background bitmap, and setFondo empties BitmapPool.
	 */
	public static final int FONDO_SI = 0;
	public static final int FONDO_NO = 1;
	
	/**
	 * Difficulty levels; the current one selects the level type table passed to getTypeLevels,
	 * while a separate copy, dificultadScores, filters the score screens.
	 */
	public static final int DIFICULTAD_FACIL = 0;
	public static final int DIFICULTAD_MEDIA = 1;
	public static final int DIFICULTAD_DIFICIL = 2;
	
	/**
	 * Values for extras, which is read from and written back to the activity.
	 */
	public static final int EXTRAS_SI = 0;
	public static final int EXTRAS_NO = 1;
	
	/**
	 * Set in initView by casting the constructor's Context, so the view must be created from a
	 * BaseMainActivity or construction fails with ClassCastException.
	 */
	protected BaseMainActivity activity;
	
	/**
	 * onDraw clamps pagHelp to this value, and help disables the next-page button once pagHelp
	 * reaches it.
	 */
	protected final static int MAX_PAGES_HELP = 4;
	
	/**
	 * Starting clock in milliseconds (one minute) for maxTimer and timer; initParamsLevel restores
	 * both to it.
	 */
	protected static final int MAX_INI_TIMER = 60000;
	/**
	 * Minimum gap in milliseconds between two accepted touches; setState puts delayTouch back to
	 * DELAY_TOUCH_MS on every change, and the fast and slow values are other choices for it.
	 */
	public static final int DELAY_TOUCH_MS = 600;
	public static final int DELAY_TOUCH_FAST_GAME_MS = 250;
	public static final int DELAY_TOUCH_SLOW_MS = 1500;
	
	/**
	 * Time of the last accepted ACTION_DOWN. With delayTouch at 600 and lastClick at 1000, a touch
	 * at 1500 is ignored and one at 1601 is handled.
	 */
	protected long lastClick=0;
	protected int delayTouch = DELAY_TOUCH_MS;
	
	/**
	 * Starting text size and also a marker: calculateTextSize only measures while textSize still
	 * equals this value, so once it has been shrunk the size is kept.
	 */
	protected static final int INI_TEXTSIZE = 50;
	protected Typeface fontGame = null;
	/**
	 * Loaded on the first createPaintLowerCase call and reused afterwards.
	 */
	protected Typeface fontGameLowerCase = null;
	
	/**
	 * Private state before the surface is ready. initGameLoopThread starts the thread made in
	 * initView only in this state, and the first surfaceChanged callback moves INIT to BEGIN.
	 */
	private static final int INIT=-2;
	
	/**
	 * The state current before the latest setState call; nested setState calls overwrite it, so a
	 * transient state can end up here.
	 */
	private int oldState = INIT;
	/**
	 * 0 when the pause came from goBack, 1 from goMenu; passed to dialogBoxStopGame.
	 */
	private int backType = 0;
	/**
	 * A Java Thread can be started only once, so each restart builds a fresh GameLoopThread around
	 * the same view instead of restarting this one.
	 */
	private GameLoopThread gameLoopThread;
	
	private boolean preloadImages = false;
	
	/**
	 * Only raises the flag; setPreloadImages can lower it again.
	 */
	private void preloadImages()
	{
		if(!preloadImages)
			preloadImages = true;
	}
	public void setPreloadImages(boolean preloadImages)
	{
		this.preloadImages = preloadImages;
	}
	public Typeface getFontGame()
	{
		return this.fontGame;
	}
	public BaseCard getSelectedCard()
	{
		return this.selectedCard;
	}
	/**
	 * Sounds go through the current card, so nothing plays while no card is selected.
	 */
	public void playSound(int arrayType, int value)
	{
		if(this.selectedCard != null)
			this.selectedCard.playSound(arrayType, value);
	}
	public int getState()
	{
		return this.state;
	}
	/**
	 * Resumes play after a pause: in a play state the loop thread and the clock restart. The state
	 * is assigned directly, not through setState, so no setup branch runs and oldState stays as it
	 * was.
	 */
	public void restoreOldState()
	{
		if(state == START || state == START_LEVEL || state == STOP)
		{
			startGameLoopThread();
			continueCrono();
		}
		state = oldState;
	}
	/**
	 * Returns 0 when an override gives null.
	 */
	public int getNumGameModeWithHighscores()
	{
		int[] gameModeWithHighscores = getGameModeWithHighscores();
		if(gameModeWithHighscores != null)
		{
			return gameModeWithHighscores.length;
		}
		else
		{
			return 0;
		}
	}
	/**
	 * Linear search over getGameModeWithHighscores; with the base list only GAME_TIME_TRIAL
	 * returns true.
	 */
	public boolean hasGameModeHighscores(int gameMode)
	{
		int[] gameModeWithHighscores = getGameModeWithHighscores();
		for(int i=0; i < gameModeWithHighscores.length; i++)
		{
			if(gameMode == gameModeWithHighscores[i])
				return true;
		}
		return false;
	}
	/**
	 * Central state switch. The new value is stored first, then its branch runs setup and may
	 * rewrite state or call setState again, and a frame is requested at the end.
	 */
	public void setState(int newState)
	{
		// Takes the same lock as onTouchEvent, so touch handling and state changes do not
		// interleave; the nested setState calls in some branches re-enter this monitor, which Java
		// allows for the same thread.
		synchronized (getHolder()) 
		{
			Log.d(BaseGameView.class.getSimpleName(),"setState::estado="+newState);
			oldState = this.state;
			// Leaving STOP restarts the loop thread before the new state's setup runs.
			if(state == STOP)
				startGameLoopThread();
			state = newState;
			// Every change restores the normal touch delay and clears the activity's exit request.
			delayTouch = DELAY_TOUCH_MS;
			activity.setUserWantExit(false);
						
			if(state == TIMEOUT)
			{
				// Record check first, so newRecord and numStars are set before the end screen is
				// built and drawn.
				checkNewRecord();
				createEndLevelButtons();
			}
			else if(state == START)
			{
				// A new game from the menus: menu buttons and their bitmaps are freed, then
				// initParamsLevel clears score, counters and the old card before createLevel and a
				// fresh clock.
				clearMenuButtons();
				initParamsLevel();
				createLevel();
				createCrono();
			}
			else if(state == RETRY)
			{
				// Replay: stored as START so drawing and touches treat it as play, with the same
				// reset as START except that menu buttons are left alone.
				state = START;
				initParamsLevel();
				createLevel();
				createCrono();
			}
			else if(state == START_LEVEL)
			{
				// Next card in the same round: only createLevel runs, so score, counters and the
				// clock carry on.
				createLevel();
			}
			else if(state == START_NEXT_LEVEL)
			{
				state = START;
				// Moves to the following level number and resets everything as for a new game.
				level++;
				initParamsLevel();
				createLevel();
				createCrono();
			}
			else if(state == STOP)
			{
				// If the loop is running it is told to stop. Otherwise the nested
				// setState(oldState) restarts the loop (state is STOP at that moment) and sets
				// state back to oldState, so STOP does not stay. The clock is paused in both
				// cases.
				if(gameLoopThread.isRunning())
					gameLoopThread.setRunning(false);
				else
				{
					setState(oldState);
					startGameLoopThread();
				}
				pauseCrono();
			}
			else if(state == BEGIN)
			{
				// From the first surfaceChanged call oldState is INIT, so the pool is cleared;
				// coming from LOADING while surfaceChanged is still false it is kept; after
				// loading it is always cleared.
				if(!isLoading() || oldState == INIT)
				{
					BitmapPool.clear();
				}
				createBeginButtons();
			}
			else if(state == YOU_WIN || state == YOU_LOSE)
			{
				// A card ended. checkEndCard may move the game to TIMEOUT through a nested
				// setState; if not, a loss plays the error sound and returns straight to START
				// with the same card and score, and a win goes to START_LEVEL for the next card.
				if(!checkEndCard())
				{
					if(state == YOU_LOSE)
					{
						SoundManager.playSound(SoundManager.ERROR);
						state = START;
					}
					if(state == YOU_WIN)
						setState(START_LEVEL);
				}
			}
			else if(state == ERROR_CARD)
			{
				// The card could not be used: bitmaps, sounds and the card itself are dropped, the
				// clock stops and the end screen is built.
				BitmapPool.clear();
				if(selectedCard != null)
				{
					selectedCard.freeSounds();
					selectedCard.freeDrawables();
				}
				selectedCard = null;
				stopCrono();
				createEndLevelButtons();
			}
			else if(state == RESTORE_CARD)
			{
				// Frees the pool and the card's sounds and drawables but keeps the reference; only
				// when the previous state was START does the game restart, and then
				// initParamsLevel resets the level entirely.
				BitmapPool.clear();
				if(selectedCard != null)
				{
					selectedCard.freeSounds();
					selectedCard.freeDrawables();
				}
				stopCrono();
				if(oldState == START)
				{
					setState(START);
				}
			}
			else if(state == HELP)
			{
				// Help always opens at its first page.
				pagHelp = 1;
				createHelpButtons();
			}
			else if(state == SCORES)
			{
				// The query gets gameModeScores, dificultadScores, 1 and rows*cols, which is 9
				// with the base 3x3 grid.
				listaScores = ScoreSQLiteHelper.getDBScores(gameModeScores, dificultadScores, 1, this.getNumRowsLevels()*this.getNumColsLevels(), true);
				createScoreButtons();
			}
			else if(state == HIGHSCORES)
			{
				// Resets the remote list to page 1 and level 1; fetching is started separately,
				// through startAsyncHighscore or the score setters.
				pagScores = 1;
				levelScores = 1;
				createScoreButtons();
			}
			else if(state == SELECT_GAMEMODE)
			{
				// Picking a mode starts again from level 1 with fresh level parameters.
				level = 1;
				initParamsLevel();
				preloadImages();
				createGameModeButtons();
			}
			else if(state == STATE_GAMEMODE_HIGHSCORE)
			{
				// Same reset as SELECT_GAMEMODE; setGameMode later checks for this state to
				// continue to STATE_LEVEL_HIGHSCORE.
				level = 1;
				initParamsLevel();
				preloadImages();
				createGameModeButtons();
			}
			else if(state == SELECT_LEVEL_NEXT)
			{
				// One grid page forward: with 3x3, first level 1 becomes 10. state returns to the
				// screen it came from before the buttons are rebuilt.
				this.numIniSelectLevel += (this.getNumRowsLevels()*this.getNumColsLevels());
				state = oldState;
				createLevelButtons(this.numIniSelectLevel);
			}
			else if(state == SELECT_LEVEL_PREVIOUS)
			{
				// One page back: 10 becomes 1 and the grid is rebuilt; from 1 the result -8 is
				// clamped to 1 and the screen is left, to BEGIN from the highscore level list or
				// to SELECT_GAMEMODE otherwise.
				this.numIniSelectLevel -= (this.getNumRowsLevels()*this.getNumColsLevels());
				if(this.numIniSelectLevel < 1)
				{
					this.numIniSelectLevel = 1;
					if(oldState == STATE_LEVEL_HIGHSCORE)
						setState(BEGIN);
					else
						setState(SELECT_GAMEMODE);
				}
				else
				{
					state = oldState;
					createLevelButtons(this.numIniSelectLevel);
				}
			}
			else if(state == SELECT_LEVEL || state == STATE_SUBMIT_SCORE || state == STATE_LEVEL_HIGHSCORE)
			{
				// All level grid screens share one builder; the grid starts at numIniSelectLevel.
				createLevelButtons(this.numIniSelectLevel);
			}
			else if(state == OPTIONS)
			{
				createOptionsButtons();
			}
			// Draws a frame right away only when the loop thread is not running.
			onDraw();
		}
	}
		
	/**
	 * createBeginButtons, createOptionsButtons and createEndLevelButtons call clear() and leave
	 * bitmaps unrecycled, unlike the methods below that go through clearListButtons.
	 */
	protected void createBeginButtons()
	{
		this.buttonsBegin.clear();
	}
	protected void createOptionsButtons()
	{
		this.buttonsOptions.clear();
	}
	protected void createEndLevelButtons()
	{
		this.buttonsEndLevel.clear();
	}
	/**
	 * Help and score screens reuse buttonsEndLevel, so building them frees whatever end-level
	 * buttons were there.
	 */
	protected void createHelpButtons()
	{
		this.clearListButtons(this.buttonsEndLevel);
	}
	protected void createScoreButtons()
	{
		this.clearListButtons(this.buttonsEndLevel);
	}
	protected void createGameModeButtons()
	{
		this.clearListButtons(buttonsGameMode);
	}
	protected void createLevelButtons(int numIni)
	{
		clearMenuButtons();
	}
	/**
	 * Frees the four menu lists; buttonsEndLevel is left for the end, help and score screens.
	 */
	protected void clearMenuButtons()
	{
		this.clearListButtons(this.buttonsBegin);
		this.clearListButtons(this.buttonsOptions);
		this.clearListButtons(this.buttonsLevel);
		this.clearListButtons(this.buttonsGameMode);
	}
	/**
	 * Recycles each button bitmap not yet recycled, then empties the list, so removed buttons must
	 * not be drawn again.
	 */
	protected void clearListButtons(List<MyButton> buttons)
	{
		for(int i=0; i < buttons.size(); i++)
		{
			Bitmap bmp = buttons.get(i).getBmp();
			if(bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		buttons.clear();
	}
	/**
	 * Raw list: elements that are not SimpleSprite are removed without being freed.
	 */
	protected void clearListSprites(List sprites)
	{
		for(int i=0; i < sprites.size(); i++)
		{
			if(sprites.get(i) instanceof SimpleSprite )
			{
				((SimpleSprite)sprites.get(i)).freeBmp();
			}
		}
		sprites.clear();
	}
	/**
	 * Frees the card's resources but keeps selectedCard set.
	 */
	public void clearMemory()
	{
		if(this.selectedCard != null)
		{
			this.selectedCard.freeDrawables();
			this.selectedCard.freeSounds();
		}
	}
	public void goBack()
	{
		if(state == SCORES)
		{
			setState(OPTIONS);
		}
		else if(state == STATE_LEVEL_HIGHSCORE || state == HIGHSCORES)
		{
			// Score lists step back one page at a time and leave to BEGIN from page 1.
			if(pagScores == 1)
				setState(BEGIN);
			else
				previousPagScores();
		}
		else if(state == HELP)
		{
			if(this.pagHelp == 1)
				setState(OPTIONS);
			else
				this.previousPagHelp();
		}
		else if(state == START || state == START_LEVEL)
		{
			// During play, back pauses through STOP and asks the activity for the stop dialog with
			// type 0.
			backType = 0;
			setState(STOP);
			activity.dialogBoxStopGame(backType);
		}
		else if(state == STOP)
		{
			// A second back while paused resumes.
			restoreOldState();
		}
		else if(state == YOU_WIN || state == YOU_LOSE || state == TIMEOUT)
		{
			// From a result screen back leads to level selection.
			setState(SELECT_LEVEL);
		}
		else
		{
			setState(BEGIN);
		}
	}
	/**
	 * Like goBack during play but with dialog type 1; elsewhere it goes to BEGIN, skipping
	 * setState when already there so the begin buttons are not rebuilt.
	 */
	public void goMenu()
	{
		if(state == START || state == START_LEVEL)
		{
			backType = 1;
			setState(STOP);
			activity.dialogBoxStopGame(backType);
		}
		else
		{
			if(state != BEGIN)
				setState(BEGIN);
		}
	}
	/**
	 * Base rating is always three stars; checkNewRecord calls it before saving.
	 */
	protected void checkStars()
	{
		numStars = 3;
	}
	/**
	 * newRecord is reset on each call and only set in TIMEOUT. A score equal to the stored one
	 * also counts: stored 120 and score 120 save 120 again with applause, while a score of 0 never
	 * counts.
	 */
	protected void checkNewRecord()
	{
		newRecord = false;
		checkStars();
		if(state == TIMEOUT)
		{
			int oldRecord = ScoreSQLiteHelper.getScore(this.level, this.dificultad, this.gameMode);
			if(score >= oldRecord)
			{
				if(score > 0)
				{
					newRecord = true;
					SoundManager.playSound(SoundManager.APPLAUSE);
					ScoreSQLiteHelper.setScore(level, this.dificultad, this.gameMode, score, numStars);
				}
			}
		}
	}
	/**
	 * All three constructors finish in initView.
	 */
	public BaseGameView(Context context) 
	{
		super(context);
		this.initView(context);
	}
	public BaseGameView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.initView(context);
	}
	public BaseGameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	/**
	 * Becomes true after the first surfaceChanged callback and stays true; isLoading reports
	 * loading until then.
	 */
	private boolean surfaceChanged = false;
	/**
	 * Reads the saved settings from the activity, loads the game font, builds the first
	 * GameLoopThread without starting it and registers the surface callbacks that drive it.
	 * dificultadScores starts equal to dificultad.
	 */
	protected void initView(Context context)
	{	
		this.activity = (BaseMainActivity)context;
		BitmapPool.getInstance(this);
		sonido = this.activity.getSonido();
		extras = this.activity.getExtras();
		fondo = this.activity.getFondo();
		this.dificultad = this.activity.getDificultad();
		this.idiomaSonidos = this.activity.getIdiomaSonidos();
		
		SoundManager.setNumSong(this.activity.getNumSong());
		dificultadScores = dificultad;
		fontGame= Typeface.createFromAsset(activity.getAssets(),"fonts/komiknd.ttf");
		
		gameLoopThread = new GameLoopThread(this);
		getHolder().addCallback(new SurfaceHolder.Callback() 
		{
			// The loop thread is stopped and joined before the surface goes away.
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) 
			{
				Log.d("GameView","SurfaceHolder.Callback()::::surfaceDestroyed");
				destroyGameLoopThread();
			}

			// Hands over to initGameLoopThread, which chooses between a first start, a single
			// frame or a new loop.
			@Override
			public void surfaceCreated(SurfaceHolder holder) 
			{
				Log.d("GameView","SurfaceHolder.Callback()::::surfaceCreated");
				initGameLoopThread();
			}

			// The background bitmap size and scale are only logged. Only while still INIT or
			// LOADING does this move to BEGIN; later size changes leave the state alone.
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
			{
				Log.d("GameView","SurfaceHolder.Callback()::::surfaceChanged width="+width+" height="+height);
				
				Log.d("BaseGameView","BaseResources.background=3");
				int bmpLogoWidth = BitmapPool.getRealBmpWidth(getResDrawable(BaseResources.background));
				int bmpLogoHeight = BitmapPool.getRealBmpHeight(getResDrawable(BaseResources.background));
				float scaleCorrection = getScaleCorrection();
				Log.d("GameView","SurfaceHolder.Callback()::::surfaceChanged bmpLogoWidth="+bmpLogoWidth+" bmpLogoHeight="+bmpLogoHeight);
				Log.d("GameView","SurfaceHolder.Callback()::::surfaceChanged scaleCorrection="+scaleCorrection);
				
				preloadImages();
				if(state == INIT || state == LOADING)
					setState(BEGIN);
				surfaceChanged = true;
			}
		});
		ScoreSQLiteHelper.initBD(activity);
	}
	/**
	 * Signals the loop to stop, then waits for it to end, retrying the join after each
	 * InterruptedException until it returns.
	 */
	private void destroyGameLoopThread()
	{
		boolean retry = true;
		gameLoopThread.setRunning(false);
		while (retry) 
		{
			try {
				gameLoopThread.join();
				retry = false;
			} 
			catch (InterruptedException e) 
			{
				Log.e("GameView","::SurfaceHolder.Callback()::surfaceCreated",e);
			}
		}
	}
	/**
	 * In INIT the thread built in initView is started. Otherwise a new thread replaces the old
	 * one: in a play state only one frame is drawn and the loop stays off until resumed, in other
	 * states the loop is started. Exceptions are logged and swallowed.
	 */
	private void initGameLoopThread()
	{
		try
		{
			if(!gameLoopThread.isRunning())
			{
				if(state == INIT)
				{
					gameLoopThread.setRunning(true);
					gameLoopThread.start();
				}
				else
				{
					gameLoopThread = new GameLoopThread(gameLoopThread.getGameView());
					if(state == START || state == START_LEVEL || state == STOP)
						gameLoopThread.onDraw();
					else
						startGameLoopThread();
				}
			}
		}catch(Exception e)
		{
			Log.e("GameView","initGameLoopThread",e);
		}
	}
	
	private Bitmap bmpLogo = null;
	private Bitmap bmpBackground = null;
	
	/**
	 * When the loop is running this does nothing.
	 */
	public void onDraw()
	{
		if(gameLoopThread != null && !gameLoopThread.isRunning() )
			gameLoopThread.onDraw();
	}
	public boolean isRunning()
	{
		if(gameLoopThread != null)
			return gameLoopThread.isRunning();
		else
			return false;
	}
	/**
	 * Loading until the state has left INIT and LOADING and a surface size has been reported.
	 */
	public boolean isLoading()
	{
		return state == INIT || state == LOADING || !surfaceChanged;
	}
	/**
	 * No-op while a loop is running; otherwise a new thread built on the same view is started.
	 */
	public void startGameLoopThread()
	{
		if(!isRunning())
		{
			gameLoopThread = new GameLoopThread(gameLoopThread.getGameView());
			gameLoopThread.setRunning(true);
			gameLoopThread.start();
		}
	}
	/**
	 * Play moves to STOP, which also pauses the clock, then the thread is asked to stop through
	 * parar; errors are only logged.
	 */
	public void pause()
	{
		try{
			if(state == START || state == START_LEVEL)
			{
				setState(STOP);
			}
			gameLoopThread.parar();
		}catch(Exception e)
		{
			Log.e("GameView","stop::"+e.toString());
		}
	}
	/**
	 * Like pause, but the clock is stopped instead of left paused.
	 */
	public void stop()
	{
		try{
			if(state == START || state == START_LEVEL)
			{
				setState(STOP);
				stopCrono();
			}
			gameLoopThread.parar();
			
		}catch(Exception e)
		{
			Log.e("GameView","stop::"+e.toString());
		}
	}
	/**
	 * The clock helpers do nothing when crono is null, which is the case in GAME_TEN_CARDS.
	 */
	public void stopCrono()
	{
		if(crono != null)
		{
			crono.stop();
		}
	}
	public void pauseCrono()
	{
		if(crono != null)
		{
			crono.pause();
		}
	}
	public void continueCrono()
	{
		if(crono != null)
		{
			crono.continuar();
		}
	}
	public int getLevel()
	{
		return this.level;
	}
	public void setLevel(int level)
	{
		this.level = level;
	}
	public int getGameMode()
	{
		return this.gameMode;
	}
	/**
	 * Choosing a mode also sets the score filter to it and shows the first grid page, either the
	 * highscore level list or the normal level list.
	 */
	public void setGameMode(int gameMode)
	{
		this.gameMode = gameMode;
		this.gameModeScores = gameMode;
		this.numIniSelectLevel  = 1;
		if(this.state == STATE_GAMEMODE_HIGHSCORE)
			setState(STATE_LEVEL_HIGHSCORE);
		else
			setState(SELECT_LEVEL);
	}
	/**
	 * Returns the largest first '_' field, or 0 for an empty list: for "3_120_2" and "7_80_1" it
	 * gives 7. A non-numeric first field throws NumberFormatException.
	 */
	public int getMaxLevelDesbloq(List<String> listaLevels)
	{
		int maxLevel = 0;
		for(int i=0; i < listaLevels.size(); i++)
		{
			String level = listaLevels.get(i);
			String[] columns = level.split("_");
			if(maxLevel < Integer.parseInt(columns[0]))
				maxLevel = Integer.parseInt(columns[0]);
		}
		return maxLevel;
	}
	
	/**
	 * Time trial clock: maxTimer grows with addTime, and updateTimer derives the remaining timer
	 * from it.
	 */
	protected int maxTimer = MAX_INI_TIMER;
	protected int timer = MAX_INI_TIMER;
	protected Cronometro crono = null;
	/** Clocks run here, not on the serial executor that a live clock would hold for other tasks. */
	private static final Executor CRONO_EXECUTOR = Executors.newCachedThreadPool();
	
	/**
	 * The card in play; freed and set to null by initParamsLevel and ERROR_CARD.
	 */
	protected BaseCard selectedCard = null;
	
	/**
	 * Kept non-negative by addScore.
	 */
	protected int score = 0;
	
	/**
	 * Set by checkNewRecord and read by endLevel to show the record text and enable the submit
	 * button.
	 */
	protected boolean newRecord;
	protected int numStars;
	
	/**
	 * One list per screen. Drawing and hit testing both walk a list from its last element, and
	 * buttonsEndLevel is shared by the result, help, scores and highscores screens.
	 */
	protected List<MyButton> buttonsBegin = new ArrayList<MyButton>();
	protected List<MyButton> buttonsEndLevel = new ArrayList<MyButton>();
	
	protected List<MyButton> buttonsGameMode = new ArrayList<MyButton>();
	protected List<MyButton> buttonsLevel = new ArrayList<MyButton>();
	protected List<MyButton> buttonsOptions  = new ArrayList<MyButton>();
	
	/**
	 * Receives highscore data: the message comes from the first entry's "msg", and setState is
	 * skipped when already on HIGHSCORES because it would reset pagScores and levelScores to 1.
	 */
	public void setHighscores(JSONArray highscores)
	{
		this.highscores = highscores;
		this.msgScores = UtilJSON.getString(highscores, 0, "msg");
		if(state != HIGHSCORES)
			setState(HIGHSCORES);
	}
	/**
	 * Stores the first entry's message and shows it when present.
	 */
	public void submitScoreFinish(JSONArray data)
	{
		String aux = UtilJSON.getString(data, 0, "msg");
		this.msgScores = aux;
		if(aux != null)
		{
			activity.msgText(aux);
		}
	}
	protected JSONArray highscores;
	protected String msgScores;
	/**
	 * -1 means no reply, so the server error message is stored. Like setHighscores, it only calls
	 * setState when not already on HIGHSCORES.
	 */
	public void setTotalPaginasScores(int totalPaginasScores)
	{
		this.totalPaginasScores = totalPaginasScores;
		if(totalPaginasScores == -1)
			this.msgScores = ERROR_SERVER_NOT_RESPONSE;
		if(state != HIGHSCORES)
			setState(HIGHSCORES);
	}
	protected int totalPaginasScores;
	
	public int getNumCard()
	{
		return this.numCards;
	}
	
	/**
	 * Per-level counters, all reset to 0 by initParamsLevel.
	 */
	protected int numCards = 0;
	protected int attemptsLevel=0;
	protected int faultsLevel=0;
	
	public int getAttemptsLevel()
	{
		return attemptsLevel;
	}
	public void incAttemptsLevel(int n)
	{
		this.attemptsLevel += n;
	}
	public void incAttemptsLevel()
	{
		this.attemptsLevel++;
	}
	public int getFaultsLevel()
	{
		return this.faultsLevel;
	}
	public void incFaultsLevel()
	{
		this.faultsLevel++;
	}
	public void incFaultsLevel(int n)
	{
		this.faultsLevel += n;
	}
	
	/**
	 * Only stored and returned here.
	 */
	protected boolean catchKey;
	
	public boolean isCatchKey()
	{
		return this.catchKey;
	}
	public void setCatchKey(boolean catchKey)
	{
		this.catchKey = catchKey;
	}	
	/**
	 * level is 1-based: getTypeLevel reads index level-1. gameMode starts at -1, matching neither
	 * mode until setGameMode.
	 */
	protected int level = 1;
	protected int gameMode = -1;
	
	protected int idiomaSonidos=0;
	protected int dificultad = DIFICULTAD_FACIL;
	protected int gameModeScores = 0;
	/**
	 * gameModeScores and dificultadScores filter the score screens separately from the game's own
	 * gameMode and dificultad.
	 */
	protected int dificultadScores=DIFICULTAD_MEDIA;
	protected int levelScores=1;
	/**
	 * Current pages of the highscore list and of help; both start at 1.
	 */
	protected int pagScores=1;
	protected int pagHelp=1;
	/**
	 * Shared by every paint; calculateTextSize shrinks it once to fit the screen width.
	 */
	protected int textSize = INI_TEXTSIZE;
	/**
	 * Public and also assigned directly in several places; setState is the path that runs setup as
	 * well.
	 */
	public int state = INIT;
	protected int fondo = FONDO_SI;
	protected int sonido = 0;
	
	/**
	 * Assigned only when setSonido turns sound on; options reads the song name through it.
	 */
	protected SoundManager soundManager = null;
	
	int extras = EXTRAS_SI;
	int countSpr = 0;
	int countPreloading=0;
	
	/**
	 * First level shown on the grid page; SELECT_LEVEL_PREVIOUS keeps it at 1 or above.
	 */
	protected int numIniSelectLevel=1;
	public int getNumIniSelectLevel()
	{
		return this.numIniSelectLevel;
	}
	public void setNumIniSelectLevel(int num)
	{
		this.numIniSelectLevel = num;
	}
	/**
	 * Scales with view height: 1280 px gives round(4.0)+1 = 5, and 800 px gives round(2.5)+1 = 4.
	 */
	public int getGravedad()
	{
		int displayHeight = this.getHeight();
		return Math.round(displayHeight/320.0F) + 1;
	}
	public void incNumCards()
	{
		numCards++;
	}
	
	/**
	 * Clamped at 0: score 30 plus -50 ends at 0, not -20.
	 */
	public void addScore(int points)
	{
		score += points;
		if(score < 0)
			score = 0;
	}
	public int getScore()
	{
		return this.score;
	}
	/**
	 * Remaining time is maxTimer minus elapsed: 60000 - 45000 = 15000; after addTime(5000) the
	 * same elapsed time leaves 20000.
	 */
	public void updateTimer(int milisec)
	{
		this.timer = maxTimer - milisec;
	}
	/**
	 * Extra time only in time trial and before TIMEOUT. The popup shows milliseconds below one
	 * second and whole seconds otherwise: 500 shows "+500 ms", 2500 shows "+2 s" by integer
	 * division.
	 */
	public void addTime(int milisec)
	{
		if(this.getState() != BaseGameView.TIMEOUT && gameMode == BaseGameView.GAME_TIME_TRIAL)
		{
			maxTimer += milisec;
			if(milisec < 1000)
				addTemp("+"+milisec+" ms",0,this.gethMin()/2);
			else
				addTemp("+"+milisec/1000+" s",0,this.gethMin()/2);
		}
	}
	public void updateScore()
	{
		int points = 0;
		if(selectedCard != null)
		{
			// FINISH takes precedence over SUCCESS and FAULT. With no card, zero points are
			// added.
			if(selectedCard.isState(BaseCard.FINISH))
				points = 50;
			else if(selectedCard.isState(BaseCard.SUCCESS))
				points = selectedCard.getSuccessScore();
			else if(selectedCard.isState(BaseCard.FAULT))
				points = selectedCard.getFaultScore();
		}
		// addScore applies the 0 floor, so a negative fault score never takes the total below 0.
		addScore(points);
	}
	/**
	 * Stores and persists the value, then sets SoundManager: SONIDO_SI plays music, MUSICA_NO only
	 * pauses it, and any other value stops all sound and cleans up.
	 */
	public void setSonido(int sonido)
	{
		this.sonido = sonido;
		this.activity.setSonido(sonido);
        if(sonido == SoundManager.SONIDO_SI)
		{
        	SoundManager.setState(SoundManager.SONIDO_SI);
        	this.soundManager = SoundManager.getInstance();
        	SoundManager.playMusic();
		}
        else if(sonido == SoundManager.MUSICA_NO)
		{
        	SoundManager.setState(SoundManager.MUSICA_NO);
        	SoundManager.pauseMusic();
		}
		else
		{
			SoundManager.setState(SoundManager.SONIDO_NO);
			SoundManager.stopAllSound();
			SoundManager.cleanup();
		}
	}
	public int getFondo()
	{
		return this.fondo;
	}
	/**
	 * Turning the background off empties BitmapPool before the choice is saved to the activity.
	 */
	public void setFondo(int fondo)
	{
		this.fondo = fondo;
		if(fondo == FONDO_NO)
		{
			BitmapPool.clear();
		}
		this.activity.setFondo(fondo);
	}
	public int getIdiomaSonidos()
	{
		return this.idiomaSonidos;
	}
	/**
	 * Reloads sounds for the language and plays a fanfare: SPANISH gets its own, any other value
	 * the English one.
	 */
	public void setIdiomaSonidos(int idiomaSonidos)
	{
		this.idiomaSonidos = idiomaSonidos;
		this.activity.setIdiomaSonidos(idiomaSonidos);
		SoundManager.loadLanguageSounds(this.idiomaSonidos);
		if(idiomaSonidos == SoundManager.SPANISH)
			SoundManager.playSound(SoundManager.FANFARE_SPANISH);
		else
			SoundManager.playSound(SoundManager.FANFARE_ENGLISH);
	}
	
	public int getExtras()
	{
		return this.extras;
	}
	public void setExtras(int extras)
	{
		this.extras = extras;
    	this.activity.setExtras(extras);
	}
	public int getSonido()
	{
		return this.sonido;
	}
	/**
	 * Also resets the score screens' difficulty filter to the same value.
	 */
	public void setDificultad(int dificultad)
	{
		this.dificultad = dificultad;
		this.dificultadScores = dificultad;
		this.activity.setDificultad(dificultad);
	}
	public int getDificultad()
	{
		return this.dificultad;
	}
	/**
	 * Changes and restarts the music, then saves the choice.
	 */
	public void setNumSong(int numSong)
	{
		SoundManager.setNumSong(numSong);
		SoundManager.playMusic();
		this.activity.setNumSong(numSong);
	}
	public int getNumSong()
	{
		return SoundManager.getNumSong();
	}
	public int getLevelCardScore()
	{
		return levelScores;
	}
	/**
	 * Choosing a level on a score screen goes back to page 1: SCORES reloads local rows for it,
	 * HIGHSCORES starts a remote fetch and rebuilds the buttons.
	 */
	public void setLevelCardScore(int level)
	{
		levelScores = level;
		pagScores = 1;
		if(state == SCORES)
		{
			listaScores = ScoreSQLiteHelper.getDBScores(gameModeScores, dificultadScores, level,this.getNumRowsLevels()*this.getNumColsLevels(), true);
		}
		else if(state == HIGHSCORES)
		{
			this.getScoresMysql();
			this.createScoreButtons();
		}
	}
	/**
	 * Same pattern for difficulty and, below, for game mode: the local list restarts at level 1
	 * and the remote list is fetched again.
	 */
	public void setDificultadScores(int dificultad)
	{
		dificultadScores = dificultad;
		pagScores = 1;
		if(state == SCORES)
		{
			listaScores = ScoreSQLiteHelper.getDBScores(gameModeScores, dificultad, 1,this.getNumRowsLevels()*this.getNumColsLevels(), true);
		}
		else if(state == HIGHSCORES)
		{
			this.getScoresMysql();
		}
	}
	public void setGameModeScores(int gameMode)
	{
		gameModeScores = gameMode;
		pagScores = 1;
		if(state == SCORES)
		{
			listaScores = ScoreSQLiteHelper.getDBScores(gameMode, dificultadScores, 1,this.getNumRowsLevels()*this.getNumColsLevels(), true);
		}
		else if(state == HIGHSCORES)
		{
			this.getScoresMysql();
		}
	}
	/**
	 * Only HIGHSCORES fetches on a page change; other states just store the number.
	 */
	public void setPagScores(int pag)
	{
		pagScores = pag;
		if(state == HIGHSCORES)
			this.getScoresMysql();
	}
	public void nextPagScores()
	{
		this.setPagScores(pagScores+1);
	}
	public void previousPagScores()
	{
		this.setPagScores(pagScores-1);
	}
	/**
	 * Bounds are applied elsewhere: onDraw caps at MAX_PAGES_HELP and goBack leaves help from page
	 * 1.
	 */
	public void nextPagHelp()
	{
		this.pagHelp += 1;
	}
	public void previousPagHelp()
	{
		this.pagHelp -= 1;
	}
	/**
	 * Fixed top margin in pixels used by the list and title layouts.
	 */
	public int gethMin()
	{
		return 50;
	}
	
	public float getScaleCorrection()
	{
		return this.activity.getScaleCorrection();
	}
	public void itemEndLevelLazy(ItemCard itemCard)
	{
	}
	protected void createEndLevelItems()
	{
	}
	
	/**
	 * Short-lived sprites. New ones go to index 0 and onDrawTemps draws from the end, so older
	 * sprites are drawn first and the newest on top.
	 */
	protected List<TempSprite> temps = new ArrayList<TempSprite>();

	/**
	 * Local score lines with one '_' field per column, drawn by drawListScores.
	 */
	List<String> listaScores = new ArrayList<String>();
	
	/**
	 * Ends the round when it is over: ten cards in GAME_TEN_CARDS, otherwise the time check. A
	 * true result makes setState skip its resume steps.
	 */
	protected boolean checkEndCard()
	{
		if(numCards>=10 && gameMode == GAME_TEN_CARDS)
		{
			setState(TIMEOUT);
			SoundManager.playSound(SoundManager.FANFARE);
			return true;
		}
		else
			return checkTimeout();
	}
	
	protected boolean checkTimeout()
	{
		if(timer<=0 && gameMode == GAME_TIME_TRIAL)
		{
			// When the card is in FINISH, time is up but the state is left as it is. True is
			// still returned, so the caller does not resume play.
			if(!selectedCard.isState(BaseCard.FINISH))
			{
				setState(TIMEOUT);
				crono.stop();
				SoundManager.playSound(SoundManager.ALARM_CLOCK);
			}
			return true;
		}
		else
			return false;
	}
	
	// The background resource scaled to the canvas
	private void drawBackground(Canvas canvas)
	{
		UtilBitmap.drawBackground(canvas, getResDrawable(BaseResources.background));
	}
	
	/**
	 * Frame drawing by state. INIT and LOADING draw only a blinking loading text and return; other
	 * states pick a background, then the screen, then the score overlay in play and result states,
	 * and temps on top of all.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(canvas != null)
		{
			if(state == INIT)
			{
				drawBackground(canvas);
				// blinking loading text
				if(getWidth() != 0 && countPreloading % 2 == 0)
					drawText(canvas, getResString(BaseResources.loading), 0, 0);
				// Alternates the text: it shows on frames 0, 2, 4 and so on.
				countPreloading++;
				return;
			}
			if(state == LOADING)
			{
				drawBackground(canvas);
				UtilBitmap.drawBackground(canvas, getResDrawable(BaseResources.bg_logo));
				if(getWidth() != 0 && countPreloading % 2 == 0)
					drawText(canvas, getResString(BaseResources.loading), 0, 0);
				countPreloading++;
				return;
			}
			if(state == BEGIN)
			{
				drawBackground(canvas);
				UtilBitmap.drawBackground(canvas, getResDrawable(BaseResources.bg_logo));
			}
			else if(state == HELP)
			{
				drawBackground(canvas);
				// Keeps pagHelp within the help pages before the screen is drawn.
				if(pagHelp > MAX_PAGES_HELP)
					pagHelp = MAX_PAGES_HELP;
			}
			else if(fondo == FONDO_NO)
			{
				canvas.drawColor(getColorBackground());
			}
			else
			{
				drawBackground(canvas);
			}
			
			if(state == BEGIN)
			{
				begin(canvas);
			}
			else if(state == START || state == START_LEVEL || state == START_NEXT_LEVEL || state == STOP)
			{
				game(canvas);
			}
			else if(state == YOU_WIN || state == YOU_LOSE)
			{
				game(canvas);
			}
			else if(state == TIMEOUT || state == ERROR_CARD)
			{
				endLevel(canvas);
			}
			else if(state == HELP)
			{
				help(canvas);
			}
			else if(state == SCORES)
			{
				scores(canvas);
			}
			else if(state == HIGHSCORES)
			{
				highscores(canvas, pagScores);
			}
			else if(state == SELECT_GAMEMODE || state == STATE_GAMEMODE_HIGHSCORE)
			{
				selectGameMode(canvas);
			}
			else if(state == SELECT_LEVEL || state == STATE_SUBMIT_SCORE || state == STATE_LEVEL_HIGHSCORE)
			{
				selectLevel(canvas);
			}
			else if(state == OPTIONS)
			{
				options(canvas);
			}
			
			// The score overlay shows during play, while paused and on the result screens.
			if(state == START || state == STOP || state == START_LEVEL || state == YOU_WIN || state == YOU_LOSE || state == TIMEOUT || state == ERROR_CARD)
			{
				drawScore(canvas);
			}
			onDrawTemps(canvas);
		}
	}
	
	public Paint createPaintBackground()
	{
		Paint pPaint = new Paint();
		pPaint.setColor(Color.GREEN);
		return pPaint;
	}
	
	/**
	 * Shrinks textSize one step at a time until a fixed sample string fits the view width. The
	 * INI_TEXTSIZE check makes this a one-time step once a shrink has happened; if the string
	 * already fits at 50, it is measured again on every paint.
	 */
	protected void calculateTextSize()
	{
		if(this.textSize == INI_TEXTSIZE)
		{
			int widthScreen = this.getWidth();
		
			Paint pPaintScore = new Paint();
			pPaintScore.setColor(Color.WHITE);
			pPaintScore.setAlpha(255);
			pPaintScore.setAntiAlias(true);
			pPaintScore.setTypeface(this.fontGame);
			pPaintScore.setTextSize(textSize);
			String cadena="XXXX: X XXXXXXXX: XX XXXXXX: XX XXXXX: XXXXXX";
			float puntuationLenght = widthText(cadena,pPaintScore);
			while(widthScreen < puntuationLenght)
			{
				textSize--;
				pPaintScore.setTextSize(textSize);
				puntuationLenght = widthText(cadena,pPaintScore);
			}
		}
	}
	public Paint createPaint()
	{
		int fontColor = getColorText();
		return createPaint(fontColor);
	}
	public Paint createPaint(int fontColor)
	{
		// createPaint, createPaintScore and createPaintTitle build the same kind of paint, each
		// with the shared textSize.
		Paint pPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPaintScore.setColor(fontColor);
		pPaintScore.setAlpha(255);
		pPaintScore.setAntiAlias(true);
		pPaintScore.setTypeface(this.fontGame);
		calculateTextSize();
		pPaintScore.setTextSize(textSize);
		return pPaintScore;
	}
	public Paint createPaintRectLevel()
	{
		Paint pPaintScore = createPaint(Color.WHITE);
		pPaintScore.setAlpha(200);
		pPaintScore.setStyle(Paint.Style.STROKE);
		pPaintScore.setStrokeJoin(Paint.Join.ROUND);
		pPaintScore.setStrokeCap(Paint.Cap.ROUND);
		pPaintScore.setStrokeWidth(5);
		return pPaintScore;
	}
	public Paint createPaintScore()
	{
		int fontColor = getColorText();
		return createPaintScore(fontColor);
	}
	public Paint createPaintScore(int fontColor)
	{
		Paint pPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPaintScore.setColor(fontColor);
		pPaintScore.setAlpha(255);
		pPaintScore.setTypeface(this.fontGame);
		calculateTextSize();
		pPaintScore.setTextSize(textSize);
		return pPaintScore;
	}
	public Paint createPaintTitle()
	{
		int fontColor = getColorText();
		return createPaintTitle(fontColor);
	}
	public Paint createPaintTitle(int fontColor)
	{
		Paint pPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPaintScore.setColor(fontColor);
		pPaintScore.setAlpha(255);
		pPaintScore.setAntiAlias(true);
		pPaintScore.setTypeface(this.fontGame);
		calculateTextSize();
		pPaintScore.setTextSize(textSize);
		return pPaintScore;
	}
	public Paint createPaintGreatText()
	{
		int fontColor = getColorGreatText();
		return createPaintGreatText(fontColor);
	}
	public Paint createPaintGreatText(int fontColor)
	{
		Paint pPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPaintScore.setColor(fontColor);
		pPaintScore.setAlpha(255);
		pPaintScore.setAntiAlias(true);
		pPaintScore.setTypeface(this.fontGame);
		calculateTextSize();
		// One and a half times the base size in integer maths: 40 gives 60, 33 gives 49.
		pPaintScore.setTextSize(textSize*15/10);
		return pPaintScore;
	}
	/**
	 * Does not call calculateTextSize, so it uses whatever textSize is at that moment.
	 */
	public Paint createPaintLowerCase()
	{
		Paint pPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPaintScore.setColor(getColorText());
		pPaintScore.setAlpha(255);
		pPaintScore.setAntiAlias(true);
		if(fontGameLowerCase == null)
			fontGameLowerCase = Typeface.createFromAsset(activity.getAssets(),"fonts/fawn.ttf");
		pPaintScore.setTypeface(fontGameLowerCase);
		pPaintScore.setTextSize(textSize);
		return pPaintScore;
	}
	
	public int getResDrawable(int resName)
	{
		return this.activity.getResDrawable(resName);
	}
	
	protected void scores(Canvas canvas)
	{
		Paint pPaint = createPaint();
		drawListScores(canvas, pPaint);
	}
	
	/**
	 * Layout with height 800: textSizeScore 100, cellHeight (800-100-50)/11 = 59 by integer
	 * division, first textHeight round(50+29.5) = 80, and each row moves down 59, so the first
	 * score line sits at 139 below the title at 50.
	 */
	public void drawListScores(Canvas canvas, Paint pPaint)
	{
		Paint pPaintTitle = createPaintTitle();
		
		int textSizeScore = getHeight()/8;
		float cellHeight = (getHeight()-textSizeScore-gethMin())/(this.getNumRowsLevels()*this.getNumColsLevels()+2); 
		int textHeight = Math.round(gethMin()+cellHeight/2);
		String title = this.getResString(BaseResources.level)+"_"+this.getResString(BaseResources.score)+"_"+this.getResString(BaseResources.stars);
		drawLineScore(canvas, pPaintTitle,title, gethMin());
		// An empty list is loaded once more from the database before drawing.
		if(listaScores == null || listaScores.isEmpty())
		{
			listaScores = ScoreSQLiteHelper.getDBScores(gameModeScores, dificultadScores, 1, this.getNumRowsLevels()*this.getNumColsLevels(), true);
		}
		if(listaScores != null && !listaScores.isEmpty())
		{
			for(int i=0; i < listaScores.size(); i++)
			{
				textHeight += cellHeight;
				String line = listaScores.get(i);
				drawLineScore(canvas, pPaint, line, textHeight);
			}
		}
		else
		{
			drawTextCentered(canvas, this.getResString(BaseResources.not_scores), this.getWidth()/2, this.getHeight()/2);
		}
		
		for(int i=buttonsEndLevel.size()-1; i >=0; i--)
		{
			MyButton myButton = buttonsEndLevel.get(i);
			// The submit button is drawn and clickable only when there are scores to show.
			if(myButton.getType() != MyButton.SUBMIT_SCORE)
				myButton.onDraw(canvas);
			else if(listaScores != null && !listaScores.isEmpty())
			{
				myButton.onDraw(canvas);
				myButton.setEnable(true);
			}
			else
			{
				myButton.setEnable(false);
			}
		}
	}
	/**
	 * Draws up to three '_' fields right-aligned at 20%, 60% and 90% of the width; with width 1000
	 * they end at 200, 600 and 900. A numeric last field becomes stars: halfColumnWidth
	 * round(0.3*1000*0.5) = 150, drawn at x 750. A non-numeric last field, such as a header word,
	 * is drawn as text.
	 */
	public void drawLineScore(Canvas canvas, Paint pPaint, String line, int textHeight)
	{
		float sizeScreen = this.getWidth();
		float paso = 0.1F;
		float posicion = paso;
		
		float columnsWidthRelative[] = new float[3];
		columnsWidthRelative[0] = 0.1F;
		columnsWidthRelative[1] = 0.4F;
		columnsWidthRelative[2] = 0.3F;
	
		int halfColumnWidth = 0;
		String[] columns = line.split("_"); 
		for(int j=0; j < columns.length; j++)
		{
			posicion += columnsWidthRelative[j];
			if(j == (columns.length -1))
			{
				// last column holds the stars; if it is not a number it is drawn as text
				try
				{
					halfColumnWidth = Math.round(columnsWidthRelative[j]*sizeScreen*0.5F);
					int sizeStar = Math.round(realHeightText(pPaint));
					drawStars(canvas, Integer.parseInt(columns[j]), Math.round(posicion*sizeScreen)-halfColumnWidth, textHeight, halfColumnWidth, sizeStar);
				}catch(Exception e)
				{
					canvas.drawText(columns[j], posicion*sizeScreen - widthText(columns[j],pPaint), Math.round(textHeight), pPaint);
				}
			}
			else
				canvas.drawText(columns[j], posicion*sizeScreen - widthText(columns[j],pPaint), Math.round(textHeight), pPaint);
		}
	}
	
	/**
	 * From the level list or local scores, the local best for the level is split on '_': its first
	 * field fills the dialog's level slot and the second its score slot, and without a record a
	 * message shows instead. At TIMEOUT the current round's values are offered.
	 */
	public void submitScoreMysql(int level)
	{
		if(state == STATE_SUBMIT_SCORE || state == SCORES)
		{
			String bestScores = ScoreSQLiteHelper.getDBBestScores(gameModeScores, dificultadScores, level);
			if(bestScores == null)
			{
				activity.msgText(this.getResString(BaseResources.best_score_not_found));
			}
			else
			{
				String[] dataScore = bestScores.split("_");
				activity.dialogBoxSubmitScore(dataScore[0], gameModeScores, dificultadScores, dataScore[1]);
			}
		}
		else if(state == TIMEOUT)
		{
			activity.dialogBoxSubmitScore(level+"", gameMode, dificultad, score+"");
		}
	}
	public void submitScoreMysql()
	{
		this.submitScoreMysql(level);
	}
	public String getNickname()
	{
		return this.activity.getNickname();
	}
	
	public void startAsyncHighscore()
	{
		this.startAsyncHighscore(levelScores);
	}
	/**
	 * Clears the old data and message, so the screen shows the no-scores text until new data
	 * arrives, then fetches page 1.
	 */
	public void startAsyncHighscore(int levelScores)
	{
		this.highscores = null;
		this.msgScores = null;
		pagScores = 1;
		getScoresMysql(levelScores);
	}
	/**
	 * Task arguments in order: score, game code, game mode, difficulty, level.
	 */
	public void startAsyncSubmitScore(int score, int gameMode, int dificultad, int level)
	{
		this.msgScores = null;
		TareaAsyncSQL t = new TareaAsyncSQL(this,TareaAsyncSQL.SUBMIT_SCORE);
		//ejecutar la tarea asíncrona de mysql
		t.execute(score,this.getGameCode(),gameMode,dificultad,level);
	}
	public void getScoresMysql()
	{
		this.getScoresMysql(levelScores);
	}
	/**
	 * Task arguments in order: page, game code, mode filter, difficulty filter, level.
	 */
	public void getScoresMysql(int pageSelectedLevel)
	{
		this.msgScores = null;
		TareaAsyncSQL t = new TareaAsyncSQL(this,TareaAsyncSQL.GET_SCORES);
		//ejecutar la tarea asíncrona de mysql
		t.execute(pagScores,this.getGameCode(),gameModeScores,dificultadScores,pageSelectedLevel);
		if(this.msgScores != null)
			activity.msgText(this.msgScores);
	}
	
	/**
	 * Remote highscores, numbered ten per page, so page 3 starts at rank 21. Entries are read by
	 * "id": no id stores a message, -1 means no scores and ends the list, 0 or more is a score
	 * row, -2 carries totals and the page count. Columns end at 20%, 35%, 65% and 95% of the
	 * width.
	 */
	public void highscores(Canvas canvas, int pageNumberScore)
	{
		Paint pPaint = createPaint();
		float sizeScreen = this.getWidth();
		float paso = 0.05F;
		float posicion = 0.05F;
		
		float columnsWidthRelative[] = new float[4];
		columnsWidthRelative[0] = 0.15F;
		columnsWidthRelative[1] = 0.15F;
		columnsWidthRelative[2] = 0.3F;
		columnsWidthRelative[3] = 0.3F;
		
		int totalRegs;
		
		String s_position = getResString(BaseResources.rank);
		String s_level = getResString(BaseResources.level);
		String s_nick = getResString(BaseResources.user);
		String s_score = getResString(BaseResources.score);
		String msg_scores = getResString(BaseResources.not_scores);
		String s_total_regs = getResString(BaseResources.total_record);
		String sPag = getResString(BaseResources.page);
		
		int textSizeScore = getHeightUpScores();
		drawGreatTextCentered(canvas, "Highscores", getWidth()/2, textSizeScore);
		
		textSizeScore = getHeight()/8;
		float cellHeight = (getHeight()-textSizeScore-gethMin())/(this.getNumRowsLevels()*this.getNumColsLevels()+2); 
		int textHeight = Math.round(gethMin()+cellHeight);
		int position = (pageNumberScore-1)*10+1;
		try{
			if(highscores != null && highscores.length() != 0)
			{
				Paint pPaintTitle = createPaintTitle();
				//HEADER HIGHSCORES
				String[] tHeaderHigh = {s_position,s_level,s_nick,s_score};
				for(int i=0; i < tHeaderHigh.length; i++)
				{
					posicion += columnsWidthRelative[i];
					canvas.drawText(tHeaderHigh[i], posicion*sizeScreen - widthText(tHeaderHigh[i],pPaintTitle), Math.round(textHeight), pPaintTitle);
				}
				
				for(int i=0; i < highscores.length(); i++)
				{
					// Each row restarts the column position and moves down one cell.
					posicion = paso;
					textHeight += cellHeight;
					JSONObject score_line = highscores.getJSONObject(i);
					
					if(UtilJSON.getInt(score_line, "id") == UtilJSON.ERROR_INTEGER)
					{
						this.msgScores = UtilJSON.getString(score_line, "msg");
					}
					else if(score_line.getInt("id") == -1)//in blank scores
					{
						drawTextCentered(canvas, msg_scores, getWidth()/2, getHeight()/2);
						break;
					}
					else if(score_line.getInt("id") > -1) //score
					{
							String[] tInfoScore = {""+position,score_line.getInt("level")+"",score_line.getString("user"),score_line.getInt("score")+""};
							for(int j=0; j < tInfoScore.length; j++)
							{
								posicion += columnsWidthRelative[j];
								canvas.drawText(tInfoScore[j]+"", posicion*sizeScreen - widthText(tInfoScore[j],pPaint), Math.round(textHeight), pPaint);
							}
							position++;
					}
					else if(score_line.getInt("id") == -2) //id=-2 --> línea de indicadores (cabecera de score en mysql)
					{
						totalRegs = score_line.getInt("total_regs");
						// The page count read here controls whether the next-page button
						// is enabled.
						totalPaginasScores = score_line.getInt("total_pags");
						
						textHeight += cellHeight;
						String cabecera = s_total_regs+":"+totalRegs+" "+(sPag + ": "+pageNumberScore+"/"+totalPaginasScores);
						drawTextCentered(canvas, cabecera, getWidth()/2, textHeight);
					}
				}
			}
			else
			{
				textHeight += cellHeight;
				drawTextCentered(canvas, msg_scores, getWidth()/2, textHeight);
			}
		} catch (JSONException e) 
		{
			// A malformed entry replaces the rest of the list with the parsing error text.
			drawTextCentered(canvas, this.getStringErrorSQL(TareaAsyncSQL.ERROR_PARSING), getWidth()/2, getHeight()/2);
		}
		
		textHeight += cellHeight;
		if(msgScores != null)
			drawTextCentered(canvas, msgScores, getWidth()/2, textHeight);
		
		for(int i=buttonsEndLevel.size()-1; i >=0; i--)
		{
			MyButton button = buttonsEndLevel.get(i);
			if(button.getType() != MyButton.NEXT_PAGE_SCORES)
			{
				// The button for the level being shown is framed; the frame grows by width/30 on
				// each side, 3 px for a 90 px button.
				if(this.levelScores == button.getValor())
				{
					Rect r = button.getBounds();
					r.inset(-r.width()/30, -r.width()/30);
					drawRect(canvas, r);
				}
				button.onDraw(canvas);
			}
			else if(this.totalPaginasScores > pagScores)
			{
				// Drawn and enabled only while more pages remain, using the page count from the -2
				// entry or from setTotalPaginasScores.
				button.onDraw(canvas);
				button.setEnable(true);
			}
			else
			{
				button.setEnable(false);
			}
		}
	}
	public void drawRect(Canvas canvas, Rect rect)
	{
		Paint pPaint = this.createPaintRectLevel();
		canvas.drawRect(rect, pPaint);
	}

	public float widthText(int resId)
	{
		return widthText(resId, this.createPaint());
	}
	public float widthText(String texto)
	{
		return widthText(texto, this.createPaint());
	}
	public float widthText(int resId, Paint pPaintTime)
	{
		return widthText(this.getString(resId),pPaintTime);
	}
	/**
	 * Adds up the per-character widths reported by the paint; null text is 0 wide.
	 */
	public float widthText(String s, Paint pPaintTime)
	{
		float width=0;
		if(s != null)
		{
			float widths[] = new float[s.length()];
			int n = pPaintTime.getTextWidths(s, widths);
			for(int i=0; i < n; i++)
			{
				width += widths[i];
			}
		}
		return width;
	}
	private float heightText()
	{
		return this.heightText(this.createPaint());
	}
	public float heightGreatText()
	{
		return this.heightText(this.createPaintGreatText());
	}
	/**
	 * Line height with a quarter extra: a real height of 40 gives 50.
	 */
	private float heightText(Paint p)
	{
		return 5*realHeightText(p)/4;
	}
	
	public float realHeightGreatText()
	{
		return this.realHeightText(this.createPaintGreatText());
	}
	public float realHeightText()
	{
		return this.realHeightText(this.createPaint());
	}
	/**
	 * Distance from the font's top to its bottom; top is negative above the baseline, so the
	 * result is positive.
	 */
	public float realHeightText(Paint p)
	{
	    Paint.FontMetrics fm = p.getFontMetrics();
	    return -(fm.top-fm.bottom);
	}
	/**
	 * Both lookups give "" when there is no context or activity.
	 */
	public String getString(int numString)
	{
		String result = "";
		Context context = this.getContext();
		if(context != null)
			result = context.getString(numString);
		return result;
	}
	public String getResString(int resName)
	{
		String result = "";
		if(activity != null)
			result = activity.getResString(resName);
		return result;
	}
	/**
	 * Shrinks the given paint in place by 1 until the text is at most 75% of the width, 600 px on
	 * an 800 px view.
	 */
	private Paint ajustaPaintTextSize(Paint pPaint, String text)
	{
		int widthText = Math.round(this.widthText(text, pPaint));
		while(widthText > this.getWidth()*0.75F)
		{
			pPaint.setTextSize(pPaint.getTextSize()-1);
			widthText = Math.round(this.widthText(text, pPaint));
		}
		return pPaint;
	}
	/**
	 * x is kept between 5 and width minus text width, the right bound winning when the text is too
	 * wide; the baseline stays between one text height and height minus one text height. With
	 * width 800, text 300 and x 100, x-150 = -50 becomes 5. A dark gray copy offset by
	 * heightText/25 px is drawn first as a shadow, 2 px for a 50 px text.
	 */
	public void drawGreatTextCentered(Canvas canvas, String text, int x, int y)
	{
		Paint pPaint = createPaintGreatText();
		pPaint = ajustaPaintTextSize(pPaint, text);
		int widthText = Math.round(this.widthText(text, pPaint));
		int heightText = Math.round(this.realHeightText(pPaint));
		int initX = Math.min(Math.max(x-widthText/2,5),getWidth()-widthText);
		int initY = Math.min(Math.max(y-heightText/2,heightText),getHeight()-heightText);
		float sombra = heightText/25f;
		pPaint.setColor(Color.DKGRAY);
		canvas.drawText(text, initX + sombra, initY + sombra, pPaint);
		pPaint.setColor(this.getColorGreatText());
		canvas.drawText(text, initX, initY, pPaint);
	}
	
	public void drawTextCentered(Canvas canvas, String text, int x, int y)
	{
		this.drawTextCentered(canvas, text, x, y, null);
	}
	/**
	 * Same clamping as drawGreatTextCentered, using createPaint when no paint is given.
	 */
	public void drawTextCentered(Canvas canvas, String text, int x, int y, Paint pPaint)
	{
		if(pPaint == null)
			pPaint = createPaint();
		int widthText = Math.round(this.widthText(text, pPaint));
		int heightText = Math.round(this.realHeightText(pPaint));
		int initX = Math.min(Math.max(x-widthText/2,5),getWidth()-widthText);
		int initY = Math.min(Math.max(y-heightText/2,heightText),getHeight()-heightText);
		canvas.drawText(text, initX, initY, pPaint);
	}
	
	public void drawText(Canvas canvas, int text, int x, int y)
	{
		this.drawText(canvas, this.getString(text), x, y);
	}
	public void drawTextCentered(Canvas canvas, int res, int x, int y)
	{
		this.drawTextCentered(canvas, this.getString(res), x, y);
	}
	public void drawGreatTextCentered(Canvas canvas, int res, int x, int y)
	{
		this.drawGreatTextCentered(canvas, this.getString(res), x, y);
	}
	/**
	 * Left-aligned at x, with the same clamping as the centred version.
	 */
	public void drawText(Canvas canvas, String text, int x, int y)
	{
		Paint pPaint = createPaint();
		int widthText = Math.round(this.widthText(text, pPaint));
		int heightText = Math.round(this.realHeightText(pPaint));
		int initX = Math.min(Math.max(x,5),getWidth()-widthText);
		int initY = Math.min(Math.max(y-heightText/2,heightText),getHeight()-heightText);
		canvas.drawText(text, initX, initY, pPaint);
	}
	/**
	 * Black box behind a text whose baseline is y, reaching one text height up; sized with the
	 * score paint.
	 */
	private void drawRectBlack(Canvas canvas, int x, int y, String text)
	{
		Paint pPaint = createPaintScore();
		int widthText = Math.round(this.widthText(text, pPaint));
		int heightText = Math.round(this.realHeightText(pPaint));
		pPaint.setColor(Color.BLACK);
		Rect r = new Rect(x-1,y+1,x+widthText+1,y-heightText);
		canvas.drawRect(r,pPaint);
	}
	/**
	 * Draws the text word by word with two paints, placed as a whole using the title paint's
	 * width. For "Game mode: TIME TRIAL" the words Game, mode: and TRIAL use the title paint and
	 * TIME the score paint, since only the word right after a colon word is plain. White text gets
	 * a black box behind it.
	 */
	public void drawTextFormated(Canvas canvas, String texto, int x, int y, boolean centrar, int fontColor)
	{
		Paint pPaint = createPaintScore();
		int initX, initY, widthText, heightText;
		Paint boldPaint = createPaintTitle();
		widthText = Math.round(this.widthText(texto, boldPaint));
		heightText = Math.round(this.realHeightText(boldPaint));
		if(centrar)
		{
			initX = Math.min(Math.max(x-widthText/2,5),getWidth()-widthText);
		}
		else
			initX = Math.min(Math.max(x,5),getWidth()-widthText);
		initY = Math.min(Math.max(y-heightText/2,heightText),getHeight()-heightText);
			
		if(fontColor == Color.WHITE)
		{
			drawRectBlack(canvas, initX, initY, texto);
		}
		pPaint.setColor(fontColor);
		boldPaint.setColor(fontColor);
		int textWidth = 0;
		String[] splitText = texto.split(" ");
		// split gives an empty array only for text made of spaces alone, which is when the else
		// branch runs.
		if(splitText != null && splitText.length > 0)
		{
			// words are bold until a word with ':' appears; the word after it is drawn normal
			boolean bold = true;
			for(int j=0; j < splitText.length; j++)
			{
				if(splitText[j].indexOf(":") > 0 || bold)
				{
					if(splitText[j].indexOf(":") > 0)
						bold = false;
					
					textWidth = Math.round(this.widthText(splitText[j]+" ", boldPaint));
					canvas.drawText(splitText[j]+" ", initX, initY, boldPaint);
					initX += textWidth;
				}
				else
				{
					textWidth = Math.round(this.widthText(splitText[j]+" ", pPaint));
					canvas.drawText(splitText[j]+" ", initX, initY, pPaint);
					initX += textWidth;
					bold = true;
				}
			}
		}
		else
		{
			if(texto.indexOf(":") > 0)
			{
				canvas.drawText(texto+" ", initX, initY, boldPaint);
			}
			else
				canvas.drawText(texto+" ", initX, initY, pPaint);
		}
	}
	/**
	 * Top of the titles: the activity's ad height plus one large text height.
	 */
	public int getHeightUpScores()
	{
		return Math.round(this.activity.getHeightAds() + (realHeightGreatText()));
	}
	protected void selectGameMode(Canvas canvas)
	{
		for(int i=buttonsGameMode.size()-1; i>=0; i--)
		{
			buttonsGameMode.get(i).onDraw(canvas);
		}
		// The second line goes between the top margin and the title: a title at 130 gives middle
		// -40 and a second line at 90.
		int textSizeTitle = getHeightUpScores();
		int middle = (gethMin() - textSizeTitle) / 2;
		if(state == STATE_GAMEMODE_HIGHSCORE)
		{
			drawGreatTextCentered(canvas, "Highscores", getWidth()/2, textSizeTitle);
			drawTextCentered(canvas, getResString(BaseResources.select_gamemode_highscore), getWidth()/2, textSizeTitle+middle);
		}
		else
		{
			drawGreatTextCentered(canvas, getResString(BaseResources.select), getWidth()/2, textSizeTitle);
			drawGreatTextCentered(canvas, getResString(BaseResources.game_mode), getWidth()/2, textSizeTitle+middle);
		}
	}
	/**
	 * Same title layout as selectGameMode; the normal list also shows the current mode name
	 * through drawTextFormated.
	 */
	public void selectLevel(Canvas canvas)
	{
		for(int i=buttonsLevel.size()-1; i>=0; i--)
		{
			buttonsLevel.get(i).onDraw(canvas);
		}
		int textSizeTitle = getHeightUpScores();
		int middle = (gethMin() - textSizeTitle) / 2;
		if(state == STATE_SUBMIT_SCORE)
		{
			drawGreatTextCentered(canvas, getResString(BaseResources.submit_score), getWidth()/2, textSizeTitle);
		}
		else if(state == STATE_LEVEL_HIGHSCORE)
		{
			drawGreatTextCentered(canvas, "Highscores", getWidth()/2, textSizeTitle);
			drawTextCentered(canvas, getResString(BaseResources.select_level_highscore), getWidth()/2, textSizeTitle+middle);
		}
		else
		{
			drawGreatTextCentered(canvas, getResString(BaseResources.select_level), getWidth()/2, textSizeTitle);
			String nameMode = getNameGameMode(gameMode);
			drawTextFormated(canvas, getResString(BaseResources.game_mode) + ": " + nameMode, getWidth()/2, textSizeTitle + middle, true, this.getColorText());
		}
	}
	/**
	 * Centres up to four '_' fields at 35%, 65%, 75% and 95% of the width.
	 */
	public void drawLineLevel(Canvas canvas, Paint pPaint, String line, int textHeight)
	{
		float sizeScreen = this.getWidth();
		float posicion = 0.05F;
		
		float columnsWidthRelative[] = new float[4];
		columnsWidthRelative[0] = 0.3F;
		columnsWidthRelative[1] = 0.3F;
		columnsWidthRelative[2] = 0.1F;
		columnsWidthRelative[3] = 0.2F;
	
		String[] columns = line.split("_"); 
		for(int j=0; j < columns.length; j++)
		{
			posicion += columnsWidthRelative[j];
			drawTextCentered(canvas, columns[j]+"", Math.round(posicion*sizeScreen), textHeight);
		}
	}
	/**
	 * The next-page button works only while pagHelp is below MAX_PAGES_HELP; every other help
	 * button always draws.
	 */
	private void help(Canvas canvas)
	{
		for(int i=buttonsEndLevel.size()-1; i >=0; i--)
		{
			MyButton myButton = buttonsEndLevel.get(i);
			if(myButton.getType() != MyButton.NEXT_PAGE_HELP)
				myButton.onDraw(canvas);
			else if(MAX_PAGES_HELP>this.pagHelp)
			{
				myButton.onDraw(canvas);
				myButton.setEnable(true);
			}
			else
			{
				myButton.setEnable(false);
			}
		}
	}
	/**
	 * Options title, then every option button from the last; for the change song button the name
	 * comes from soundManager.
	 */
	protected void options(Canvas canvas)
	{
		drawGreatTextCentered(canvas, getResString(BaseResources.options), getWidth()/2, getHeightUpScores());
		for(int i=buttonsOptions.size()-1; i >=0; i--)
		{
			MyButton button = buttonsOptions.get(i);
			button.onDraw(canvas);
			//Calcular centrado y nombre música seleccionada
			if(button.getType() == MySwitchButton.CHANGE_SONG)
			{
				Rect r = button.getBounds();
				// The song name goes one large text height below the change song button.
				int textSize = Math.round(r.bottom+this.heightGreatText());
				drawTextCentered(canvas, soundManager.getNameSong(), this.getWidth()/2, textSize);
			}
		}
	}
	/**
	 * Base version draws a text with the count at x,y and ignores width and height.
	 */
	public void drawStars(Canvas canvas, int numStars, int x, int y, int width, int height)
	{
		drawGreatTextCentered(canvas,"STARS ="+numStars, x, y);
	}
	
	/**
	 * Result screen: "Game over" for ten cards, "Timeout" otherwise, or the card error text. Stars
	 * go one eighth of the height below the middle, y 500 on an 800 px canvas, from 15% of the
	 * width. The submit button is offered only for a new record in a mode that has highscores.
	 */
	protected void endLevel(Canvas canvas)
	{    		
		if(state == TIMEOUT || state == ERROR_CARD)
		{
			if(newRecord)
			{
				drawGreatTextCentered(canvas, "New Record", canvas.getWidth()/2, canvas.getHeight()/3);
			}
			
			String title = "";
			if(gameMode == GAME_TEN_CARDS)
				title = "Game over";
			else
				title = "Timeout";
			
			//dibujar estrellas
			int widthStars = Math.round(0.7f*getWidth());
			int heightStars = canvas.getHeight()/8;
			drawStars(canvas, numStars, Math.round(0.15f*getWidth()), canvas.getHeight()/2 + heightStars, widthStars, heightStars);
			
			drawGreatTextCentered(canvas, state==ERROR_CARD?"Not available card":title, canvas.getWidth()/2, canvas.getHeight()/2);
		}
		for(int i=buttonsEndLevel.size()-1; i >=0; i--)
		{
			MyButton button = buttonsEndLevel.get(i);
			if(button.getType() != MyButton.SUBMIT_SCORE)
				button.onDraw(canvas);
			else if(newRecord && hasGameModeHighscores(gameMode))
			{
				button.onDraw(canvas);
				button.setEnable(true);
			}
			else
			{
				button.setEnable(false);
			}
		}
	}
	/**
	 * New temporary sprites go to the front of temps, with TempSprite.FAST as default duration;
	 * the int-id versions take the bitmap from BitmapPool.
	 */
	public void addTemp(String text, int x, int y)
	{
		temps.add(0, new TempSprite(this,text, x, y, TempSprite.FAST));
	}
	public void addTemp(String text, int x, int y, int duracion)
	{
		temps.add(0, new TempSprite(this,text, x, y, duracion));
	}
	
	public void addTemp(int id, int x, int y)
	{
		addTemp(BitmapPool.getBitmapInPool(id), x, y);
	}
	public void addTemp(int id, int x, int y, int duracion)
	{
		addTemp(BitmapPool.getBitmapInPool(id), x, y, duracion);
	}
	public void addTemp(Bitmap bmp, int x, int y)
	{
        temps.add(0, new TempSprite(this,bmp, x, y, TempSprite.FAST));
	}
	public void addTemp(Bitmap bmp, int x, int y, int duracion)
	{
        temps.add(0, new TempSprite(this,bmp, x, y, duracion));
	}
	public void addAnimatedTemp(int[] id, int x, int y)
	{
        temps.add(0, new AnimatedTempSprite(this,id, x, y, TempSprite.FAST));
	}
	public void addAnimatedTemp(int[] id, int x, int y, int duracion)
	{
        temps.add(0, new AnimatedTempSprite(this,id, x, y, duracion));
	}
	public void addAnimatedTemp(int[] id, int x, int y, int duracion, boolean dentro)
	{
        temps.add(0, new AnimatedTempSprite(this,id, x, y, duracion, dentro));
	}
	
	/**
	 * x and y are not used; the sprite keeps its own position.
	 */
	public void addTemp(TempSprite temp, int x, int y)
	{
        temps.add(0, temp);
	}
	public void removeTemp(TempSprite temp)
	{
		temps.remove(temp);
	}
	/**
	 * Draws from the last element, so the oldest sprite first and the newest on top.
	 */
	public void onDrawTemps(Canvas canvas)
	{
		for(int i=temps.size()-1; i >= 0; i--)
		{
			TempSprite sprite = temps.get(i);
			sprite.onDraw(canvas);
		}
	}
	
	/**
	 * Opens the link with whatever app handles ACTION_VIEW.
	 */
	public void goUrl(String enlace)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace));
		activity.startActivity(i);
	}
	
	/**
	 * Base level creation only requests a garbage collection.
	 */
	protected void createLevel()
	{
		System.gc();
	}
	/**
	 * Fresh start of a level: score, clock and counters reset and the previous card's resources
	 * released.
	 */
	protected void initParamsLevel()
	{
		score=0;
		maxTimer = MAX_INI_TIMER;
		timer = maxTimer;
		numCards=0;
		attemptsLevel=0;
		faultsLevel=0;
		if(this.selectedCard != null)
		{
			this.selectedCard.freeSounds();
			this.selectedCard.freeDrawables();
		}
		this.selectedCard = null;
	}
	/**
	 * Only time trial has a clock: any old one is stopped and a new Cronometro runs on
	 * CRONO_EXECUTOR with this view as its argument; in other modes crono is null, so the clock
	 * helpers do nothing.
	 */
	protected void createCrono()
	{
		if(gameMode == GAME_TIME_TRIAL)
		{
			if(crono != null)
			{
				crono.stop();
			}
			crono = new Cronometro();
			crono.executeOnExecutor(CRONO_EXECUTOR, this);
		}
		else
			crono = null;
	}
	
	/**
	 * Switch buttons load each resource scaled, keeping the order of resIds in the bitmap list.
	 */
	protected MyButton createSwitchButton(int[] resIds, int x, int y, int type, int value)
	{
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for(int i=0; i < resIds.length; i++)
		{
			bitmaps.add(UtilBitmap.getBitmapScaledResource(resIds[i]));
		}
		return new MySwitchButton(this, x, y, bitmaps, type, value);
	}
	protected MyButton createSwitchButton(int[] resIds, String[] texts, int x, int y, int type, int value)
	{
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for(int i=0; i < resIds.length; i++)
		{
			bitmaps.add(UtilBitmap.getBitmapScaledResource(resIds[i]));
		}
		return new MySwitchButton(this, x, y, bitmaps, texts, type, value);
	}
	protected MyButton createSwitchButton(Bitmap[] bmps, int x, int y, int type, int value)
	{
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for(int i=0; i < bmps.length; i++)
		{
			bitmaps.add(bmps[i]);
		}
		return new MySwitchButton(this, x, y, bitmaps, type, value);
	}
	protected MyButton createButton(int resId, int x, int y, int type)
	{
		return createButton(UtilBitmap.getBitmapScaledResource(resId), x, y, type);
	}
	protected MyButton createButton(int resId, String text, int x, int y, int type)
	{
		return createButton(UtilBitmap.getBitmapScaledResource(resId), text, x, y, type);
	}
	protected MyButton createButton(Bitmap bmp, int x, int y, int type)
	{
		return new MyButton(this, x, y, bmp, type);
	}
	protected MyButton createButton(Bitmap bmp, String text, int x, int y, int type)
	{
		return new MyButton(this, x, y, bmp, text, type);
	}
	protected MyButton createButton(Bitmap bmp, int x, int y, int type, int value)
	{
		return new MyButton(this, x, y, bmp, null, type, value);
	}
	protected MyButton createButton(Bitmap bmp, String text, int x, int y, int type, int value)
	{
		return new MyButton(this, x, y, bmp, text, type, value);
	}
	protected MyButton createGameModeButton(int resId, int x, int y, int type)
	{
		Bitmap bmp = UtilBitmap.getBitmapScaledResource(resId);
		return new MyButton(this, x, y, bmp, type, false);
	}
	protected MyButton createUrlButton(int resId, int x, int y, String url)
	{
		Bitmap bmp = UtilBitmap.getBitmapScaledResource(resId);
		return new MyUrlButton(this, x, y, bmp, url);
	}
	
	/**
	 * Sent as the second argument of every TareaAsyncSQL request here.
	 */
	protected int getGameCode()
	{
		return 2;
	}

	protected void game(Canvas canvas)
	{
		
	}
	
	protected void drawScore(Canvas canvas)
	{
	}
	 
	/**
	 * Compares raw pixel bytes, height*rowBytes per bitmap; different sizes give arrays of
	 * different length and so false. Any null, including two nulls, gives false.
	 */
	public static boolean bitmapEquals(Bitmap bitmap1, Bitmap bitmap2) 
	{
	    if (bitmap1 != null && bitmap2 != null) 
	    {
	        ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
	        bitmap1.copyPixelsToBuffer(buffer1);

	        ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
	        bitmap2.copyPixelsToBuffer(buffer2);

	        return Arrays.equals(buffer1.array(), buffer2.array());
	    } else {
	        return false;
	    }
	}
	
	private void begin(Canvas canvas)
	{
		for(int i=buttonsBegin.size()-1; i>=0; i--)
		{
			buttonsBegin.get(i).onDraw(canvas);
		}
	}
	public int getColorText()
	{
		return 0xFF05088C;
	} 
	/**
	 * Fill colour when fondo is FONDO_NO and for drawBitmapDrawable.
	 */
	public int getColorBackground()
	{
		return 0xFFD0DFF0;
	} 
	public int getColorFilter()
	{
		return 0xFFD0DFF0;
	} 
	public int getColorGreatText()
	{
		return Color.WHITE;
	} 
	/**
	 * Touch dispatch under the holder lock. Events within delayTouch of the last accepted one are
	 * dropped, and only ACTION_DOWN is handled and updates lastClick. Any exception or
	 * OutOfMemoryError moves to ERROR_CARD, and true is always returned, so the view consumes
	 * every event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
			synchronized (getHolder()) 
			{
				float x = event.getX();
				float y = event.getY();
				
				if(System.currentTimeMillis() - lastClick > delayTouch)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						lastClick = System.currentTimeMillis();
						if(state == BEGIN)
						{
							initBegin(x, y);
						}
						else if(state == START || state == START_NEXT_LEVEL)
						{
							// Game touches go to the subclass; STOP, INIT and LOADING have no
							// branch, so touches there are ignored.
							checkTouchGame(x, y);
						}
						else if(state == START_LEVEL)
						{
							checkTouchGame(x,y);
						}
						else if(state == YOU_WIN || state == YOU_LOSE)
						{
							// Result, help and score screens share buttonsEndLevel and its enable
							// flags.
							checkTouchButtonEndLevel(x,y);
						}
						else if(state == TIMEOUT || state == ERROR_CARD)
						{
							checkTouchButtonEndLevel(x,y);
						}
						else if(state == HELP)
						{
							checkTouchButtonEndLevel(x,y);
						}
						else if(state == SCORES)
						{
							checkTouchButtonEndLevel(x,y);
						}
						else if(state == HIGHSCORES)
						{
							checkTouchButtonEndLevel(x,y);
						}
						else if(state == SELECT_GAMEMODE || state == STATE_GAMEMODE_HIGHSCORE)
						{
							checkTouchButtonGameMode(x,y);
						}
						else if(state == SELECT_LEVEL || state == STATE_SUBMIT_SCORE || state == STATE_LEVEL_HIGHSCORE)
						{
							checkTouchButtonLevel(x,y);
						}
						else if(state == OPTIONS)
						{
							checkTouchButtonOptions(x,y);
						}
					}
				}
			}
		}catch(OutOfMemoryError e)
		{
			Log.e("GameView","onTouchEvent::Error de memoria",e);
			setState(ERROR_CARD);
		}catch(Exception e)
		{
			Log.e("GameView","onTouchEvent::Excepción",e);
			setState(ERROR_CARD);
		}
		return true;
	}

	protected void checkTouchGame(float x, float y) 
	{
	}

	private void initBegin(float x, float y)
	{
		checkTouchButtonBegin(x, y);
	}
	/**
	 * The first button hit, searched from the end, gets the click and the search stops. Only
	 * checkTouchButtonEndLevel also tests isEnable.
	 */
	private void checkTouchButtonBegin(float x, float y)
	{
		for(int i=buttonsBegin.size() - 1; i >= 0; i--)
		{
			MyButton boton = buttonsBegin.get(i);
			if(boton.isCollision(x,y))
			{
				boton.onClick();
				break;
			}
		}
	}
	
	protected void checkTouchButtonEndLevel(float x, float y)
	{
		for(int i=buttonsEndLevel.size() - 1; i >= 0; i--)
		{
			MyButton boton = buttonsEndLevel.get(i);
			if(boton.isEnable() && boton.isCollision(x,y))
			{
				boton.onClick();
				break;
			}
		}
	}
	
	private void checkTouchButtonGameMode(float x, float y)
	{
		for(int i=buttonsGameMode.size() - 1; i >= 0; i--)
		{
			MyButton boton = buttonsGameMode.get(i);
			if(boton.isCollision(x,y))
			{
				boton.onClick();
				break;
			}
		}
	}
	private void checkTouchButtonLevel(float x, float y)
	{
		for(int i=buttonsLevel.size() - 1; i >= 0; i--)
		{
			MyButton boton = buttonsLevel.get(i);
			if(boton.isCollision(x,y))
			{
				boton.onClick();
				break;
			}
		}
	}
	
	private void checkTouchButtonOptions(float x, float y)
	{
		for(int i=buttonsOptions.size() - 1; i >= 0; i--)
		{
			MyButton boton = buttonsOptions.get(i);
			if(boton.isCollision(x,y))
			{
				boton.onClick();
				break;
			}
		}
	}

	/**
	 * Base has no level types: no icons and an empty table, so no level buttons are created.
	 */
	public Bitmap getIconTypeLevel(int numTypeLevel) {return null;}
	protected int[] getTypeLevels(int dificultad) {return new int[0];}
	/**
	 * Maps a 1-based level to its type for the current dificultad, or -1 outside the table. With
	 * types {4,7}, level 2 gives 7 and level 3 gives -1.
	 */
	protected int getTypeLevel(int level)
	{
		int[] typeLevels = this.getTypeLevels(dificultad);
		int index = level -1;
		if(typeLevels != null && typeLevels.length > 0 && index >= 0 && index < typeLevels.length)
		{
			return typeLevels[index];
		}
		else
		{
			return -1;
		}
	}
	protected int getTypeLevel()
	{
		return this.getTypeLevel(this.level);
	}
	/**
	 * 3x3 grid; rows*cols is the page size for level selection and the score queries.
	 */
	public int getNumColsLevels()
	{
		return 3;
	}
	public int getNumRowsLevels()
	{
		return 3;
	}
	/**
	 * Returns null for a level beyond the type table, such as level 6 with 5 types; the button
	 * kind follows the state: submit, highscore or play.
	 */
	protected MyLevelButton createLevelButton(int iLevel, int scoreLevel, int starsLevel, float fx, float fy, int color)
	{
		MyLevelButton boton = null;
		int aLevelTypes[] = this.getTypeLevels(dificultad);
		int typeLevel = iLevel - 1;
		if(typeLevel < aLevelTypes.length) //Si tenemos definido este botón
		{
			Bitmap bmpTypeLevel = getIconTypeLevel(aLevelTypes[typeLevel]);
			if(state == STATE_SUBMIT_SCORE)
				boton = new MyLevelButton(this, fx, fy, bmpTypeLevel, MyButton.SUBMIT_SCORE, iLevel, scoreLevel+"", starsLevel);
			else if(state == STATE_LEVEL_HIGHSCORE)
				boton = new MyLevelButton(this, fx, fy, bmpTypeLevel, MyButton.LEVEL_HIGHSCORE, iLevel, scoreLevel+"", starsLevel);
			else
				boton = new MyLevelButton(this, fx, fy, bmpTypeLevel, MyButton.SELECT_LEVEL, iLevel, scoreLevel+"", starsLevel);
		}
		return boton;
	}
	/**
	 * levelPos is 0-based here, unlike iLevel in createLevelButton; null outside the table.
	 */
	public Bitmap getIconLevel(int levelPos, int bmpWidth, int bmpHeight)
	{
		Bitmap resultado = null;
		int aLevels[] = this.getTypeLevels(dificultad);
		if(levelPos >= 0 && levelPos < aLevels.length) //Si tenemos definido este botón
		{
			resultado = getIconTypeLevel(aLevels[levelPos]);
			resultado = UtilBitmap.createScaledBitmap(resultado, bmpWidth, bmpHeight);
		}
		return resultado;
	}
	public void drawBitmapDrawable(Canvas canvas, Bitmap bmp, Rect rect)
	{
		UtilBitmap.drawBitmapDrawable(canvas, bmp, rect, getColorBackground());
	}
	/**
	 * Builds one row of level buttons from iLevel on. Column width is getWidth()/numCols in
	 * integer maths and centres sit at width/2, 3*width/2 and so on: 900 px and 3 columns give
	 * 150, 450 and 750. Each level takes score and stars from its record, or 0 and 0 without one;
	 * null buttons are skipped.
	 */
	protected void createRowButtonsLevel(float y, int iLevel, float x, List<String> listaLevels, int color, int numCols)
	{
		MyLevelButton boton = null;
		float width = getWidth()/numCols;
		float fx = width/2;
		int scoreLevel = 0;
		int starsLevel = 0;
		for(int col=0; col < numCols; col++)
		{
			boton = null;
			if(!listaLevels.isEmpty())
			{
				for(int posRecords=0; posRecords < listaLevels.size(); posRecords++)
				{
					String str = listaLevels.get(posRecords);
					String[] columns = str.split("_");
					// Records are "level_score_stars". A level without a record gets score 0
					// and no stars.
					if(iLevel == Util.parseInt(columns[0]))
					{
						scoreLevel = Util.parseInt(columns[1]);
						starsLevel = Util.parseInt(columns[2]);
						
						boton = createLevelButton(iLevel, scoreLevel, starsLevel, fx, y, color);
						break;
					}
				}
				if(boton == null)
				{
					boton = createLevelButton(iLevel, 0, 0, fx, y, color);
				}
			}
			else
			{
				boton = createLevelButton(iLevel, 0, 0, fx, y, color);
			}
			if(boton != null)
				buttonsLevel.add(boton);
			fx += width;
			iLevel++;
		}
	}
	/**
	 * Unknown codes give "".
	 */
	public String getStringErrorSQL(int comando)
	{
		String result = "";
		if(comando == TareaAsyncSQL.ERROR_CNX)
		{
			result = "Error in http connection";
		}
		else if(comando == TareaAsyncSQL.ERROR_PARSING)
		{
			result = "Error parsing data";
		}
		else if(comando == TareaAsyncSQL.ERROR_ILLEGAL_NICKNAME)
		{
			result = "Error: Illegal nickname";
		}
		else if(comando == TareaAsyncSQL.ERROR_MISSING_NICKNAME)
		{
			result = "Error: missing nickname";
		}
		return result;
	}
	/**
	 * A new array on each call; the base allows highscores for time trial only.
	 */
	public int[] getGameModeWithHighscores()
	{
		int gameModes[] = {GAME_TIME_TRIAL};
		return gameModes;
	}
	/**
	 * null for any other mode; getNameDifficulty likewise gives null for unknown difficulties.
	 */
	public String getNameGameMode(int gameMode)
	{
		String nameGameMode = null;
		switch (gameMode)
		{
			case GAME_TIME_TRIAL:
				nameGameMode = "TIME TRIAL";
				break;
			case GAME_TEN_CARDS:
				nameGameMode = "TEN CARDS";
				break;
		}
		return nameGameMode;
	}
	public String getNameDifficulty(int dificultad)
	{
		String nameGameMode = null;
		switch (dificultad)
		{
			case DIFICULTAD_FACIL:
				nameGameMode = "EASY";
				break;
			case DIFICULTAD_MEDIA:
				nameGameMode = "MEDIUM";
				break;
			case DIFICULTAD_DIFICIL:
				nameGameMode = "HARD";
				break;
		}
		return nameGameMode;
	}
	
	public void changeNickname()
	{
		activity.dialogNickname();
	}
	/**
	 * Names only part of the states; TIMEOUT, ERROR_CARD and the selection states give "".
	 */
	public static String getNameState(int state)
	{
		String name = "";
		switch (state)
		{
			case INIT:
				name = "INIT";
				break;
			case LOADING:
				name = "LOADING";
				break;
			case BEGIN:
				name = "BEGIN";
				break;
			case START:
				name = "START";
				break;
			case STOP:
				name = "STOP";
				break;
			case HELP:
				name = "HELP";
				break;
			case RETRY:
				name = "RETRY";
				break;
			case QUIT:
				name = "QUIT";
				break;
			case START_LEVEL:
				name = "START_LEVEL";
				break;
			case START_NEXT_LEVEL:
				name = "START_NEXT_LEVEL";
				break;
			case YOU_WIN:
				name = "YOU_WIN";
				break;
			case YOU_LOSE:
				name = "YOU_LOSE";
				break;
			case SCORES:
				name = "SCORES";
				break;
			case HIGHSCORES:
				name = "HIGHSCORES";
				break;
			case SELECT_GAMEMODE:
				name = "SELECT_GAMEMODE";
				break;
			case SUBMIT_SCORES:
				name = "SUBMIT_SCORES";
				break;
			case OPTIONS:
				name = "OPTIONS";
				break;
			default:
				break;
		}
		return name;
	}
}
