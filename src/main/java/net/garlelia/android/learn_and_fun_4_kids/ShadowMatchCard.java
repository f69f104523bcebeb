/*
 * Builds a shadow-matching round. A random sheet drawable is loaded, one piece of it is shown as
 * the question, and a bottom row of buttons offers shadows of pieces from the same sheet. The
 * constructor sets the fields the inherited MatchCard logic reads: the resource arrays, the
 * question and solution resources, the bitmap and the column count. Only then does it call
 * createButtons, which reads bmp and numCols. The question item and each button carry a piece
 * index, and that index ties a button press to the question.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.UtilBitmap;

public class ShadowMatchCard extends MatchCard {
	// Variables usadas en el MatchCard
	public static final int[] CARDS_MATCH = {
			R.drawable.card_pigs,
			R.drawable.fruits1,
			R.drawable.fruits2,
			R.drawable.fruits3,
			R.drawable.trees1,
			R.drawable.animals1,
			R.drawable.animals2,
			R.drawable.animals3,
			R.drawable.animals4,
			R.drawable.animals5,
			R.drawable.animals6,
			R.drawable.animals7,
			R.drawable.animals8,
			R.drawable.animals9,
			R.drawable.animals10,
			R.drawable.animals_hard1,
			R.drawable.shapes1,
			R.drawable.shapes2,
			R.drawable.shapes3,
			R.drawable.shapes4,
			R.drawable.shapes5,
			R.drawable.shapes6,
			R.drawable.n1_2_3,
			R.drawable.n4_5_6,
			R.drawable.n7_8_9,
			R.drawable.card_pig_go_home,
			R.drawable.card_wolves,
			R.drawable.little_animals,
			R.drawable.match_little_animals,
			R.drawable.cubes_1_2_3,
			R.drawable.cubes_4_5_6,
			R.drawable.cubes_7_8_9,
			R.drawable.marble_1_2_3,
			R.drawable.marble_4_5_6,
			R.drawable.marble_7_8_9,
			R.drawable.lollipop_1_2_3,
			R.drawable.lollipop_4_5_6,
			R.drawable.lollipop_7_8_9,
			R.drawable.flower_1_2_3,
			R.drawable.flower_4_5_6,
			R.drawable.flower_7_8_9
	};
	
	/**
	 * The constructor assigns this array to randomCardsMatch, the pool the question sheet is drawn
	 * from, while CARDS_MATCH feeds cardsMatch and supplies firstElem.
	 */
	public static final int[] RANDOM_CARDS_MATCH = {
			R.drawable.card_pigs,
			R.drawable.fruits1,
			R.drawable.fruits2,
			R.drawable.fruits3,
			R.drawable.trees1,
			R.drawable.animals1,
			R.drawable.animals2,
			R.drawable.animals3,
			R.drawable.animals4,
			R.drawable.animals5,
			R.drawable.animals6,
			R.drawable.animals7,
			R.drawable.animals8,
			R.drawable.animals9,
			R.drawable.animals10,
			R.drawable.animals_hard1,
			R.drawable.shapes1,
			R.drawable.shapes2,
			R.drawable.shapes3,
			R.drawable.shapes4,
			R.drawable.shapes5,
			R.drawable.shapes6,
			R.drawable.n1_2_3,
			R.drawable.n4_5_6,
			R.drawable.n7_8_9,
			R.drawable.card_pig_go_home,
			R.drawable.card_wolves,
			R.drawable.little_animals,
			R.drawable.match_little_animals,
			R.drawable.cubes_1_2_3,
			R.drawable.cubes_4_5_6,
			R.drawable.cubes_7_8_9,
			R.drawable.marble_1_2_3,
			R.drawable.marble_4_5_6,
			R.drawable.marble_7_8_9,
			R.drawable.lollipop_1_2_3,
			R.drawable.lollipop_4_5_6,
			R.drawable.lollipop_7_8_9,
			R.drawable.flower_1_2_3,
			R.drawable.flower_4_5_6,
			R.drawable.flower_7_8_9
	};
	
	public ShadowMatchCard(GameView g) {
		super(g, R.string.match_shadow);
		
		// The bound for rndCard is CARDS_MATCH.length, so the pick is tied to the size of that
		// array.
		rndCard = random(CARDS_MATCH.length);
		
		randomCardsMatch = RANDOM_CARDS_MATCH;
		cardsMatch = CARDS_MATCH;
		// The solution array is the same array object as cardsMatch, not a copy, so both fields
		// name the same entries.
		cardsMatchSolution = cardsMatch;
		firstElem = cardsMatch[0];
		
		// Seleccionamos si queremos usar la respuesta correcta como respuesta del jugador
		randomResponse = false;
		// Definición del recurso de la pregunta
		resQuestion = getRandomResourceCard(randomCardsMatch, firstElem);
		// The solution resource is the question sheet itself, because every answer shadow is cut
		// from that same bitmap.
		resSolution = resQuestion;
		
		// bmp must be loaded here, before getNumCols and createButtons, because both of them read
		// it.
		bmp = BitmapPool.getBitmapOutPool(resQuestion);
		
		numCols = getNumCols(bmp, NUM_RESPONSES);
		
		// Creamos los botones de respuesta
		createButtons();
	}

	private void createButtons() {
		int width = gameView.getWidth();
		int height = gameView.getHeight();
		// The response strip is a third of the screen width tall and sits against the bottom edge.
		// With width 900 and height 1600 it spans y 1300 to 1600.
		int buttonH = width / 3;
		int top = height - buttonH;
		int bottom = height;
		
		// Creamos una carta al azar
		int col = random(numCols);
		// Creamos un array con los índices de los respones del jugador
		int[] indices = createRandomArray(numCols); // Creamos todos los índices posibles
		// The loop below reads indices[0] to indices[NUM_RESPONSES-1], so the array returned here
		// must hold at least NUM_RESPONSES entries.
		indices = createItemArray(indices, col, NUM_RESPONSES);
		
		// Creamos el item para la pregunta
		Bitmap bmpItem = UtilBitmap.getSubBitmap(bmp, col, numCols);
		// The question piece is centred horizontally: with width 900 and a 300 px piece it starts
		// at x 300. Vertically it starts at four thirds of hMin.
		itemQuestion = new ItemCard(gameView, bmpItem, col, width / 2 - bmpItem.getWidth() / 2, hMin * 4 / 3);
		
		// Calculamos el ancho de cada botón
		int buttonW = width / NUM_RESPONSES;
		// Integer division can leave a few pixels unused at the right edge. For example, width
		// 1000 split into 3 buttons gives 333 each, so the last one ends at 999.
		int left = 0;
		int right;
		
		for (int i = 0; i < NUM_RESPONSES; i++) {
			// Each slot is shrunk by inset3Match on every side, so neighbouring buttons end up
			// separated by twice that value.
			right = left + buttonW;
			// Creamos el rectángulo
			Rect myRect = new Rect(left, top, right, bottom);
			// Limitamos el tamaño del botón para que se vea bien
			myRect.inset(inset3Match, inset3Match);
				
			// Renderizamos la sombra correcta o una de las incorrectas
			if (col == indices[i]) {
				Bitmap bitmap = UtilBitmap.getSubBitmapShadow(bmp, indices[i], numCols);
				// The button stores indices[i], the same piece index its shadow bitmap was cut
				// from.
				MyResponseButton b = new MyResponseButton(gameView, myRect, bitmap, this, indices[i]);
				responseButtons.add(b);
			} else {
				Bitmap bitmap = UtilBitmap.getSubBitmapShadow(bmp, indices[i], numCols);
				MyResponseButton b = new MyResponseButton(gameView, myRect, bitmap, this, indices[i]);
				responseButtons.add(b);
			}
				
			// left advances by a full buttonW, so the slots tile the strip without overlapping
			// before the inset is applied.
			left = left + buttonW;
		}
	}
}
