package net.garlelia.android.learn_and_fun_4_kids;

/**
 * A picture of one, two, ... nine things is answered by the number in the same column of the
 * number picture at the same index.
 */
public class NumbersMatchCard extends MatchCard {
  public static final int[] CARDS_MATCH = { R.drawable.dices_1_2_3, R.drawable.dices_4_5_6,
      R.drawable.dices_7_8_9, R.drawable.hand_1_2_3, R.drawable.hand_4_5_6, R.drawable.hand_7_8_9,
      R.drawable.colors_1_2_3, R.drawable.colors_4_5_6, R.drawable.colors_7_8_9 };

  public static final int[] CARDS_MATCH_SOLUTION = { R.drawable.n1_2_3, R.drawable.n4_5_6,
      R.drawable.n7_8_9, R.drawable.n1_2_3, R.drawable.n4_5_6, R.drawable.n7_8_9,
      R.drawable.n1_2_3, R.drawable.n4_5_6, R.drawable.n7_8_9 };

  public NumbersMatchCard(GameView gv) {
    super(gv, R.string.match_number, CARDS_MATCH, CARDS_MATCH, CARDS_MATCH_SOLUTION,
        R.drawable.dices_1_2_3, false);
  }

}
