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
import net.fenvato.android.SimpleSprite;
import net.fenvato.android.SoundManager;

public class MathMatchCard extends Card {
	/**
	 * Operaciones posibles
	 */
	public static final int ADD = 0;
	public static final int SUBSTRACT = 1;
	public static final int MULTIPLY = 2;
	public static final int DIVIDE = 3;

	/**
	 * Array con todas las operaciones
	 */
	public final static int[] OPERATIONS = { ADD, SUBSTRACT, MULTIPLY, DIVIDE };

	/**
	 * Solo operaciones de suma y resta
	 */
	public final static int TYPE_ADD_AND_SUBSTRACT = 2;

	/**
	 * Todas las operaciones
	 */
	public final static int TYPE_ALL_OPERATIONS = 4;

	/**
	 * Solo operaciones de multiplicacion y division
	 */
	public final static int TYPE_MULTIPLY_AND_DIVIDE = 3;

	/**
	 * Array con tarjetas donde se imprimen varias manzanas, cada uqe una con
	 * una caja de manzanas.
	 */
	private static final int[] APPLES_BOX = {
			R.drawable.apple_box1,
			R.drawable.apple_box2,
			R.drawable.apple_box3,
			R.drawable.apple_box4,
			R.drawable.apple_box5,
			R.drawable.apple_box6,
			R.drawable.apple_box7,
			R.drawable.apple_box8,
			R.drawable.apple_box9

	};

	/**
	 * Primer elemento de la operación anterior, para no repetirlo
	 */
	static int firstItemOld = -1;

	protected int resQuestion;
	protected int resSolution;

	/**
	 * Operación que se mostrará de las opciones posibles
	 */
	int rndOperation = -1;
	/**
	 * primero y segundo elemento para las operaciones
	 */
	int firstItem = -1;
	int secondItem = -1;

	/**
	 * Solución correcta
	 */
	int solution = 1;

	/**
	 * Texto de la operación
	 */
	String strQuestion = null;

	/**
	 * Manzanas que se dibujan para ilustrar la operación
	 */
	protected List<SimpleSprite> apples = new ArrayList<SimpleSprite>();

	/**
	 * Tipo de operaciones a mostrarse
	 */
	private int typeOperations=TYPE_ALL_OPERATIONS;
	
	/**
	 * Condtructor con el tipo de operaciones a mostrar. Debemos de intentar que
	 * no se repita el primer elemento de la operación con el anteterior.
	 * Nosotros haremos:
	 * 1.- Calculo del resultado para generar los botones correctos de respuesta
	 * 2.- Creacion de operaciones en funcion del dibujo de las manzanas
	 * @param view
	 * @param limitNumber
	 * @param typeOperations
	 */
	public MathMatchCard(GameView view, int limitNumber, int typeOperations) {
		super(view, R.string.match_math);
		this.typeOperations=typeOperations;
		
		//Solo se muestra un tipo de operaciones
		if (typeOperations==TYPE_ADD_AND_SUBSTRACT){
			this.resStrQuestion=R.string.add_substract_match;
			// Through the constants' values, random(2) and random(2)+2 select ADD/SUBSTRACT or
			// MULTIPLY/DIVIDE. Only these two types set resStrQuestion.
			rndOperation=random(2);
		}else if (typeOperations==TYPE_MULTIPLY_AND_DIVIDE){
			this.resStrQuestion=R.string.multiply_divide;
			rndOperation=random(2)+2;
		}else{
			rndOperation=random(OPERATIONS.length);
		}		
		// Draws are 0-based and shifted up by one, so excluded values are passed minus one as
		// well. The previous card's first item is the value avoided.
		firstItem=randomDiff(limitNumber, 0, firstItemOld-1)+1;
		if (rndOperation !=SUBSTRACT){
			secondItem=randomDiff(limitNumber, 0, firstItemOld-1)+1;
		}else{
			//En las operaciones de resta, no debe de restar lo mismo q el primerio.
			secondItem=randomDiff(limitNumber, 0, firstItem-1, firstItemOld-1)+1;						
		}
		// This field is static, so the next card sees this value.
		firstItemOld=firstItem;
				
		//Cálculo de la solución
		if (rndOperation==ADD){
			solution=firstItem+secondItem;
			strQuestion=firstItem+" + "+secondItem;
		}else if(rndOperation==SUBSTRACT){
			//En las operaciones de resta, no debe de restar mayor q el primerio.
			if (firstItem<secondItem){
				int aux=firstItem;
				 firstItem=secondItem;
				 secondItem=aux;
			}
			solution=firstItem-secondItem;
			strQuestion=firstItem+" - "+secondItem;
		}else if(rndOperation==MULTIPLY){
			// The product is computed before the swap. The swap only puts the larger factor first,
			// and createMultiplyApples uses that factor as the apples per row.
			solution=firstItem*secondItem;
			if (firstItem<secondItem){
				int aux=firstItem;
				 firstItem=secondItem;
				 secondItem=aux;
			}
			strQuestion=firstItem+" x "+secondItem;
		}else if(rndOperation==DIVIDE){
			int divisor=secondItem;
			solution=firstItem;
			firstItem=firstItem*divisor;
			strQuestion=firstItem+" / "+secondItem;
		}
		
		// Both calls need the final items and solution, so they run after the swaps above.
		createButtons();
		createApples();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawApples(canvas);
		drawResponseButtons(canvas);
		
		//Escribo el texto de la operacion
		int x=gameView.getWidth()/2;
		int y=hMin *4 / 3;
		float fontHeight=gameView.realHeightText(createPaintOperation());
		y+=Math.round(fontHeight);			
		drawTextOperation(canvas, strQuestion, x, y);
	}

	@Override
	public boolean check(MyResponseButton selected) {
		int ind = selected.getIndice();
		if (solution == ind) {
			setState(FINISH);
			return (true);
		} else {
			setState(FAULT);
			return (false);
		}
	}

	@Override
	public void playSoundEnd() {
		SoundManager.playSound(SoundManager.COIN);
	}

	protected void drawApples(Canvas canvas) {
		for (int i = 0; i < apples.size(); i++) {
			apples.get(i).onDraw(canvas);
		}
	}

	/**
	 * Crea los botones de respuesta con sus imágenes
	 */
	private void createButtons() {

		int width = gameView.getWidth();
		int height = gameView.getHeight();

		int widthCard = width / 3;
		int heightCard = widthCard;
		int y0 = height - heightCard;

		Rect rect1 = new Rect(0, y0, widthCard, height);
		// The right edges use width*2/3 and width, so rounding leftovers go to the last rect. A
		// width of 1000 gives 0-333, 333-666 and 666-1000.
		Rect rect2 = new Rect(widthCard, y0, width * 2 / 3, height);
		Rect rect3 = new Rect(width * 2 / 3, y0, width, height);

		rect1.inset(inset3Match, inset3Match);
		rect2.inset(inset3Match, inset3Match);
		rect3.inset(inset3Match, inset3Match);

		/**
		 * Generamos las tres soluciones con tres valores diferentes
		 */
		int options[] = new int[3];
		// This is the upper bound for the wrong answers: twice the solution, or 9 when the
		// solution is 2 or less, so two other values fit. A solution of 6 gives 12.
		int maxShow=solution*2;
		if (solution<=2) maxShow=9;
		
		//Array aleatorio de 3 elementos
		int rndItem1=randomDiff(maxShow, 0, solution);
		int rndItem2=randomDiff(maxShow, 0, solution, rndItem1);
		//Array con los 3 elementos
		int ind=0;
		options[ind++]=rndItem1;
		options[ind++]=rndItem2;
		options[ind++]=solution;		
		//Mezcla el array
		mixArray(options);

		// Each button's index is the number it shows, and check compares that number with
		// solution.
		responseButtons.add(new MyResponseButton(gameView, rect1,
				"" + options[0], this, options[0]));
		
		responseButtons.add(new MyResponseButton(gameView, rect2,
				"" + options[1], this, options[1]));
		
		responseButtons.add(new MyResponseButton(gameView, rect3,
				"" + options[2], this, options[2]));
	}

	private void createApples() {
		if (rndOperation == ADD) {
			createAddApples();
		} else if (rndOperation == SUBSTRACT) {
			createSubstractApples();
		} else if (rndOperation == MULTIPLY) {
			createMultiplyApples();
		} else if (rndOperation == DIVIDE) {
			createDivideApples();
		}

	}

	/**
	 * Creamos la imagen de un conjunto de manzanas, donde algunas están comidas
	 * (insertar manzanas normales y comidas)
	 */
	private void createSubstractApples() {
		int width = gameView.getWidth();
		int height = gameView.getHeight();
		// The play area height excludes the bottom button row, which is width/3 tall.
		int heightGame = height - width / 3;

		// Como máximo mostramos 5 manzanas por fila
		int maxAplesxRow = Math.min(firstItem, 5);
		int appleWidth = width / maxAplesxRow;
		int appleHeight = appleWidth;
		int left, right;
		int x0 = 0;
		int y0 = heightGame / 2;

		int inset = Math.round(width * 0.01f);

		Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.apple);
		Bitmap bmp2 = BitmapPool.getBitmapInPool(R.drawable.apple_eat);
		int numItem = 0;
		while (numItem < firstItem) {
			left = x0;
			right = x0 + appleWidth;

			Rect dst = new Rect(left, y0, right, y0 + appleHeight);
			dst.inset(inset, inset);
			SimpleSprite item;
			//Dibupamos una manzana nueva
			if (numItem< firstItem-secondItem){
				item = new SimpleSprite(gameView, bmp, left, y0);
			//dibujamos una mazana comida
			}else {
				item = new SimpleSprite(gameView, bmp2, left, y0);
			} 
			item.setBounds(dst);
			apples.add(item);
			numItem++;
			//next column
			if (numItem % maxAplesxRow==0){
				x0 = 0;
				y0 += appleHeight;
			}else{
				x0 = right;	
			}
		}

	}

	/**
	 * Creamos la imagen de un conjunto de manzanas en filas. Cada fila tendrá
	 * tantas manzanas como indique el primer número de la operación.
	 * El segundo factor indica el numero de filas
	 * q forman las manzanas
	 */
	private void createMultiplyApples() {
		int width = gameView.getWidth();
		int heightContext = width / 3;
		// This holds the width of one row, 90% of the screen width, and it is capped by the space
		// left above the buttons.
		int heightApples=Math.round(width*0.9f);
		int x0 = 0;
		int y0 = Math.round(hMin + 2*gameView.realHeightText(createPaintOperation()));
		
		heightApples=Math.round(heightApples);
		heightContext=Math.round(heightContext);
		int maxHeightApples=Math.round(gameView.getHeight()-y0-heightContext+width*0.15f);
		
		//Ajusto si deaparecen las manzanas por debajo
		if (heightApples>maxHeightApples){				
			heightApples=maxHeightApples;
		}
		// A width of 1000 and 6 apples per row gives 900/6 = 150 px apples. Because firstItem is
		// the larger factor, the secondItem rows are never taller than one row is wide.
		int appleWidth=heightApples/firstItem;					
		int appleHeight = appleWidth;
		int left, right;

		int inset = Math.round(gameView.getWidth() * 0.01f);

		//Center the x
		int offsetX =  (gameView.getWidth()-heightApples)/2;
		Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.apple);		
		//numero de filas de las manzanas
		for (int num=0; num<secondItem; num++){		
			int numItem = 0;
			x0 = 0;
			//Una fila de manzanal
			while (numItem < firstItem) {
				left = x0;
				right = x0 + appleWidth;
				Rect dst = new Rect(left, y0, right, y0 + appleHeight);
				dst.inset(inset, inset);
				dst.offset(offsetX, 0);
				SimpleSprite item = new SimpleSprite(gameView, bmp, left, y0);
				item.setBounds(dst);
				apples.add(item);
				numItem++;
				//next column				
				x0 = right;				
			}
			// Rows step by appleWidth because the apples are square.
			y0 += appleWidth;					
		}
	}
	/**
	 * Creamos tantas cajas de manzanas como indique la solución de la división.
	 * Cada caja tendrá tantas manzanas como indique el divisor.
	 */
	private void createDivideApples() {
		
			int width = gameView.getWidth();
			int height = gameView.getHeight();
			int heightGame = height - width / 3;

			// Como máximo mostramos 5 cajas por fila
			int maxAplesxRow = Math.min(solution, 5);
			int appleWidth = width / maxAplesxRow;
			int appleHeight = appleWidth;
			int left, right;
			int x0 = 0;
			int y0 = heightGame / 2;

			int inset = Math.round(width * 0.01f);

			// secondItem must be 1 to 9 to index APPLES_BOX.
			Bitmap bmp =  BitmapPool.getBitmapInPool(APPLES_BOX[secondItem-1]);
			
			int numItem = 0;
			while (numItem < solution) {
				left = x0;
				right = x0 + appleWidth;

				Rect dst = new Rect(left, y0, right, y0 + appleHeight);
				dst.inset(inset, inset);
				SimpleSprite item;
					//Dibujamos una caja de manzanas
				item = new SimpleSprite(gameView, bmp, left, y0);
				item.setBounds(dst);
				apples.add(item);
				
				numItem++;
				//next column
				if (numItem % maxAplesxRow==0){
					x0 = 0;
					y0 += appleHeight;
				}else{
					x0 = right;	
				}

			}
	}

	/**
	 * Creamos la imagen de 2 lineas de manzanas. Cada línea tendrá tantas
	 * manzanas como indique el número
	 */
	private void createAddApples() {
		int width = gameView.getWidth();
		int height = gameView.getHeight();
		int heightGame = height - width / 3;

		int maxApples=Math.max(firstItem, secondItem);
		//el tamaño se calcula para mínimo 4 manzanas por fila
		maxApples=(maxApples<4)?4:maxApples;
		int appleWidth = width / maxApples;
		int appleHeight = appleWidth;
		int left, right;
		int x0 = 0;
		int y0 = heightGame / 2;

		int inset = Math.round(width * 0.01f);

		Bitmap bmp =  BitmapPool.getBitmapInPool(R.drawable.apple);
		// Primera Linea de manzanas
				// centro las manzanas para cuando el número sea menor
		int offsetX = (width - firstItem * appleWidth) / 2;
		int numItem = 0;
		while (numItem < firstItem) {
			left = x0;
			right = x0 + appleWidth;

			Rect dst = new Rect(left, y0, right, y0 + appleHeight);
			dst.inset(inset, inset);
			dst.offset(offsetX, 0);
			SimpleSprite item = new SimpleSprite(gameView, bmp, left, y0);
			item.setBounds(dst);
			apples.add(item);
			numItem++;
			// next column
			x0 = right;
		}
		// segunda linea.... iniciamos una independiente
		x0 = 0;
		y0 += appleHeight;
		// centro las manzanas para cuando el número sea menor
		offsetX = (width - secondItem * appleWidth) / 2;
		numItem = 0;
		while (numItem < secondItem) {
			left = x0;
			right = x0 + appleWidth;

			Rect dst = new Rect(left, y0, right, y0 + appleHeight);
			dst.inset(inset, inset);
			dst.offset(offsetX, 0);
			SimpleSprite item = new SimpleSprite(gameView, bmp, left, y0);
			item.setBounds(dst);
			apples.add(item);
			numItem++;
			// next column
			x0 = right;
		}

	}
	
	/**
	 * Creo el estilo de pintar del texto de operaciones. Si queremos pintar alguna más servirá
	 * @return
	 */
	public Paint createPaintOperation(){
		return(gameView.createPaintGreatText());
	}
	
	/**
	 * Para dibujar sombra
	 * @param canvas 
	 * @param strQuestion pregunta de la operación
	 * @param x
	 * @param y
	 */
	public	void drawTextOperation(Canvas canvas, String strQuestion, int x, int y){
		
		Paint paint=createPaintOperation();
		  int startX;
		
		  int	widthText=Math.round(gameView.widthText(strQuestion,paint));
		  int	heightText=Math.round(gameView.realHeightText(paint));
			
		  // The left edge is kept at least 5 px from the border. The right-edge clamp is applied
		  // second, so it wins when both apply.
		  startX=Math.max(x-widthText/2, 5);
		  startX=Math.min(startX, gameView.getWidth()-widthText);
		  
		  // The text is centred on y and kept at least one text height from the top and bottom.
		  y=Math.max(y-heightText/2, heightText);
		  y=Math.min(	y,gameView.getHeight()-heightText);
		  
		  float yPos;
		  float inset=heightText/25f;
		  
		  // The shadow is drawn first in dark grey, offset by a 25th of the text height (2 px for
		  // 50 px text), and the white text goes over it.
		  paint.setColor(Color.DKGRAY);
		  yPos=(y+inset);
		  canvas.drawText(strQuestion, (startX+inset), yPos, paint);

		  paint.setColor(Color.WHITE);
		  canvas.drawText(strQuestion, startX, y, paint);
	}

	@Override
	public	int getAllowedFaults(){
		return(1);
	}
	
	@Override
	public	int	getExtraTime(){
		return(DEFAULT_EXTRA_TIME);
	}
}
