/*
 * Plays one level per test on a Robolectric view sized as a 360 by 640 dp xhdpi screen. Play
 * starts the activity and opens levels, tap and drag touch bounds, and frames advance drawing.
 * wrongThenRight is the shared check: one wrong response counts a fault, and the right one moves
 * the card count to 2. Each test finds the right answer from the card's own fields.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.MyResponseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Each card class of the first commit played to its end with the right touches and one wrong touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardsPlayTest {

	/** One wrong answer (a fault), then the right one, which brings the next card. */
	private Play wrongThenRight(Play p, int right) {
		// Any response whose value differs from right; after it the level must count exactly one
		// fault.
		p.tap(p.responseOtherThan(right).getBounds());
		assertEquals(1, p.view.getFaultsLevel());
		p.tap(p.response(right).getBounds());
		assertEquals(2, p.view.getNumCard());
		return p;
	}

	@Test
	public void findTheIntruder() {
		Play p = Play.start();
		p.startLevel(BaseCard.INTRUDERS);
		// An intruder card offers four responses, and the right value here is 3.
		assertEquals(4, p.card().getResponseButton().size());
		wrongThenRight(p, 3);
	}

	@Test
	public void series() {
		Play p = Play.start();
		p.startLevel(BaseCard.SERIES);
		SeriesCard card = (SeriesCard) p.card();
		// The answer is the value at the last position of the series, looked up through rndLista.
		wrongThenRight(p, card.rndLista[card.serie[card.serie.length - 1]]);
	}

	@Test
	public void quickSumsAndSubtractions() {
		for (int type : new int[] { BaseCard.ADD_SUBSTRACT_MATCH, BaseCard.MATH_MATCH }) {
			Play p = Play.start();
			p.startLevel(type);
			MathMatchCard card = (MathMatchCard) p.card();
			// Both math levels use MathMatchCard, whose solution field holds the right value.
			wrongThenRight(p, card.solution);
		}
	}

	@Test
	public void numberAndAlphabetLadders() {
		for (int type : new int[] { BaseCard.NUMBERS_LADDER, BaseCard.ALPHABET_LADDER }) {
			Play p = Play.start();
			p.startLevel(type);
			LadderCard card = (LadderCard) p.card();
			wrongThenRight(p, card.resQuestion);
			// A ladder keeps the same card object after a right answer instead of bringing a new
			// one.
			assertSame(card, p.card());
		}
	}

	@Test
	public void findItems() {
		Play p = Play.start();
		p.startLevel(BaseCard.FIND_ITEMS);
		FindItemCard card = (FindItemCard) p.card();
		assertEquals(2, card.getResponseButton().size());
		// resQuestion is read from the class, so it is a static field shared by every
		// FindItemCard.
		wrongThenRight(p, FindItemCard.resQuestion);
		// The grid grows only after a card found without faults.
		assertSame(card, p.card());
		assertEquals(2, card.getResponseButton().size());
		p.tap(p.response(FindItemCard.resQuestion).getBounds());
		// The fault-free find grows the two responses to four.
		assertEquals(4, card.getResponseButton().size());
	}

	@Test
	public void animalSoundsAndSoundOff() {
		Play p = Play.start();
		p.startLevel(BaseCard.ANIMALS_SOUNDS);
		AnimalSoundsCard card = (AnimalSoundsCard) p.card();
		wrongThenRight(p, card.resQuestion);

		p = Play.start();
		// With sound setting 2, the animal sounds level does not start: the view stays on level
		// selection, and a toast asks for sound.
		p.view.setSonido(2);
		p.startLevel(BaseCard.ANIMALS_SOUNDS);
		assertEquals(BaseGameView.SELECT_LEVEL, p.view.getState());
		assertEquals(p.activity.getString(R.string.sound_to_play), ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void simonRepeatsAGrowingSequence() {
		Play p = Play.start();
		p.startLevel(BaseCard.SIMON);
		SimonCard card = (SimonCard) p.card();
		List<Integer> sequence = (List<Integer>) Play.field(card, SimonCard.class, "simonSequence");
		List<MyResponseButton> buttons = card.getResponseButton();
		// Twelve frames let the first item be shown before the player may press.
		p.frames(12);
		assertEquals(BaseCard.USER_TURN, card.getState());
		p.tap(buttons.get(sequence.get(0)).getBounds());
		p.frames(10);
		// Nine frames per item plus two let the grown sequence be shown; with two items that is 20
		// frames.
		p.frames(9 * sequence.size() + 2);
		// A wrong press after a right one restarts the sequence from one item.
		int wrong = 0;
		// wrong is the lowest button index that is neither of the first two items, so it is wrong
		// for the second press.
		while (wrong == sequence.get(0) || wrong == sequence.get(1))
			wrong++;
		p.tap(buttons.get(sequence.get(0)).getBounds());
		p.tap(buttons.get(wrong).getBounds());
		p.frames(10);
		assertEquals(1, p.view.getFaultsLevel());
		// Repeats the whole sequence until the card count reaches 3. At most six rounds are
		// played, so the loop stops even if the count never gets there.
		for (int round = 0; round < 6 && p.card() == card && p.view.getNumCard() < 3; round++) {
			p.frames(9 * sequence.size() + 2);
			for (int i = 0; i < sequence.size(); i++) {
				p.tap(buttons.get(sequence.get(i)).getBounds());
				p.frames(10);
			}
		}
		assertEquals(3, p.view.getNumCard());
	}

	private void solvePuzzle(int type) {
		Play p = Play.start();
		p.startLevel(type);
		PuzzleCard card = (PuzzleCard) p.card();
		List<MyResponseButton> pieces = card.getResponseButton();
		// A swap that puts neither piece in its place is a fault.
		for (int j = 0; j < pieces.size(); j++)
			for (int k = j + 1; k < pieces.size(); k++)
				if (p.view.getFaultsLevel() == 0 && pieces.get(j).getIndice() != k && pieces.get(k).getIndice() != j
						&& pieces.get(j).isEnable() && pieces.get(k).isEnable()) {
					// Drags piece j onto piece k only while no fault is counted. Piece j would go
					// to slot k and piece k to slot j, and the condition keeps either one from
					// landing in its place.
					p.drag(pieces.get(j).getBounds(), pieces.get(k).getBounds());
					p.frames(3);
				}
		// Exactly one such swap is made, since no swap follows once a fault is counted.
		assertEquals(1, p.view.getFaultsLevel());
		for (int i = 0; i < pieces.size(); i++)
			if (pieces.get(i).getIndice() != i)
				for (int j = 0; j < pieces.size(); j++)
					if (pieces.get(j).getIndice() == i) {
						// The piece whose indice is i belongs at slot i, so it is dragged onto
						// slot i; three frames follow each drag.
						p.drag(pieces.get(j).getBounds(), pieces.get(i).getBounds());
						p.frames(3);
						break;
					}
		// Once every piece is in place, a new card replaces the puzzle.
		assertNotSame(card, p.card());
		assertEquals(2, p.view.getNumCard());
	}

	@Test
	public void puzzles() {
		solvePuzzle(BaseCard.PUZZLE_4X4);
		solvePuzzle(BaseCard.PUZZLE_5X5);
	}
}
