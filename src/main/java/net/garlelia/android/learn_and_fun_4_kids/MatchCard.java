package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

/**
 * Clase abstracta para definir 
 * una tarjeta para relacionar un dibujo con su versión 
 * en tamaño más pequeño
 * 
 */
public abstract class MatchCard extends Card {
	/**
	 * Número de respuestas con botones para relacionar el dibujo
	 */	
	protected static int NUM_RESPONSES=3;

	/**
	 * Array para evitar q en un mismo juego se repitan preguntas
	 */
	protected static int[]	oldQuestions;
	/**
	 * Número de preguntas guardadas en la lista para evitar q en un mismo juego se
	 * repitan "aleatoriamente" (se repetirán cuando se acaben)
	 */
	protected static int	numOldQuestion;

	/**
	 * Tarjeta con el dibujo original
	 */
	protected ItemCard itemQuestion;
	
	/**
	 * Número de columnas en el array
	 */
	protected int numCols=3;

	/**
	 * Índice del primer elemento de la solución en el Array de soluciones.
	 * Todos losdemás elementos le siguen en el array (sólo si tiene más de
	 * uno)
	 */
	protected int firstElem=-1;
	/**
	 * Array con el total de soluciones
	 */
	public	static int[]	cardsMatch;
	/**
	 * Array con los identificadores de pequeños de cada solucion.
	 * */
	public	static int[]	cardsMatchSolution;
	
	/**
	 * Array con el total de soluciones seleccionadas aleatoriamente
	 */
	public	static int[]	randomCardsMatch;

	/**
	 * Puede haber varias cartas para la misma pregunta, sí las soluciones pequeñas son diferentes
	 */
	protected boolean	randomResponse=false;
	
	/**
	 * Para asegurarnos de que la carta de la respuesta sólo la creamos una vez, luego se modifica
	 * el estado y no hace falta generar otra con el objeto antes creado.
	 */
	private Bitmap	rndBmpCardSolution=null;

	/**
	 * Tarjeta original
	 */
	protected int resQuestion;
	/**
	 * Tarjeta solución
	 */
	protected int resSolution;	
	/**
	 * Bitmap de la carta de solucion. Borrarlo solo cuando de libere. Asi no habrá que cargarlo
	 * cada vez que se escoja una opcion
	 */
	private Bitmap	bmpCardSolution;
	
	public MatchCard(GameView view, int resStrQuestion) {
		super(view, resStrQuestion);
	}

	/**
	 * Constructor
	 * @param view vista 
	 * @param resStrQuestion texto de la pregunta
	 * @param rndCardsMatch array dibujos grandes aleatorios
	 * @param cardsMatch	array dibujos grandes
	 * @param cardSolutions array dibujos pequeños
	 * @param firstCard primera carta q tenemos q tener en cuenta en cardSolutions[]
	 * @param randomResponse true si cada vez q se dibuja una tarjeta solución, esta puede
	 * ser diferente de la anterior 
	 */
	public MatchCard(GameView view, int resStrQuestion, int[] rndCardsMatch, int[] cardsMatch,
			int[] cardSolutions, int firstCard, boolean randomResponse) {
		super(view, resStrQuestion);
		rndCard = random(cardsMatch.length);
		// These static fields are overwritten by each new card and read by all instances.
		MatchCard.randomCardsMatch=rndCardsMatch;
		MatchCard.cardsMatch=cardsMatch;
		MatchCard.cardsMatchSolution=cardSolutions;
		this.firstElem=firstCard;
		this.randomResponse=randomResponse;
		
		// The inner assignment runs first, so resQuestion is set before the matching solution is
		// looked up, and both come from the same random pick.
		resSolution = this.getMatchResourceCard(cardSolutions, cardsMatch,
				resQuestion = this.getRandomResourceCard(rndCardsMatch,
				firstCard));
		bmp = BitmapPool.getBitmapOutPool(resQuestion);
		numCols = getNumCols(bmp, NUM_RESPONSES);
		// The solution image is cut with the column count of the question image, so one cell index
		// picks matching drawings in both.
		bmpCardSolution=BitmapPool.getBitmapOutPool(resSolution, 1, numCols);
		
		//Esto sólo lo hacemos con objetos en los que su dibujo pequeño puede variar cada vez
		if (randomResponse){
			// The pick covers every entry of cardSolutions, so it may land on the correct solution
			// image too.
			int rndElem=random(cardSolutions.length);
			rndBmpCardSolution=BitmapPool.getBitmapOutPool(cardSolutions[rndElem], 1, numCols);
		}
	
		// This must run last, because it reads bmp, numCols and both solution bitmaps.
		createButtons();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		if (itemQuestion!=null) itemQuestion.onDraw(canvas);
		drawResponseButtons(canvas);		
	}	

	/**
	 * Returns -1 once the question card has been freed.
	 */
	protected int getSolution() {
		if (itemQuestion!=null){
			return(itemQuestion.getIndice());
		}else{
			return(-1);
		}
	}

	/**
	 * Crea los botones de respuesta con sus imágenes
	 */
	private void createButtons() {
		int x = gameView.getWidth();
		int y = gameView.getHeight();
		int x0 = 0;
		int y0 = hMin * 4 / 3;

		/**
		 * Generamos los array. Sólo deberiamos tener que generarlos una vez y no cada vez
		 * q creemos la tarjeta. Pero nos aseguramos por  si hemos liberado esta clase y la volvemos a crear.
		 * La ventaja es q no creamos el dibujo original, sino q unicamente creamos el numero de celdas.
		 */
		if (oldQuestions==null || oldQuestions.length<randomCardsMatch.length){
			oldQuestions=createInitArray(randomCardsMatch.length);
			numOldQuestion=0;
		}
						
		
		/**
		 * El dibujo original tendrá el índice de una columna con mínimo 1 elem.
		 */
		int problem=	randomDiff(numCols, oldQuestions[numOldQuestion]);
		oldQuestions[numOldQuestion]=problem;
		// This is a circular index that wraps after randomCardsMatch.length entries. With 4
		// entries it runs 0, 1, 2, 3, 0 and overwrites the oldest stored pick.
		numOldQuestion=++numOldQuestion % randomCardsMatch.length;
		
		int[] randomColumns=createRandomArray(numCols);		
		int[] indItems=createItemArray(randomColumns, problem, NUM_RESPONSES);
		Bitmap subBitmap;
		subBitmap = UtilBitmap.getSubBitmap(bmp, problem, numCols);

		int cardWidth = x / 3;
		int cardHeight = cardWidth;

		// The card is a square one third of the screen wide and centred. A width of 900 gives a
		// 300 px card from 300 to 600.
		Rect dst = new Rect(x / 2 - cardWidth / 2, y0,
				x / 2 - cardWidth / 2 + cardWidth, y0 + cardHeight);
		this.itemQuestion = new ItemCard(gameView,
				subBitmap, problem, dst);

		// The response row sits on the bottom edge and is as tall as the question card. With three
		// responses each slot is square before the inset.
		y0 = y - cardHeight;
		/**
		 * para las respuestas
		 */
		int widthButton = x / NUM_RESPONSES;
		for (int i = 0; i < NUM_RESPONSES; i++) {
			int x1 = x0 + widthButton;
			Rect responseButton = new Rect(x0, y0, x1, y);
			responseButton.inset(inset3Match, inset3Match);
			// The correct button always cuts bmpCardSolution, so its drawing matches the question
			// cell.
			if (problem == indItems[i]) {
				responseButtons.add(new MyResponseButton(gameView,
						responseButton,
					UtilBitmap.getSubBitmap(bmpCardSolution, indItems[i], numCols),					
 this,
						indItems[i]));
			} else {
				if (rndBmpCardSolution!=null){
					// The random solution image may hold a different number of cells, so it is cut
					// with its own column count.
					int numCols2=getNumCols(rndBmpCardSolution, NUM_RESPONSES);					
					responseButtons.add(new MyResponseButton(gameView,
							responseButton,
						UtilBitmap.getSubBitmap(rndBmpCardSolution, indItems[i], 
								numCols2),
						this,
						indItems[i]));
				}else{
					responseButtons.add(new MyResponseButton(gameView,
						responseButton,
						UtilBitmap.getSubBitmap(bmpCardSolution, indItems[i], 
								numCols),
						this,
						indItems[i]));
				}
			}
			// Integer division can leave a few pixels unused. A width of 1000 gives slots that end
			// at 999.
			x0 = x1;
		}

	}

	@Override
	public boolean check(MyResponseButton selected) {
		int ind = selected.getIndice();
		// After freeDrawables itemQuestion is null, so every answer counts as wrong.
		if (itemQuestion != null && (itemQuestion.getIndice() == ind)) {
			setState(FINISH);
			return (true);
		} else {
			setState(FAULT);
			return (false);
		}
	}
	
	/**
	 * Obtenemos el identificador de recurso de la tarjeta que es solución
	 * para la pregunta cuyo identificador hemos pasado. Ademas hemos de
	 * pasar el array de soluciones y el número de tarjeta en q buscamos
	 * @param card id tarjeta pregunta
	 * @return id tarjeta solución
	 */
	public	int	getRelatedSolutionCard(int card){
		
		int res=-1;
		
		// This relies on cardsMatch and cardsMatchSolution being parallel, with the same index
		// pairing a question with its solution. It returns -1 when the card is not in cardsMatch.
		int indQuest=findResource(cardsMatch, card);
		if (indQuest!=-1){
			res=cardsMatchSolution[indQuest];
		}
		return(res);
	}

	@Override
	public void playSoundEnd() {
		SoundManager.playSound(SoundManager.COIN);
	}
	
	@Override
	public void freeDrawables() {
		super.freeDrawables();
		//libeta a imagen de la solución
		if (bmpCardSolution!=null && !bmpCardSolution.isRecycled()){
			bmpCardSolution.recycle();
			bmpCardSolution=null;
		}
		//libera dibujo aletorio si lo hubiera
		if (rndBmpCardSolution!=null && !rndBmpCardSolution.isRecycled()){
			rndBmpCardSolution.recycle();
			rndBmpCardSolution=null;
		}
		//libera la imagen de la pregunta
		if (itemQuestion!=null){
			itemQuestion.freeBmp();
			itemQuestion=null;
		}

	}

	/**
	 * Square one third of the screen wide, centred below the question text.
	 */
	protected Rect getQuestionBounds() {
		int side = gameView.getWidth() / 3;
		int left = gameView.getWidth() / 2 - side / 2;
		return new Rect(left, hMin * 4 / 3, left + side, hMin * 4 / 3 + side);
	}

	/**
	 * Slot i of the response row along the bottom edge, inset like the other match cards.
	 */
	protected Rect getResponseBounds(int i) {
		int side = gameView.getWidth() / NUM_RESPONSES;
		Rect r = new Rect(i * side, gameView.getHeight() - side, (i + 1) * side, gameView.getHeight());
		r.inset(inset3Match, inset3Match);
		return r;
	}

	/**
	 * The right value and NUM_RESPONSES-1 other values of cards, in random order.
	 */
	protected static int[] createResponses(int[] cards, int value) {
		int[] responses = createInitArray(NUM_RESPONSES);
		responses[0] = value;
		for (int i = 1; i < responses.length; i++)
			responses[i] = randomArrayDiff(cards, responses);
		mixArray(responses);
		return responses;
	}

	@Override
	public	int getAllowedFaults(){
		return(1);
	}
	@Override
	public	int getExtraTime(){
		return(DEFAULT_EXTRA_TIME);
	}

}
