package net.garlelia.android.learn_and_fun_4_kids;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;

/**
 * A colour is answered by its name or, on half of the cards, by its lollipop where there is one.
 * Indices are positions in the colour row of Card, in the order of SequenceCard.STRINGS_COLORS.
 */
public class ColorsMatchCard extends MatchCard {
	public static final int[] LOLLIPOPS = { R.drawable.lollipop_blue, R.drawable.lollipop_gray,
		R.drawable.lollipop_red, R.drawable.lollipop_orange, R.drawable.lollipop_green,
		R.drawable.lollipop_yellow, -1, R.drawable.lollipop_pink, -1, -1 };

	public ColorsMatchCard(GameView g) {
		super(g, R.string.match_color);
		typeArrayCards = TYPE_IMAGE_COLORS;
		preloadSounds(typeArrayCards);
		int[] colors = getCards(typeArrayCards);
		resQuestion = getRandomResourceCard(getCardsMix(typeArrayCards), colors[0]);
		int question = findItemArray(colors, resQuestion);
		itemQuestion = new ItemCard(gameView, BitmapPool.getBitmapOutPool(resQuestion), question, getQuestionBounds());
		int[] responses = createResponses(createOrderArray(colors.length), question);
		boolean pictures = random(2) == 0;
		for (int i = 0; i < responses.length; i++) {
			int c = responses[i];
			if (pictures && LOLLIPOPS[c] != -1)
				responseButtons.add(new MyResponseButton(gameView, getResponseBounds(i), BitmapPool.getBitmapOutPool(LOLLIPOPS[c]), this, c));
			else
				responseButtons.add(new MyResponseButton(gameView, getResponseBounds(i), SequenceCard.STRINGS_COLORS[c], this, c));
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
