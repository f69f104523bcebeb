/*
 * Moves a basket sprite sideways across the view, bouncing off the side edges, and tests whether
 * moving items land in it. It ignores touches and collisions, so other code must call contains for
 * each item. initParams centres the sprite on the given point and sets a horizontal speed of one
 * hundredth of the view width, with its sign taken from x.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.ItemCard;

public class CanastaItemCard extends MoveItemCard {
	int xOrg =-1;
	int yOrg =-1;
	private static final int Y_TOLERANCE = 1;

	public CanastaItemCard(BaseGameView _gameView, Bitmap bmp, int colorBmp, int x, int y) {
		super(_gameView, bmp,null, colorBmp  , x, y);
		this.rndColorBmp = colorBmp;
		initParams(x,y);
	}

	public CanastaItemCard(BaseGameView _gameView, Bitmap bmp, int colorBmp, int x, int y,int xSpeed) {
		this(_gameView, bmp, colorBmp, x,y);
		this.xSpeed =xSpeed;
	}

	private void initParams(int x, int y){
		int indAux = Card.randomDiff(SequenceCard.COLORS.length, rndColorBmp);
		rndColorText = SequenceCard.COLORS[indAux];
		int dif= gameView.getWidth()/100 ;
		// The random value is overwritten at once. With a view width of 800, dif is 8, so x > 0
		// gives a speed of 8 and x <= 0 gives -8. A width under 100 gives 0, which leads to state
		// 3.
		xSpeed = Card.random(dif+1);
		if(x>0){
			xSpeed = dif;
		}else{
			xSpeed = -dif;
		}
		ySpeed=0;
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
		xOrg =  getX() ;
		yOrg =  getY();

		if(xSpeed ==0 &&ySpeed ==0 ){
			state = 3;//Sin movimiento posible
		}
	}

	@Override
	public void setPosition(int x, int y) {
		// Keeps the sprite wholly inside the view horizontally and never above the top. The bottom
		// is not clamped.
		if((x + getWidth()) >  gameView.getWidth() ) {
			setX( gameView.getWidth() - getWidth());
		}else {
			if( x < 0 ) {
				setX(0);

			}else {
				setX( x);
			}
		}

		if(y < 0) {
			setY(0);
		}else {
			setY( y);
		}
	}

	@Override
	public void update() {
		int newy = getY();
		int newx = getX();
		if(newy + ySpeed > 0 ) {
			newy = newy + ySpeed;
		}
		if(newx + xSpeed > 0 && (newx + xSpeed + getWidth()) < gameView.getWidth()) {
			newx = newx + xSpeed;
		}else {
			xSpeed *= -1;
		}
		setPosition(newx ,newy);
	}

	@Override
	public void onDraw(Canvas canvas) {
		update();
		Bitmap bmp = getBmp();
		if ( bmp != null ){
			canvas.drawBitmap(bmp, getX(), getY(), null);
		}
	}

	@Override
	public int checkTouch(int x, int y) {
		return 0;// Not touchable
	}

	@Override
	public boolean isCollision(ItemCard card) {
		return false; // Not collisionable
	}


	public boolean contains(MoveItemCard card){
		// A BasketAnimalsItemCard must fit wholly inside after each of its sides shrinks by ySpeed
		// + 1, so an ySpeed of 4 shrinks every side by 5 px. A BubbleItemCard only needs to
		// overlap. Any other item must overlap after its bounds shrink vertically only.
		if(card instanceof BasketAnimalsItemCard){
			return contains((BasketAnimalsItemCard) card);
		}else if(card instanceof BubbleItemCard){
			return contains((BubbleItemCard) card);
		}else {
			Rect rectB =card.getBounds();
			//Tolerancia para que entre mejor
			rectB.inset(0, card.getySpeed()+Y_TOLERANCE);
			return getBounds().intersect(rectB );
		}
	}

	private boolean contains(final BasketAnimalsItemCard card){
		Rect toContains =card.getBounds();
		//Tolerancia para que entre mejor
		final int inset = card.getySpeed() + Y_TOLERANCE;
		toContains.inset(inset, inset);
		return getBounds().contains(toContains);
	}

	private boolean contains(final BubbleItemCard card){
		Rect rectB =card.getBounds();
		return getBounds().intersect(rectB);
	}
}
