/*
 * Match card that passes its three image lists, the link_pictures title and card_pigs as the
 * fallback straight to the MatchCard constructor.
 */
package net.garlelia.android.learn_and_fun_4_kids;

public class RelatedMatchCard extends MatchCard {
  public static final int[] CARDS_MATCH = { R.drawable.related1,
      R.drawable.related2, R.drawable.related3, R.drawable.related4,
      R.drawable.related5, R.drawable.professions, R.drawable.professions2,
      R.drawable.ice_and_cake, R.drawable.houses, R.drawable.little_animals, 
      R.drawable.sport_balls, 
      R.drawable.animals_baby
  };
  
  /**
   * Parallel to CARDS_MATCH: both hold 12 entries, and each solution sits at the same position as
   * its picture.
   */
  public static final int[] CARDS_MATCH_SOLUTION = { R.drawable.match_related1,
    R.drawable.match_related2, R.drawable.match_related3, R.drawable.match_related4,
    R.drawable.match_related5, R.drawable.tools_professions, R.drawable.hats_professions2,
    R.drawable.match_ice_and_cake, R.drawable.match_houses, R.drawable.match_little_animals, 
    R.drawable.match_sport_balls, 
    R.drawable.animals_dad
};

  public static final int[] RANDOM_CARDS_MATCH = { R.drawable.related1,
    R.drawable.related2, R.drawable.related3, R.drawable.related4,
    R.drawable.related5, R.drawable.professions, R.drawable.professions2,
    R.drawable.ice_and_cake, R.drawable.houses, R.drawable.little_animals, 
    R.drawable.sport_balls,  R.drawable.animals_baby
};

  public RelatedMatchCard(GameView gv) {
    super(gv, R.string.link_pictures,
        RANDOM_CARDS_MATCH,
        CARDS_MATCH, CARDS_MATCH_SOLUTION,
        R.drawable.card_pigs,false);
  }

}
