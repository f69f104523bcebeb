package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

/**
 * Shows a row of cells cut from a random image, with a question mark over the last one. Three
 * buttons offer cells; the right one matches the hidden cell.
 */
public class SeriesCard extends Card {		
		
	private static int NUM_RESPONSES = 3;					
		
	//Seleccionar una imagen, se divide en celdas y se muestra la sucesion de celdas elegidas al azar
	
	public static final int [] CARDS_MATCH = {R.drawable.card_pigs,R.drawable.fruits1,R.drawable.fruits2,R.drawable.trees1,
											R.drawable.animals1,R.drawable.animals2,R.drawable.animals3,R.drawable.animals4,R.drawable.animals5,
											R.drawable.animals_hard1,
											R.drawable.shapes1,R.drawable.shapes2,R.drawable.shapes3,R.drawable.shapes4,R.drawable.shapes5,
											R.drawable.shapes6,
											R.drawable.n1_2_3,R.drawable.n4_5_6,R.drawable.n7_8_9};			

	/**
	 * Series entries index rndLista. The last entry is the hidden answer.
	 */
	public static final int [] SERIE_1 = {0,1,0,1};
	
	public static final int [] SERIE_2 = {0,1,2,0,1};
	
	public static final int [] SERIE_3 = {0,1,2,0,1,2};
			
	//Numero de columnas de la imagen
	private int numCols = NUM_RESPONSES;
	
	//Lista con todos los sprites
	private List<ItemCard> spritesSerie = new ArrayList<ItemCard>();	
	
	
	/** Indices de selección aleatoria*/
	int [] rndLista = null;	
	
	int [] serie = null;
	
	protected int resQuestion;
	
	private float dimSpr;	
		
	public SeriesCard(GameView _gameView) {
		super(_gameView,R.string.series);								
		this.resQuestion = Card.getRandomResourceCard(CARDS_MATCH, R.drawable.card_pigs);													
		
		//Obtener una imagen al azar de las disponibles
		bmp = BitmapPool.getBitmapOutPool(resQuestion);

		//Para cadenas de celdas se calcula el numero de columnas dada la longitud de las respuestas
		numCols = getNumCols(bmp,NUM_RESPONSES);
		// Integer division before widening to float. For example, width 900 with 3 columns gives
		// 300.
		dimSpr = bmp.getWidth() / numCols;
	}					
		
	@Override
	public void onDraw(Canvas canvas)
	{
		//Dibuja tarjeta
		
		super.onDraw(canvas);
		
		//Debemos añadir los botones de respuesta
		
		//Esta vacio?
		if (responseButtons.isEmpty()){
										
			// Built on the first draw, when the canvas size is known. A non-empty responseButtons
			// list prevents rebuilding.
			int w = canvas.getWidth();
			int h = canvas.getHeight();
					
			// Three equal squares along the bottom, each w/3 wide and tall. For example, w=900
			// gives 300x300 squares from y=h-300.
			Rect r1 = new Rect(0,h-w/3,w/3,h);			
			Rect r2 = new Rect(w/3,h-w/3,w*2/3,h);
			Rect r3 = new Rect(w*2/3,h-w/3,w,h);						
			
			r1.inset(inset3Match, inset3Match);
			r2.inset(inset3Match, inset3Match);
			r3.inset(inset3Match, inset3Match);						
			
			//Answers Indices randomly selected
			rndLista = createRandomArray(numCols);
			
			// Needs numCols of at least 3, because series values and the response order both reach
			// index 2 of rndLista.
			int addSec = w/8;
			int posSec = Math.round(h/2-dimSpr/2);
			
			//Obtener una serie al azar			
			serie = selectRandomSerie();
			
			// The row starts at w/8 and spans 6/8 of the width. For example, w=800 with 4 cells
			// gives 150 each, from 100 to 700.
			int dimSec = w*6/(serie.length*8);

			//Random order for responses
			int [] responseOrder = createRandomArray(NUM_RESPONSES);
			
			//Random series. A series sprite will be destined to be an empty a gap
			for (int i=0;i<serie.length;i++){
				
				//Generate sprite for the series
				Bitmap bmpItem = UtilBitmap.getSubBitmap(bmp, rndLista[serie[i]], numCols);
				
				bmpItem = UtilBitmap.createScaledBitmap(bmpItem, dimSec, dimSec);
				
				//Add to series list
				spritesSerie.add(new ItemCard(gameView,bmpItem,rndLista[serie[i]],addSec,posSec));
												
				addSec += dimSec;
			}
			
			//Generate now the empty series sprite
			Bitmap bmpItem = BitmapPool.getBitmapInPool(R.drawable.question);
			
			// The question sprite is placed over the last series cell, so it hides the answer.
			bmpItem = UtilBitmap.createScaledBitmap(bmpItem, dimSec, dimSec);
		
			//Add to series list
			spritesSerie.add(new ItemCard(gameView,bmpItem,-1,addSec-dimSec,posSec));
			
												
			//Responses buttons
			responseButtons.add(new MyResponseButton(gameView,r1,
										UtilBitmap.getSubBitmap(bmp, rndLista[responseOrder[0]], numCols),this,rndLista[responseOrder[0]]));
			
			responseButtons.add(new MyResponseButton(gameView,r2,
					UtilBitmap.getSubBitmap(bmp, rndLista[responseOrder[1]], numCols),this,rndLista[responseOrder[1]]));
			
			responseButtons.add(new MyResponseButton(gameView,r3,
					UtilBitmap.getSubBitmap(bmp, rndLista[responseOrder[2]], numCols),this,rndLista[responseOrder[2]]));						
			
		}
		
		//Dibujar sprites
		drawSpritesSerie(canvas);
		
		//Dibuja los botones de respuesta
		drawResponseButtons(canvas);
	}
	
	private void drawSpritesSerie(Canvas canvas)
	{		
		if (!spritesSerie.isEmpty())
		{
			for(int j=0; j<spritesSerie.size();j++)
			{
				ItemCard item = spritesSerie.get(j);
				
				drawBaseCard(canvas, item.getBounds());
				
				item.onDraw(canvas);								
			}
		}
	}
		
	@Override
	public boolean check(MyResponseButton response) {	
		//Si tenemos respuesta se comprueba el indice correspondiente
		int ind = response.getIndice();
		
		// Removing the last sprite, the question mark, reveals the answer cell underneath.
		if (rndLista !=null && serie != null && rndLista[serie[serie.length-1]] == ind)
		{
			//No Visible el último
			spritesSerie.remove(spritesSerie.size()-1);
			
			setState(FINISH);
			
			return true;
		}
		else
		{
			setState(FAULT);
			
			return false;
		}
	}					
		
	@Override
	public void playSoundEnd(){
		SoundManager.playSound(SoundManager.COIN);
	}	
	
	public static int [] selectRandomSerie(){
		// Below 50 picks SERIE_1, 50 to 74 picks SERIE_2, and the rest picks SERIE_3.
		int num = random(100);
		
		if (num < 50)
			return SERIE_1;
		else if (num < 75)
			return SERIE_2;
		else
			return SERIE_3;
	}
	
	@Override
	public int getAllowedFaults(){
		return 1;
	}	

	@Override
	public int getExtraTime() {
		return DEFAULT_EXTRA_TIME;
	}	
}
