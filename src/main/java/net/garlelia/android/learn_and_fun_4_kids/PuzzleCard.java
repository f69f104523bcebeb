/*
 * Runs a sliding-puzzle card: an animal picture, scaled to the view, is cut into a rows × cols
 * grid of pieces, and the player drags one piece onto another to swap them. The position of each
 * button in responseButtons is its grid slot, so a piece is in place when its list position equals
 * its own index. A swap also exchanges the two list entries to keep this true. A touch on a piece
 * (through check) records the first piece, checkMove drags it, and checkUp swaps it or sends it
 * back. checkSuccess then sets SUCCESS or FAULT, and update, called from each onDraw, waits a few
 * frames before returning to USER_TURN or going to FINISH. Placed pieces are disabled so they can
 * no longer be moved.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

public class PuzzleCard extends Card
{
    protected static final int ROWS = 0;
    protected static final int COLS = 1;

    /**
     * Pairs of grid sizes indexed by ROWS and COLS, growing from 3×2 up to 7×7.
     */
    protected static final int[][] LEVELS = {
        {3, 2},
        {3, 3},
        {4, 3},
        {4, 4},
        {5, 4},
        {5, 5},
        {6, 5},
        {6, 6},
        {7, 6},
        {7, 7}
    };

    protected int dificulty = MEDIUM; 
    protected static final int[] ANIMALS_PUZZLE = 
    {
        R.drawable.cat,
        R.drawable.dog,
        R.drawable.duck,
        R.drawable.elephant,
        R.drawable.cow,
        R.drawable.owl,
        R.drawable.sheep,
        R.drawable.mouse,
        R.drawable.horse,
        R.drawable.monkey,
        R.drawable.bee,
        R.drawable.frog,
        R.drawable.chick,
        R.drawable.bear,
        R.drawable.pig
    };
    /**
     * A copy of the animal list that is passed to getRandomResourceCard when a random picture is
     * chosen.
     */
    protected static int[] animalsPuzzleMix = 
    {
        R.drawable.cat,
        R.drawable.dog,
        R.drawable.duck,
        R.drawable.elephant,
        R.drawable.cow,
        R.drawable.owl,
        R.drawable.sheep,
        R.drawable.mouse,
        R.drawable.horse,
        R.drawable.monkey,
        R.drawable.bee,
        R.drawable.frog,
        R.drawable.chick,
        R.drawable.bear,
        R.drawable.pig
    };
    // Indices de las dificultades predefinida
    public static final int EASY = 0;
    public static final int MEDIUM = 1;
    public static final int HARD = 2;

    public static final int FRAME_DELAY_PUZZLE = 2;
    public static final int PUZZLE_SCORE = 25;
    /**
     * The scaled picture the pieces are cut from. It is also drawn whole while the help thumbnail
     * is held.
     */
    private Bitmap bmpPuzzle;
    private int resourcePuzzle = -1;
    private int altoPieza, anchoPieza;
    // Nº de filas y columnas
    protected int rows = 3;
    protected int cols = 3;
    // Tamaño pozzle tapa visible
    private int width, height;
    private ItemCard puzzleHelp = null;
    private boolean pressThumb = false;
    
    private MyResponseButton btFirst = null;
    private int indBtFirst = -1;
    private int indBtSecond = -1;
    private MyResponseButton btSecond = null;    
    /**
     * Where the held piece sat before the drag started. A piece dropped on no target is put back
     * here, and a swap moves the other piece here.
     */
    private Rect boundsIniBtFirst = null;
    // Margen desde borde izquierdo
    private int offset;

    // Acabado
    private boolean acabado = false;
    
    public PuzzleCard(GameView gameView, int rows, int cols)
    {
        super(gameView, R.string.puzzle);
        //
        bmpPuzzle = getRandomPuzzle();
        this.rows = rows;
        this.cols = cols;

        initPuzzle(bmpPuzzle, resourcePuzzle);
    }

	public PuzzleCard(GameView gameView, int puzzle, int rows, int cols)
    {
        super(gameView, R.string.puzzle);
        //
        this.rows = rows;
        this.cols = cols;
        // The given drawable is scaled the same way as a random picture, and its id is used for
        // the sound and the help button.
        bmpPuzzle = BitmapPool.getBitmapOutPool(puzzle);
		bmpPuzzle = getScaledPuzzle(bmpPuzzle);
		initPuzzle(bmpPuzzle, puzzle);
    }

    public static int getPuzzle(int level)
    {
        // The level wraps around the 15 animals: level 16 gives index 1.
        return ANIMALS_PUZZLE[level % ANIMALS_PUZZLE.length];
    }

	/**
	 * Only records the first piece, and only in USER_TURN while none is held. It always returns
	 * true.
	 */
	@Override
    public boolean check(MyResponseButton bt)
    {
        int indice = bt.getIndice();
		// Guardamos primero
		if (isState(USER_TURN) && btFirst == null)
		{
			indBtFirst = indice;
		   	btFirst = getResponseButtons(indBtFirst);
        	boundsIniBtFirst = btFirst.getBounds();
		}
		return true;
	}

    /**
     * The help thumbnail takes priority over the pieces. The pieces are searched from the end of
     * the list, so the piece drawn last (on top) gets the click.
     */
    public void checkTouch(float x, float y)
    {
		// Thumb puzzle help
		if (puzzleHelp != null && puzzleHelp.isCollision(x, y))
		{
			pressThumb = true;
			return;
		}
        for (int i = responseButtons.size() - 1; i >= 0; i--) 
		{
		    MyResponseButton bt = responseButtons.get(i);
			if (bt.isCollision(x, y))
			{
				bt.onClick();
				return;
			}
		}
    }
	
	public boolean checkMove(float x, float y)
	{
		// Centres the held piece on the finger: a 100×80 piece dragged to (300, 200) gets the
		// bounds (250, 160, 350, 240).
		MyResponseButton thumb = btFirst;

		if (thumb != null && (isState(USER_TURN)))
		{
			Rect bounds = thumb.getBounds();
			Rect r = new Rect((int) x - bounds.width() / 2, (int) y - bounds.height() / 2, 
							  (int) x + bounds.width() / 2, (int) y + bounds.height() / 2);
			thumb.setBounds(r);
		}
		return true;
	}

    public boolean checkUp(float x, float y) 
    {
		pressThumb = false;
        // Looks only at enabled pieces, and never returns the held piece, so a non-null result is
        // always a different target.
        MyResponseButton bt = getResponseButton(x, y);

		// Poner en sitio pieza.
		if (btFirst != null && (isState(USER_TURN)))
		{
			// Devolver a su sitio
			if (bt == null)
			{
				btFirst.setBounds(boundsIniBtFirst);
				btFirst = null;
				boundsIniBtFirst = null;
			}
			else if (btFirst != null && !btFirst.equals(bt))
			{
				// Intercambio de piezas
				btSecond = bt;
				// btFirst is not cleared after a swap. checkSuccess moves the state out of
				// USER_TURN, and update resets the move after the frame delay.
				interchangeButtons(btFirst, btSecond);
				//        	
				checkSuccess(btFirst, btSecond);
			}
		}
    	return true;
    }
    
    @Override
    protected void interchangeButtons(MyResponseButton bt1, MyResponseButton bt2)
    {
        if (boundsIniBtFirst != null && bt2 != null && bt1 != null)
        {
			// The held piece takes the target's bounds. The target takes the held piece's starting
			// bounds, because the held piece's current bounds are wherever the drag left it.
			bt1.setBounds(bt2.getBounds());
			bt2.setBounds(boundsIniBtFirst);
			// Intercambiar en las posiciones, para pintar los enables en orden
            int pos1 = responseButtons.indexOf(bt1);
            int pos2 = responseButtons.indexOf(bt2);

            // Swapping the list entries keeps "list position = grid slot", which getNumPiecesOut
            // and the draw order depend on.
            responseButtons.set(pos1, bt2);
            responseButtons.set(pos2, bt1);
        }
        else 
            super.interchangeButtons(bt1, bt2);
    }

    public MyResponseButton getResponseButton(float pX, float pY)
    {
        // Searched from the top-most piece down.
        for (int i = responseButtons.size() - 1; i >= 0; i--) 
        {
            MyResponseButton bt = responseButtons.get(i);
            if (bt.isCollision(pX, pY) && bt.isEnable())
            {
            	if (btFirst == null)
                	return bt;
                else if (!btFirst.equals(bt))
                	return bt;
            }
        }
        return null;
	}
	
    // Desactivar todos
    public void disableResponseButton()
    {
        for (int i = responseButtons.size() - 1; i >= 0; i--) 
        {
            MyResponseButton bt = responseButtons.get(i);
            bt.setEnable(false);
        }
    }
    
    /**
     * SUCCESS and FAULT wait FRAME_DELAY_PUZZLE (2) onDraw calls before the next move is allowed.
     * Once finished, the state goes to FINISH instead.
     */
    private void update()
    {
        if (isState(SUCCESS) || isState(FAULT))
        {
            numFramesDelay--;
            if (numFramesDelay <= 0)
            {
                // Si está acabado lo terminamos, si no, siguiente movimiento
                if (!acabado)
                {
                    setState(USER_TURN);
                    resetParamNewMovement();
                }
                else
                    setState(FINISH);
            }
        }
    }

	// Rectangulo del área del pozzle
	protected Rect getBoundsPuzzle()
	{
		// The area starts at the margin and is centred vertically below hMin. With a view height
		// of 1280, hMin of 200 and a picture height of 700, y = 200 + 190 = 390. The width is
		// anchoPieza × cols, so it can be a few pixels narrower than the picture because the piece
		// size is rounded down.
		int x = Math.round(offset); 

		int w = anchoPieza * cols;
		int h = altoPieza * rows;

		// Centrar piezas
		int y = Math.round(hMin + ((gameView.getHeight() - hMin - height) / 2));
		return new Rect(x, y, x + w, y + h);
	}

	public void drawPuzzleHelp(Canvas canvas)
	{
		Rect bnds = new Rect(0, 0, bmpPuzzle.getWidth(), bmpPuzzle.getHeight());
		Rect display = getBoundsPuzzle();
		// Dibujar puzzle de ayuda
		canvas.drawBitmap(bmpPuzzle, bnds, display, null);
	}

	// Linea contorno puzzle
	public void drawBorder(Canvas canvas)
	{
		Rect r = getBoundsPuzzle();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width is 1/200 of the canvas width, for example 3 px on a 720 px canvas.
		paint.setStrokeWidth(canvas.getWidth() / 200);
		paint.setColor(color);
		canvas.drawRect(r, paint);
	}	

    protected void drawResponseButtonsEnables(Canvas canvas)
    {
        for (int i = 0; i < responseButtons.size(); i++)
		{
            MyResponseButton bt = responseButtons.get(i);
            if (bt.isEnable())
				bt.onDraw(canvas);
		}
	}
	
    protected void drawResponseButtonsDisables(Canvas canvas)
    {
        for (int i = 0; i < responseButtons.size(); i++)
		{
            MyResponseButton bt = responseButtons.get(i);
            if (!bt.isEnable())
				bt.onDraw(canvas);
		}
	}

	@Override
    public void onDraw(Canvas canvas)
    {
        // Drawing order: update the state, draw the help button, then either the whole picture
        // (while the thumbnail is held) or the pieces. Disabled pieces are drawn first and enabled
        // ones above them, then the held piece with a grey tint on top, and red tints on the two
        // swapped pieces when they are not in their home slots. The border is drawn last.
        super.onDraw(canvas);
        //
		update();
		// Mostrar botón de ayuda
        if (puzzleHelp != null)
        {
            puzzleHelp.onDraw(canvas);
        }
		if (pressThumb)
		{
			drawPuzzleHelp(canvas);
		}
		else
		{
			// Disables y enables
        	drawResponseButtonsDisables(canvas);
        	drawResponseButtonsEnables(canvas);

			// Boton cogido (semitransparente)
			if (btFirst != null)
			{
				btFirst.onDraw(canvas);
			
				// The held piece is drawn again so it appears above every other piece before the
				// grey tint is added.
				drawRect(canvas, btFirst.getBounds(), Color.GRAY);
			}
			// Mal posicionados
			if (btFirst != null && btSecond != null)
			{
				int ind1 = getIndexResponseButtons(btFirst.getIndice());
				int ind2 = getIndexResponseButtons(btSecond.getIndice());
			
				if (ind1 != btFirst.getIndice())
					drawRect(canvas, btFirst.getBounds(), Color.RED);
				if (ind2 != btSecond.getIndice())
					drawRect(canvas, btSecond.getBounds(), Color.RED);
			}
		}
		// Borde puzzle. Para la transparencia del puzzle
		drawBorder(canvas);
    }

	private ItemCard createHelp(int resPuzzle)
	{
        // A square with a side of one sixth of the view width, at the left edge, rising a twelfth
        // of the width above the scores line, then inset by width/35 on each side. With a width of
        // 720, the 120 px square shrinks to 80 px.
        int top = gameView.getHeightUpScores() - gameView.getWidth() / 12;
		Rect bnds = new Rect(0, top, gameView.getWidth() / 6, top + gameView.getWidth() / 6);
		bnds.inset(gameView.getWidth() / 35, gameView.getWidth() / 35);

		Bitmap bmpButton = UtilBitmap.createScaledBitmap(BitmapPool.getBitmapInPool(R.drawable.bt_question), 
														 bnds.width(), bnds.height());
		ItemCard pHelp = new ItemCard(gameView, bmpButton, null, resPuzzle, bnds);
		// No dibujar base
		pHelp.setDrawBase(false);
		return pHelp;
	}

    private void initPuzzle(Bitmap puzzle, int resPuzzle)
    {
        // Reseteo algunos parametros specificos
        initParams();

        resourcePuzzle = resPuzzle;
        
        checkParams();

        // There is no help thumbnail in time-trial mode.
        if (gameView.getGameMode() != BaseGameView.GAME_TIME_TRIAL)
        {
            puzzleHelp = createHelp(resPuzzle);
        }
        // Cargo audios
        preloadSound(getCardsSounds(TYPE_ANIMALS), ANIMALS_PUZZLE, resourcePuzzle);
        createButtons();
        mixButtons();
        // alguna pieza ha quedado en su sitio
        while (getNumPiecesOut() <= rows * cols - 1)
        {
            enableButtons();
            mixButtons();
        }
    }
	
	@Override
    public void freeSounds()
    {
        removeSounds(TYPE_ANIMALS);
    }

    private Bitmap getRandomPuzzle()
    {
		// Also sets resourcePuzzle, for use by initPuzzle.
		resourcePuzzle = Card.getRandomResourceCard(animalsPuzzleMix, R.drawable.cat);
		return getScaledPuzzle(BitmapPool.getBitmapOutPool(resourcePuzzle));
	}
	
	private Bitmap getScaledPuzzle_TALES(Bitmap puzzle)
	{
		// Ajustarlo al 95% de h - hMin
		height = Math.round((gameView.getHeight() - hMin) * 0.95f);
		// Hacerlo auto escalable
		int origAlto = puzzle.getHeight();
		int origAncho = puzzle.getWidth(); 
		// Ancho proporcional al nuevo alto
		width = Math.round(((float) height / origAlto) * origAncho);

		offset = (gameView.getWidth() - width) / 2;

		// 
		int nuevoAncho = Math.round(width);
		int nuevoAlto = Math.round(height);

		return UtilBitmap.createScaledBitmap(puzzle, nuevoAncho, nuevoAlto);
	}

	private Bitmap getScaledPuzzle(Bitmap puzzle)
	{
		// Margen 2 %
		offset = Math.round(gameView.getWidth() * 0.02f);
		// Ancho
		width = gameView.getWidth() - offset * 2;
		// Hacerlo auto escalable
		int origAlto = puzzle.getHeight();
		int origAncho = puzzle.getWidth(); 
		// Alto proporcional al nuevo ancho
		height = (int) (((float) origAlto/origAncho) * width);
		//
		int nuevoAncho = Math.round(width);
		int nuevoAlto = Math.round(height);
		return UtilBitmap.createScaledBitmap(overlayBack(puzzle), nuevoAncho, nuevoAlto);
	}

    // Activar todos
    protected void enableButtons()
    {
        for (int i = 0; i < responseButtons.size(); i++)
		{
		  MyResponseButton bt = responseButtons.get(i);
		  bt.setEnable(true);
		}
    }

    // Obtener número de piezas fuera de su lugar
    // - También desactiva las piezas que están en su lugar
    protected int getNumPiecesOut()
    {
        // Counts pieces whose list position differs from their index. As a side effect, it
        // disables each piece that sits in its home slot.
        int fuera = 0;

        for (int i = 0; i < responseButtons.size(); i++)
        {
            MyResponseButton bt = responseButtons.get(i);
            if (i != bt.getIndice())
            {
                fuera++;
            }
            else
                // Desactivar pieza colocada
                bt.setEnable(false);
        }
        return fuera;
    }

    public void checkPuzzle()
    {
        // Si se ha acabado, acabamos pregunta.
        boolean end = getNumPiecesOut() == 0;
        if (end)
        {
            // Sonido del animal la primera vez
            if (!acabado)
                playAnimalsSound(resourcePuzzle);
            acabado = true;
            disableResponseButton();
        }
    }

    // Check success buttons pressed
    public void checkSuccess(MyResponseButton bt1, MyResponseButton bt2)
    {
        if (bt1 == null || bt2 == null)
            return;

        // checkPuzzle runs before success, so the swap that completes the puzzle sets acabado
        // first and does not receive the time bonus.
        checkPuzzle();
        //
        // Check success
        int ind1 = getIndexResponseButtons(bt1.getIndice());
        int ind2 = getIndexResponseButtons(bt2.getIndice());
        // Fail
        if (ind1 != bt1.getIndice() && ind2 != bt2.getIndice())
        {
            setState(FAULT);
        }
        else
        {
            // Desactivar 
            if (ind1 == bt1.getIndice())
            {
                bt1.setEnable(false);
            }
            if (ind2 == bt2.getIndice())
            {
                bt2.setEnable(false);
            }
            success();
        }
    }

    // Conseguir botón por su indice
    protected MyResponseButton getResponseButtons(int indice)
    {
        // Linear search by index. If no piece matches, it returns the last piece checked, or null
        // when the list is empty.
        MyResponseButton bt = null;
        for (int i = 0; i < responseButtons.size(); i++)
		{
			bt = responseButtons.get(i);
            if (indice == bt.getIndice())
				break;
		}
		return bt;
    }

    private void resetParamNewMovement() 
    {
        indBtFirst = -1;
        indBtSecond = -1;
        btFirst = null;
        btSecond = null;
        boundsIniBtFirst = null;
        // Resetear retardo
        numFramesDelay = FRAME_DELAY_PUZZLE;
    }

    /**
     * Resets the move state and starts in USER_TURN, waiting for the first drag.
     */
    protected void initParams()
    {
        super.initParams();

        resourcePuzzle = -1;

        indBtFirst = -1;
        indBtSecond = -1;
        btFirst = null;
        btSecond = null;
        boundsIniBtFirst = null;
        numFramesDelay = FRAME_DELAY_PUZZLE;
        // Empezar en ANSWER
        setState(USER_TURN);
    }

    // Recompensa al acertar
    private void success()
    {
		incAttempts();
        if (!acabado)
            gameView.addTime(PUZZLE_SCORE * 20);
        setState(SUCCESS);
    }

    private void playAnimalsSound(int resourcePuzzle)
    {
        SoundManager.playSound(getCardsSound(TYPE_ANIMALS, 
                       findItemArray(ANIMALS_PUZZLE, resourcePuzzle)));
    }

	@Override
	public int getFaultScore()
	{
		return -50;
	}

	@Override
	public int getSuccessScore()
	{
		return PUZZLE_SCORE;
	}

    public void drawRect(Canvas canvas, Rect bounds, int color)
    {
        Paint pnt = new Paint();
        pnt.setColor(color);
        pnt.setStyle(Paint.Style.FILL);
        // An alpha of 150 out of 255 tints the piece while leaving it visible underneath.
        pnt.setAlpha(150);
        canvas.drawRect(bounds, pnt);
    }

    private Bitmap overlayBack(Bitmap bmpPuzzle)
    {
        // Poner el puzzle sobre el fondo
        Bitmap bmpBack = BitmapPool.getBitmapInPool(R.drawable.bg_puzzle);

        bmpBack = UtilBitmap.overlayFit(bmpBack, bmpPuzzle);
        return bmpBack;
    }

    private void createButtons()
    {
        // Hay que saber el tamaño de las piezas 
        int x = 0;
        // The same vertical centring as getBoundsPuzzle, so the pieces line up with the border.
        int y = Math.round(hMin + ((gameView.getHeight() - hMin - height) / 2));
        //
        int inicialX = x;
        //
        anchoPieza = width / cols;
        altoPieza =  height / rows;
        //
		int cont = 0;
		for (int i=0; i<rows; i++)
		{
			x = inicialX;
            for (int j=0; j<cols; j++)
			{
            	Rect bnds = new Rect(Math.round(x), Math.round(y), 
					                 Math.round(x + anchoPieza), 
    								 Math.round(y + altoPieza));
				bnds.offset(Math.round(offset), 0);
				x += anchoPieza;

				// Pieces are created row by row, so the index of the piece at row i and column j
				// is i × cols + j, which matches its slot in the list.
				responseButtons.add(new MyResponseButton(gameView, bnds, 
						   getPuzzlePiece(i, j, anchoPieza, altoPieza), this, cont));
				cont++;
			}
			y += altoPieza;
		}
	}

    private Bitmap getPuzzlePiece(int i, int j, float anchoPieza, float altoPieza)
	{
		// The source origin is rounded from i × size − 0.5. For row 0 this gives 0, and for column
		// 2 with a width of 230 it gives 460.
		int altoOrigen = Math.round(i * altoPieza -0.5f);
        int anchoOrigen = Math.round(j * anchoPieza -0.5f);

        // Recortar las piezas que se salen del bitmap
        while (anchoOrigen + anchoPieza > bmpPuzzle.getWidth() && anchoPieza > 0)
            anchoPieza--;
        //
        while (altoOrigen + altoPieza > bmpPuzzle.getHeight() && altoPieza > 0)
            altoPieza--;
        //
		return Bitmap.createBitmap(bmpPuzzle, anchoOrigen, altoOrigen, 
								   Math.round(anchoPieza), Math.round(altoPieza), null, true);
	}

    @Override
    public int getAllowedFaults()
    {
        // A quarter of the pieces, rounded down: a 3×3 grid allows 2 faults and a 3×2 grid allows
        // 1.
        return ((rows * cols) / 4);
    }

    @Override
    public int getExtraTime()
    {
        // The extra time grows with the number of pieces: a 3×3 grid gives 9 × DEFAULT_EXTRA_TIME.
        return rows * cols * DEFAULT_EXTRA_TIME;
    }

	public void playSoundEnd()
	{
        SoundManager.playSound(SoundManager.FANFARE);
	}
	
	public void freeDrawables()
	{
		super.freeDrawables();

		// Liberar puzzle
        if (bmpPuzzle != null && !bmpPuzzle.isRecycled())
            bmpPuzzle.recycle();
	}

    private void checkParams()
    {
    }
}
