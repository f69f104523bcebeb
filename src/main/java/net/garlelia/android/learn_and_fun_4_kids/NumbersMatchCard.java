package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.UtilBitmap;

/**
 * A number card (Card's row 1, values in row 2) is answered by the picture of that many things:
 * the three cells of a counted picture hold one, two and three more things than the cell before.
 */
public class NumbersMatchCard extends MatchCard {
  /** Pictures of 1-2-3, 4-5-6 and 7-8-9 things, three kinds of them. */
  public static final int[] COUNTED = { R.drawable.dices_1_2_3, R.drawable.dices_4_5_6,
      R.drawable.dices_7_8_9, R.drawable.hand_1_2_3, R.drawable.hand_4_5_6, R.drawable.hand_7_8_9,
      R.drawable.colors_1_2_3, R.drawable.colors_4_5_6, R.drawable.colors_7_8_9 };

  public NumbersMatchCard(GameView gv) {
    super(gv, R.string.match_number);
    typeArrayCards = TYPE_TEXT_NUMBERS;
    preloadSounds(typeArrayCards);
    // Only 1 to 9 have counted pictures: three groups of three.
    resQuestion = getCards(typeArrayCards)[random(3 * NUM_RESPONSES)];
    int group = (resQuestion - 1) / NUM_RESPONSES;
    itemQuestion = new ItemCard(gameView, BitmapPool.getBitmapOutPool(getCards(TYPE_IMAGE_NUMBERS)[resQuestion - 1]),
        resQuestion, getQuestionBounds());
    bmp = BitmapPool.getBitmapOutPool(COUNTED[random(3) * 3 + group], 1, NUM_RESPONSES);
    int[] cells = createRandomArray(NUM_RESPONSES);
    for (int i = 0; i < NUM_RESPONSES; i++) {
      Bitmap cell = UtilBitmap.getSubBitmap(bmp, cells[i], NUM_RESPONSES);
      responseButtons.add(new MyResponseButton(gameView, getResponseBounds(i), cell, this, group * NUM_RESPONSES + cells[i] + 1));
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
