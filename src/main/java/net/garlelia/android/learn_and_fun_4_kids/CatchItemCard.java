package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;

/**
 * Like FindItemCard, but the rows x cols items fall down the screen and start again at the top:
 * the child catches the one shown in the corner. Each new sequence deals them again.
 */
public class CatchItemCard extends Card {
	public static final int MAX_EXTRA_TIME = 1000;

	protected int rows = 4;
	protected int cols = 4;
	private int resQuestion = -1;
	private ItemCard itemToCatch = null;
	private List<MoveItemCard> items = new ArrayList<MoveItemCard>();

	public CatchItemCard(GameView gameView, int rows, int cols, int typeArray) {
		super(gameView, R.string.catch_item);
		this.rows = rows;
		this.cols = cols;
		this.typeArrayCards = typeArray;
		preloadSounds(typeArrayCards);
		initNewSeq();
	}

	public void initNewSeq() {
		initParams();
		setState(USER_TURN);
		int[] array = getCardsMix(typeArrayCards);
		resQuestion = getRandomResourceCard(array, getCards(typeArrayCards)[0]);

		// The item to catch sits in the top right corner, where FindItemCard shows its item.
		int width = gameView.getWidth();
		int top = gameView.getHeightUpScores() - width / 12;
		Rect bounds = new Rect(width * 5 / 6, top, width, top + width / 6);
		bounds.inset(width / 35, width / 35);
		itemToCatch = new ItemCard(gameView, BitmapPool.getBitmapInPool(resQuestion), resQuestion, bounds);
		playSound(typeArrayCards, resQuestion);

		// One cell of the grid, chosen at random, holds the item to catch; the others cycle
		// through the rest of the array.
		freeItems();
		int side = Math.min(width / cols, (gameView.getHeight() - hMin) / rows);
		int pos = random(rows * cols);
		int other = 0;
		for (int i = 0; i < rows * cols; i++) {
			int res = resQuestion;
			while (i != pos && res == resQuestion)
				res = array[other++ % array.length];
			Rect r = new Rect((i % cols) * side, hMin + (i / cols) * side, (i % cols + 1) * side, hMin + (i / cols + 1) * side);
			r.inset(side / 10, side / 10);
			MoveItemCard item = new MoveItemCard(gameView, BitmapPool.getBitmapInPool(res), null, res, r);
			item.setySpeed(gameView.getGravedad() * (1 + random(2)));
			items.add(item);
		}
	}

	@Override
	public void checkTouch(float x, float y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			MoveItemCard item = items.get(i);
			if (item.checkTouch(Math.round(x), Math.round(y)) != 0) {
				if (item.getIndice() == resQuestion) {
					playSound(SoundManager.COIN);
					setState(FINISH);
				} else
					setState(FAULT);
				return;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < items.size(); i++) {
			items.get(i).update();
			items.get(i).onDraw(canvas);
		}
		if (itemToCatch != null)
			itemToCatch.onDraw(canvas);
	}

	/**
	 * Items are caught by touch, not through response buttons.
	 */
	@Override
	public boolean check(MyResponseButton button) {
		return false;
	}

	private void freeItems() {
		for (int i = 0; i < items.size(); i++)
			items.get(i).freeBmp();
		items.clear();
	}

	@Override
	public void freeDrawables() {
		super.freeDrawables();
		freeItems();
	}

	@Override
	public void freeSounds() {
		removeSounds(typeArrayCards);
	}

	@Override
	public void playSoundEnd() {
	}

	@Override
	public int getExtraTime() {
		return Math.min(rows * cols * DEFAULT_EXTRA_TIME / 8, MAX_EXTRA_TIME);
	}

	@Override
	public int getAllowedFaults() {
		return 1;
	}
}
