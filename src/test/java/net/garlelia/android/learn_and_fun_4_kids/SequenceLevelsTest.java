package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import net.fenvato.android.BaseCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Levels 19 to 23: touches add items and act on them until the card ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SequenceLevelsTest {
	static final int[][] GRID = { { 120, 400 }, { 360, 400 }, { 600, 400 }, { 120, 600 }, { 360, 600 },
		{ 600, 600 }, { 120, 800 }, { 360, 800 }, { 600, 800 }, { 120, 1000 } };

	@SuppressWarnings("unchecked")
	static List<MoveItemCard> items(Play p) {
		return (List<MoveItemCard>) Play.field(p.card(), SequenceCard.class, "spritesSerie");
	}

	/** A point of the item's own picture, where the pixel tests of the items answer. */
	static Point opaquePoint(MoveItemCard item, int top, int bottom) {
		for (int y = top; y < bottom; y++)
			for (int x = item.getWidth() / 3; x < item.getWidth(); x++)
				if (item.getBmp().getPixel(x, y) != 0)
					return new Point(item.getX() + x, item.getY() + y);
		return null;
	}

	@Test
	public void balloonsBurstAndPaintSpotsSplash() {
		Play p = Play.start();
		p.startLevel(BaseCard.NUMBERS_SEQUENCE);
		SequenceCard card = (SequenceCard) p.card();
		for (int i = 0; i < 10; i++)
			p.tap(10, Play.HEIGHT - 10);
		assertEquals(10, items(p).size());
		assertTrue(items(p).get(0) instanceof BallonItemCard);
		// Each balloon grows by 5 per touch on its upper half, up to 30, and then bursts.
		for (int n = 0; n < 80 && !items(p).isEmpty(); n++) {
			MoveItemCard balloon = items(p).get(items(p).size() - 1);
			Point at = opaquePoint(balloon, balloon.getHeight() / 5, balloon.getHeight() / 2);
			p.tap(at.x, at.y);
		}
		assertNotSame(card, p.card());
		assertEquals(2, p.view.getNumCard());
		assertEquals(10 * 15 + 50, p.view.getScore());

		p = Play.start();
		p.startLevel(BaseCard.COLORS_SEQUENCE);
		card = (SequenceCard) p.card();
		for (int[] at : GRID)
			p.tap(at[0], at[1]);
		assertEquals(10, items(p).size());
		assertTrue(items(p).get(0) instanceof SpotPaintItemCard);
		p.tap(700, 300);
		p.frames(30);
		assertNotSame(card, p.card());
		assertEquals(10 * 15 + 50, p.view.getScore());
	}

	@Test
	public void aBallTouchedFromBelowDropsIntoTheBasketAndTheFloorIsAFault() {
		Play p = Play.start();
		p.startLevel(BaseCard.ANIMALS_SEQUENCE);
		CanastaItemCard basket = (CanastaItemCard) Play.field(p.card(), SequenceCard.class, "basket");
		p.tap(10, Play.HEIGHT - 10);
		MoveItemCard ball = items(p).get(0);
		assertTrue(ball instanceof BasketAnimalsItemCard);
		// While the ball is under the basket and not rising, the child touches it a quarter of
		// its height below its centre, on the side away from the basket, so that it hops up and
		// toward the basket.
		for (int n = 0; n < 200 && !items(p).isEmpty(); n++) {
			Rect b = basket.getBounds(), r = ball.getBounds();
			if (r.centerY() > b.centerY() && ball.getySpeed() >= 0)
				p.tap(r.centerX() + (r.centerX() - b.centerX()) / 3, r.centerY() + r.height() / 4);
			p.frame();
		}
		assertTrue(items(p).isEmpty());
		assertEquals(15, p.view.getScore());

		p.tap(10, Play.HEIGHT - 10);
		p.frames(40);
		assertEquals(1, p.view.getFaultsLevel());
	}

	@Test
	public void shapesBreakThenTheWindowBreaks() {
		Play p = Play.start();
		p.startLevel(BaseCard.SHAPES_SEQUENCE);
		SequenceCard card = (SequenceCard) p.card();
		for (int[] at : GRID)
			p.tap(at[0], at[1]);
		assertEquals(10, items(p).size());
		for (MoveItemCard shape : items(p)) {
			Point at = opaquePoint(shape, shape.getHeight() / 3, shape.getHeight());
			p.tap(at.x, at.y);
			assertEquals(4, shape.getState());
		}
		p.tap(700, 300);
		List<MoveItemCard> drawn = (List<MoveItemCard>) Play.field(card, SequenceCard.class, "drawSpritesSerie");
		assertTrue(drawn.get(0) instanceof BrokenWindowItemCard);
		p.tap(700, 300);
		assertTrue(card == p.card());
		p.frames(27);
		p.tap(700, 300);
		assertNotSame(card, p.card());
		assertEquals(10 * 15 + 50, p.view.getScore());
	}
}
