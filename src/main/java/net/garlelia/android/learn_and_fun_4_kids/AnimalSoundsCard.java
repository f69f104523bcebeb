/*
 * Builds a quiz card that plays a sound and has the child pick the matching picture from three
 * buttons. The constructor chooses the question resource, caches its sound, lays out a replay
 * button and the answer buttons, and then plays the question. Touching the replay button plays the
 * sound again. check compares the chosen button's index with the question's, and one wrong answer
 * is allowed.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

public class AnimalSoundsCard extends Card {
	// constantes
	private static int NUM_RESPONSES = 3;
	
	// atributes		

	protected int resQuestion = -1;// imag para la pregunta		
	ItemCard itemQuestion = null;	
	
	// methods
	public AnimalSoundsCard(GameView gameView, int typeArrayCards){
		super(gameView, R.string.animal_sounds);
		// Kept in the field so freeSounds can later release the same set of sounds that was loaded
		// here.
		this.typeArrayCards = typeArrayCards;
		// cargar todos los sonidos en caché
		preloadSounds(typeArrayCards);
		// creamos las tarjetas
		resQuestion = getRandomResourceCard(getCardsMix(typeArrayCards), getCards(typeArrayCards)[0]);
		preloadSound(getCardsSounds(typeArrayCards), getCards(typeArrayCards), resQuestion);
		createButtons();// creamos los botones
		playCardSound(resQuestion);// sonido de la pregunta
	}
	
	@Override
	public void freeSounds(){
		removeSounds(typeArrayCards);			
	}
	
	private void createButtons(){
		int width = gameView.getWidth();
		int height = gameView.getHeight();
		
		// bt de play
		Bitmap bmpPlay = BitmapPool.getBitmapInPool(R.drawable.bt_play_again);
		Rect rectQuestion = new Rect(); 
		rectQuestion.left = width/2 - bmpPlay.getWidth()/2;
		// Puts the replay button a third below hMin, so it sits under the top margin; for example,
		// hMin 90 gives a top of 120.
		rectQuestion.top = hMin*4/3;
		rectQuestion.right = width/2 + bmpPlay.getWidth()/2;
		rectQuestion.bottom = rectQuestion.top + bmpPlay.getHeight();

		itemQuestion = new ItemCard(gameView, bmpPlay, resQuestion, rectQuestion);

		// tarjetas de respuesta
		int[] array = createInitArray(NUM_RESPONSES);
		// la primera es la respuesta correcta
		array[0] = resQuestion;
		// rellenamos con valores random
		for(int i=1; i< array.length; i++){
			// The partly filled array is passed in so each new pick can be compared with the
			// entries already placed; slot 0 already holds the correct answer before mixing.
			array[i] = randomArrayDiff(getCardsMix(typeArrayCards), array);			
		}
		// mezclamos array
		mixArray(array);

		// creamos los botones de respuesta
		int wB = width/NUM_RESPONSES;
		// The buttons are square and span the full width along the bottom edge; a 900 px wide,
		// 1600 px high view gives three 300 px squares with tops at 1300 and lefts at 0, 300 and
		// 600.
		int hB = wB;
		int left = 0;
		int top = height-hB;
		for(int i=0; i< array.length; i++){
			// creamos el rectangulo donde ira el bt
			Rect rect = new Rect(left, top, left+wB, top+hB);
			// Shrinks each square on every side, leaving a gap between neighbouring buttons.
			rect.inset(inset3Match, inset3Match);
			responseButtons.add(new MyResponseButton(gameView, rect, BitmapPool.getBitmapOutPool(array[i]), this, array[i]));
			left += wB;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(itemQuestion != null) itemQuestion.onDraw(canvas);
		drawResponseButtons(canvas);
	}
	
	@Override
	public void checkTouch(float xTouch, float yTouch){
		// A touch on the replay button only replays the sound; the touch still goes on to super,
		// so the answer buttons are checked as well.
		if(itemQuestion != null && itemQuestion.getBounds().contains((int)xTouch, (int)yTouch)){
			playCardSound(resQuestion);
		}

		super.checkTouch(xTouch, yTouch);
	}
	
	@Override
	public boolean check(MyResponseButton res){
		int rndResponse = res.getIndice();
		// itemQuestion was built with resQuestion as its index, so an answer counts as right only
		// when its button was built from that same resource.
		if(itemQuestion != null && itemQuestion.getIndice() == rndResponse ){
			setState(FINISH);
			return true;
		}else{

			setState(FAULT);
			return false;
		}
	}
	
	@Override
	public void playSoundEnd(){		
		SoundManager.playSound(SoundManager.COIN);
	}
	
	@Override
	public int getAllowedFaults(){
		return 1;
	}
	
	@Override
	public int getExtraTime(){
		return DEFAULT_EXTRA_TIME;
	}
}
