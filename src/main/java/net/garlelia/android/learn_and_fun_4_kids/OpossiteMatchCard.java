/*
 * Sets up the opposite-pairs match level by handing MatchCard its title, a copy of the question
 * pictures to draw from, the question pictures, their solution pictures, one more picture and
 * false. CARDS_MATCH and CARDS_MATCH_SOLUTION are paired by index, so a new entry must go into
 * both arrays at the same place.
 */
package net.garlelia.android.learn_and_fun_4_kids;

/**
 * Each picture of CARDS_MATCH is answered by the cell of the same column in the picture of
 * CARDS_MATCH_SOLUTION at the same index.
 */
public class OpossiteMatchCard extends MatchCard {
  public static final int[] CARDS_MATCH = { R.drawable.opossite1, R.drawable.opossite2,
      R.drawable.opossite3, R.drawable.opossite4, R.drawable.opossite5, R.drawable.opossite6,
      R.drawable.opossite7, R.drawable.opossite8, R.drawable.opossite9, R.drawable.opossite10,
      R.drawable.opossite11, R.drawable.opossite12, R.drawable.opossite13 };

  public static final int[] CARDS_MATCH_SOLUTION = { R.drawable.match_opossite1,
      R.drawable.match_opossite2, R.drawable.match_opossite3, R.drawable.match_opossite4,
      R.drawable.match_opossite5, R.drawable.match_opossite6, R.drawable.match_opossite7,
      R.drawable.match_opossite8, R.drawable.match_opossite9, R.drawable.match_opossite10,
      R.drawable.match_opossite11, R.drawable.match_opossite12, R.drawable.match_opossite13 };

  /**
   * A separate copy of CARDS_MATCH, so reordering this array leaves CARDS_MATCH in its own order.
   */
  public static final int[] RANDOM_CARDS_MATCH = CARDS_MATCH.clone();

  public OpossiteMatchCard(GameView gv) {
    super(gv, R.string.opossite, RANDOM_CARDS_MATCH, CARDS_MATCH, CARDS_MATCH_SOLUTION,
        R.drawable.opossite1, false);
  }

}
