/*
 * Shows the end-user terms and cookie-use consent and remembers acceptance as a boolean in a
 * private SharedPreferences file. Used as an AsyncTask, onPreExecute shows a horizontal progress
 * dialog, doInBackground downloads the terms text over HTTP when consent is not yet stored, and
 * onPostExecute hands the text to PreloadActivity.createEulaDialog on the UI thread. Used through
 * the static methods, show checks the flag and builds the consent dialog with built-in text, and
 * Accept stores the flag and calls onEulaAgreedTo while Refuse or cancel finishes the activity.
 * The static preloadActivity and alertDialog are shared by instances and static methods, so
 * isShowing, setAlertDialogHeight and close act on the last dialog built.
 */
package net.fenvato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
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

public  class EulaAsync extends AsyncTask<PreloadActivity, Float, String>
{
	private static final String PREFERENCES_EULA = "eula";
	/**
	 * Lookups default to false, so renaming this key makes every user accept again.
	 */
	private static final String PREFERENCE_EULA_ACCEPTED = "eula_and_cookies.accepted.webv1";
	private static final String PATH_EULA_TEXT = "http://examplestudio.example/EULA_AND_COOKIES_TEXT.html";
	private static final String PATH_EULA_HTML = "http://examplestudio.example/EULA_AND_COOKIES.html";
	private static final String PATH_GARLELIA_GOOGLEPLAY = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	/**
	 * Fallback text, returned when the download fails, when the downloaded text is too short, or
	 * when consent is already stored; it embeds both links so Linkify can make them clickable.
	 */
	private static final String DEFAULT_EULA_MSG = "By downloading any application from examplestudio, installing or using this application or any portion thereof (\"Applicacion\"), you agree to the following terms and conditions and you consent to our use of cookies in accordance with the terms of our policy. More information: "+PATH_EULA_HTML +" and " + PATH_GARLELIA_GOOGLEPLAY;
	private static final String ASSET_EULA = "EULA";
	
    
	/**
	 * Per-task dialog: created in the constructor, shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;
	
	//Variables de clase, compartidas por todas las instancias
	static PreloadActivity preloadActivity;
	/**
	 * Set only by createAlertDialog and null until then; isShowing treats null as not showing.
	 */
	static AlertDialog alertDialog;
	
            
    /**
     * Callback interface for when the user has accepted the eula and use of cookies
     */
    public interface OnEulaAgreedTo {
        /**
         * Called when the user has accepted the eula and use of cookies and they can start using the application
         */
        void onEulaAgreedTo();
    }
    
  	public EulaAsync(PreloadActivity activity) 
  	{
          // The static activity must be stored first, because createProgressDialog uses it as the
          // dialog's context.
          preloadActivity = activity;
          createProgressDialog();
  	}
  	
  	@Override
	protected String doInBackground(PreloadActivity... params) {
		SharedPreferences preferences = preloadActivity.getSharedPreferences(
				PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return readEulaWeb(preloadActivity);
		} else {
			return DEFAULT_EULA_MSG;
		}
	} 
  	
  	@Override
	protected void onPreExecute() 
  	{
  		// The bar runs from 0 to 100, and onProgressUpdate scales each fraction to that range.
  		progressDialog.setProgress(0);
  		progressDialog.setMax(100);
        progressDialog.show();
	}
  	
  	@Override
	protected void onProgressUpdate(Float... values) 
  	{
		// A fraction of 0.05f becomes 5 and 0.13f becomes 13.
		int p = Math.round(100 * values[0]);
		progressDialog.setProgress(p);
	}
    
  	@Override
	protected void onPostExecute(String result)
  	{
  		progressDialog.dismiss();
        preloadActivity.createEulaDialog(result);
  	}
  	
    private void createProgressDialog() 
    {
        progressDialog = new ProgressDialog(preloadActivity);  
        progressDialog.setMessage("Wait response...");          
        progressDialog.setTitle("Progress");    
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);          
        // Not cancelable, so the back key cannot dismiss it while the download runs.
        progressDialog.setCancelable(false);  
    }
    
    
    public static void close(Activity activity)
    {
    	// Requires an earlier createAlertDialog call, since alertDialog is used without a null
    	// check; cancel fires the cancel listener, which finishes the activity.
    	alertDialog.cancel();
    }
    
    /**
     * Returns true when consent is stored; otherwise it shows the dialog with the built-in text
     * and returns false, and the caller must wait for onEulaAgreedTo.
     */
    public  static boolean show(final PreloadActivity activity)
    {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
        preloadActivity = activity;
        if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) 
        {
	   		  createAlertDialog(activity, DEFAULT_EULA_MSG);
	     	  return false;
        }
        else
        	return true;
     }
    

    
    /**
     * Shows the EULA and use of cookies dialog with the given text.
     * Accepting stores the preference and notifies the activity; refusing or cancelling finishes the activity.
     */
    public static void createAlertDialog(final PreloadActivity activity, String dataEula)
    {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("End User License Agreement and Use of cookies");
        // Back-key cancel is allowed but goes to the cancel listener below, which treats it as a
        // refusal.
        builder.setCancelable(true);
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
			 accept(preferences, activity);
		     }
        });
       builder.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
			 refuse(activity);
		     }
       });
       builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		     public void onCancel(DialogInterface dialog) {
			 refuse(activity);
		     }
       });
        		
        TextView eulaTextView = new TextView(activity);
        SpannableString spannableString = new SpannableString(dataEula);
        // Linkify turns the web addresses in the text into link spans, and LinkMovementMethod is
        // needed for taps on those spans to open them.
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        eulaTextView.setText(spannableString);
        eulaTextView.setMovementMethod(LinkMovementMethod.getInstance());
        	
        builder.setView(eulaTextView);
        // Stored before show so that setAlertDialogHeight and isShowing can find it.
        alertDialog = builder.create();
        alertDialog.show();
        // Called after show, because setAlertDialogHeight does nothing unless the dialog is
        // showing.
        setAlertDialogHeight(activity);
    }

    
    public static void setAlertDialogHeight(Activity activity)    
    {
    	if ((!isShowing()) || (alertDialog == null)) return;
    	int x,y;
		// Display.getSize exists only from API 13 on, so older devices use the deprecated width
		// and height getters.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			x = display.getWidth();
			y = display.getHeight();
		    
		}
		else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point(); 
			display.getSize(size);
			x = size.x;
			y = size.y; 
		}
		// Full screen width and 85% of the height; a 1080x1920 display gives a 1080x1632 window.
		alertDialog.getWindow().setLayout(x, Math.round(y*0.85f));
    }
    
    public static boolean isShowing()
    {
    	if (alertDialog != null)
    		return alertDialog.isShowing();
    	else
    		return false;
    }
    
    private static void accept(SharedPreferences preferences, PreloadActivity activity) 
    {
    	// commit writes synchronously, so isAccept and show already see true when the callback
    	// runs.
    	preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
        activity.onEulaAgreedTo();
    }
    
    private static void refuse(Activity activity) 
    {
	   activity.finish();
    }
    
    /**
     * Reads the asset named EULA line by line and adds a newline after each line; an IOException
     * gives an empty string, and the reader is closed in either case.
     */
    private static CharSequence readEula(Activity activity) 
    {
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
    
    //Leemos el eula en background
    public String readEulaWeb(Activity activity) 
    {
    	// Must run inside doInBackground, because publishProgress only reports progress from the
    	// task's worker thread.
    	BufferedReader reader = null;
    	InputStream is = null;
    	try 
    	{
      		URL url;
      		// Progress is 5% before connecting and 10% once connected.
      		publishProgress(5/100f);

      		try 
      		{
      			url = new URL(PATH_EULA_TEXT);
  				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
  				// opcional por defecto es get
  				httpCon.setRequestMethod("GET");
  				httpCon.connect();

  				//Si salta IOexception en esta linea es por que no existe el fichero de internet
  				publishProgress(10/100f);
  				is = httpCon.getInputStream();
  				reader = new BufferedReader(new InputStreamReader(is));
  				StringBuilder sb = new StringBuilder();
  				String line;
  				// Counting starts at 10 to match the 10% already shown and adds one percent per
  				// line, so the third line publishes 0.13.
  				int n=10;
  				while((line = reader.readLine()) != null)
  				{
  					//miarroba usado como limite del texto
  					if (line.indexOf("miarroba") >= 0) break;
  					// Only lines before the first line that contains the marker are kept, each
  					// with a trailing newline.
  					sb.append(line + "\n");
  					publishProgress(++n/100f);
  				}
  				
  				// Text of 382 characters or fewer, an empty page for example, is replaced by the
  				// built-in message.
  				if (sb.length() > 382)
  				{ 	
  					return sb.toString();
  				}
  				else
  				{
  					return DEFAULT_EULA_MSG;
  				}
  			} 
      		catch (MalformedURLException e) {
    			// MalformedURLException and ProtocolException are subclasses of IOException, so
    			// they must be caught before it; each failure is logged and falls back to the
    			// built-in text.
    			Log.d("Eula","MalformedURLException::" + e);
    			return DEFAULT_EULA_MSG;
    		} 
    		catch (ProtocolException e) {
    			Log.d("Eula","ProtocolException::" + e);
    			return DEFAULT_EULA_MSG;
    		} 
    		catch (IOException e) {
       			Log.d("Eula","IOException::" + e);
    			return DEFAULT_EULA_MSG;
    		}
      		
    	} catch (Exception err) {
       			// Any other exception, runtime ones included, also gives the built-in text, so the
       			// task always returns something to display.
       			Log.d("Eula","Exception::" + err);
    			return DEFAULT_EULA_MSG;
    	} finally {
    		closeStream(is);
    		// Runs on every path, so the bar reaches 100 before onPostExecute dismisses it.
    		publishProgress(1f);
    	}
    }

    private static void closeStream(Closeable stream) 
    {
	   // Accepts null, and failures during close are ignored.
	   if (stream != null) {
	       try {
		   stream.close();
	       } catch (IOException ioe) {
		   //no cause to report this
	       }
	   }
    }
	
	public static boolean isAccept(final Activity activity)
	{
		// Reads the stored flag without showing anything; it returns false when nothing was ever
		// stored.
		return activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE)
				.getBoolean(PREFERENCE_EULA_ACCEPTED, false);
	}
}
