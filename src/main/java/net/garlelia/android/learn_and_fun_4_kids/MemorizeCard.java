/*
 * Runs a sequence memory game: the constructor builds a rows x cols grid and fills sequence with
 * numMaxSizeSeq entries from randomDiff. In SHOW, the sequence cells stay uncovered for
 * numFramesDelay frames. After that, in USER_TURN, check() marks each tap as SUCCESS if the tapped
 * button's list position is in sequence, or FAULT otherwise. update() counts the delay down. Once
 * as many taps as entries are recorded, checkEndSeq() lengthens the sequence after a faultless
 * round and returns to SHOW, where the next expiry sets FINISH. initNewSeq() builds a fresh
 * sequence at the current length.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

public class MemorizeCard extends Card {
	
    public static final int MIN_SIZE_SEQ = 4;
    public static final int MAX_SIZE_SEQ = 10;

	public static final int MEMORIZE_SCORE = 25;
	
	
	private int[] sequence = null;
	/**
	 * Buttons tapped this round, in tap order. drawBottomCards() leaves them uncovered, and their
	 * count decides when the round ends.
	 */
	private List<MyResponseButton> sequenceUserButtons = new ArrayList<MyResponseButton>();
	private int contSeq = 0;
	private int numMaxSizeSeq;
	private int numSelect = -1;
	/**
	 * Last tapped button; a repeat tap on it is ignored until update() clears it after the delay.
	 */
	private MyResponseButton btCheck = null;
	/**
	 * Set by any wrong tap in the round. It blocks the growth in checkEndSeq() and selects the end
	 * sound.
	 */
	private boolean fault = false;
	
	
	protected int rows = 2;
	protected int cols = 2;
	
	Bitmap bmpQuestion = null;
	
	public MemorizeCard(GameView gameView, int rows, int cols, int numMaxSizeSeq, int typeArrayCards) {
		super(gameView, R.string.memorize);
		this.typeArrayCards = typeArrayCards;
        this.rows = rows;
        this.cols = cols;

		bmpQuestion = BitmapPool.getBitmapInPool(R.drawable.question);
		

		this.numMaxSizeSeq = numMaxSizeSeq;

        initParams();

        // Must precede createButtons() and createSequence(), which read rows, cols and
        // numMaxSizeSeq.
        checkParams();

        preloadSounds(this.typeArrayCards);

        // Mezclar letras y números de las tarjetas de respuestas
        mixArray(getCardsMix(typeArrayCards));

        createButtons();
        
        createSequence();

	}

    @Override
	public boolean check(MyResponseButton br ) {

		int indice = br.getIndice();
		
	    // Taps count only while waiting (USER_TURN) or just after a hit (SUCCESS).
	    if (! (isState(USER_TURN) || isState(SUCCESS)) )
	    	return true;

	    if (br.equals(btCheck)) {
	    	return true;
	    } else {
	    	btCheck = br;
	    	sequenceUserButtons.add(br);
	    	// The delay grows with the sequence length: with numMaxSizeSeq 6 it is FRAME_DELAY + 2
	    	// frames.
	    	numFramesDelay = numMaxSizeSeq + FRAME_DELAY - MIN_SIZE_SEQ;
	    }
		
		// Compares the button's list position rather than its card index, since two buttons share
		// each card index but sequence is matched by position.
		int indicePressButton = findIndexButton(btCheck);
		int button = findItemArray(sequence, indicePressButton);
		if (button != -1) {
			playCardSoundByIndex(indice);
			setState(SUCCESS);
        } else {
            fault = true;
    		setState(FAULT);
		}

		return true;
	}
	
	private void update() {

		// One counter times both the SHOW display and the pause after each tap. When it runs out,
		// btCheck is cleared so the same cell can be tapped again.
		if (isState(SUCCESS) || isState(FAULT) || isState(SHOW) ) {
			numFramesDelay--;
			if (numFramesDelay <= 0) {
				if (isState(SUCCESS) || isState(FAULT)) {
					checkEndSeq();
				} else if (isState(SHOW)) {
                    // The list is empty at the start, so play goes to USER_TURN. After a completed
                    // round it is still full, so the game ends (FINISH).
                    if (sequenceUserButtons.size() >= sequence.length) {
                    	setState(FINISH);
    				} else {
    					setState(USER_TURN);
    				}
				}
				btCheck = null;
				numFramesDelay = numMaxSizeSeq + FRAME_DELAY - MIN_SIZE_SEQ;
			}
		}
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		update();

		drawResponseButtons(canvas);
		
	    drawBottomCards(canvas);
		
		// Only FAULT draws a flash, in red on the last tapped button, until the delay clears
		// btCheck.
		if ( (isState(USER_TURN) || isState(SUCCESS) || isState(FAULT)) && btCheck != null ) {
			if (isState(FAULT))
				drawFlash(canvas, btCheck, Color.RED);
	    }

	}

	@Override
	public int getAllowedFaults() {
		return 1;
	}

	public int getExtraTime() {
		// For example, 4x5 gives 20 * DEFAULT_EXTRA_TIME / 4, which is 5 times DEFAULT_EXTRA_TIME.
		return rows * cols * DEFAULT_EXTRA_TIME / 4;
	}

    
    @Override
	public void freeSounds() {
	    removeSounds(this.typeArrayCards);
    }

	@Override
	public void playSoundEnd() {
		// fault covers only the current round, since initParams() and resetParamNewItemSeq() clear
		// it.
		if (!fault) {
			SoundManager.playSound(SoundManager.COIN);
		} else {
			SoundManager.playSound(SoundManager.CLICK);
		}
 	}

	/**
	 * Covers each cell with the question bitmap unless it is in the sequence during SHOW or was
	 * already tapped. The faces drawn before it therefore show only in those cells.
	 */
	protected void drawBottomCards(Canvas canvas) {

		MyResponseButton br = null;
		for (int i = 0; i < responseButtons.size(); i++) {
			br = responseButtons.get(i);
			boolean draw = true;
		    if (isState(SHOW) ) {
		    	int indicePressButton = findIndexButton(br);
				int button = findItemArray(sequence, indicePressButton);
				if (button != -1) {
					draw = false;
				}
		    }
		    
		    if (draw)
		    	if (findButtonInUserSequence(br) != -1)
		    		draw = false;
		    
			if (draw) {
				drawRect(canvas, br.getBounds(), Color.WHITE);
				Rect rectCard = new Rect(0,0,bmpQuestion.getWidth(), bmpQuestion.getHeight());
				canvas.drawBitmap(bmpQuestion, rectCard, br.getBounds(), null);
			}
		}
	}

	/**
	 * Returns the position by equals() in responseButtons, or -1 if absent; this is the value
	 * matched against sequence entries.
	 */
	public int findIndexButton(MyResponseButton btCheck) {
		int i;
		for (i = 0; i < responseButtons.size(); i++) {
			MyResponseButton br = responseButtons.get(i);
			if (br.equals(btCheck))
				return i;
		}
		return -1;
	}
	
	public int findButtonInUserSequence(MyResponseButton btCheck) {
		int i;
		for (i = 0; i < sequenceUserButtons.size(); i++) {
			MyResponseButton br = sequenceUserButtons.get(i);
			if (br.equals(btCheck))
				return i;
		}
		return -1;
	}
	
    private void checkParams() {
    	// A grid larger than the card list falls back to 4x5. numMaxSizeSeq is then clamped, so 12
    	// becomes 10 and 2 becomes 4.
    	if (rows * cols > getCards().length) {
    		rows = 4;
    		cols = 5;
    	}

    	if (numMaxSizeSeq > MAX_SIZE_SEQ)
    		numMaxSizeSeq = MAX_SIZE_SEQ;
    	if (numMaxSizeSeq < MIN_SIZE_SEQ)
    		numMaxSizeSeq = MIN_SIZE_SEQ;
    }

	/**
	 * Restarts the SHOW phase with an empty tap list, keeping the current sequence.
	 */
	private void resetParamNewItemSeq() {
		contSeq = 0;
		btCheck = null;
		numFramesDelay = numMaxSizeSeq + FRAME_DELAY - MIN_SIZE_SEQ;
		setState(SHOW);
		createUserSequence();
		fault = false;
	}

	@Override
	protected void initParams() {
    	super.initParams();
		contSeq = 0;
		btCheck = null;
		numFramesDelay = numMaxSizeSeq + FRAME_DELAY - MIN_SIZE_SEQ;
		fault = false;
		// Cleared here and rebuilt by the constructor or by initNewSeq() right after, before
		// update() reads it.
		sequence = null;
		createUserSequence();
		setState(SHOW);
	}

    public void initNewSeq() {
		initParams();
		createSequence();
    }

    /**
     * The extra length from a faultless round only takes effect when initNewSeq() builds the next
     * sequence.
     */
    private void checkEndSeq() {
    	if (sequenceUserButtons.size() >= sequence.length) {  
			if (!fault) {
				numMaxSizeSeq++;
			}
			setState(SHOW);
	    } else {
			setState(USER_TURN);
	    }
    }
    
    /**
     * Counts recorded taps whose position is in sequence and reports whether that count equals the
     * sequence length.
     */
    private boolean checkAllPress() {
    	boolean run = false;
    	int cont = 0;
		int i;
		for (i = 0; i < sequenceUserButtons.size(); i++) {
			int b = this.findIndexButton(sequenceUserButtons.get(i));
			int x = findItemArray(sequence, b);
	    	if (x != -1) {
	    		cont++;
	    	}
		}
    	if (sequence.length == cont)
    		run = true;
    	
    	return run;
    }
    
    private void createUserSequence() {
    	sequenceUserButtons = new ArrayList<MyResponseButton>();
    }

    private void createSequence() {
    	sequence = new int[numMaxSizeSeq];
    	for (int i = 0; i < numMaxSizeSeq; i++) {
    		addNewItemSeq(i);
    	}
    }
    
    private void addNewItemSeq(int i) {
    	numSelect = randomDiff(rows * cols, sequence);
		sequence[i] = numSelect;
	}


	public void drawRect(Canvas canvas, Rect rect, int color) {
		drawRect( canvas,  rect,  color, 255);
	}

	
	public void drawRect(Canvas canvas, Rect rect, int color, int alpha) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(alpha);
		canvas.drawRect(rect, paint);
	}


    /**
     * Uses the same square, centered layout as the pairs grid, but here every cell gets a button.
     */
    private void createButtons() {
    	
		int MARGIN_BUTTON = Math.round(gameView.getWidth() * 0.03f);

		int left = 0;
		int top = this.hMin;

		int w = gameView.getWidth()/cols;
		int h = (gameView.getHeight() - this.hMin)/rows;

		if (h < w) {
			w = h;
		} else {
			h = w;
		}

		top += ((gameView.getHeight() - this.hMin)/rows - h) * rows /2;

		int offsetLeft = ((gameView.getWidth()/cols) - w) / 2;
		int offsetTop = ((gameView.getHeight() - this.hMin)/rows - h) / 2;
		
		int nBotones = 0;
		int k = 0;
		for (int fila = 0; fila < rows; fila++) {
			left = 0;
			for (int col = 0; col < cols; col++) {
				Rect rect = new Rect(left, top, left + w, top + h);
				rect.inset(MARGIN_BUTTON/2, MARGIN_BUTTON/2);
				rect.offset(offsetLeft, offsetTop);
				left += w +  gameView.getWidth()/cols - w;
	            int allCards [] = getCardsMix(typeArrayCards);
				responseButtons.add(new MyResponseButton(gameView, rect, BitmapPool.getBitmapInPool(allCards[k]), this, k));
				nBotones++;
				// k advances every second button without wrapping, so a 4x5 grid uses card values
				// 0 to 9, each on two adjacent buttons.
				if (nBotones % 2 == 0) {
					k++;
				}
			}
			top += h;
		}
    }


}
