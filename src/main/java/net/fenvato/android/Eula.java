/*
 * Shows a license and cookie-use dialog on the preload activity until the user accepts, keeping
 * acceptance as a boolean in a private preferences file. show stores the activity in a static
 * field and builds the dialog only while the flag is unset; Accept saves the flag and calls
 * onEulaAgreedTo, while Refuse or cancelling finishes the activity. setText rebuilds and shows the
 * dialog from the shared builder, so show must run first. readEulaWeb fetches text over HTTP and
 * falls back to the built-in message.
 */
package net.fenvato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import net.garlelia.android.learn_and_fun_4_kids.PreloadActivity;

/**
 * Displays an EULA ("End User License Agreement") that the user has to
 * accept before using the application. See
 * {@link Eula#show(PreloadActivity)}. If the user accepts the EULA, it will
 * never be showed again. If the user refuses, {@link Activity#finish()} is
 * invoked on the activity.
 */
public class Eula {
    private static final String ASSET_EULA         = "EULA";
    private static final String PREFERENCES_EULA   = "eula";
    /**
     * show and isAccept both read this key with default false, so renaming it prompts every user
     * again.
     */
    private static final String PREFERENCE_EULA_ACCEPTED    = "eula.accepted.web_v1";
    private static final String PATH_EULA_TEXT ="http://sampledev2.example/EULA_AND_COOKIES_TEXT2.html";
    private static final String PATH_EULA_HTML ="http://sampledev.example/EULA_AND_COOKIES.html";
    private static final String PATH_GARLELIA_GOOGLEPLAY ="https://play.google.com/store/apps/developer?id=sampledev";
    /**
     * The two page addresses are embedded as plain text; Linkify in setText turns them into
     * tappable links.
     */
    private static final String DEFAULT_EULA_MSG ="By downloading any application from sampledev, installing or using this application or any portion thereof (\"Applicacion\"), you agree to the following terms and conditions " +
												"and you consent to our use of cookies in accordance with the terms of this policy. More information: " + 
												PATH_EULA_HTML + " and " + 
												PATH_GARLELIA_GOOGLEPLAY;
    
    public interface OnEulaAgreedTo {
        /**
         * Called when the user has accepted the EULA and the dialog closes
         */
        void onEulaAgreedTo();
    }
    
    static PreloadActivity preloadActivity;
    /**
     * Created by createAlertDialog and reused by each setText call to build a new dialog.
     */
    static AlertDialog.Builder builder;
    static AlertDialog alertDialog;

    private static void createAlertDialog(SharedPreferences preferences) {
    	builder = new AlertDialog.Builder(preloadActivity);
		builder.setTitle("End User License Agreement and Use of cookies");
		
		// Cancelable, so the back button runs the cancel listener and finishes the activity just
		// like Refuse.
		builder.setCancelable(true);
		builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				accept(preferences, preloadActivity);
			}
		});
		builder.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				refuse(preloadActivity);
			}
			
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				refuse(preloadActivity);
			}
		});
		
		setText(DEFAULT_EULA_MSG);
    }
    
    public static void setText(String text) {
    	if (Eula.alertDialog != null)
    		Eula.alertDialog.cancel();
    	
		TextView eulaView = new TextView(preloadActivity);
		SpannableString s = new SpannableString(text);
		// Only web URLs become spans, and LinkMovementMethod is what makes those spans respond to
		// taps.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		eulaView.setText(s);
		eulaView.setMovementMethod(LinkMovementMethod.getInstance());
		builder.setView(eulaView);
		
		alertDialog = builder.create();
		alertDialog.show();
		// Must follow show, since setAlertDialogHeight does nothing unless the dialog is showing.
		setAlertDialogHeight(preloadActivity);
    }
    
    public static void setAlertDialogHeight(Activity activity) {
    	// Sets the window to the full display width and 85% of its height, e.g. 1080x1920 gives
    	// 1080x1632. Display.getSize exists only from API 13, so older releases use getWidth and
    	// getHeight.
    	if (isShowing() && alertDialog != null) {
	    	int w = 0;
	    	int h = 0;
	    	
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			    Display display = activity.getWindowManager().getDefaultDisplay(); 
			    w = display.getWidth(); 
			    h = display.getHeight(); 
	    	} else {
	    		Display display = activity.getWindowManager().getDefaultDisplay(); 
			    Point size = new Point();
			    display.getSize(size);
			    w = size.x;
			    h = size.y;
	    	}
	    	
	    	alertDialog.getWindow().setLayout(w, Math.round(h*0.85f));
    	}
    }
    
	public static boolean isAccept(Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false);
	}
	
	public static boolean isShowing() {
		if (alertDialog != null)
			return alertDialog.isShowing();
		else
			return false;
	}
	
	public static void close(Activity preloadActivity) {
		 // Needs a dialog to exist: before show has built one this throws NullPointerException.
		 alertDialog.cancel();
	}
    
	/**
	 * Displays the EULA if necessary.
	 *
	 * @param activity Activity that should display the EULA dialog.
	 * @return Whether the user has agreed the EULA or not.
	 */
    public static boolean show(final PreloadActivity activity) {
    	final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
    	preloadActivity = activity;
		
		// Returns true at once when already accepted; otherwise the dialog is shown and false
		// returned, with agreement arriving later through onEulaAgreedTo.
		if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			createAlertDialog(preferences);
			return false;
		}
		return true;
	}
    
    private static void accept(SharedPreferences preferences, PreloadActivity activity) {
        // commit writes synchronously, so the flag is stored before the activity is told to
        // continue.
        preferences.edit()
        .putBoolean(PREFERENCE_EULA_ACCEPTED, true)
        .commit();
        activity.onEulaAgreedTo();
    }
    
    private static void refuse(Activity activity) {
        activity.finish();
    }

    private static CharSequence readEula(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch (IOException e) {
            return "";
        } finally {
            closeStream(in);
        }
    }
    
    public static CharSequence readEulaWeb(Activity activity) {
		InputStream in = null;
		StringBuilder buffer = null;
		// Blocking network call, so it must not run on the main thread, where Android throws
		// NetworkOnMainThreadException.
		try {
			URL url = new URL(PATH_EULA_TEXT);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			in = con.getInputStream();
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
			buffer = new StringBuilder();
			
			String line;
			// Copies lines until end of stream or the first line containing the marker text, which
			// is itself left out.
			while ((line = streamReader.readLine()) != null && line.indexOf("miarroba") < 0) {
				buffer.append(line+'\n');
			}

			// In case the file doesn't exist or is not found in the expected format, show the default message
			if (buffer.length()<=383)
				return DEFAULT_EULA_MSG;
			
		} catch (MalformedURLException e) {
			Log.d("Eula", "MalformedURLException::"+e);
			return DEFAULT_EULA_MSG;
		} catch (ProtocolException e) {
			Log.d("Eula", "ProtocolException::"+e);
			return DEFAULT_EULA_MSG;
		} catch (IOException e) {
			Log.d("Eula", "IOException::"+e);
			return DEFAULT_EULA_MSG;
		} catch (Exception e) {
			Log.d("Eula", "Exception::"+e);
			return DEFAULT_EULA_MSG;
		} finally {
			// Runs on every path, including the early returns, closing the stream if it was
			// opened.
			closeStream(in);
		}

		return buffer;
	}
    
    private static void closeStream(Closeable stream) {
        try {
            // Null is allowed because the stream stays null when the connection or asset fails to
            // open; close errors are ignored.
            if (stream != null) stream.close();
        } catch (IOException e) {
            // Ignore
        }
    }

}
