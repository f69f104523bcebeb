/*
 * Maps the generic drawable and string ids of BaseResources to this app's R resources, held as a
 * single shared instance. getInstance(Context) creates the instance on its first call and records
 * the context only then; later calls return the same object and ignore their argument.
 * getResDrawable and getResString are switch tables on the inherited id constants, with a fallback
 * value for any id they don't list.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.content.Context;
import android.util.Log;

import net.fenvato.android.BaseResources;

public class Resources extends BaseResources {
  /**
   * Synchronized on the class, so two concurrent first calls cannot create two instances.
   */
  public synchronized static BaseResources getInstance(Context context) {
    Log.d("Resources", "getInstance");
    if (_instance == null) {
      _instance = new Resources();
      // Only the call that creates the instance sets the context.
      Resources.context = context;
    }
    return _instance;
  }

  private synchronized static BaseResources getInstance() {
    if (_instance == null) {
      _instance = new Resources();
    }
    return _instance;
  }

  @Override
  public int getResDrawable(int resId) {
    // Only bg_logo and background have a drawable; every other id gives no_resource.
    switch (resId) {

    case background:
      return R.drawable.bg_1280;
    case bg_logo:

      return R.drawable.bg_logo_transp;
    default:
      // no_resource is the inherited value for ids with no image here.
      return no_resource;
    }
  }

  @Override
  public String getResString(int resId) {

    // Ids without a case, including select_gamemode_highscore and difficulty, return an empty
    // string.
    String res = "";
    switch (resId) {
    case select:
      res = getString(R.string.select);
      break;
    case select_level:
      res = getString(R.string.select_level);
      break;
    case select_level_highscore:
      res = getString(R.string.select_level_highscore);
      break;
    case game_mode:
      res = getString(R.string.game_mode);
      break;
    case options:
      res = getString(R.string.options);
      break;
    case submit_score:
      res = getString(R.string.submit_score);
      break;
    case press_to_exit:
      res = getString(R.string.press_to_exit);
      break;
    case loading:
      res = getString(R.string.loading);
      break;
    case yes:
      res = getString(R.string.yes);
      break;
    case no:
      res = getString(R.string.no);
      break;
    case sound_on:
      res = getString(R.string.sound_on);
      break;
    case sound_off:
      res = getString(R.string.sound_off);
      break;
    case music_off:
      res = getString(R.string.music_off);
      break;

 

    case rank:
      res = getString(R.string.rank);
      break;
    case level:
      res = getString(R.string.level);
      break;
    case user:
      res = getString(R.string.user);
      break;
    case score:
      res = getString(R.string.score);
      break;
    case not_scores:
      res = getString(R.string.not_scores);
      break;
    case total_record:
      res = getString(R.string.total_record);
      break;
    case page:
      res = getString(R.string.page);
      break;
    case stars:
      res = getString(R.string.stars);
      break;
    case best_score_not_found:
      res = getString(R.string.best_score_not_found);
      break;
    case nick_error:
      res = getString(R.string.nick_error);
      break;

    case exit_game:
      res = getString(R.string.exit_game);
      break;
   case credits:
      res = getString(R.string.credits);
      break;
   case close:
      res = getString(R.string.close);
      break;
    }
    // Each case ends in break, so one lookup at most runs per id.
    return res;
  }

}
