/*
 * Abstract base for a quiz card that owns a list of response buttons, a per-card state, and the
 * attempt and fault counters that feed the game view's score. The constructor reads sizes from the
 * view, picks a random border color into a static field shared by every card, and starts the card
 * in USER_TURN. A touch goes through checkTouch to one button's onClick. Subclasses decide answers
 * in check and move the card through setState, which counts, plays sounds and notifies the view.
 * The remaining static helpers pick random values, shuffle arrays and look up parallel resource
 * and sound arrays by the index of a value.
 */
package net.fenvato.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseCard {
	
	public static final int SHADOWS_MATCH = 0;
	public static final int NUMBERS_MATCH = 1;
	public static final int INTRUDERS = 2;
	public static final int SERIES = 3;
	public static final int ADD_SUBSTRACT_MATCH = 4;
	public static final int MATH_MATCH = 5;
	public static final int NUMBERS_LADDER = 6;
	public static final int ALPHABET_LADDER = 7;
	public static final int RELATED_MATCH = 10;
	public static final int RELATED_MASK_MATCH = 11;
	public static final int FIND_ITEMS = 12;
	public static final int CATCH_ITEMS = 13;
	public static final int OPOSSITE_MATCH = 14;
	public static final int ANIMALS_SOUNDS = 15;
	public static final int SIMON = 16;
	public static final int MEMORIZE = 18;
	public static final int PUZZLE_4X4 = 17;
	public static final int NUMBERS_SEQUENCE = 19;
	public static final int ALPHABET_SEQUENCE = 20;
	public static final int COLORS_SEQUENCE = 21;
	public static final int ANIMALS_SEQUENCE = 22;
	public static final int SHAPES_SEQUENCE = 23;
	public static final int PUZZLE_5X5 = 24;
	public static final int MEMO_NUMBERS = 25;
	public static final int MEMO_ANIMALS = 26;
	public static final int MEMO_COLORS = 27;
	public static final int MEMO_SHAPES = 28;
	
	public static final int COLORS_MATCH = 9;
	
	public static final int SHOW = 1;
	public static final int USER_TURN = 2;
	public static final int FAULT = 4;
	public static final int FINISH = 5;
	public static final int SUCCESS = 3;
	
	public static final int CARD_NOT_AVAILABLE = -1;
	public static final int RESOURCE_NOT_FOUND = -1;
	
	public static final int TYPE_ANIMALS = 0;
	public static final int TYPE_IMAGE_NUMBERS = 1;
	public static final int TYPE_TEXT_NUMBERS = 2;
	public static final int TYPE_ALPHABET = 3;
	public static final int TYPE_ALPHABET_SPANISH = 4;
	public static final int TYPE_COLORS = 5;
	public static final int TYPE_IMAGE_COLORS = 6;
	public static final int TYPE_SHAPES = 7;
	public static final int UPPER_LOWER_ALPHABET = 8;
	
	/**
	 * Palette for the card border; each constructor copies one entry at random into the static
	 * color used by drawBorderCard.
	 */
	public static int[] COLORS = new int[] {Color.CYAN, 
		0xFFDE87AA, 0xFF80FF80, 0xFFFFB380, 0xFFFFDD55, 0xFFA05A2C};
	
	public static final int FRAME_DELAY = 9;
	
	/**
	 * The constructor overwrites this with USER_TURN.
	 */
	private int state = SHOW;
	protected int rndCard;
	protected int resStrQuestion;
	protected int numFramesDelay = FRAME_DELAY;
	protected int typeArrayCards=0;
	protected Bitmap bmp = null;
	private int attempts = 0;
	private int faults = 0;
	/**
	 * Shared by all cards, so the most recently constructed card decides the border color.
	 */
	protected static int color = Color.BLACK;
	/**
	 * Cursor of getRandomResourceCard, shared across all cards and calls.
	 */
	protected static int numCard = 0;
	
	protected int hMin;
	protected int hText;
	protected int inset3Match = 10;
	protected BaseGameView gameView;
	
	protected List<MyResponseButton> responseButtons = new ArrayList<MyResponseButton>();
	
	public int getTypeArrayCards() {
		return typeArrayCards;
	}
	public BaseGameView getGameView() {
		return gameView;
	}
	
	/**
	 * With the default extra time of 500, this gives 60000 / 1000 = 60.
	 */
	public int getMinCardsBeforeTimeout() {
		return 60000 / (getExtraTime() * 2);
	}
	
	
	protected static final int FAULT_SCORE = -10;
	protected static final int SUCCESS_SCORE = 15;
	public static final int DEFAULT_EXTRA_TIME = 500;
	
	public BaseCard(BaseGameView _gameView, int _resStrQuestion) {
		gameView = _gameView;
		resStrQuestion = _resStrQuestion;
		// The inset is 4% of the view width, for example 32 for a width of 800.
		inset3Match = Math.round(gameView.getWidth()*0.04f);
		responseButtons.clear();
		hMin=gameView.gethMin();
		int rnd=random(COLORS.length);
		color=COLORS[rnd];
		hText=gameView.getHeightUpScores();
		state=USER_TURN;
	}
	
	public abstract void playSoundEnd();
	
	public int getFaultScore() {
		return FAULT_SCORE;
	}
	public int getSuccessScore() {
		return SUCCESS_SCORE;
	}
	public int getExtraTime() {
		return DEFAULT_EXTRA_TIME;
	}
	public int[] getCardsMix(int arrayType) {
		return new int[]{};
	}
	public int[] getCards(int arrayType) {
		return new int[]{};
	}

	public int[][] getCards() {
		return new int[0][0];
	}
	
	protected void initParams() {
		attempts = 0;
		faults = 0;
	}
	
	public void onDraw(Canvas canvas) {
		drawQuestion(canvas);
	}

	public void drawQuestion(Canvas canvas) {
		if (resStrQuestion != RESOURCE_NOT_FOUND)
		gameView.drawGreatTextCentered(canvas, resStrQuestion, 
				canvas.getWidth() / 2, hText);
	}

	public void checkTouch(float eventX, float eventY) {
		// si pulsa en un boton
		int last = responseButtons.size()-1;
		// The scan runs from the end because drawResponseButtons paints in list order, so later
		// buttons lie on top and must win the touch. The break makes sure that at most one button
		// is clicked.
		for (int i=last; i>=0;--i) {
			MyResponseButton curButton = responseButtons.get(i);
			if (curButton.isCollision(eventX, eventY)) {
				curButton.onClick();
				break;
			}
		}
	}

	public abstract boolean check(MyResponseButton btn);

	public void playSoundFault() {
		SoundManager.playSound(SoundManager.ERROR);
	}
	
	public abstract int getAllowedFaults();

	public int getAttemps() {
		return attempts;
	}

	public int getFaults() {
		return faults;
	}
	
	public boolean isCardTypeMatch() {
		return gameView.getTypeLevel() < 16;
	}

	/**
	 * Once the card is FINISH, only SHOW or USER_TURN replace it. A repeated FINISH, SUCCESS or
	 * FAULT is ignored, so a finished card is never counted or scored twice.
	 */
	public void setState(int _state) {
		// FINISH state should be persistent
		if((state != FINISH) || (_state == SHOW) || (_state == USER_TURN)) {
			state = _state;
			// While the view is in TIMEOUT, the state changes but nothing is counted, scored or
			// played.
			if(gameView.getState() != BaseGameView.TIMEOUT) {
				if(state == FINISH) {
					System.gc();
					attempts++;
					playSoundEnd();
					gameView.updateScore();
					if(gameView.getGameMode() == BaseGameView.GAME_TIME_TRIAL) {
						// Time trial rewards a finished card with extra time.
						gameView.addTime(getExtraTime());
					}
					// Only level types below 16 count the finish as a level attempt.
					if(isCardTypeMatch()) {
						gameView.incAttemptsLevel();
					}
					// The view switches to YOU_WIN only after the counters, score and time are
					// updated.
					gameView.setState(BaseGameView.YOU_WIN);
				}
				else if(state == SUCCESS) {
					// A success counts an attempt but no fault, and plays no sound here.
					attempts++;
					gameView.incAttemptsLevel();
					gameView.updateScore();
				}
				else if(state == FAULT) {
					faults++;
					attempts++;
					gameView.incAttemptsLevel();
					gameView.incFaultsLevel();
					gameView.updateScore();
					playSoundFault();
				}
			}
		}
	}

	protected void incAttempts() {
		++attempts;
	}

	public int getState() {
		return state;
	}

	public boolean isState(int i) {
		return state == i;
	}
	
	
	public List<MyResponseButton> getResponseButton() {
		return responseButtons;
	}

	protected void drawResponseButtons(Canvas canvas) {
		int last = responseButtons.size();
		for (int i=0; i<last;++i) {
			responseButtons.get(i).onDraw(canvas);
		}
	}
		
	/*
	 * Estamos asumiendo que estamos trabajando con array distintos valores
	 */
	protected void mixButtons() {
		mixButtons(2);
	}
	
	/**
	 * On each pass, every position is swapped with a random other index. If randomDiff gives up
	 * after 30 tries, it returns the same index, and the swap then leaves the list unchanged; a
	 * single button always ends up in that case.
	 */
	protected void mixButtons(int times) {
		for(int k=0; k<times;++k) {
			for(int i=0; i<responseButtons.size(); ++i) {
				MyResponseButton curBtn = responseButtons.get(i);
				int ir2 = randomDiff(responseButtons.size(),i);
				MyResponseButton dstBtn = responseButtons.get(ir2);
				interchangeButtons(curBtn, dstBtn);
			}
		}
	}

	/**
	 * Swaps both the on-screen bounds and the list positions, so drawing order and touch priority
	 * follow the new places.
	 */
	protected void interchangeButtons(MyResponseButton curBtn,MyResponseButton dstBtn) {
		if(curBtn!=null && dstBtn!=null) {
			Rect aux = curBtn.getBounds();
			curBtn.setBounds(dstBtn.getBounds());
			dstBtn.setBounds(aux);
			int ic = responseButtons.indexOf(curBtn);
			int id = responseButtons.indexOf(dstBtn);
			responseButtons.set(ic, dstBtn);
			responseButtons.set(id, curBtn);
		}
	}
	
	// buscamos el indice del indice del boton creado
	protected int getIndexResponseButtons(int idc) {
		// The search matches the button's own getIndice value and returns its position in the
		// list, or -1 when no button has that value.
		int last = responseButtons.size();
		for (int i=0; i<last;++i) {
			int id = responseButtons.get(i).getIndice();
			if(idc==id)
				return i;
		}
		return RESOURCE_NOT_FOUND;
	}
	
	public int[] getCardsSounds(int arrayType) {
		return new int[]{};
	}

	public void freeSounds() {
	}
	
	public static void preloadSounds_OLD(int[] arr) {
		for(int i=0; i<arr.length;++i) 
			SoundManager.addSound(arr[i], arr[i]);	
	}
	
	/**
	 * Each sound resource is registered under its own id as key.
	 */
	public void preloadSounds(int arrayType) {
		int[] cardsSounds = getCardsSounds(arrayType);
		for (int i = 0; i < cardsSounds.length; i++) {
			SoundManager.addSound(cardsSounds[i],cardsSounds[i]);
		}	
	}
	
	public void removeSounds(int arrayType) {
		int[] cardsSounds = getCardsSounds(arrayType);
		for (int i = 0; i < cardsSounds.length; i++) {
			SoundManager.removeSound(cardsSounds[i]);
		}	
	}
	
	public static void preloadDrawable(int val) {
		BitmapPool.getBitmapInPool(val);
	}
	
	public static void preloadSound(int val) {
		SoundManager.addSound(val,val);
	}
	
	public static void removeSound(int val) {
		SoundManager.removeSound(val);
	}
	
	protected void preloadSound(int arrayType, int value) {
		// Sounds come from typeArrayCards while the card array comes from arrayType. The position
		// of value in the cards picks the sound, and nothing loads when value is absent or that
		// position is past the end of the sounds array.
		int[] cardsSounds = getCardsSounds(typeArrayCards);
		int indice = findItemArray(getCards(arrayType), value);
		if (indice >= 0 && indice < cardsSounds.length) {
			SoundManager.addSound(cardsSounds[indice],cardsSounds[indice]);			
		}
	}
	
	protected static void preloadSound(int[] cardsSounds, int[] cards, int value) {
		int indice = findItemArray(cards, value);
		if (indice >= 0 && indice < cardsSounds.length) {
			SoundManager.addSound(cardsSounds[indice],cardsSounds[indice]);			
		}
	}
	
	public void playSound(int arrayType, int value) {
		int[] cardsSounds = getCardsSounds(typeArrayCards);
		int indice = findItemArray(getCards(arrayType), value);
		if (indice >= 0 && indice < cardsSounds.length) {
			SoundManager.playSound(cardsSounds[indice]);			
		}
	}
	
	public static void playSound(int[] cardsSounds, int[] cards, int value) {
		int indice = findItemArray(cards, value);
		if (indice >= 0 && indice < cardsSounds.length) {
			SoundManager.playSound(cardsSounds[indice]);			
		}
	}

	public static void playSound(int val) {
		SoundManager.playSound(val);
	}

	public int getCardsSound(int arrayType, int indice) {
		return -1;
	}
	
	public void playCardSoundByIndex(int indice) {
		// Maps a position in the mixed array to its value, then to that value's position in the
		// ordered cards, and then to a sound through getCardsSound.
		int[] cardsMix = getCardsMix(typeArrayCards);
		if (cardsMix!=null && cardsMix.length>indice) {
			int value = getCardsMix(typeArrayCards)[indice];
			int idx = findItemArray(getCards(typeArrayCards), value);
			SoundManager.playSound(getCardsSound(typeArrayCards, idx));
		}
	}
	
	public void playCardSound(int value) {
		int indice = findItemArray(getCards(typeArrayCards), value);
		SoundManager.playSound(getCardsSound(typeArrayCards, indice));
	}
	
	public int getNumCols(Bitmap bmp, int defval) {
		// Width over height, rounded: a 400x100 bitmap gives 4, which beats a defval of 3.
		int res = Math.round((float)bmp.getWidth()/bmp.getHeight());
		if(res>defval)
			return res;
		else
			return defval;
	}

	public static int[] createItemArray(int[] cardItems, int newItem, int arraySize) {
		// Copies the first arraySize items, so cardItems needs at least that many. If newItem is
		// already among them, the copy is returned unchanged. Otherwise one random slot is
		// overwrittend with newItem: from {5,7,9,11} with newItem 2 and size 3, one of 5, 7 or 9
		// becomes 2.
		int exist = findItemArray(cardItems, newItem);
		int[] cards = new int[arraySize];
		
		// creamos un array con un valor fijo
		if(exist != -1 && exist < arraySize) {
			for(int i=0;i<arraySize;++i) {
				cards[i]=cardItems[i];
			}
		} else {
			int ir = random(arraySize);
			for(int i=0;i<arraySize;++i) {
				if(ir==i)
					cards[i]=newItem;
				else
					cards[i]=cardItems[i];
			}
		}
		return cards;
	}

	public void freeDrawables() {
		int last = responseButtons.size()-1;
		for (int i=last; i>=0;--i) {
			MyResponseButton btn = responseButtons.get(i);
			btn.freeBmp();
		}
	}

	protected int getRandomColor() {
		// Color.BLUE is passed as cur, so the mixed colors are reshuffled only when their first
		// entry is blue.
		int[] cardsMix = getCardsMix(TYPE_COLORS);
		return getRandomResourceCard(cardsMix, Color.BLUE);
	}
	
	public static int getColor() {
		return color;
	}

	public static int getMatchResourceCard(int[] resources, int[] cards, int value) {
		// value must be present in cards; its index there selects the parallel entry in resources.
		return resources[findItemArray(cards, value)];
	}
	
	public static int getRandomResourceCard(int[] cards, int cur) {
		// primero inicializamos numCard
		if(cur == cards[0]) {
			mixArray(cards);
			numCard = 0;
		// para evitar iterar mas de un ciclo
		} else {
			numCard=++numCard%cards.length;
		}
		return cards[numCard];
	}
	
	public static int findResource(int[] cards, int value) {
		for (int i = 0; i < cards.length; i++) {
			if (value == cards[i])
				return i;
		}
		return -1;
		}
	
	public static int random(int cantidad) {
		// Declaramos un objeto random
		Random rand = new Random();
		// A non-positive count is treated as 3.
		if ( cantidad <= 0) 
		    cantidad = 3;
		
		if (cantidad <= 0) {
		    throw new IllegalArgumentException("ERROR max <= 0");
		}
		// Ahora obtenemos un número. 
		return rand.nextInt(cantidad*3) % cantidad;
	} 
	
	public static int randomArrayDiff(int[] array, int[] itemsExcl) {
		// Draws random elements until one is not in itemsExcl. After 30 retries it returns the
		// last draw even if that draw is excluded.
		int idx = random(array.length);
		int cont=0;
		int item = array[idx];
		while(findItemArray(itemsExcl, item) != -1 && cont<30) {
			idx = random(array.length);
			item = array[idx];
			cont++;
		}
		return item;
	}
	
	/**
	 * Busca un numero aleatorio distinto de querys
	 */
	public static int randomDiff(int cantidad, int... query) {
		// Same retry rule as randomArrayDiff, applied to indexes below cantidad, so the result can
		// still match a query after 30 tries.
		int num = random(cantidad);
		int cont = 0;
		while(findItemArray(query, num) != -1 && cont<30) {
			num = random(cantidad);
			cont++;
		}
		return num;
	}

	public static int findItemArray(int[] cardItems, int newItem) {
		// Returns the first matching index, or -1 for a null array or no match.
		if (cardItems != null) {
			for (int i = 0; i < cardItems.length; i++) {
				if (newItem == cardItems[i]) {
					return i;
				}
			}
		}
		return -1;

	}
	
	public static int[] createInitArray(int size) {
		int[] array = new int[size];
		for(int i=0; i<array.length;++i) 
			array[i]=RESOURCE_NOT_FOUND;
		
		return array;
	}
	
	public static int[] createOrderArray(int size) {
		int[] array = new int[size];
		for(int i=0; i<array.length;++i) 
			array[i]=i;
		
		return array;
	}
	
	public static int[] createRandomArray(int size) {
		int[] result = createOrderArray(size);
		// random(100) yields 0..99, so 74 values out of 100 lead to a shuffle, and the rest keep
		// the identity order.
		if (random(100) > 25)
			mixArray(result);
		return result;
	}

	public static void mixArray(int[] array) {
		for (int i = 0; i < array.length; ++i) {
			// Each position is swapped with a random position, which may be itself.
			interchange(array, i, random(array.length));
		}
	}
	
	public static void interchange(int[] array, int src, int dst) {
		int aux = array[src];
		array[src] = array[dst];
		array[dst] = aux;
	}

	public static void drawBaseCard(Canvas canvas,  Rect framerect) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(0);
		// Paint fills by default, so this paints a white rectangle one pixel short on the right
		// and bottom edges.
		canvas.drawRect(new Rect(framerect.left, framerect.top,
				framerect.right - 1, framerect.bottom - 1), paint);
	}
	
	public static void drawBorderCard(Canvas canvas, Rect framerect) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 1/200 of the canvas width with a minimum of 1, for example 3 on a 720-wide
		// canvas. It uses the shared static color.
		int cc=canvas.getWidth()/200;
		paint.setStrokeWidth((cc<1)? 1 : cc);
		paint.setColor(color);
		canvas.drawRect(new Rect(framerect.left, framerect.top,
				framerect.right - 1, framerect.bottom - 1), paint);
	}
	
	public static String printList(String[] list) {
		String str="";
		if(list!=null) {
			for (int i=0; i<list.length; ++i) {
				// Every element, the last one included, is followed by ", ", and a null list
				// yields an empty string.
				str+=list[i] + ", ";
			}
		}
		return str;
	}
	
	public static String printList(int[] list) {
		String str="";
		if(list!=null) {
			for (int i=0; i<list.length; ++i) {
				str+=list[i] + ", ";
			}
		}
		return str;
	}
	
}
