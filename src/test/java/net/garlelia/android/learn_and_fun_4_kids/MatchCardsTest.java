/*
 * Plays each listed match level through Play. It starts the level in ten-cards mode, taps a wrong
 * answer and then the right one, and checks the fault count, the card change, the card number and
 * the score. playWrongThenRight holds that shared sequence and returns the first card, so a test
 * can inspect it further. The opposite-match test also plays five cards in a row and checks each
 * question resource against its answer by name.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import net.fenvato.android.BaseCard;
import net.fenvato.android.MyResponseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The match cards of levels 0, 1, 8, 9, 10, 11 and 14: a wrong answer is a fault, the right one ends the card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchCardsTest {

	/**
	 * Each call builds its own Play. The fixed values checked here (one fault, card number 2,
	 * score 50) hold only from a level's first card.
	 */
	private MatchCard playWrongThenRight(int type, Class<?> cardClass) {
		Play p = Play.start();
		p.startLevel(type);
		MatchCard card = (MatchCard) p.card();
		assertTrue(cardClass.isInstance(card));
		assertEquals(3, card.getResponseButton().size());
		int solution = card.getSolution();

		// responseOtherThan returns the first button whose indice differs from the solution. The
		// size check of three above makes sure such a button exists.
		p.tap(p.responseOtherThan(solution).getBounds());
		assertEquals(BaseCard.FAULT, card.getState());
		assertEquals(1, p.view.getFaultsLevel());

		// The earlier fault does not lower the reward. The right answer still yields 50 points and
		// moves on to a new card.
		p.tap(p.response(solution).getBounds());
		assertNotSame(card, p.card());
		assertEquals(2, p.view.getNumCard());
		assertEquals(50, p.view.getScore());
		return card;
	}

	@Test
	public void shadowMatch() {
		playWrongThenRight(0, ShadowMatchCard.class);
	}

	@Test
	public void relatedPicturesAndCompleteTheImage() {
		playWrongThenRight(10, RelatedMatchCard.class);
		playWrongThenRight(11, RelatedMaskMatchCard.class);
	}

	@Test
	public void numbersMatch() {
		playWrongThenRight(1, NumbersMatchCard.class);
	}

	@Test
	public void capitalAgainstSmallLetter() {
		MatchCard card = playWrongThenRight(8, UpperLowerAlphabetCard.class);
		for (MyResponseButton b : card.getResponseButton())
			assertTrue(b.isLowerCase());
	}

	@Test
	public void colorsMatch() {
		playWrongThenRight(9, ColorsMatchCard.class);
	}

	@Test
	public void opossiteMatch() {
		playWrongThenRight(14, OpossiteMatchCard.class);
		// Card after card, opossiteN is answered from match_opossiteN.
		Play p = Play.start();
		p.startLevel(14);
		Resources res = p.activity.getResources();
		for (int i = 0; i < 5; i++) {
			MatchCard card = (MatchCard) p.card();
			assertEquals("match_" + res.getResourceEntryName(card.resQuestion), res.getResourceEntryName(card.resSolution));
			// Tapping the solution replaces the card, so each pass of the loop checks the next
			// card of the level.
			p.tap(p.response(card.getSolution()).getBounds());
		}
	}
}
