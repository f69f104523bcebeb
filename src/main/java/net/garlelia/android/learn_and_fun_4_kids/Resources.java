package net.garlelia.android.learn_and_fun_4_kids;

import android.content.Context;
import android.util.Log;

import net.fenvato.android.BaseResources;

/**
 * Shared singleton; the context is stored only by the call that creates the instance, and later
 * calls keep that first context.
 */
public class Resources extends BaseResources {
  public synchronized static BaseResources getInstance(Context context) {
    Log.d("Resources", "getInstance");
    if (_instance == null) {
      _instance = new Resources();
      Resources.context = context;
    }
    return _instance;
  }

  /**
   * Creates the instance without setting the context.
   */
  private synchronized static BaseResources getInstance() {
    if (_instance == null) {
      _instance = new Resources();
    }
    return _instance;
  }

  @Override
  public int getResDrawable(int resId) {
    // Only ids 0 and 3 have a drawable; every other id gives -1.
    switch (resId) {

    case 3:
      return R.drawable.bg_1280;
    case 0:

      return R.drawable.bg_logo_transp;
    default:
      return -1;
    }
  }

  @Override
  public String getResString(int resId) {

    // Ids without a case, including 13 and anything outside 0-26, return an empty string.
    String res = "";
    switch (resId) {
    case 0:
      res = getString(R.string.select);
      break;
    case 1:
      res = getString(R.string.select_level);
      break;
    case 2:
      res = getString(R.string.select_level_highscore);
      break;
    case 3:
      res = getString(R.string.game_mode);
      break;
    case 4:
      res = getString(R.string.options);
      break;
    case 5:
      res = getString(R.string.submit_score);
      break;
    case 6:
      res = getString(R.string.press_to_exit);
      break;
    case 7:
      res = getString(R.string.loading);
      break;
    case 8:
      res = getString(R.string.yes);
      break;
    case 9:
      res = getString(R.string.no);
      break;
    case 10:
      res = getString(R.string.sound_on);
      break;
    case 11:
      res = getString(R.string.sound_off);
      break;
    case 12:
      res = getString(R.string.music_off);
      break;

 

    case 14:
      res = getString(R.string.rank);
      break;
    case 15:
      res = getString(R.string.level);
      break;
    case 16:
      res = getString(R.string.user);
      break;
    case 17:
      res = getString(R.string.score);
      break;
    case 18:
      res = getString(R.string.not_scores);
      break;
    case 19:
      res = getString(R.string.total_record);
      break;
    case 20:
      res = getString(R.string.page);
      break;
    case 21:
      res = getString(R.string.stars);
      break;
    case 22:
      res = getString(R.string.best_score_not_found);
      break;
    case 23:
      res = getString(R.string.nick_error);
      break;

    case 24:
      res = getString(R.string.exit_game);
      break;
   case 25:
      res = getString(R.string.credits);
      break;
   case 26:
      res = getString(R.string.close);
      break;
    }
    return res;
  }

}
