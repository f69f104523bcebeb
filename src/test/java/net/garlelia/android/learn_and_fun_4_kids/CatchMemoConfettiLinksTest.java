/*
 * Plays the catch, memo, memorize and end-of-level levels and the link button through Play on a
 * Robolectric view. Where the answer is not otherwise visible, it reads private state with
 * Play.field. Each test drives touches and frames, then checks the fault count, the card count,
 * the card state or the started activity.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.MyButton;
import net.fenvato.android.MyResponseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Level 13 (catch), levels 25 and 26 (memo), level 18 (memorize), confetti and the link buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatchMemoConfettiLinksTest {

	@SuppressWarnings("unchecked")
	@Test
	public void catchTheFallingItemAskedFor() {
		Play p = Play.start();
		p.startLevel(BaseCard.CATCH_ITEMS);
		CatchItemCard card = (CatchItemCard) p.card();
		// items holds the falling items and resQuestion the one to catch; this level's grid has
		// sixteen items.
		List<MoveItemCard> items = (List<MoveItemCard>) Play.field(card, CatchItemCard.class, "items");
		int asked = (Integer) Play.field(card, CatchItemCard.class, "resQuestion");
		assertEquals(16, items.size());
		int y = items.get(0).getY();
		// One frame moves the first item down by its vertical speed.
		p.frame();
		assertTrue(items.get(0).getY() > y);

		MoveItemCard right = null, wrong = null;
		// Only one item holds the asked value, so right is that item, and wrong is the last item
		// that does not hold it.
		for (MoveItemCard item : items)
			if (item.getIndice() == asked)
				right = item;
			else
				wrong = item;
		p.tap(wrong.getBounds());
		assertEquals(1, p.view.getFaultsLevel());
		p.tap(right.getBounds());
		// A catch starts a new sequence on the same card. The card object stays, the count goes to
		// 2, and the state is back to USER_TURN.
		assertSame(card, p.card());
		assertEquals(2, p.view.getNumCard());
		assertEquals(BaseCard.USER_TURN, card.getState());
	}

	private void playMemo(int type) {
		Play p = Play.start();
		p.startLevel(type);
		MemoCard card = (MemoCard) p.card();
		List<MyResponseButton> cards = card.getResponseButton();
		MyMemoButton first = (MyMemoButton) cards.get(0);
		MyMemoButton other = null;
		for (MyResponseButton b : cards)
			if (b.getIndice() != first.getIndice())
				other = (MyMemoButton) b;
		// Two cards with different values are a wrong pair. The second turns face up, and four
		// frames later both are face down with one fault counted.
		p.tap(first.getBounds());
		p.tap(other.getBounds());
		assertEquals(MyMemoButton.FACE_UP, other.getState());
		p.frames(4);
		assertEquals(MyMemoButton.FACE_DOWN, first.getState());
		assertEquals(MyMemoButton.FACE_DOWN, other.getState());
		assertEquals(1, p.view.getFaultsLevel());
		// A third card touched while a wrong pair is still open turns that pair back.
		p.tap(first.getBounds());
		p.tap(other.getBounds());
		// cards.get(1) is the third card unless it is other. Since cards.get(0) is first, either
		// choice is a card outside the open pair.
		p.tap(cards.get(1) != other ? cards.get(1).getBounds() : cards.get(2).getBounds());
		assertEquals(MyMemoButton.FACE_DOWN, first.getState());
		assertEquals(MyMemoButton.FACE_DOWN, other.getState());

		// Matched pairs leave the list, so the loop ends when every pair is found. Each pair is
		// the first card and another card with the same value.
		while (!cards.isEmpty()) {
			MyResponseButton a = cards.get(0);
			MyResponseButton b = null;
			for (MyResponseButton c : cards)
				if (c != a && c.getIndice() == a.getIndice())
					b = c;
			p.tap(a.getBounds());
			p.tap(b.getBounds());
			p.frames(4);
		}
		// Eight more frames let the finished card give way to the next one.
		p.frames(8);
		assertEquals(2, p.view.getNumCard());
	}

	@Test
	public void memoNumbersAndAnimals() {
		playMemo(BaseCard.MEMO_NUMBERS);
		playMemo(BaseCard.MEMO_ANIMALS);
	}

	@Test
	public void memorizeTheShownCards() {
		Play p = Play.start();
		p.startLevel(BaseCard.MEMORIZE);
		MemorizeCard card = (MemorizeCard) p.card();
		int[] sequence = (int[]) Play.field(card, MemorizeCard.class, "sequence");
		assertEquals(BaseCard.SHOW, card.getState());
		// Ten frames end the show and hand the turn to the player.
		p.frames(10);
		assertEquals(BaseCard.USER_TURN, card.getState());

		List<MyResponseButton> buttons = card.getResponseButton();
		// findItemArray returns -1 for a button index absent from the sequence, so the first such
		// button is a wrong touch.
		for (int i = 0; i < buttons.size(); i++)
			if (BaseCard.findItemArray(sequence, i) == -1) {
				p.tap(buttons.get(i).getBounds());
				break;
			}
		assertEquals(BaseCard.FAULT, card.getState());
		assertEquals(1, p.view.getFaultsLevel());
		p.frames(10);
		// After the fault, touching the first three shown buttons in order completes the card. The
		// card stays the same object while the count goes to 2.
		for (int i = 0; i < 3; i++)
			p.tap(buttons.get(sequence[i]).getBounds());
		p.frames(20);
		assertSame(card, p.card());
		assertEquals(2, p.view.getNumCard());
	}

	@Test
	public void confettiOnANewRecord() {
		Play p = Play.start();
		p.startLevel(BaseCard.SHADOWS_MATCH);
		for (int i = 0; i < 10; i++) {
			MatchCard card = (MatchCard) p.card();
			// Ten right answers end the level in TIMEOUT, which starts twenty confetti pieces.
			p.tap(p.response(card.getSolution()).getBounds());
		}
		assertEquals(BaseGameView.TIMEOUT, p.view.getState());
		List<ConfettiItemCard> first = new ArrayList<ConfettiItemCard>(p.view.animatedConfetti);
		assertEquals(20, first.size());
		p.frames(80);
		assertEquals(20, p.view.animatedConfetti.size());
		// After eighty frames there are still twenty pieces, but not all the first ones: pieces
		// that left the screen were replaced.
		assertFalse(first.containsAll(p.view.animatedConfetti));
	}

	@Test
	public void linkButtonOpensItsPage() {
		Play p = Play.start();
		MyButton link = p.button("buttonsBegin", MyButton.URL);
		assertNotNull(link);
		// Touching the URL button on the begin screen starts a view activity for its page.
		p.tap(link.getBounds());
		Intent intent = Shadows.shadowOf(p.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://apps-site.example/"), intent.getData());
	}
}
