/*
 * Shows a run of consecutive letters or numbers with one of them covered by a question mark, and
 * asks the player to pick the covered value from three buttons along the bottom. initParams draws
 * a fresh ladder and answer, and createButtons lays out the series and the answer buttons from
 * those fields, so the two must run in that order, as the constructor and initNewCard do. check
 * compares the pressed button's index with resQuestion and, on a match, removes the question mark
 * so the real value shows.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.UtilBitmap;

public class LadderCard extends Card
{
	private static int NUM_RESPONSES = 3;
	private int numCols = 3;
	private static int WIDTH_COLS = 400;
	
	protected int resQuestion = -1;
	protected int oldResQuestion = -1;
	
	private List<ItemCard> spritesSerie = new ArrayList<ItemCard>();
	ItemCard itemQuestion = null;  // item shown in place of the question
	
	int[] rndLista = null;
	int[] ladder = null;
	
	private float dimSpr; // dimension in pixels of the sprites in the series
	
	
	/**
	 * _size becomes the ladder length numCols, and the title string switches to the alphabet one
	 * only for TYPE_ALPHABET.
	 */
	public LadderCard(GameView gameView, int _size, int _typeArray)
	{
		super(gameView, R.string.ladder_numbers);
		this.numCols = _size;
		this.typeArrayCards = _typeArray;
		
		if (typeArrayCards == TYPE_ALPHABET)
			resStrQuestion = R.string.ladder_alphabet;
		else 
			resStrQuestion = R.string.ladder_numbers;
		
		dimSpr = WIDTH_COLS * gameView.getScaleCorrection();
		
		initParams();
		createButtons();
	}

	@Override
	protected void initParams() 
	{
		super.initParams();
		
		ladder = null;
		// Passing the previous resQuestion asks for a ladder that avoids the last answer; on the
		// first call resQuestion is still -1.
		ladder = createLadderDiff(getCards(typeArrayCards), resQuestion);
	
		oldResQuestion = resQuestion;
				
		// Redraws until the answer differs from the previous one, so the same value is never asked
		// twice in a row.
		do
		{
			resQuestion = ladder[random(ladder.length)];
		} while (oldResQuestion == resQuestion);
			
		preloadSound(typeArrayCards, resQuestion);
				
		setState(USER_TURN);
	}

	@Override
	public void freeSounds()
	{
		removeSounds(typeArrayCards);
	}

	public void initNewCard()
	{
		initParams();
		createButtons();
	}
	
	private void createButtons()
	{
		int bufRight = gameView.getWidth();
		int bufBottom = gameView.getHeight();

		int mitadYBase = gameView.gethMin() + ((gameView.getHeight() - gameView.gethMin()) / 2);

		spritesSerie.clear();
		int x = bufRight / 8;
		// y centres a box dimSpr pixels tall on the middle of the area between hMin and the bottom
		// of the view.
		int y = Math.round(mitadYBase - (dimSpr / 2));

		// The series fills six eighths of the width, starting at one eighth, so it is centred:
		// width 800 with 3 items gives 200-pixel cells at x 100, 300 and 500, ending at 700.
		int dimSpr2 = 6 * bufRight / (8 * ladder.length);

		for (int i = 0; i < ladder.length; i++)
		{
			Rect bounds = new Rect (x, y, x + dimSpr2, y + dimSpr2);

			if (typeArrayCards == TYPE_ALPHABET)
			{
				spritesSerie.add(new ItemCard(gameView, "" + (char) ladder[i], ladder[i], bounds));
			}
			else
			{
				spritesSerie.add(new ItemCard(gameView, "" + ladder[i], ladder[i], bounds));
			}
			
			// put the question item
			if (ladder[i] == resQuestion)
			{
				Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.question);
				bmp = UtilBitmap.createScaledBitmap(bmp, dimSpr2, dimSpr2);
				// The question bitmap takes the position of the matching item and is added to the
				// list after it, so it is drawn on top and hides that value.
				itemQuestion = new ItemCard(gameView, bmp, -1, x, y);
				spritesSerie.add(itemQuestion);
			}

			x += dimSpr2;
		}
		
		int[] lista = createInitArray(NUM_RESPONSES);
		
		// The right answer goes in slot 0 before shuffling; each other slot gets a value from the
		// same card set that is not already in lista.
		lista[0] = resQuestion;
		
		for (int i = 1; i < lista.length; i++)
		{
			lista[i] = randomArrayDiff(getCards(typeArrayCards), lista);
		}
		
		mixArray(lista);
		
		// The answer buttons split the width evenly along the bottom edge: width 900 gives three
		// 300-pixel squares at y = height - 300, each inset by inset3Match.
		int dimButt = bufRight / NUM_RESPONSES;
	    			
		x = 0;
		y = bufBottom - dimButt;
		
		for (int i = 0; i < lista.length; i++)
		{
			Rect bounds = new Rect (x, y, x + dimButt, y + dimButt);
			bounds.inset(inset3Match, inset3Match);
			
			if (typeArrayCards == TYPE_ALPHABET)
			{
				responseButtons.add(new MyResponseButton(gameView, bounds, "" + (char) lista[i], this, lista[i] ));
			}
			else 
			{
				responseButtons.add(new MyResponseButton(gameView, bounds, "" + lista[i], this, lista[i] ));
			}

			x += dimButt;
		}	
	}

	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		
		drawSpritesSerie(c);
		
		// draw the buttons
		drawResponseButtons(c);	
		
	}
	
	private void drawSpritesSerie(Canvas c)
	{
		// write the series of items
		if (!spritesSerie.isEmpty())
		{
			for (int i = 0; i < spritesSerie.size(); i++)
			{
				ItemCard itemCard = spritesSerie.get(i);
				// A base card is drawn behind every item, including the question mark.
				drawBaseCard(c, itemCard.getBounds());
				itemCard.onDraw(c);
			}
		}

	}

	@Override
	public boolean check( MyResponseButton myResponseButton)
	{
		if (myResponseButton.getIndice() == resQuestion)
		{
			// remove itemQuestion to prevent from drawing
			spritesSerie.remove(itemQuestion);

			setState(FINISH);
			return true;
		}
		
		setState(FAULT);

		return false;
	}

	@Override
	public void playSoundEnd() 
	{
		// Plays the answer's sound, which initParams preloaded.
		playSound(typeArrayCards, resQuestion);
	}

	// creates a ladder not containing diffVal, giving up after 10 retries
	private int[] createLadderDiff(int[] full, int diffVal)
	{
		// Makes at most ten extra tries; after that the ladder is returned even if it still holds
		// diffVal.
		int[] lista = createLadder(full);
		
		int count = 0;
		
		while ( (findItemArray(lista, diffVal) != -1) && (count < 10) )
		{
			lista = createLadder(full);
			count++;
		}
			
		return lista;
	}
	
	// creates an array with numCols consecutive elements from a random start
	public int[] createLadder( int[] full)
	{
		int[] lista = new int[numCols];
		
		// avoid the case that appears the end of the array 
		// as the first element of the ladder
		int extraPos = random(full.length - numCols + 1);
		
		// The start bound is full.length - numCols + 1, so with 26 letters and 3 columns the bound
		// is 24, and a start of 23 still ends on index 25.
		for (int i = 0; i < numCols; i++)
		{
			if (i < full.length)
				lista[i] = full[i + extraPos];
		}
		
		return lista;
	}

	@Override
	public int getAllowedFaults()
	{
		return 1;
	}

	@Override
	public int getExtraTime() 
	{
		return DEFAULT_EXTRA_TIME;
	}

}
