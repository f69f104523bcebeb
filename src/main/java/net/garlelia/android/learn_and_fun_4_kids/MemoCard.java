/*
 * Runs a pairs memory game on a grid whose size comes from a difficulty level. The constructor
 * builds face-down MyMemoButton cards, and each card value sits on two buttons. check() records
 * taps into a first and a second slot and sets SUCCESS for a matching pair or FAULT for a
 * mismatch. onDraw calls update() every frame; once the second card is face up, update() counts
 * numFramesDelay down and then either removes the pair or turns both cards back through
 * initParams(). When no buttons remain and the last stars sprite stops, the state becomes FINISH.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

public class MemoCard extends Card {
	
	
    public static final int FRAME_DELAY_MEMO = 3;
	
	public static final int MEMO_SCORE = 50;
	
	public static final int EASY = 0;
	
	public static final int MEDIUM = 1;
	
	public static final int HARD = 2;
	
	/**
	 * Grid sizes per level as {rows, cols}, read through ROWS and COLS. Only levels 1 and 5 ({3,3}
	 * and {5,5}) give an odd cell count, which leaves a center placeholder in createButtons().
	 */
	protected static final int[][] LEVELS = {{3,2}, {3,3}, {4,3}, {4,4}, {5,4}, {5,5}, {6,5}, {6,6}};
	
	protected static final int ROWS = 0;
	
	protected static final int COLS = 1;
	
	// level of memo card game
	protected int dificulty = MEDIUM;
	
	/**
	 * Disabled placeholder for the middle cell of an odd-sized grid. It stays null otherwise and
	 * is drawn apart from responseButtons.
	 */
	private MyMemoButton btCenter = null;
	
	/**
	 * The first and second open cards of the current attempt; both null means no card is open.
	 */
	private MyMemoButton btFirst = null;
	private int indBtFirst = -1;
	private int indBtSecond = -1;
	private MyMemoButton btSecond = null;
	
	// number of buttoms in rows ant col
	protected int rows = 3;
	protected int cols = 3;
	
	Bitmap bmpQuestion = null;
	
	/**
	 * Holds only the sprite for the first card of the last removed pair; update() waits for it
	 * before setting FINISH.
	 */
	StarsAnimatedTempSprite starsAnimated = null;
	
	public MemoCard(GameView gameView, int dificulty, int typeArrayCards) {
		super(gameView, R.string.memo_cards);
		
        // Values at or past LEVELS.length clamp to the last level, so 9 becomes 7 (6x6).
        if (dificulty < LEVELS.length) 
        	this.dificulty = dificulty;
        else
        	this.dificulty =  LEVELS.length -1;
		
		rows = getRowsLevel(this.dificulty);
        cols = getColsLevel(this.dificulty);

        this.typeArrayCards = typeArrayCards;

		bmpQuestion = BitmapPool.getBitmapInPool(R.drawable.bt_question);
		
		initParams();
		
        this.btCenter = null;

		mixArray(getCardsMix(typeArrayCards));
        
	    preloadSounds(this.typeArrayCards);
		preloadSound(R.raw.stars);
        
		createButtons();
		
		this.mixButtons(3);
	}

	@Override
	public boolean check(MyResponseButton bt) {
		
		MyMemoButton btMemo = (MyMemoButton)bt;
		
    	// Taps are ignored while a match waits to be removed (SUCCESS) and after the end (FINISH).
    	// During a mismatch (FAULT), a tap turns the open pair back and starts a new pair.
    	if (isState(FINISH) || isState(SUCCESS)) {
    		return true;
    	}
	
	    // Tapping a card that is already open does nothing, so one card tapped twice cannot form a
	    // pair.
	    if (bt.equals(btFirst) || bt.equals(btSecond))
	    	return true;
	    
		// The first tap fills btFirst, and the second fills btSecond and decides SUCCESS or FAULT
		// at once. The visible outcome still waits for update().
		if ( (btFirst == null) && (btSecond == null) ) {
			btFirst = btMemo;
		} else if (btSecond == null) {
			btSecond = btMemo;
			checkSuccess(btFirst, btMemo);
		} else {
			fault();
			btFirst = btMemo;
			btSecond = null;
		}
		
		return true;
	}

	private void update() {

		if (isState(SUCCESS)) {
			// The delay only counts once the second card reports FACE_UP, so the pair stays open
			// for FRAME_DELAY_MEMO frames.
			if (btSecond != null && btSecond.getState() == MyMemoButton.FACE_UP) {
				numFramesDelay--;
				if (numFramesDelay <= 0) {
					success();
				}
			}
		} else if (isState(FAULT)) {
			if (btSecond != null && btSecond.getState() == MyMemoButton.FACE_UP) {
				numFramesDelay--;
				if (numFramesDelay <= 0) {
					fault();
				}
			}
		}
		
		// FINISH waits until the stars of the last pair stop animating, so the final match stays
		// visible.
		if (checkMemo()) {
			if (starsAnimated != null) {
				if (!starsAnimated.isAnimated())
					setState(FINISH);
			}
		}
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		update();

		drawResponseButtons(canvas);
		
		if (btCenter != null)
			btCenter.onDraw(canvas);
		
	}
	
	public static int getRowsLevel(int dificulty) {
		if (dificulty < LEVELS.length )
			return LEVELS[dificulty][ROWS];
		else 
			return LEVELS[LEVELS.length -1][ROWS];
	}

	public static int getColsLevel(int dificulty) {
		if (dificulty < LEVELS.length )
			return LEVELS[dificulty][COLS];
		else 
			return LEVELS[LEVELS.length -1][COLS];
	}

	/**
	 * Scales with the cell count; for example, 3x3 gives 9 * DEFAULT_EXTRA_TIME * 2.
	 */
	public int getExtraTime() {
		return rows * cols * DEFAULT_EXTRA_TIME * 2;
	}

	@Override
	public int getAllowedFaults() {
		// Integer division rounds down: 3x3 allows 27 / 4 = 6 faults, and 4x4 allows 12.
		return (rows * cols) * 3 / 4;
	}

	@Override
	public void playSoundEnd() {
    	SoundManager.playSound(SoundManager.FANFARE);
 	}

	@Override
	public void freeSounds() {
	    removeSound(R.raw.stars);
	    removeSounds(typeArrayCards);
	}

	@Override
	public void playSoundFault() {
		// do nothing
	}

	/**
	 * Paints a white cell and the scaled question bitmap over every card except the two open ones.
	 */
	protected void drawBottomCards(Canvas canvas) 
	{
		MyResponseButton br;
		for (int i = 0; i < responseButtons.size(); i++) {
			br = responseButtons.get(i);
			boolean draw = true;
		    if (this.btFirst != null && br.equals(btFirst)) {
		    	draw = false;
		    } else if (this.btSecond != null && br.equals(this.btSecond)) {
		    	draw = false;
		    }
			if (draw) { 
				drawRect(canvas, br.getBounds(), Color.WHITE);
				Rect rectCard = new Rect(0,0, bmpQuestion.getWidth(), bmpQuestion.getHeight());
				canvas.drawBitmap(bmpQuestion, rectCard, br.getBounds(), null);
			}
		}
	}

	
	
	public boolean checkMemo() {
		return (responseButtons.size() == 0);
	}
    
	public int getSuccessScore() {
		return MEMO_SCORE;
	}
	
	/**
	 * Buttons made from the same card value share an index in createButtons(), so equal
	 * getIndice() values mean a match.
	 */
	public void checkSuccess(MyResponseButton btAux1, MyResponseButton btAux2) {
		if (btAux1.getIndice() == btAux2.getIndice()) {
			setState(SUCCESS);
			playCardSoundByIndex(btAux1.getIndice());
		} else     
			setState(FAULT);
	}
	
	protected int getIndexResponseButtons(int indice){
		int i;
		for (i = 0; i < responseButtons.size(); i++) {
			MyResponseButton br = responseButtons.get(i);
			if (indice == br.getIndice()) {
				return i;
			}
		}
		return -1;
	}
	
	protected MyResponseButton getResponseButtons(int indice){
		MyResponseButton br = null;
		for (int i = 0; i < responseButtons.size(); i++) {
			br = responseButtons.get(i);
			if (indice == br.getIndice()) {
				return br;
			}
		}
		return br;
	}
	
    private void checkParams_OLD() {

		if (rows < 2)
    		rows = 2;

		if (cols  < 3)
    		cols = 3;
 
    	if ((rows * cols) % 2 == 0) {
    		while ((rows * cols) % 2 != 0) 
    			rows--;
    	} 

		int[] allCards = getCards(this.typeArrayCards);
		if (rows * cols > allCards.length * 2) {
			rows = allCards.length / 2;
			cols = allCards.length / 2;
    	}
   }
	
	
	/**
	 * Needs btFirst and btSecond still set, both to remove them and to place stars at their
	 * centers.
	 */
	private void removePair() {
		responseButtons.remove(btFirst);
		responseButtons.remove(btSecond);
		SoundManager.playSound(R.raw.stars);
		starsAnimated = ((GameView)gameView).addStarsAnimated(Math.round(btFirst.x + btFirst.getWidth() / 2), Math.round(btFirst.y + btFirst.getHeight() / 2));
		((GameView)gameView).addStarsAnimated(Math.round(btSecond.x + btSecond.getWidth() / 2), Math.round(btSecond.y + btSecond.getHeight() / 2));
	}
	

	@Override
	protected void initParams() {
    	super.initParams();
		indBtFirst = -1;
		indBtSecond = -1;
		if(btFirst != null)
			btFirst.turn();
		if(btSecond != null)
			btSecond.turn();
    	btFirst = null;
    	btSecond = null;
		numFramesDelay = FRAME_DELAY_MEMO;
		setState(USER_TURN);
	}
	
	/**
	 * Removes the pair before initParams() clears the slots, then adds 1000 to the game time.
	 */
	private void success() {
		incAttempts();
		removePair();
		initParams();
		gameView.addTime(1000);
	}
	
	private void fault() {
		initParams();
	}
	
	public void drawRect(Canvas canvas, Rect rect, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(255);
		canvas.drawRect(rect, paint);
	}


	/**
	 * Lays out rows x cols square cells below hMin, centered in the free area, with each card
	 * value on two consecutive buttons.
	 */
	private void createButtons() {
		
		int MARGIN_BUTTON = Math.round(gameView.getWidth() * 0.03f);

		// with an odd number of cells the center one is a disabled placeholder
		int fila1 = -1;
		int col1 = -1;
		// For 3x3, fila1 = 1 and col1 = 1, so eight buttons are made and indices 0 to 3 each
		// appear twice.
		if (this.rows * this.cols % 2 != 0) {
			fila1 = this.rows / 2;
			col1 = this.cols / 2;
		}
		
		int left = 0;
		int top = this.hMin;

		int w = gameView.getWidth()/this.cols;
		int h = (gameView.getHeight() - this.hMin)/this.rows;

		// Squares the cells to the smaller side. For example, width 600, height 900, hMin 100 and
		// 3x3 give w = 200, and h = 266 becomes 200.
		if (h < w) {
			w = h;
		} else {
			h = w;
		}

		// Shifts the grid down by the leftover row height times rows / 2: (266 - 200) * 3 / 2 = 99
		// in that example.
		top += ((gameView.getHeight() - this.hMin)/this.rows - h) * rows /2;

		int offsetLeft = ((gameView.getWidth()/this.cols) - w) / 2;
		int offsetTop = ((gameView.getHeight() - this.hMin)/this.rows - h) / 2;
		
		int nBotones = 0;
		int k = 0;
		
		for (int fila = 0; fila < this.rows; fila++) {
			left = 0;
			for (int col = 0; col < this.cols; col++) {
				Rect rect = new Rect(left, top, left + w, top + h);
				rect.inset(MARGIN_BUTTON/2, MARGIN_BUTTON/2);
				rect.offset(offsetLeft, offsetTop);
				// The net step is getWidth() / cols, so offsetLeft centers each smaller square
				// inside its full column.
				left += w +  gameView.getWidth()/this.cols - w;
				if ((fila1 == fila) && (col1 == col) ) {
					btCenter = new MyMemoButton(gameView, rect, "", this, -1);
					btCenter.setEnable(false);
				} else {
	                int allCards [] = getCardsMix(this.typeArrayCards);
					// TYPE_ALPHABET shows each card value as a character instead of a bitmap.
					if (this.typeArrayCards != TYPE_ALPHABET) {
						responseButtons.add(new MyMemoButton(gameView, rect, BitmapPool.getBitmapOutPool(allCards[k]), this, k));
					} else {
						responseButtons.add(new MyMemoButton(gameView, rect, "" + (char)allCards[k], this, k));
					}
					nBotones++;
					// k, which is also the button index, advances after every second button and
					// wraps at the end of the card array.
					if (nBotones % 2 == 0) {
						k++;
						k %= allCards.length;
					}
				}
			}
			top += h;
		}
    }

}
