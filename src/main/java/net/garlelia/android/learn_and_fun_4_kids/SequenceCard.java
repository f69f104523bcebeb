package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

/**
 * Touch-driven card; typeArrayCards picks the variant: TYPE_ANIMALS basket, TYPE_TEXT_NUMBERS
 * balloons, TYPE_ALPHABET bubbles, TYPE_COLORS colour spots, TYPE_SHAPES shapes. Each touch
 * that hits no item adds the next item until numItems exist. The card ends by entering FINISH.
 */
public class SequenceCard extends Card {		
		
	public static final String [] STRINGS_COLORS = {"BLUE","GRAY","RED","ORANGE","GREEN","YELLOW","BROWN","PINK","WHITE","BLACK"};		
	
	public static final int SEQUENCE_SCORE = 25;
			
	public static final int NUM_INI_BALLS = 2;
		
			
	private int IND_BASKET = 5000;
	
	private int numItems = NUM_INI_BALLS;
		
	//Lista con todos los sprites
	private List<MoveItemCard> spritesSerie = new ArrayList<MoveItemCard>();	
	
	private List<MoveItemCard> drawSpritesSerie = new ArrayList<MoveItemCard>();
	
	/** items generated*/
	private int cont = 0;
		
	/** Sucessive hits without misses*/
	private int contHits = 0;
	
	/** Correct Sequence*/
	int[] array = null;	
	
	/** Basket object*/
	private CanastaItemCard basket = null;
		
	private boolean endSequence = false;
	
	private boolean random = false;	
	
	protected static int resQuestion = -1; 
	
	public SequenceCard(GameView _gameView, int typeArrayMatch, boolean random) {
		super(_gameView,R.string.learn_numbers);
						
		this.typeArrayCards = typeArrayMatch;
		
		this.random = random;
			
		this.endSequence = false;
		
		//----------------------------
		// Preload all sounds in this card type
		//----------------------------
		preloadSounds(typeArrayCards);
		
		array = getCardsMix(typeArrayMatch);
		
		//Basket type starts with few items
		if (typeArrayMatch != TYPE_ANIMALS){
			// Every variant except the basket shows the whole array at once. The basket starts
			// with NUM_INI_BALLS (2) items and grows through initNewSeq.
			numItems = array.length;
		}else{
			numItems = NUM_INI_BALLS;
		}
		
		if (typeArrayMatch == TYPE_ALPHABET){
			//Alphabet
			resStrQuestion = R.string.learn_alphabet;
			preloadSound(R.raw.bubbles);
			preloadSound(R.raw.pop);
			
			//Create the basket to be filled
			createBasket(gameView);					
		}else if (typeArrayMatch == TYPE_COLORS){
			//Colors
			resStrQuestion = R.string.learn_colors;
			preloadSound(R.raw.splash_paint);
			preloadSound(R.raw.splash);
			preloadDrawable(R.drawable.agua_impacto);
			
			//Mix the array if necessary
			mixArray(array);
		}else if (typeArrayMatch == TYPE_ANIMALS){
			//Basket
			resStrQuestion = R.string.basket;
			//Create the basket to get the balls
			createBasket(gameView);								
		}else if(typeArrayMatch == TYPE_TEXT_NUMBERS){
			//Inflate balloons
			resStrQuestion = R.string.learn_numbers;
			preloadSound(R.raw.inflate_ballon);									
		}else if(typeArrayMatch == TYPE_SHAPES){
			//Shapes
			//Mix the array if necessary
			mixArray(array);
			resStrQuestion = R.string.learn_shapes;
			preloadSound(R.raw.glass_break);
			preloadSound(R.raw.window_break);
			preloadDrawable(R.drawable.broken_glass);
		}
	}	
		
	public SequenceCard(GameView _gameView,int typeArrayMatch){
		this(_gameView,typeArrayMatch,false);		
	}			
	
	/****************************************
	 * Free sound resource 
	 ****************************************/	
	@Override
	public void freeSounds() {
		
		removeSounds(typeArrayCards);
		
		if (typeArrayCards == TYPE_ALPHABET){
			removeSound(R.raw.bubbles);
			removeSound(R.raw.pop);			
		}else if (typeArrayCards == TYPE_COLORS){
			removeSound(R.raw.splash_paint);
			removeSound(R.raw.splash);
			removeSound(R.drawable.agua_impacto);			
		}else  if(typeArrayCards == TYPE_TEXT_NUMBERS){
			removeSound(R.raw.inflate_ballon);									
		}else if(typeArrayCards == TYPE_SHAPES){
			removeSound(R.raw.glass_break);
			removeSound(R.raw.window_break);
		}
	}	
			
	/********************************
	 * New Sequence
	 ********************************/
	public void initNewSeq(){
		//numItems cannot be larger than array's size
		if (array != null && (numItems < array.length)){
			numItems++;
		}		
		initParams();
	}
	
	@Override
	protected void initParams()
	{		
		super.initParams();
				
		setState(USER_TURN);
				
		this.endSequence = false;
		
		this.cont = 0;
		
		this.contHits = 0;				
	}
			
	/****************************************************
	 * Create a basket depending of the card type match
	 * @param view
	 ****************************************************/
	private void createBasket(BaseGameView view)
	{
		// Only TYPE_ANIMALS and TYPE_ALPHABET get a basket. The others keep basket null, which turns off the
		// basket check in onDraw. Any basket created is inserted at index 0 of drawSpritesSerie,
		// so it is drawn before the other sprites.
		if (typeArrayCards == TYPE_ANIMALS){
			
			Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.canasta);
			
			// Basket variant: the basket sits near the top, hMin plus 1.25 bitmap heights.
			basket = new CanastaItemCard(gameView,bmp,IND_BASKET,gameView.getWidth()/2,
						hMin+bmp.getHeight()*5/4,0);						
		}else if (typeArrayCards == TYPE_ALPHABET) {
			
			Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.blue_basket);
									
			// Alphabet variant: the basket rests on the bottom edge; its last argument is (card
			// number - 1) times gravity.
			basket = new CanastaItemCard(gameView,bmp,IND_BASKET,gameView.getWidth()/2,
					gameView.getHeight()-bmp.getHeight()/2,(gameView.getNumCard()-1)*gameView.getGravedad());						
		}
		
		//Add the bascket as first item
		if (basket != null)
			drawSpritesSerie.add(0,basket);						
	}
	
	
	/************************************************
	 * Select a random position avoiding the margins
	 * @return
	 ************************************************/
	private Point getNewPosition(){
		
		// Items use 90% of the width and 70% of the height below hMin, shifted by 5% of that area.
		// For example, with width 1000: w=900, xIni=45.
		int w = Math.round(gameView.getWidth()*0.9f);
		int h = Math.round((gameView.getHeight()-hMin)*0.7f);
		
		int xIni = Math.round(w*0.05f);
		int yIni = Math.round(h*0.05f);
				
		int x = random(w) + xIni;
		int y = random(h) + hMin+yIni;
						
		return new Point(x,y);
	}	
	
	/***********************************
	 * Test if an item is in the basket
	 ***********************************/
	public void checkTouchBasket()
	{
		// Walks backwards so removeItem inside the loop does not skip entries. The return after
		// the first catch scores at most one item per frame.
		for (int i=spritesSerie.size()-1;i>=0;i--)
		{
			MoveItemCard sprite = spritesSerie.get(i);
			
			if (sprite.checkTouchBasket(this,basket))
			{
																
				//Si la canasta es de globos, no se puede coger con explosión, si no que se revienta y se pierde
				if (sprite instanceof BubbleItemCard && sprite.getState() == 0)
				{
					// A bubble still in state 0 bursts on the basket instead of being scored.
					BubbleItemCard bubble = (BubbleItemCard)sprite;
					bubble.pop();																		
				}
				else
				{
					removeItem(sprite);
					gameView.addTemp("+15",sprite.getCenterX(),sprite.getCenterY());					
					//Play sound
					playCardSound(sprite.getIndice());
					playSound(SoundManager.COIN);
										
					setState(SUCCESS);
					return;										
				}
			}
		}
		
	}
		
	/********************************************
	 * Update balls 
	 ********************************************/
	public void updateItems(MoveItemCard item){		
		//Change balls position if necessary
		boolean change = false;				
									
		// Only balloons and bubbles push the others. An inflating balloon (state 2) pushes every
		// sprite not in state 2. Any other item pushes only sprites it intersects. Sprites in
		// state 2 are never pushed.
		if ((item instanceof BallonItemCard) || (item instanceof BubbleItemCard)){
			int cx = item.getCenterX();
			int cy = item.getCenterY();
			//Balon que ha chocado con otro --> ajustar posición objetos
			for (int i=spritesSerie.size()-1;i>=0;i--)
			{
				MoveItemCard sprite = spritesSerie.get(i);																				
				if (sprite.getState() != 2)
				{										
					boolean test = false;
					//Globo inflandose se prueba con todos
					if (item.getState() == 2 && (item instanceof BallonItemCard) )
						test = true;									
					else if (sprite.intersect(item) && !item.equals(sprite))
						test = true;
					
					if (test){																		
						change = true;	
	
						int cx2 = sprite.getCenterX();
						int cy2 = sprite.getCenterY();
						
						// When item is tested against itself, dx and dy are 0, and signum keeps
						// them 0, so its speed is left unchanged.
						int dx = cx2 - cx;
						int dy = cy2 - cy;
						
						//Ajustar desplazamiento
						if (Math.abs(dx) < gameView.getWidth()/10)
							dx = ((int)Math.signum(dx))*gameView.getWidth()/10;
						if (Math.abs(dy) < gameView.getHeight()/10)
							dy = ((int)Math.signum(dy))*gameView.getHeight()/10;															
						
						if (dx != 0 && Math.abs(dx)<gameView.getWidth()/2)
							sprite.setxSpeed(gameView.getWidth()/dx);
						if (dy != 0 && Math.abs(dy)<gameView.getHeight()/2)
							sprite.setySpeed(gameView.getHeight()/dy);
					}																										
				}
			}
												
			if (change)
			{
				// Re-inserted at index 0 of both lists. It is then drawn first and tested last by
				// the reverse loops.
				removeItem(item);
				addItem(item);
			}						
		}				
	}	
			
	public boolean checkTouchItems(float x,float y)
	{
		boolean touched = false;

		int ix = Math.round(x);
		int iy = Math.round(y);
					
		// Stops at the first item that reports a touch, scanning from the end of the list.
		// checkTouch returning 2 removes the item; returning 1 keeps it.
		for (int i=spritesSerie.size()-1;i>=0 && !touched;i--)
		{						
			MoveItemCard item = spritesSerie.get(i);
			
			int toRemove = item.checkTouch(ix, iy);
						
			if (toRemove == 2)
			{										
				//Move Others Items
				updateItems(item);
				removeItem(item);
				
				setState(SUCCESS);										
			}
			else if (toRemove == 1)
			{
				updateItems(item);
				
				//for shapes
				if (typeArrayCards == TYPE_SHAPES && item.getState() == 4)
				{
					setState(SUCCESS);
				}								
			}
			
			touched  = toRemove == 2 || toRemove == 1;
		}
		
		// Any touch that hits nothing resets the streak.
		if(touched)
			contHits++;
		else
			contHits = 0;		
		
		return touched;
	}
	
	/*****************************************
	 * Get number of basket items in air
	 * @return
	 ****************************************/
	private int numInAir()
	{
		int num = 0;
		for (int i=spritesSerie.size()-1;i>=0;i--)
		{			
			MoveItemCard item = spritesSerie.get(i);			
			if (item instanceof BasketAnimalsItemCard)
			{
				BasketAnimalsItemCard animal = (BasketAnimalsItemCard) item;
				// States 3 and 4 are not counted as being in the air.
				if (animal.getState() != 3 && animal.getState() != 4)
					num++;
			}			
		}
						
		return num;
	}
		
	/****************************************************
	 * Check if finger touver the screen and the position
	 * 
	 ****************************************************/
	@Override
	public void checkTouch(float x,float y)
	{
		//No more touches and items are available
		if (!checkTouchItems(x,y) && array != null && cont < numItems)
		{	
			// Reached only when the touch hit no item and fewer than numItems have been generated.
			int indice = getCards(typeArrayCards)[0];
			
			int item = 0;
			
			//if random, item is choosed randomly, if not, it is choosed in sequence order
			if (random)
			{
				item = getRandomResourceCard(array, indice);
			}
			else
			{
				item = array[cont % array.length];
			}
			
			if (typeArrayCards != TYPE_ANIMALS) {
				addItem(item, x, y);					
			}else if(numInAir() == 0){
				addItem(item, x, y);					
				contHits = 0;
			}																																						
		}
		
		// endSequence is set only after the checks above it. The splash or broken-glass effect
		// therefore appears on the touch after the last item exists. Shapes also need every item
		// broken (state 4).
		if (array != null && cont >= numItems)
		{
			//Comprobar que se ha roto la ventana
			if (drawSpritesSerie.size() == 1 && endSequence
					&& drawSpritesSerie.get(0) instanceof BrokenWindowItemCard)
			{
				// With the broken window as the only sprite, the card ends once its life drops
				// below 0.
				BrokenWindowItemCard broken = (BrokenWindowItemCard) drawSpritesSerie.get(0);
				if (broken.getLife() < 0)
					setState(FINISH);
			}						
			
			// Ends the card when checkAllLazy holds; see its rule.
			if (checkAllLazy())
			{
				setState(FINISH);											
			}
			else
			{			
				//Comprobar que se ha completado el último objeto
				if (drawSpritesSerie.size() == 0)
					setState(FINISH);
				else if (spritesSerie.size()== numItems && endSequence)
				{
					if ( typeArrayCards == TYPE_COLORS)
						addSplashWater();
					else if (typeArrayCards == TYPE_SHAPES &&
									checkAllBroken())
						addBrokenGlass();
				}
						
				if (spritesSerie.size()== numItems){
					if (typeArrayCards != TYPE_SHAPES)
						endSequence = true;
					else if (checkAllBroken())				
						endSequence = true;
				}
			}
		}				
	}
		
	private void addSplashWater(){
		if (typeArrayCards == TYPE_COLORS)
		{
			// Clearing both lists leaves spritesSerie empty. cont stays at numItems or above, so
			// no new items are created.
			spritesSerie.clear();
			drawSpritesSerie.clear();
			drawSpritesSerie.add(new SplashWaterItemCard(gameView,-1,0,0));				
		}
	}
	
	private void addBrokenGlass(){
		if (typeArrayCards == TYPE_SHAPES)
		{
			spritesSerie.clear();
			drawSpritesSerie.clear();
			drawSpritesSerie.add(new BrokenWindowItemCard(gameView,-1,0,0));				
		}		
	}
			
	private void addItem(int indice,float x,float y)
	{					
		MoveItemCard item = null;
		
		if (typeArrayCards == TYPE_ALPHABET) {
			
			Point pos = getNewPosition();
								
			// The bubble's label is the index used as a character code.
			item = new BubbleItemCard(gameView,this,""+(char)indice,indice,pos.x,pos.y);		
			playSound(typeArrayCards,indice);
			//Sonido de burbujas
			Card.playSound(R.raw.bubbles);
		} else if (typeArrayCards == TYPE_COLORS) {
			
			item = new SpotPaintItemCard(gameView,null,indice,Math.round(x),Math.round(y));
			
			playSound(typeArrayCards,indice);
			
			//Sound
			Card.playSound(R.raw.splash_paint);
			
			setState(SUCCESS);
			
		} else if (typeArrayCards == TYPE_ANIMALS){
			
			Bitmap bmp = BitmapPool.getBitmapInPool(indice);
						
			//REbobinar dimensiones de imagen 
			bmp = BasketAnimalsItemCard.getRescaleBitmap(bmp, gameView.getScaleCorrection());
												
			// Touch position is ignored here. x keeps the whole bitmap inside the width, and y is
			// mid-screen.
			x = random(gameView.getWidth()-bmp.getWidth());
			y = gameView.getHeight()/2;
			
			item = new BasketAnimalsItemCard(gameView,this,bmp,indice,Math.round(x),Math.round(y));
									
			playSound(typeArrayCards,indice);	
			
			
		} else if(typeArrayCards == TYPE_TEXT_NUMBERS){
			Point pos = getNewPosition();
												
			item = new BallonItemCard(gameView,""+indice,indice,pos.x,pos.y);		
			playSound(typeArrayCards,indice);
			Card.playSound(R.raw.inflate_ballon);		
			
		}else if( typeArrayCards == TYPE_SHAPES){																
			Bitmap bmp = BitmapPool.getBitmapInPool(indice);										
			item = new ShapeItemCard(gameView,bmp,null,indice,Math.round(x),Math.round(y));
			playSound(typeArrayCards,indice);				
		}
		
		if (item !=null)
		{		
			spritesSerie.add(item);
			
			drawSpritesSerie.add(item);
			
			// cont counts only items actually created. An unknown type creates nothing and leaves
			// cont unchanged.
			cont++;
		}						
	}	
	
	//Elimina el Item de las listas de spritesSerie y drawSpritesSerie
	public void removeItem(MoveItemCard item){
		
		spritesSerie.remove(item);				
		drawSpritesSerie.remove(item);
	}
	
	private void addItem(MoveItemCard item){
		spritesSerie.add(0,item);	
		drawSpritesSerie.add(0,item);
	}	
	
	/**********************************************
	 * Marca score if all items have been picked up
	 ***********************************************/
	private boolean checkAllLazy_OLD(){
		if (cont >= getCards(typeArrayCards).length)
			for (int i=0;i<spritesSerie.size();i++){
				MoveItemCard item = spritesSerie.get(i);
				if ( item.getState() != 3 && !(item instanceof CanastaItemCard) )
					return false;
			}
		return true;
	}
	
	private boolean checkAllLazy(){
		// The per-item check runs only once cont reaches the full card count; below that it
		// returns true. The basket is never required to be in state 3.
		if (cont >= getCards(typeArrayCards).length)
			for (int i=0;i<drawSpritesSerie.size();i++){
				MoveItemCard item = drawSpritesSerie.get(i);
				if ( item.getState() != 3 && !(item instanceof CanastaItemCard) )
					return false;
			}
		return true;
	}
	
	private boolean checkAllBroken(){
		if (cont >= getCards(typeArrayCards).length)
			for (int i=0;i<drawSpritesSerie.size();i++){
				MoveItemCard item = drawSpritesSerie.get(i);
				if ( item.getState() != 4 && !(item instanceof CanastaItemCard) )
					return false;
			}
		return true;
	}
	
	
	private void update() {						
		// The colours card ends once the splash has fallen below the screen.
		if (typeArrayCards == TYPE_COLORS && drawSpritesSerie.size() == 1 && drawSpritesSerie.get(0) instanceof SplashWaterItemCard) {
			SplashWaterItemCard splash = (SplashWaterItemCard) drawSpritesSerie.get(0);
			if (splash.getY() > gameView.getHeight())				
				setState(FINISH);
		}
	}
	
	/**********************************
	 * Default draw function
	 **********************************/
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		update();
		
		// The basket's back image is drawn before the sprites, so items appear inside the basket.
		if (basket != null && typeArrayCards == TYPE_ANIMALS)
		{			
			Bitmap bmp = BitmapPool.getBitmapInPool(R.drawable.canasta);
			UtilBitmap.drawBitmapCentered(canvas,R.drawable.canasta_tras,gameView.getWidth()/2,hMin+bmp.getHeight()*3/6);
		}
				
		//Dibujar sprites
		drawSpritesSerie(canvas);
						
		//Comprobar objetos en canasta
		if (basket != null)
			checkTouchBasket();

		// spritesSerie is empty at the start and after the final splash or glass effect.
		if (spritesSerie.size() == 0)
			gameView.drawGreatTextCentered(canvas,R.string.press_screen, gameView.getWidth()/2, gameView.getHeight()/2);
	}
		
	private void drawSpritesSerie(Canvas canvas)
	{			
		if (!drawSpritesSerie.isEmpty())
		{
			for(int i=0; i<drawSpritesSerie.size();i++)
			{
				MoveItemCard item = drawSpritesSerie.get(i);
				item.onDraw(canvas);
			}
		}
	}
		
	@Override
	public int getAllowedFaults(){
		// Integer division: 7 items allow 2 faults, 2 items allow 0.
		return this.numItems / 3;
	}	
	
	@Override
	public int getExtraTime() {
		// 500 extra per item. For example, 4 items give 2000.
		if (array != null)
			return this.numItems*DEFAULT_EXTRA_TIME;
		else
			return DEFAULT_EXTRA_TIME;
	}
	
	@Override
	public void playSoundEnd()
	{
		SoundManager.playSound(SoundManager.FANFARE);
	}
	

	
	/**
	 * A later index is drawn later, so it is on top. If item is absent the result is false; if
	 * only otro is absent it is true.
	 */
	public boolean isFront(MoveItemCard item,MoveItemCard otro){
		int i = drawSpritesSerie.indexOf(item);
		int j = drawSpritesSerie.indexOf(otro);
		
		if (i==-1)		
			return false;
		
		if (j==-1)
			return true;
		
		return i > j;
	}
	
	public void sendBack(MoveItemCard item,MoveItemCard otro)
	{
		//Elimina el items
		drawSpritesSerie.remove(item);
		//Coloca el item justo detras del otro.
		int i = drawSpritesSerie.indexOf(otro);
		
		//Para Bucket Filler se conserva la canasta al frente
		if (typeArrayCards == TYPE_ANIMALS && i > 0)
			i--;
		else
			i = 0;
		// After item is removed, otro's index is read. For TYPE_ANIMALS with otro not at index 0,
		// item goes in one slot earlier than that index; otherwise it goes to index 0, the back.
		drawSpritesSerie.add(i,item);
	}
	
	/**
	 * For TYPE_ANIMALS, item is inserted just after otro. If otro is absent, that is index 0. If otro is
	 * last, or for any other type, item is appended on top.
	 */
	public void sendFront(MoveItemCard item,MoveItemCard otro)
	{
		//Elimina el items
		drawSpritesSerie.remove(item);
		//Coloca el item justo delante del otro.
		int i = drawSpritesSerie.indexOf(otro)+1;
		
		//Pone al frente
		if (i < drawSpritesSerie.size() && typeArrayCards == TYPE_ANIMALS)
			drawSpritesSerie.add(i,item);
		else
			drawSpritesSerie.add(item);
	}		
	
	/**
	 * This card advances through touches; response checks always fail.
	 */
	@Override
	public boolean check(MyResponseButton response) {
	
		return false;
	}
}
