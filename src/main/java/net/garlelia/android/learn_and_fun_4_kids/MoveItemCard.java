package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Rect;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.ItemCard;

/**
 * Item that moves by its speeds on every update, with a random colour for its text and for its
 * bitmap and a random size from 15 to 29 (30 is the bitmap's own size).
 */
public class MoveItemCard extends ItemCard {
	public static final int INC_FACTOR = 3;

	protected int xSpeed = 0;
	protected int ySpeed = 0;
	protected int gravedad;
	protected int state = 0;
	protected int rndColorText;
	protected int rndColorBmp;
	protected int rndSize;

	public MoveItemCard(BaseGameView v, Bitmap bmp, String text, int indice, int x, int y) {
		super(v, bmp, text, indice, x, y);
		initRandom();
	}

	public MoveItemCard(BaseGameView v, Bitmap bmp, String text, int indice, Rect bounds) {
		super(v, bmp, text, indice, bounds);
		initRandom();
	}

	private void initRandom() {
		gravedad = gameView.getGravedad();
		rndColorText = BaseCard.COLORS[BaseCard.random(BaseCard.COLORS.length)];
		rndColorBmp = BaseCard.COLORS[BaseCard.randomDiff(BaseCard.COLORS.length, BaseCard.findItemArray(BaseCard.COLORS, rndColorText))];
		rndSize = 15 + BaseCard.random(15);
	}

	/**
	 * Moves by the speeds; an item that falls out at the bottom starts again at the top.
	 */
	public void update() {
		setX(getX() + xSpeed);
		setY(getY() + ySpeed);
		if (getY() > gameView.getHeight())
			rebootY();
	}

	public void rebootY() {
		setY(gameView.gethMin());
	}

	public int getState() {
		return state;
	}

	public int getySpeed() {
		return ySpeed;
	}

	public void setxSpeed(int xSpeed) {
		this.xSpeed = xSpeed;
	}

	public void setySpeed(int ySpeed) {
		this.ySpeed = ySpeed;
	}

	/**
	 * @return 0 when the touch misses; subclasses answer 1 for a hit and 2 for a hit that removes
	 * the item.
	 */
	public int checkTouch(int x, int y) {
		return isCollision(x, y) ? 1 : 0;
	}

	public boolean isCollision(ItemCard card) {
		return Rect.intersects(getBounds(), card.getBounds());
	}

	public boolean intersect(MoveItemCard item) {
		return isCollision(item);
	}

	public boolean checkTouchBasket(SequenceCard card, CanastaItemCard basket) {
		return basket != null && basket.contains(this);
	}
}
