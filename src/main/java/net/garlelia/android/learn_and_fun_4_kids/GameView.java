/*
 * Runs the game screen of a children's card game: it picks and builds the card for each level,
 * routes touches to it, draws the score bar, the clock, the stars and the end-of-level confetti,
 * and lays out the buttons of every menu screen. It builds on BaseGameView, which drives the state
 * machine. The overrides here add the behaviour for each state: setState clears and refills the
 * confetti, createLevel swaps or reuses selectedCard, and game, checkTouchGame and onTouchEvent
 * hand drawing and touches to that card. Sound settings pass through setSonido and
 * initSoundManager, which keep SoundManager, the activity and the switch buttons agreeing on one
 * state. Errors while building, drawing or touching a card send the view to ERROR_CARD.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyButton;
import net.fenvato.android.MySwitchButton;
import net.fenvato.android.ScoreSQLiteHelper;
import net.fenvato.android.SoundManager;
import net.fenvato.android.TareaAsyncSQL;
import net.fenvato.android.UtilBitmap;

/**
 * Clase que nos pinta en pantalla cada uno de los frames con los que 
 * podemos jugar y mover los items, entre otras funciones.
 */
public class GameView extends BaseGameView {
	/**
	 * Counts the frames drawn in TIMEOUT, and drawClockTimer uses its parity to choose between the
	 * plain and the mirrored clock.
	 */
	protected int flipClock = 0;
	
	Typeface fontGameLowerCase = null;
	
	//cartas para animacion confetti
	protected List<ConfettiItemCard> animatedConfetti = new ArrayList<ConfettiItemCard>();

	/**
	 * Every constructor runs initView after the superclass constructor, so the game mode is set
	 * before the base class finishes its own setup.
	 */
	public GameView(Context context) {
		super(context);
		initView(context);
	}
	
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
   //Listas de imagenes de niveles
   @Override
   protected int[] getTypeLevels(int dificultad){
	   // Holds one row per difficulty index, and each row gives the level-type codes in play
	   // order. All three rows are the same, so the difficulty does not change the order. An index
	   // outside 0 to 2 throws.
	   int[][] typeLevels = {
			   {19,0,1,2, 21,9,26,15,17,4,6,25,20,7,8,3, 10,14, 11,22,23,24,12,13,5,16,18},		   
			   {19,0,1,2, 21,9,26,15,17,4,6,25,20,7,8,3, 10,14, 11,22,23,24,12,13,5,16,18},
			   {19,0,1,2, 21,9,26,15,17,4,6,25,20,7,8,3, 10,14, 11,22,23,24,12,13,5,16,18},
	   };
	   return typeLevels[dificultad];
   }
   
   @Override
	public void setSonido(int sonido){
		// The state is stored before SoundManager.setState(SONIDO_SI), so the check inside
		// initSoundManager finds them equal and does not call back into setSonido.
		super.sonido = sonido;
		// The activity gets the new value before the sound manager changes, so the stored setting
		// follows the request even if the branches below fail.
		activity.setSonido(super.sonido);
		if(sonido==SoundManager.SONIDO_SI){
			SoundManager.setState(SoundManager.SONIDO_SI);
			// SONIDO_NO calls cleanup(), so turning sound back on must rebuild the manager and
			// reload the sounds rather than just resume.
			initSoundManager(activity.getApplicationContext());
			SoundManager.playMusic();
			SoundManager.loadSounds();
		}else if(sonido==SoundManager.MUSICA_NO){
			// MUSICA_NO only pauses the music, and the manager and its loaded sounds stay alive,
			// unlike the full-off branch below.
			SoundManager.setState(SoundManager.MUSICA_NO);
			SoundManager.pauseMusic();
		}else{
			SoundManager.setState(SoundManager.SONIDO_NO);
			SoundManager.stopAllSound();
    		SoundManager.cleanup();
		}
	}
   
   @Override
	public void setNumSong(int num){
	   // The manager switches song and restarts playback at once, and the activity then stores the
	   // number so the choice is kept.
	   SoundManagerCard.setNumSong(num);
	   SoundManagerCard.playMusic(); //<-- modifico la cancion
	   activity.setNumSong(num);
	}
   
   @Override
   public int getNumSong(){
	   return SoundManagerCard.getNumSong();
    }
   
	//Calcula el nº de estrellas obtenidas según puntuación del jugador
	@Override
	protected void checkStars() {
		// A score of zero or less always gives zero stars. With a positive score and no card,
		// numStars keeps its earlier value.
		if(score>0){
			if(selectedCard!=null){
				if(gameMode==GAME_TEN_CARDS)
					numStars=3;
				else{
					// Sets the card count that earns three stars in time trial as (60000 +
					// numCards*extra) / (6*extra), in integer maths. For example, with extra 5000
					// and 4 cards this is 80000/30000 = 2, so 4 cards give 3 stars, and 1 card
					// would give 2 stars because it reaches nTimer/2 = 1.
					int nTimer = 60 * 1000 + numCards * selectedCard.getExtraTime();
					nTimer /= 6 * selectedCard.getExtraTime();
					if(numCards>=nTimer)
						numStars=3;
					else if (numCards>=nTimer/2)
						numStars=2;
					else
						numStars=1;
				}
				// Each third of the fault allowance that is passed costs one star. For example, 4
				// cards with 3 allowed faults gives nFaults 12, so 5 faults pass 12/3 = 4 and cost
				// one star, 9 faults also pass 8, and 13 pass 12. The result is then raised back
				// to at least one star.
				int nFaults = numCards * selectedCard.getAllowedFaults();
				if (faultsLevel > nFaults/3)
					numStars--;
				if (faultsLevel > nFaults*2/3)
					numStars--;
				if (faultsLevel > nFaults)
					numStars--;
				if (numStars<=0) 
					numStars=1;
			}
		}else
			numStars=0;
	}
	
	@Override
   protected void initView(Context context){
	   // Time trial is the default for both play and the score view, and it is set before
	   // super.initView so the base setup sees it.
	   gameMode = GAME_TIME_TRIAL;
	   gameModeScores = GAME_TIME_TRIAL;
	   super.initView(context);
   }
	
	@Override
	public int gethMin(){
		// The top band reserved for the score text is a fifth of the view height plus 50 px. On an
		// 800 px view that is 160 + 50 = 210, and the menu layouts start below it.
		return (getHeight()/5)+50; 
	}
	
	@Override
	public void setIdiomaSonidos(int idioma){
		// The user is told which sound language is now active before the base class switches the
		// sounds.
		if(idioma==SoundManager.SPANISH) activity.msgText(R.string.sounds_spanish);
		else activity.msgText(R.string.sounds_english);
		super.setIdiomaSonidos(idioma);
	}
	
	public void initSoundManager(Context context){
		// The requested state is pushed into SoundManager before the instance is fetched, so
		// loading and the music check below run under that state.
		SoundManager.setState(sonido);
		soundManager = SoundManagerCard.getInstance(context);
		SoundManagerCard.loadLanguageSounds(getIdiomaSonidos());
		if(SoundManager.getState() == SoundManager.SONIDO_SI)
			SoundManager.playMusic();
		
		// If the manager ends up in a state other than the requested one, adopt it and rebuild the
		// visible switch buttons so their icons match.
		if(sonido != SoundManager.getState()){
			setSonido(SoundManager.getState());
			if(state == BEGIN)
				createBeginButtons();
			else if(state == OPTIONS)
				createOptionsButtons();
		}
	}
	
	// Obtenemos las puntuaciones desde mysql
	@Override
	public void getScoresMysql(int modoJuego) {
		// msgScores is cleared so an old message is not shown for this request.
		msgScores = null;
		gameModeScores = 0; //solo contamos cartas
		dificultadScores = 1; //Siempre solo 1 dificultad
		// The parameter order is page, game code, mode, difficulty and requested mode, and
		// TareaAsyncSQL reads them in that order. The mode and difficulty are fixed to 0 and 1
		// just above.
		Integer[] params = new Integer[]{pagScores, getGameCode(), gameModeScores, dificultadScores, modoJuego};
		new TareaAsyncSQL(this, TareaAsyncSQL.GET_SCORES).execute(params);	
		if(msgScores!=null)
			activity.msgText(msgScores);
	}
	
	// Creamos las cartas del nivel
	@Override
	protected void createLevel() {
		// numCards goes up on every new card, including retries of the same level type, and
		// drawScore and checkStars read that count.
		super.createLevel();
		numCards++;
		try {
			int nLevel = getTypeLevel();
			if(nLevel == BaseCard.INTRUDERS) // SELECT ONE
				selectedCard = new SelectOneCard(this); 
			else if(nLevel == BaseCard.SHADOWS_MATCH) // SHADOW MATCH
				selectedCard = new ShadowMatchCard(this);
			else if(nLevel == BaseCard.NUMBERS_MATCH) // NUMBERS MATCH
				selectedCard = new NumbersMatchCard(this);
			else if(nLevel == BaseCard.RELATED_MATCH) // RELATED MATCH
				selectedCard = new RelatedMatchCard(this);
			else if(nLevel == BaseCard.RELATED_MASK_MATCH) // RELATED MASK MATCH
				selectedCard = new RelatedMaskMatchCard(this);
			else if(nLevel == BaseCard.OPOSSITE_MATCH) // OPPOSSITE MATCH
				selectedCard = new OpossiteMatchCard(this);
			
			else if(nLevel == BaseCard.NUMBERS_SEQUENCE) // SEQUENCE NUMBERS
            {
               delayTouch = DELAY_TOUCH_FAST_GAME_MS;
               selectedCard = new SequenceCard(this, BaseCard.TYPE_TEXT_NUMBERS);
            }
            else if(nLevel == BaseCard.ALPHABET_SEQUENCE) // SEQUENCE ABC
            {
               delayTouch = DELAY_TOUCH_FAST_GAME_MS;
               selectedCard = new SequenceCard(this, BaseCard.TYPE_ALPHABET);
            }
            else if(nLevel == BaseCard.COLORS_SEQUENCE) // SEQUENCE MONTESSORI
            {
               delayTouch = DELAY_TOUCH_FAST_GAME_MS;
               selectedCard = new SequenceCard(this, BaseCard.TYPE_COLORS, true);
            }
            else if(nLevel == BaseCard.ANIMALS_SEQUENCE) // SEQUENCE BASKET
            { 
               delayTouch = DELAY_TOUCH_FAST_GAME_MS;
               // Types that count up a sequence call initNewSeq on the current card when it is
               // already the right class, so progress carries over between cards. A new card is
               // built only when the type changes. For sequences and ladders the array type must
               // also match, because other levels use the same class.
               if(selectedCard!=null && selectedCard instanceof SequenceCard
            		   && selectedCard.getTypeArrayCards()==BaseCard.TYPE_ANIMALS)
            	   ((SequenceCard)selectedCard).initNewSeq();
               else
            	   selectedCard = new SequenceCard(this, BaseCard.TYPE_ANIMALS, true);
            }
            else if(nLevel == BaseCard.SHAPES_SEQUENCE) // GICLE SHAPES
            { 
               delayTouch = DELAY_TOUCH_FAST_GAME_MS;
               selectedCard = new SequenceCard(this, BaseCard.TYPE_SHAPES, true);
            }
						
			else if(nLevel == BaseCard.COLORS_MATCH) // COLORS
				selectedCard = new ColorsMatchCard(this);
			
			else if(nLevel == BaseCard.SERIES)// SERIES
				selectedCard = new SeriesCard(this);
			
			else if(nLevel == BaseCard.ADD_SUBSTRACT_MATCH)// MATH MATCH - SUMAS RAPIDAS
				selectedCard = new MathMatchCard(this,9,MathMatchCard.TYPE_ADD_AND_SUBSTRACT);
			else if(nLevel == BaseCard.MATH_MATCH)// MATH MATCH - RESTAS RAPIDAS
				selectedCard = new MathMatchCard(this,9,MathMatchCard.TYPE_ALL_OPERATIONS);
			else if(nLevel == BaseCard.FIND_ITEMS) {// FIND CARD
				delayTouch = DELAY_TOUCH_FAST_GAME_MS; //250 - 0,25 segundos
				if(selectedCard!=null && selectedCard instanceof FindItemCard)
					((FindItemCard)selectedCard).initNewSeq();
				else
					selectedCard = new FindItemCard(this, BaseCard.TYPE_SHAPES);
			}
			else if(nLevel == BaseCard.CATCH_ITEMS) {// CATCH CARD
				delayTouch = DELAY_TOUCH_FAST_GAME_MS; //250 - 0,25 segundos
				if(selectedCard!=null && selectedCard instanceof CatchItemCard)
					((CatchItemCard)selectedCard).initNewSeq();
				else
					selectedCard = new CatchItemCard(this, 4, 4, BaseCard.TYPE_SHAPES);
			}
			else if(nLevel == BaseCard.SIMON) {// SIMON CARD
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				if(selectedCard!=null && selectedCard instanceof SimonCard)
					((SimonCard)selectedCard).initNewSeq();    //incremento secuencia
				else
					selectedCard = new SimonCard(this, 3, 3, 4, BaseCard.TYPE_IMAGE_NUMBERS);
			}
			else if(nLevel == BaseCard.MEMORIZE) {//MEMORIZE
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				if(selectedCard!=null && selectedCard instanceof MemorizeCard)
					((MemorizeCard)selectedCard).initNewSeq();    //incremento secuencia
				else
					selectedCard = new MemorizeCard(this, 3, 3, 4, BaseCard.TYPE_IMAGE_NUMBERS);
			}
			else if(nLevel == BaseCard.PUZZLE_4X4) {//PUZZLE ...
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				// The puzzle grows with the card count. For example, card 5 passes 3 but not 6 and
				// gives 4x3, and from card 7 it is 4x4. PUZZLE_5X5 follows the same steps one size
				// larger.
				if(getNumCard()>6)
					selectedCard = new PuzzleCard(this, 4, 4);
				else if(getNumCard()>3)
					selectedCard = new PuzzleCard(this, 4, 3);
				else
					selectedCard = new PuzzleCard(this, 3, 3);
			}
			else if(nLevel == BaseCard.PUZZLE_5X5) {//PUZZLE2 ...
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				if(getNumCard()>6)
					selectedCard = new PuzzleCard(this, 5, 5);
				else if(getNumCard()>3)
					selectedCard = new PuzzleCard(this, 5, 4);
				else
					selectedCard = new PuzzleCard(this, 4, 4);
			}
			else if(nLevel == BaseCard.MEMO_ANIMALS) {//MEMO ANIMALS
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				// The memo level rises by one every three cards: cards 1 to 3 give 0, 4 to 6 give
				// 1, and 7 gives 2. The numbers variant starts one step higher.
				int f=(getNumCard()-1)/3;
				selectedCard = new MemoCard(this, f, BaseCard.TYPE_ANIMALS);
			}
			else if(nLevel == BaseCard.MEMO_NUMBERS) {//MEMO NUMBERS
				delayTouch = DELAY_TOUCH_FAST_GAME_MS;
				int f=(getNumCard()-1)/3 + 1;
				selectedCard = new MemoCard(this, f, BaseCard.TYPE_IMAGE_NUMBERS);
			}
			
			else if(nLevel == BaseCard.NUMBERS_LADDER) {//LADDER NUMBERS
				if(selectedCard!=null && selectedCard instanceof LadderCard
						&& selectedCard.getTypeArrayCards()==BaseCard.TYPE_TEXT_NUMBERS)
					((LadderCard)selectedCard).initNewCard();
				else
					selectedCard = new LadderCard(this, 4, BaseCard.TYPE_TEXT_NUMBERS);
			}
			else if(nLevel == BaseCard.ALPHABET_LADDER) { //LADDER ALPHABET
				if(selectedCard!=null && selectedCard instanceof LadderCard
						&& selectedCard.getTypeArrayCards()==BaseCard.TYPE_ALPHABET)
					((LadderCard)selectedCard).initNewCard();
				else
					selectedCard = new LadderCard(this, 4, BaseCard.TYPE_ALPHABET);
			}
			else if(nLevel == BaseCard.UPPER_LOWER_ALPHABET) // UPPERLOWER CASE
				selectedCard = new UpperLowerAlphabetCard(this);
			
			else if(nLevel == BaseCard.ANIMALS_SOUNDS) { // ANIMALS SOUNDS
				// This level needs sound. With all sound off it shows a message and moves to
				// SELECT_LEVEL without building a new card.
				if(!SoundManager.isState(SoundManager.SONIDO_NO))
					selectedCard = new AnimalSoundsCard(this, BaseCard.TYPE_ANIMALS);
				else{
					activity.msgText(R.string.sound_to_play);
					setState(SELECT_LEVEL);
				}
			}
			else {
				// An unknown type code, or any error while building the card, ends in ERROR_CARD,
				// which endLevel shows as a card that is not available.
				setState(ERROR_CARD);
				selectedCard = null;
			}
		}catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach
			// ERROR_CARD rather than crash.
			Log.e("GameView","createCard::Error de memoria", e);
			setState(ERROR_CARD);
		}catch (Exception e) {
			Log.e("GameView","createCard::Excepción", e);
			setState(ERROR_CARD);
		}
	}
   
   public MyButton createButtonSound(int x, int y){
		// The sound button shows one of three icons picked by the current sonido value, one for
		// each of the three sound states used in setSonido.
		int [] indexIcon = {R.drawable.altavoces_on,R.drawable.boton_music_off,R.drawable.altavoces_off};
		return createSwitchButton(indexIcon, x, y, MySwitchButton.SONIDO, sonido);
	}
   
   private  MyButton createButtonChgSong(int x, int y){
		// All four entries are the same icon, so the button looks the same whatever song index it
		// is cycling through.
		int [] indexIcon = {R.drawable.boton_chg_music, R.drawable.boton_chg_music, R.drawable.boton_chg_music, R.drawable.boton_chg_music};
		return createSwitchButton(indexIcon, x, y, MySwitchButton.CHANGE_SONG, SoundManager.getNumSong());
	}
   
   private MyButton createButtonLanguageSound(int x, int y){
		// Two icons, chosen by idiomaSonidos, show the current sound language.
		int [] indexIcon = {R.drawable.boton_en_sounds, R.drawable.boton_sp_sounds};
		return createSwitchButton(indexIcon, x, y, MySwitchButton.IDIOMA, idiomaSonidos);
	}
	
	@Override
	protected void createEndLevelItems(){
		// The old confetti and the shared draw cache are both cleared before 20 new pieces are
		// placed at the centre of the view.
		clearListSprites(animatedConfetti);
		ConfettiItemCard.clearCache();
		for (int i = 0; i < 20; i++) {
			animatedConfetti.add(new ConfettiItemCard(this, getWidth()/2, getHeight()/2));
		}
	}
	
	@Override
	public void itemEndLevelLazy(ItemCard item){
		// A finished piece is swapped for a new one at a random x along the top edge, so the
		// number of confetti pieces stays the same while the end screen is shown.
		animatedConfetti.remove(item);
		animatedConfetti.add(new ConfettiItemCard(this, Card.random(getWidth()), 0));
	}
	
	private void drawAnimatedConfetti(Canvas canvas){
		if(animatedConfetti!=null && animatedConfetti.size()>0){
			for (int i=0;i<animatedConfetti.size();i++) {
				animatedConfetti.get(i).onDraw(canvas);
			}
			// The cache is drawn after every piece's onDraw, so it must be drawn once per frame
			// after the loop.
			ConfettiItemCard.drawCache(canvas);
		}
	}
	
	@Override
	protected void createBeginButtons() {
		clearListButtons(buttonsBegin);
		// The settings, forward and sound buttons sit at the bottom edge, centre, right and left,
		// and the x and y given are the anchor points passed to createButton.
		buttonsBegin.add(createButton(R.drawable.boton_ajustes, getWidth()/2, getHeight(), MyButton.OPTIONS));
		buttonsBegin.add(createButton(R.drawable.boton_adelante, getWidth(),getHeight(), MyButton.SELECT_GAMEMODE));
		buttonsBegin.add(createButtonSound(0,getHeight()));
		
		Bitmap bm1 = BitmapPool.getBitmapInPool(R.drawable.boton_ajustes);
		Bitmap bm2 = BitmapPool.getBitmapInPool(R.drawable.by_garlelia);
		// The link row sits above the bottom buttons, lifted by the height of the settings button
		// plus half the credit image, so it does not overlap them.
		int y = getHeight()-bm1.getHeight()-bm2.getHeight()/2;
		String url = "https://apps-site.example/";
		buttonsBegin.add(createUrlButton(R.drawable.by_garlelia, getWidth()/2,y,url));
		
		String urlFacebook = "http://m.facebook.com/profile.php?id=000000000000000&v=feed&refid=0";
		// The two profile icons sit at 11/14 and 13/14 of the width, on the same row as the credit
		// link.
		buttonsBegin.add(createUrlButton(R.drawable.icon_facebook, getWidth()*11/14,y,
				urlFacebook));
		String urlTwitter = "https://mobile.twitter.com/example_account";
		buttonsBegin.add(createUrlButton(R.drawable.icon_twitter, getWidth()*13/14,y,
				urlTwitter));
	}
	
	@Override
	protected void createOptionsButtons() {
		clearListButtons(buttonsOptions);
		
		int hMin = gethMin();
		// The area below hMin is split into four equal slots, and three buttons sit at the centres
		// of the first three slots. For example, an 800 px view with hMin 210 gives hButton 147.5
		// and y values 284, 431 and 579, and the fourth slot is left for the bottom buttons.
		float hButton = ((float)(getHeight()-hMin)/4);
		
		buttonsOptions.add(createButton(R.drawable.boton_highscores, getWidth()/2, Math.round((hButton/2)+hMin), MyButton.HIGHSCORES));
		buttonsOptions.add(createButtonChgSong(getWidth()/2, Math.round((3*hButton/2)+hMin)));
		buttonsOptions.add(createButtonLanguageSound(getWidth()/2, Math.round((5*hButton/2)+hMin)));
		buttonsOptions.add(createButtonSound(getWidth()/2, getHeight()));
		buttonsOptions.add(createButton(R.drawable.boton_atras, 0, getHeight(), MyButton.BACK));
	}
	
	@Override
	protected void createEndLevelButtons() {
		// The slow touch delay keeps a tap that ended the level from also pressing an end-level
		// button, since endLevel draws no buttons until the delay has passed.
		delayTouch = DELAY_TOUCH_SLOW_MS;
		clearListButtons(buttonsEndLevel);
		// Next level is offered only while the level number is below the count of level types for
		// this difficulty.
		if (level < getTypeLevels(dificultad).length)
			buttonsEndLevel.add(
				createButton(R.drawable.boton_adelante, getWidth(),	getHeight(), MyButton.START_NEXT_LEVEL));
		if (state==TIMEOUT) {
			if(newRecord){
				buttonsEndLevel.add(
						createButton(R.drawable.boton_submit, getWidth()/2,	getHeight()*4/5, MyButton.SUBMIT_SCORE));
			}
		}
		// No retry when the card could not be built (ERROR_CARD).
		if (state!=ERROR_CARD)
			buttonsEndLevel.add(
				createButton(R.drawable.boton_retry, Math.round(getWidth()/2), getHeight(),	MyButton.RETRY));
			
		buttonsEndLevel.add(
				createButton(R.drawable.boton_atras, 0, getHeight(),	MyButton.BACK));
	}
	

	@Override
	protected void createHelpButtons() {
		// The help screen reuses the end-level button list, so any buttons left from the end of a
		// level are cleared here.
		clearListButtons(buttonsEndLevel);
		buttonsEndLevel.add(
				createButton(R.drawable.boton_atras, 0,	getHeight(), MyButton.BACK));
		buttonsEndLevel.add(
				createButton(R.drawable.boton_adelante, getWidth(),	getHeight(), MyButton.NEXT_PAGE_HELP));
	}

	@Override
	protected void createScoreButtons() {
		clearListButtons(buttonsEndLevel);
		
		// levelScores is raised to at least 1, so lev is never negative and the centre and right
		// buttons below are always added. Only the left button depends on there being an earlier
		// level.
		if(levelScores<1) levelScores = 1;
		
		int lev = levelScores -1;
		int hMin = gethMin();
		// The icons sit halfway between the top of the score band and hMin.
		int	y = Math.round(hMin - (hMin - getHeightUpScores())/2);
		
		if(lev-1>=0){
			buttonsEndLevel.add(
					createButton(
							getIconLevel(lev-1, Math.round(hMin*0.3f), Math.round(hMin*0.3f)),
							getWidth()/4, y, MyButton.LEVEL_HIGHSCORE, lev));
		}
		if(lev>=0){
			// The centre button shows the current level at a larger size (0.4 of hMin against 0.3)
			// and is disabled, so only the two sides can be tapped to move. Its value lev+1 equals
			// levelScores. For example, levelScores 1 gives a centre icon 0 with value 1 and a
			// right icon 1 with value 2, and no left button.
			MyButton btnAux = createButton(
					getIconLevel(lev, Math.round(hMin*0.4f), Math.round(hMin*0.4f)),
							getWidth()/2, y, MyButton.LEVEL_HIGHSCORE, lev + 1);
			btnAux.setEnable(false);
			buttonsEndLevel.add(
					btnAux);
		}
		if(lev+1>=0){
			buttonsEndLevel.add(
					createButton(
							getIconLevel(lev+1, Math.round(hMin*0.3f), Math.round(hMin*0.3f)),
							getWidth()*3/4, y, MyButton.LEVEL_HIGHSCORE, lev+2));
		}

		if(state == HIGHSCORES)
			buttonsEndLevel.add(
				createButton(R.drawable.boton_adelante, getWidth(), getHeight(), MyButton.NEXT_PAGE_SCORES));

		// This bitmap is read only for its height, so the submit button can sit half a back-button
		// height above the bottom.
		Bitmap bm1 = UtilBitmap.createScaledBitmap(R.drawable.boton_atras);
		if(state == SCORES)
			buttonsEndLevel.add(
				createButton(R.drawable.boton_submit, getWidth()/2,	getHeight()-bm1.getHeight()/2, MyButton.SUBMIT_SCORE));
		
		buttonsEndLevel.add(
				createButton(R.drawable.boton_atras, 0, getHeight(), MyButton.BACK));
	}
	
	@Override
	protected void createGameModeButtons() {
		clearListButtons(buttonsGameMode);
		int hMin = gethMin();
		// The two mode buttons sit at a quarter and three quarters of the space below hMin.
		int hGame = Math.round((float)getHeight()-hMin);
		buttonsGameMode.add(createGameModeButton(R.drawable.bt_ten_cards, getWidth()/2, hGame/4+hMin, MyButton.GAME_TEN_CARDS));
		buttonsGameMode.add(createGameModeButton(R.drawable.bt_clock, getWidth()/2, hMin+hGame*3/4, MyButton.GAME_TIME_TRIAL));
		buttonsGameMode.add(createButton(R.drawable.boton_atras, 0, getHeight(), MyButton.BACK));
	}
	
	@Override
	protected void createLevelButtons(int levelCat) {
		int hMin = gethMin();
		
		List<String> list = null;
		// STATE_LEVEL_HIGHSCORE always reads time trial scores, whatever gameMode is.
		if(state!=STATE_LEVEL_HIGHSCORE)
			list = ScoreSQLiteHelper.getDBScores(gameMode, dificultad, levelCat, getNumRowsLevels()*getNumColsLevels());
		else
			list = ScoreSQLiteHelper.getDBScores(GAME_TIME_TRIAL, dificultad, levelCat, getNumRowsLevels()*getNumColsLevels());
			
		int nLevelMax = getMaxLevelDesbloq(list);
			
		Bitmap bm = UtilBitmap.createScaledBitmap(R.drawable.boton_atras);
    	 
		clearListButtons(buttonsLevel);
		// The rows share the height between hMin and the top of the back button equally, and each
		// row is centred in its share.
		int distanciaFila = (getHeight()-bm.getHeight()-hMin) / getNumRowsLevels();
		int y=Math.round(hMin+(float)distanciaFila/2); 
		
		for (int i=0;i<getNumRowsLevels();i++){
			 createRowButtonsLevel(y,levelCat,distanciaFila,list,nLevelMax,getNumColsLevels());
			 // After the loop levelCat points at the first level of the next page. For example,
			 // with 3 by 3 and a start of 1 it becomes 10, and 10-1 = 9 is below 27 level types,
			 // so the next-page button is added.
			 levelCat+=getNumColsLevels();
			 y += distanciaFila;
		}

		if(levelCat==1)
			buttonsLevel.add(createButton(R.drawable.boton_atras, 0, getHeight(), MyButton.SELECT_GAMEMODE));
		else
			buttonsLevel.add(createButton(R.drawable.boton_atras, 0, getHeight(), MyButton.SELECT_LEVEL_PREVIOUS));
		if (levelCat-1<getTypeLevels(dificultad).length)
			buttonsLevel.add(createButton(R.drawable.boton_adelante, getWidth(), getHeight(), MyButton.SELECT_LEVEL_NEXT));

		// Submit is offered only outside ten-card mode and not while already in the submit state.
		if(gameModeScores != GAME_TEN_CARDS && state != STATE_SUBMIT_SCORE)
			buttonsLevel.add(createButton(R.drawable.boton_submit, getWidth()/2, getHeight(), MyButton.STATE_SUBMIT_SCORE));
	}

	@Override
	public void drawStars(Canvas canvas, int nStars, int x, int bottomY, int w, int h) {
		// Each star is a square whose side is the smaller of w and h. The step is (w - side)/2, so
		// the three stars span the full width: with w 700 and h 100 they sit at x, x+300 and
		// x+600. Each is inset by 1% of the side and centred vertically in h.
		int maxWH = (w<h)?w:h;
		int x1 = x;
		int distanceBtw = (w - maxWH)/2;
		int y1 = bottomY - h;
		int offset = Math.round(maxWH*0.02f);	
		
		// This result is not used, and the same bitmap is fetched again for each star inside the
		// loop.
		BitmapPool.getBitmapInPool(R.drawable.star_win);
		for (int i=0 ; i< 3; i++){
			Rect rectBtn = new Rect(x1, y1, x1+maxWH, y1+maxWH);
			rectBtn.inset(offset/2, offset/2);
			rectBtn.offset(0,(h - maxWH)/2);
			if (i<nStars)
				drawBitmapDrawable(canvas, BitmapPool.getBitmapInPool(R.drawable.star_win), rectBtn);
			else
				drawBitmapDrawable(canvas, BitmapPool.getBitmapInPool(R.drawable.star_lose), rectBtn);		
			x1+=distanceBtw;
		}
	}
	
	@Override
	protected void endLevel(Canvas canvas) {
		int hMin = gethMin();
	    int hGame = canvas.getHeight()-hMin;
	    if(state == TIMEOUT || state == ERROR_CARD){	
			if(newRecord)
				drawGreatTextCentered(canvas, R.string.new_record,
					canvas.getWidth()/2, hMin+hGame/3);
			// The timeout message depends on the mode, but ERROR_CARD replaces it below with the
			// card-not-available text.
			int resString = (gameMode==GAME_TEN_CARDS)?R.string.game_over:R.string.timeout;
			// The star row is 70% of the width and starts at 15%, so it is centred, and its bottom
			// sits two thirds of the way down the game area.
			int wStars = Math.round(getWidth()*0.7f);
			int hStars = canvas.getHeight()/8;
			drawStars(canvas,numStars,
					Math.round(getWidth()*0.15f), hMin+hGame*2/3,
					wStars, hStars);
			drawGreatTextCentered(canvas, (state == ERROR_CARD)?R.string.not_available_card:resString,
					canvas.getWidth()/2, hMin+hGame/2);
	    }
	    drawAnimatedConfetti(canvas);
		
	    // Buttons are hidden until delayTouch has passed since the last click. The list is walked
	    // backwards, so the last button added is drawn last, on top.
	    if(System.currentTimeMillis()-lastClick > delayTouch){
			for (int i=buttonsEndLevel.size()-1; i>=0; i--){
				MyButton btn = buttonsEndLevel.get(i);
				if(btn.getType() == MyButton.SUBMIT_SCORE){
					// Submit is only offered for a new record against the time.
					// Otherwise it stays hidden and disabled.
					if(newRecord && gameMode==GAME_TIME_TRIAL){
						btn.onDraw(canvas);
						btn.setEnable(true);
					}else
						btn.setEnable(false);
				}else
					btn.onDraw(canvas);
			}
	    }
	}
   
	@Override
   public String getStringErrorSQL(int numError){
	   // Any error code not listed here gives an empty string.
	   if(numError==TareaAsyncSQL.ERROR_CNX)
		   return getString(R.string.error_cnx);
	   else if(numError==TareaAsyncSQL.ERROR_PARSING)
		   return getString(R.string.error_parsing);
	   else if(numError==TareaAsyncSQL.ERROR_ILLEGAL_NICKNAME)
		   return getString(R.string.error_illegal_nickname);
	   else if(numError==TareaAsyncSQL.ERROR_MISSING_NICKNAME)
		   return getString(R.string.error_missing_nickname);
	   return "";
   }
	
	 /** A temporary entity that animates immediately, at the given coordinates, before being removed. */
	public StarsAnimatedTempSprite addStarsAnimated(int x, int y) {
		// The sprite is registered with addTemp so the base view runs and removes it, and it is
		// also returned so the caller can work with it.
		StarsAnimatedTempSprite sprite = new StarsAnimatedTempSprite(this, x, y);
		addTemp(sprite, x, y);
		return sprite;
	}

	@Override
	protected void game(Canvas canvas) {		
		//tiempo
		try{
			// The card is drawn only while time remains. Errors end the level in ERROR_CARD instead
			// of crashing the drawing.
			if(!checkTimeout()){
				if(selectedCard!=null)
					selectedCard.onDraw(canvas);
			}
		}catch (OutOfMemoryError e) {
			Log.e("GameView","game::Error de memoria", e);
			setState(ERROR_CARD);
		}catch (Exception e) {
			Log.e("GameView","game::Excepción", e);
			setState(ERROR_CARD);
		}
	}
	
	@Override
	protected void checkTouchGame(final float x,final float y){
		// Touches reach the card only in the three playing states. In time trial they also wait
		// until crono reports more than 600 ms, and ten-card mode has no such wait.
		if(selectedCard!=null && (state == START
			|| state == START_NEXT_LEVEL
			|| state == START_LEVEL))			
			if(gameMode==GAME_TEN_CARDS || (crono!=null && crono.getMs()>600))
				selectedCard.checkTouch(x,y);
	}
	
	 @Override
	 public void setState(int mode) {
		 // Every state except LOADING and BEGIN shows the ads layout.
		 if(activity!=null && mode!=LOADING && mode!=BEGIN)
	        	activity.addAdsLayout();
		 // Confetti is cleared on any state change. It is rebuilt only when entering TIMEOUT with a new
		 // record, after the base has switched state.
		 if(animatedConfetti!=null && !animatedConfetti.isEmpty())
			 clearListSprites(animatedConfetti);
		 // For TIMEOUT the base state is set first, so the confetti is created only after the new
		 // state is in place.
		 if(mode==TIMEOUT){
			 super.setState(mode);
			 if(newRecord){
				 createEndLevelItems();
			 }
		 }else
			 super.setState(mode);
	 }

	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		 try{
	            // Locking the surface holder keeps touch handling from running at the same time as
	            // other code that locks the same holder.
	            synchronized (getHolder()) {
	                final float x=event.getX();
	                final float y=event.getY();
	                // A puzzle card also gets drag and release events before the base class
	                // handles the event, so pieces can follow the finger.
	                if(selectedCard!=null && selectedCard instanceof PuzzleCard){
	                	PuzzleCard myCard = (PuzzleCard)selectedCard;
	                	if (event.getAction() == MotionEvent.ACTION_MOVE)
	                		myCard.checkMove(x,y);
	                	else if (event.getAction() == MotionEvent.ACTION_UP)
	                		myCard.checkUp(x,y);
	                }
               	super.onTouchEvent(event);
               }
		 }catch (OutOfMemoryError e) {
			 Log.e("GameView","onTouchEvent::Error de memoria", e);
			 setState(ERROR_CARD);
		 }catch (Exception e) {
			 Log.e("GameView","onTouchEvent::Excepción", e);
			 setState(ERROR_CARD);
		 }
		// Returning true claims every event, even after an error, so later events in the gesture
		// keep coming to this view.
		return true;
	}
	
	@Override
	protected void drawScore(Canvas canvas) {
		int hMin = gethMin();
		
		// The line spacing is a third of the gap between the top score band and hMin, but never
		// less than one text height, so the two lines cannot overlap on short screens.
		int spacing = Math.max((hMin-getHeightUpScores())/3,(int)realHeightText());
		String strGameMode = getNameGameMode(gameMode);
		int y = Math.round(hMin-spacing);
		drawTextFormated(canvas, " "+getString(R.string.level)+": "+level+" "+getString(R.string.game_mode)+": "+strGameMode,
				0, y, false, getColorText());

		y+=spacing;			
		int ncards = numCards;
		// In ten-card mode the shown count is capped at 10, because createLevel keeps raising
		// numCards.
		if(gameMode==GAME_TEN_CARDS && numCards>10)
			ncards = 10;
		drawTextFormated(canvas, " "+getString(R.string.card)+": "+ncards+" "+
				getString(R.string.attempts)+": "+attemptsLevel+" "+getString(R.string.faults)+": "+faultsLevel+
				" "+getString(R.string.score)+": "+score, 0, y, false, getColorText());
		if(gameMode==GAME_TIME_TRIAL)
			drawClockTimer(canvas, timer);
	}
	
	private void drawClockTimer(Canvas canvas, int timer){
		Bitmap btclk = BitmapPool.getBitmapInPool(R.drawable.clock);
		// The clock is 60% of the top score band high, its width keeps the bitmap's shape, and it
		// is drawn 40% of the way down that band.
		int hclk = Math.round(getHeightUpScores()*0.6f);
		float scale = (float)hclk/btclk.getHeight();
		int clkw = Math.round(btclk.getWidth()*scale);
		int y = Math.round(getHeightUpScores()*0.4f);
		if(state!=TIMEOUT){
			Rect rect = UtilBitmap.drawBitmap(canvas, btclk, 0, y, clkw, hclk);
			// The red sector grows with timer, and a full turn is 60000 ms. For example, timer
			// 15000 gives 90 degrees, drawn clockwise from the top (-90).
			int angulo = (timer*360) / 60000;
			
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			RectF arco = new RectF();
			int wclk = rect.right-rect.left;
			// The arc uses a square as wide as the drawn clock and aligned to its bottom, inset by
			// 10% on each side, so it fills the round face.
			Rect rectc = new Rect(rect.left,rect.bottom-wclk,rect.right,rect.bottom);
			int inset = Math.round(wclk*0.1f);
			rectc.inset(inset, inset);
			arco.set(rectc);
			canvas.drawArc(arco,-90,angulo,true,paint);
		}else{
			// In TIMEOUT the clock is drawn mirrored on every other frame.
			if(flipClock%2==0)
				btclk = UtilBitmap.flipBmp(btclk);
			// The counter goes up on each TIMEOUT frame, so the plain and mirrored clocks
			// alternate.
			flipClock++;
			UtilBitmap.drawBitmap(canvas, btclk, 0, y, clkw, hclk);
		}
	}

	@Override
	public String getNameDifficulty(int dif){
		switch(dif){
			case DIFICULTAD_FACIL:
				return getString(R.string.easy);
			case DIFICULTAD_MEDIA:
				return getString(R.string.medium);
			case DIFICULTAD_DIFICIL:
				return getString(R.string.hard);
			// An unknown difficulty gives null, so callers must handle a missing name.
			default: return null;
		}
	}
	
	@Override
	public String getNameGameMode(int mode){
		switch(mode){
			case GAME_TIME_TRIAL:
				return getString(R.string.against_the_time);
			case GAME_TEN_CARDS:
				return getString(R.string.ten_cards);
			// An unknown mode gives null, as in getNameDifficulty.
			default: return null;
		}
	}
	
	@Override
	public Bitmap getIconTypeLevel(int type){
		// Unknown types get -1 and no icon, but they still get the plain card background below.
		int iconId;
		switch (type) {
			case BaseCard.SHADOWS_MATCH: //SHADOW MATCH
				iconId = R.drawable.bt_shadow_match;
				break;
			case BaseCard.NUMBERS_MATCH: //NUMBERS MATCH
				iconId = R.drawable.bt_numbers_match;
				break;
			case BaseCard.INTRUDERS: //SELECT ONE
				iconId = R.drawable.bt_intruders;
				break;
			case BaseCard.SERIES: //SERIES
				iconId = R.drawable.bt_series;
				break;
			case BaseCard.ADD_SUBSTRACT_MATCH: //SUMAS RAPIDAS
				iconId = R.drawable.bt_add_subtract;
				break;
			case BaseCard.MATH_MATCH: //RESTAS RAPIDAS	
				iconId = R.drawable.bt_math_match;
				break;
			case BaseCard.NUMBERS_LADDER: //LADDER NUMBERS	
				iconId = R.drawable.bt_ladder_numbers;
				break;
			case BaseCard.ALPHABET_LADDER: //LADDER ALPHABET	
				iconId = R.drawable.bt_ladder_alphabet;
				break;
			case BaseCard.UPPER_LOWER_ALPHABET: //UPPERLOWER CASE	
				iconId = R.drawable.bt_caps_lower;
				break;
			case BaseCard.COLORS_MATCH: //COLORS
				iconId = R.drawable.bt_colors_match;
				break;
			case BaseCard.RELATED_MATCH: //RELATED MATCH
				iconId = R.drawable.bt_related_match;
				break;
			case BaseCard.RELATED_MASK_MATCH: //RELATED MASK MATCH
				iconId = R.drawable.bt_related_mask_match;
				break;
			case BaseCard.FIND_ITEMS: //FIND SHAPE	
				iconId = R.drawable.bt_find_card;
				break;
			case BaseCard.CATCH_ITEMS: //CATCH SHAPE	
				iconId = R.drawable.bt_catch_card;
				break;
			case BaseCard.OPOSSITE_MATCH: //OPPOSSITE MATCH
				iconId = R.drawable.bt_opossite_match;
				break;
			case BaseCard.ANIMALS_SOUNDS: //ANIMALS SOUNDS	
				iconId = R.drawable.bt_animals_sounds;
				break;
			case BaseCard.SIMON: //SIMON GAME	
				iconId = R.drawable.bt_simon;
				break;
			case BaseCard.PUZZLE_4X4: //PUZZLE	
				iconId = R.drawable.bt_puzzle;
				break;
			case BaseCard.MEMORIZE: //MEMORIZE	
				iconId = R.drawable.bt_memorize;
				break;
			case BaseCard.NUMBERS_SEQUENCE: //SEQUENCE - Numbers
				iconId = R.drawable.bt_numbers;
				break;
			case BaseCard.ALPHABET_SEQUENCE: //SEQUENCE - ABC
				iconId = R.drawable.bt_alphabet;
				break;
			case BaseCard.COLORS_SEQUENCE: //SEQUENCE - Colors
				iconId = R.drawable.bt_colors;
				break;
			case BaseCard.ANIMALS_SEQUENCE: //SEQUENCE - Basket
				iconId = R.drawable.bt_basket;
				break;
			case BaseCard.SHAPES_SEQUENCE: //GICLE SHAPES
				iconId = R.drawable.bt_shapes;
				break;
			case BaseCard.PUZZLE_5X5: //PUZZLE Numbers
				iconId = R.drawable.bt_puzzle2;
				break;
			case BaseCard.MEMO_NUMBERS: //MEMO NUMBERS
				iconId = R.drawable.bt_memo_numbers;
				break;
			case BaseCard.MEMO_ANIMALS: //MEMO ANIMALS
				iconId = R.drawable.bt_memo_animals;
				break;
			default:
				iconId = -1;
				break;
			}
		Bitmap icono = null;
		if (iconId!=-1)
			icono = BitmapPool.getBitmapInPool(iconId);

		// The type icon is laid over a scaled card background, so every level button has the same
		// frame.
		Bitmap btCard = UtilBitmap.getBitmapScaledResource(R.drawable.bt_card);
		return UtilBitmap.overlay(btCard, icono);
	}

}
