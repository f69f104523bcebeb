/*
 * Builds one capital-to-small-letter question. A random letter code from the alphabet cards is
 * drawn as a character. Each response button shows a letter code as a lower-case character and
 * keeps the code itself as its value, so the answer check compares codes.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;

/**
 * A capital letter is answered by its small letter, drawn with the lower-case font.
 */
public class UpperLowerAlphabetCard extends MatchCard {

	public UpperLowerAlphabetCard(GameView g) {
		super(g, R.string.capital_letters);
		typeArrayCards = TYPE_ALPHABET;
		preloadSounds(typeArrayCards);
		int[] letters = getCards(typeArrayCards);
		resQuestion = getRandomResourceCard(getCardsMix(typeArrayCards), letters[0]);
		// The card value is a character code, so casting it gives the letter, and joining it to
		// the empty string makes it a String.
		itemQuestion = new ItemCard(gameView, "" + (char) resQuestion, resQuestion, getQuestionBounds());
		int[] responses = createResponses(letters, resQuestion);
		for (int i = 0; i < responses.length; i++) {
			MyResponseButton b = new MyResponseButton(gameView, getResponseBounds(i), "" + (char) responses[i], this, responses[i]);
			b.setLowerCase(true);
			responseButtons.add(b);
		}
	}

	@Override
	public void playSoundEnd() {
		playSound(typeArrayCards, resQuestion);
	}

	@Override
	public void freeSounds() {
		removeSounds(typeArrayCards);
	}
}
