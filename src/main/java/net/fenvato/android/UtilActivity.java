/*
 * Reads a stored preference and, when it is true or not yet set, switches the activity's window to
 * fullscreen.
 */
package net.fenvato.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * Utils Class for everything Universal not dependent on Game
 *
 */
public class UtilActivity {

	public final static String KEY_FULLSCREEN_MODE = "fullscreen_mode";
	public static void setFullscreenMode(Activity ctx){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to true, so fullscreen applies until the preference is stored as false.
		boolean setFullscreen = preferences.getBoolean(KEY_FULLSCREEN_MODE , true);
		if (setFullscreen) {
			// Android requires window features to be requested before the content view is set, so
			// this method must run before setContentView.
			ctx.requestWindowFeature(Window.FEATURE_PROGRESS);
			Window window = ctx.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
}
