package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

/**
 * Game card with a grid of rows x cols answer buttons, exactly one of which carries resQuestion;
 * the grid grows one ROWS_COLS step after each sequence finished without faults.
 */
public class FindItemCard extends Card
{
	protected static int resQuestion = -1;
	protected static int firstElem = -1;
	
	protected int rows = 3;
	protected int cols = 3;
	private int contLevel = 0;
	private int[] array = null;

	/**
	 * Each entry is {rows, cols}, indexed by contLevel; ROW and COL select the column, from a 1 x
	 * 2 grid up to 9 x 7 (63 buttons).
	 */
	public static final int[][] ROWS_COLS = {{1,2}, {2,2}, {3,2}, {3,3}, {4,3}, {4,4}, {5,4}, {5,5}, {6,5}, {6,6}, {7,6}, {7,7}, {8,7}, {9,7}};
	public static int ROW = 0;
	public static int COL = 1;
    private ItemCard itemToFind = null;
    public static final int MAX_EXTRA_TIME = 1000;
    public static final int SEQUENCE_SCORE = 25;

	
	public FindItemCard(GameView gameView, int _typeArray)
	{
		super(gameView, R.string.find_item);
		// contLevel is still 0 from its initializer here, so the first grid is always 1 x 2.
		rows = ROWS_COLS[contLevel][ROW];
		cols = ROWS_COLS[contLevel][COL];
		
		this.typeArrayCards = _typeArray;	
		
		contLevel = 0;
		
		initParams();
		createButtons();
		mixButtons();

	}
	
	@Override
	protected void initParams() 
	{
		super.initParams();
		
		this.setState(USER_TURN);

		preloadSounds(typeArrayCards);

		// get the shuffled array
		array = getCardsMix(typeArrayCards);

		// firstElem depends on the card type: a character code for TYPE_ALPHABET, a drawable for
		// TYPE_ANIMALS and others, and 1 for TYPE_TEXT_NUMBERS.
		if (typeArrayCards == TYPE_ALPHABET)
			firstElem = (int) 'A';
		else if (typeArrayCards == TYPE_ANIMALS)
			firstElem = R.drawable.cat_p;
		else if (typeArrayCards == TYPE_TEXT_NUMBERS)
			firstElem = 1;
		else 
			firstElem = R.drawable.ring_blue;

		// choose a random resQuestion
		resQuestion = getRandomResourceCard(array, firstElem); 

	}

	
	@Override
	public void freeSounds()
	{
		removeSounds(typeArrayCards);
	}

    public void initNewSeq()
    {
        // The level advances only if a higher entry exists and the sequence had no faults;
        // otherwise the same grid size is rebuilt with a new question.
        if (contLevel + 1 < ROWS_COLS.length)
        {
            if ( getFaults() == 0) {

                contLevel++;
                rows = ROWS_COLS[contLevel][ROW];
                cols = ROWS_COLS[contLevel][COL];
            }
        }
        initParams();
        createButtons();
        mixButtons();
    }
	
	private void createButtons()
	{
		responseButtons.clear();
		
		int lenCellWidth = gameView.getWidth() / cols;
		int lenCellHeight = (gameView.getHeight() - hMin) / rows;
		// Buttons are square, sized by the smaller cell side so they fit both ways; the area above
		// hMin is left out.
		int lenButton = lenCellWidth < lenCellHeight ? lenCellWidth : lenCellHeight;

        // create the item with the resource question
        int yPos, xPos;
        // With width 1200 the target box spans x 1000..1200 and is 200 tall, then inset by 34 on
        // each side.
        yPos = gameView.getHeightUpScores() - (gameView.getWidth() / 12);
        xPos = gameView.getWidth() * 5/6;
        Rect boundsItem = new Rect(xPos, yPos, gameView.getWidth(), yPos + (gameView.getWidth() / 6));
        boundsItem.inset(gameView.getWidth() / 35, gameView.getWidth() / 35);
        itemToFind = getItem(resQuestion, boundsItem);

        // here call play sound explicitly
        playSoundItem(resQuestion);

		int pos = findItemArray(array, resQuestion);
		
		int dim = Math.round(gameView.getWidth() * 0.03f);
		Rect bounds = boundsItem;
		int y = hMin;
		int x = 0; 
		int xOffset, yOffset;
		int cont = 0;

		xOffset = (lenCellWidth - lenButton)/2;
		yOffset = (lenCellHeight - lenButton)/2;
		
		for (int i = 0; i < rows; i++)
		{
			x = 0; 
			for (int j = 0; j < cols; j++)
			{	
				bounds = new Rect(x, y, x + lenButton, y + lenButton);
				bounds.inset(dim / 2, dim / 2); // shrink a bit the button
				bounds.offset(xOffset, yOffset); // center the button in the cell
				
				x += lenCellWidth;
				
				// do not create a button where the resQuestion must go
				if (cont % array.length == pos)
					cont++;
				
				// The final grid cell is first filled, then replaced by the answer button with the
				// same bounds.
				responseButtons.add(createButton(array[cont % array.length], bounds));
				cont++;			
				
			}
			y += lenButton;
		}
		
		// it is necessary to remove the last button
		responseButtons.remove(responseButtons.size() - 1);
	
		// create the button with the object to discover
		responseButtons.add(createButton(resQuestion, bounds));
		
		
	}
	
	/**
	 * Builds a button labelled by card type: TYPE_ALPHABET a character, TYPE_TEXT_NUMBERS a number,
	 * TYPE_ANIMALS a rescaled pooled bitmap, any other a pooled bitmap.
	 */
	private MyResponseButton createButton(int index, Rect bounds)
	{
		MyResponseButton resp;
		
		if (typeArrayCards == TYPE_ALPHABET)
		{
			resp = new MyResponseButton( gameView, bounds, "" + (char) index, this,
									index );
		}
		else if (typeArrayCards == TYPE_TEXT_NUMBERS)
		{
			resp = new MyResponseButton( gameView, bounds, "" + index, this,
					index );
		}
		else if (typeArrayCards == TYPE_ANIMALS)
		{
			Bitmap bmp = BitmapPool.getBitmapInPool(index);
			
			bmp = BasketAnimalsItemCard.getRescaleBitmap(bmp, gameView.getScaleCorrection());
			resp = new MyResponseButton( gameView, bounds, bmp, this,
					index	);
		}
		else // FIGURES
		{
			Bitmap bmp = BitmapPool.getBitmapInPool(index);
			
			resp = new MyResponseButton( gameView, bounds, bmp, this,
					index);
		}
		
		return resp;
	}

    private ItemCard getItem(int index, Rect bounds)
    {
        ItemCard item;

        if (typeArrayCards == TYPE_ALPHABET)
        {
            item = new ItemCard( gameView, null, "" + (char) index,
                    index, bounds  );
        }
        else if (typeArrayCards == TYPE_TEXT_NUMBERS)
        {
            item = new ItemCard( gameView, null, "" + index, index, bounds );
        }
        else if (typeArrayCards == TYPE_ANIMALS)
        {
            Bitmap bmp = BitmapPool.getBitmapInPool(index);

            bmp = BasketAnimalsItemCard.getRescaleBitmap(bmp, gameView.getScaleCorrection());

            item = new ItemCard( gameView, bmp, null, index, bounds );
        }
        else // FIGURES
        {
            Bitmap bmp = BitmapPool.getBitmapInPool(index);

            item = new ItemCard(gameView, bmp, null, index, bounds);
        }

        return item;
    }
	
	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		
        // draw the item to find
        if (itemToFind != null)
        {
            itemToFind.onDraw(c);
        }

		// draw the buttons
		drawResponseButtons(c);
	}

	@Override
	public boolean check( MyResponseButton myResponseButton)
	{
		// check if the button corresponds to resQuestion
		if (myResponseButton.getIndice() == resQuestion)
		{
			// play the right answer sound
			playSound(SoundManager.COIN);
			// FINISH marks a right answer and FAULT a wrong one.
			setState(FINISH);
			return true;
		}
		
		setState(FAULT);
		return false;
	}


    @Override
    public void playSoundEnd()
    {
        // no need to play the card sound at the end
    }

    private void playSoundItem(int index)
    {
        playSound(typeArrayCards, index);
    }

    @Override
    public int getExtraTime()
    {
        // Extra time grows with the cell count: 3 x 3 gives 9 * 500 / 8 = 562. A 4 x 4 grid
        // reaches MAX_EXTRA_TIME exactly, and every larger grid is capped at it.
        int result = rows * cols * DEFAULT_EXTRA_TIME / 8;
        if (result > MAX_EXTRA_TIME) result = MAX_EXTRA_TIME;
        return result;
    }

    @Override
    public int getAllowedFaults()
    {
        return 1;
    }

}
