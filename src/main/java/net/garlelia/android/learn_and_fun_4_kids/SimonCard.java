package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

/**
 * Simon memory game. States: SHOW plays the sequence back, USER_TURN waits for input, SUCCESS
 * correct press, FAULT wrong press, FINISH set when the sequence outgrows numMaxSizeSeq.
 */
public class SimonCard extends Card {
	private List<Integer> simonSequence = new ArrayList<Integer>();

	private int contSeq = 0;
	private int contSeqUser = 0;

	private int numMaxSizeSeq = 0;

	private int numSelect = -1;
	private int btCheck = -1;

	public final static int MIN_SIZE_SEQ = 3;

	protected int rows = 2;
	protected int cols = 2;
	
	private Bitmap bmpFlash = null;
	
	public final static int SIMON_SCORE = 25; 

	public SimonCard(GameView g, int rows, int cols, int numMaxSizeSequence, int typeCards) {
		super(g, R.string.simon);
		
		this.typeArrayCards = typeCards;
		this.rows = rows;
		this.cols = cols;
		this.numMaxSizeSeq = numMaxSizeSequence;

		// Order matters. checkParams may change the grid before buttons are laid out, mixArray
		// fixes the bitmaps createButtons reads, and the first item needs rows*cols.
		initParams();
		checkParams();
		preloadSounds(typeArrayCards);
		mixArray(getCardsMix(typeArrayCards));
		createButtons();
		addNewItemSeq();
		
		// Texturas
		bmpFlash = BitmapPool.getBitmapInPool(R.drawable.flash);
	}

	// /
	// / Eventos
	// /
	@Override
	public boolean check(MyResponseButton button) {
		int indice;

		indice = button.getIndice();
		
		// Estamos en la secuencia del usuario y seleccionando las opciones
		// (USER_TURN: respuesta del usuario, SUCCESS: acierto)
		if (isState(USER_TURN) || isState(SUCCESS)) {
			// A repeated press on the button still showing feedback is ignored until update clears
			// btCheck.
			if (btCheck == indice) {
				return true;
			}

			if (contSeqUser < simonSequence.size()) {
				this.btCheck = indice;
				// Feedback lasts FRAME_DELAY frames before update decides what follows.
				numFramesDelay = FRAME_DELAY;
				int indiceSequence = -1; // indice con el que contrastar la secuencia del usuario
				
				// Cogemos el correspondiente elemento del array en el que estamos
				if (contSeqUser < simonSequence.size()) {
					indiceSequence = simonSequence.get(contSeqUser);
				}
				
				// Hemos fallado y cambiamos al estado apropiado
				if (indiceSequence != -1) {
					// A wrong index goes to FAULT. A right one plays its sound, goes to SUCCESS
					// and advances contSeqUser.
					if (indiceSequence != indice) {
						setState(FAULT);
					} else {
						// Marcamos un acierto en la secuencia
						playCardSoundByIndex(indice);
						setState(SUCCESS);
						success();
					}
				}
			}
		}

		return true;
	}

	// /
	// / Métodos privados
	// /
	// Cambiamos de estado en función de la respuesta
	private void update() {
		// Only SUCCESS and FAULT count down. When the count reaches zero, SUCCESS checks for the
		// end of the sequence and FAULT counts a fault.
		if (isState(SUCCESS) || isState(FAULT)) {
			numFramesDelay--;

			if (numFramesDelay <= 0) {
				if (isState(SUCCESS)) {
					checkEndSeq();
				}
				if (isState(FAULT)) {
					fault();
				}
				btCheck = -1;
				numFramesDelay = FRAME_DELAY;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		update();

		drawResponseButtons(canvas);

		if (isState(SHOW)) {
			// Preparamos la secuencia para el usuario
			drawSimonSequence(canvas);
		} else if (isState(USER_TURN) ||
				isState(SUCCESS) ||
				isState(FAULT)) {
			if (btCheck >= 0 && btCheck < responseButtons.size()) {
				MyResponseButton button = responseButtons.get(btCheck);
				int colorResp;
				// Correcto
				if (isState(SUCCESS)) {
					int index = button.getIndice();
					// Modulo wraps indices past the palette: with 6 colours, index 7 takes colour
					// 1.
					colorResp = COLORS[index % COLORS.length];
					drawFlash(canvas, button, colorResp);
				}
				// Incorrecto
				if (isState(FAULT)) {
					colorResp = Color.RED;
					drawFlash(canvas, button, colorResp);
				}
			}
		}
	}
	
	@Override
	public void freeSounds() {
		removeSounds(typeArrayCards);
	}
	

	// /
	// / Implementación
	// /
	private void checkParams() {
		// If the grid needs more cards than exist, it falls back to 3x3. The maximum length never
		// drops below MIN_SIZE_SEQ.
		if (rows * cols > this.getCards().length) {
			rows = 3;
			cols = 3;
		}
		
		if (numMaxSizeSeq < MIN_SIZE_SEQ)
			numMaxSizeSeq = MIN_SIZE_SEQ;
	}
	
	private void resetParamNewItemSeq() {
		contSeq = 0;
		contSeqUser = 0;
		btCheck = -1;
		numFramesDelay = FRAME_DELAY;
		setState(SHOW);
	}

	@Override
	protected void initParams() {
		super.initParams();
		
		numFramesDelay = FRAME_DELAY;
		btCheck = -1;
		contSeq = 0;
		contSeqUser = 0;
		simonSequence.clear();
		setState(SHOW);
	}

	// Inicializamos tanto los parámetros como la secuencia
	public void initNewSeq() {
		initParams();
		addNewItemSeq();
	}

	// El jugador continúa con la secuencia
	private void success() {
		contSeqUser++;
	}
	
	// El usuario ha completado la secuencia
	private void checkEndSeq() {
		// Si llegamos al final de la secuencia y todo está correcto
		if (contSeqUser >= simonSequence.size()) {
			// A completed sequence gets a new item, then counters reset for playback.
			// setState(FINISH) must follow resetParamNewItemSeq, which sets SHOW.
			setState(SHOW);
			addNewItemSeq();
			resetParamNewItemSeq();
			// Comprobamos si se pone fácil
			if (simonSequence.size() > numMaxSizeSeq) {
				// The cap grows by one each time the sequence outgrows it.
				numMaxSizeSeq++;
				setState(FINISH);
			}
		} else { // e.o.c jugador puede seguir seleccionando opciones
			setState(USER_TURN);
		}
	}

	private void addNewItemSeq() {
		// Picks one of rows*cols buttons, passing the previous pick to randomDiff.
		numSelect = randomDiff(rows * cols, numSelect);
		simonSequence.add(numSelect);
	}

	// Algún botón errado => 1 fallo
	private void fault() {
		// 1 ERROR
		gameView.incNumCards();

		// After an error, initParams clears the sequence, so play restarts from a single item.
		initParams();
		addNewItemSeq();
		setState(SHOW);
	}

	private void drawSimonSequence(Canvas canvas) {
		// Se va a mostrar la secuencia
		if (contSeq < simonSequence.size() && !isState(FINISH)) {
			MyResponseButton myResponse;
			int colorResp;
			
			Integer indice = simonSequence.get(contSeq);
			myResponse = responseButtons.get(indice);
			
			// The first frame of each item (FRAME_DELAY) only plays its sound. The next 8 frames
			// flash the button.
			if (numFramesDelay == FRAME_DELAY) {
				if (contSeqUser == 1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.e("SimonCard", "Excepcion al dormir el Thread::sleep(500)", e);
					}
				}
				
				int index = myResponse.getIndice();
				playCardSoundByIndex(index);
			} else {
				int index = myResponse.getIndice();
				colorResp = COLORS[index % COLORS.length];
				// Renderizamos el botón de la secuencia que se está mostrando
				drawFlash(canvas, myResponse, colorResp);
			}

			numFramesDelay--;
			if (numFramesDelay <= 0) {
				contSeq++;
				numFramesDelay = FRAME_DELAY;
			}
		} else {
			// Reached once every item has been shown, or in FINISH. Hands control to the user.
			setState(USER_TURN);
		}
	}

	public void drawRect(Canvas canvas, Rect myRect, int color) {
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		// 150 of 255, about 59% opaque.
		p.setAlpha(150); // Indicamos la transparencia del rectángulo
		canvas.drawRect(myRect, p);
	}
	
	private void createButtons() {
		// 5% of the width on each side, e.g. 50 px at width 1000.
		int inset = Math.round(gameView.getWidth() * 0.05f);
		int top = hMin;
		int left;
		int right;
		int bottom;

		int buttonW = gameView.getWidth() / cols;
		int buttonH = (gameView.getHeight() - hMin) / rows;

		// Runs row-major from 0 to rows*cols-1. Buttons are added in this order, so
		// responseButtons.get(i) has indice i, which is what the sequence stores.
		int numAnswer = 0;

		for (int i = 0; i < rows; i++) {
			left = 0;
			bottom = top + buttonH;

			for (int j = 0; j < cols; j++) {
				right = left + buttonW;
				// Creamos el rectángulo
				Rect myRect = new Rect(left, top, right, bottom);
				myRect.inset(inset, inset);

				MyResponseButton b = new MyResponseButton(
						gameView,
						myRect,
						BitmapPool.getBitmapInPool(getCardsMix(typeArrayCards)[numAnswer]),
						this, numAnswer);
				responseButtons.add(b);

				left = left + buttonW;
				numAnswer++;
			}

			top = top + buttonH;
		}
	}

	@Override
	public int getExtraTime() {
		// 500 per maximum sequence length, e.g. 1500 for length 3.
		return numMaxSizeSeq * DEFAULT_EXTRA_TIME;
	}
	
	@Override
	public void playSoundEnd() {
		SoundManager.playSound(SoundManager.COIN);
	}

	@Override
	public int getAllowedFaults() {
		// A single wrong press counts as the one allowed fault.
		return 1;
	}
}
