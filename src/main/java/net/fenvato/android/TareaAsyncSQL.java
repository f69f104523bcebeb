/*
 * Runs one score-server request off the UI thread, chosen by the type given at construction: fetch
 * a page of high scores, fetch the page count, or submit a score. The constructor pauses the game
 * view and builds a progress dialog, onPreExecute shows it, and doInBackground calls one request
 * method with the task's Integer arguments. The request methods publish fractions that
 * onProgressUpdate shows on the dialog. onPostExecute closes the dialog, hands the JSON result to
 * the matching game-view callback and restarts the game loop.
 */
package net.fenvato.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase en segundo plano para enviar y obtener scores
 * */
public class TareaAsyncSQL extends AsyncTask<Integer, Float, JSONArray>{

    /**
     * Request kinds: the value passed as type selects both the request in doInBackground and the
     * callback in onPostExecute.
     */
    public static final int GET_SCORES	=	0;
    public static final int GET_NUM_PAGES	=	1;
    public static final int SUBMIT_SCORE	=	2;
	/**
	 * Prefix joined with each server script name, such as selectPagLevel.php or insertScore.php.
	 */
	public static final String URL_BASE = "http://scores.example/";
	/**
	 * {@link #ERROR_CNX} Numero que indica el tipo de error
	 * {@link #ERROR_PARSING} Numero que indica el tipo de error
	 * {@link #ERROR_ILLEGAL_NICKNAME} Numero que indica el tipo de error
	 * {@link #ERROR_MISSING_NICKNAME} Numero que indica el tipo de error
	 * */
	public static final int ERROR_CNX = 0;
    
	/**
	 * Each code is passed to gameView.getStringErrorSQL to get the text stored under the "msg" key
	 * of an error result.
	 */
	public static final int ERROR_PARSING = 1;
	public static final int ERROR_ILLEGAL_NICKNAME = 2;
	public static final int ERROR_MISSING_NICKNAME = 3;

    private BaseGameView gameView;
    private int type = 0;
    private ProgressDialog dialog;
    public TareaAsyncSQL(BaseGameView gameView,int type){
        this.gameView = gameView;
        this.type = type;
        // The game loop stays paused from here until startGameLoopThread runs at the end of
        // onPostExecute.
        gameView.stop();
        dialog = new ProgressDialog(gameView.getContext());
        dialog.setMessage("Wait response...");
        dialog.setTitle("Progress");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
    }

    protected void onPreExecute() {
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.show();
    }
    @Override
    protected JSONArray doInBackground(Integer... args) {
    	// Starts empty, so a type other than the three request kinds returns an empty array and
    	// only the game-loop restart happens afterwards.
    	JSONArray jArray = new JSONArray();
	    
		try {
			if(type ==GET_SCORES)	//	case GET_SCORES:
				jArray	=	getScoresMysql(args);
				else if(type ==GET_NUM_PAGES)	//	case GET_NUM_PAGES:
					jArray.put(getDetPaginacion(args));
				else if(type ==SUBMIT_SCORE)	//	case SUBMIT_SCORE:
					jArray.put(submitScore(args));
		} catch (IOException e) {
			// Failures become a one-element array holding a "msg" object instead of being
			// rethrown, so onPostExecute always receives an array. Here the array is still the
			// empty initial one, because the request threw before any assignment or put.
			jArray.put(UtilJSON.createJSONObject("msg",gameView.getStringErrorSQL(ERROR_CNX)));
			publishProgress(1f);
        } catch (JSONException e) {
        	jArray	=	new JSONArray();
         	jArray.put(UtilJSON.createJSONObject("msg",gameView.getStringErrorSQL(ERROR_PARSING)));
           	publishProgress(1f);
        } catch (IllegalArgumentException e) {
           	jArray	=	new JSONArray();
         	// Any IllegalArgumentException raised during the request is reported with the
         	// illegal-nickname message.
         	jArray.put(UtilJSON.createJSONObject("msg",gameView.getStringErrorSQL(ERROR_ILLEGAL_NICKNAME)));
         	publishProgress(1f);
        } catch (Exception e) {
           	jArray	=	new JSONArray();
         	jArray.put(UtilJSON.createJSONObject("msg","Exception::" + e.toString()));
        	publishProgress(1f);
        }
        return jArray;
    }
    protected void onProgressUpdate(Float... args) {

    	// The published fractions 0.5f and 1f become 50 and 100 on the dialog, whose maximum is
    	// 100.
    	int value	=	Math.round(100*args[0]);
        dialog.setProgress(value);
    }

    protected void onPostExecute(JSONArray jArray) {
    	Log.d("TareaAsyncSQL","onPostExecute::jArray:" + jArray+" type="+type);
        dialog.dismiss();
        if(type ==GET_SCORES)	//	case GET_SCORES:
        	gameView.setHighscores(jArray);
        	else if(type ==GET_NUM_PAGES){	//	case GET_NUM_PAGES:
        		// The page count is read as a string under "total_pags" from the first object.
        		// When it is absent, nPag is -1 before being passed on.
        		String	totalPags	=	UtilJSON.getString(jArray,0,"total_pags");
				int	nPag	=	(totalPags!=null)?Integer.parseInt(totalPags):-1;
	        	
	        	gameView.setTotalPaginasScores(nPag);
        	}else if(type ==SUBMIT_SCORE)	//	case SUBMIT_SCORE:
				gameView.submitScoreFinish(jArray);
        gameView.startGameLoopThread();
    }
    
    /**
     * Obtenemos los scores de una base de datos en mysql decidida por la URL (URL_BASE)
     * */
    protected JSONArray getScoresMysql(Integer... args) throws IOException, JSONException{
    	HttpClient httpclient = new DefaultHttpClient();
    	String 	url	=	null;
    	// Five arguments (page, game code, game mode, difficulty, level) select the per-level
    	// script, and any other count uses the first four with the score-ordered script. For
    	// example, args 2,7,1,0,3 give pagina=2&gamecode=7&gamemode=1&difficulty=0&level=3.
    	if(args.length==5){

    		url	=	URL_BASE+"selectPagLevel.php?"
    				+"pagina="+args[0]+"&"
    				+"gamecode="+args[1]+"&"
    				+"gamemode="+args[2]+"&"
    				+"difficulty="+args[3]+"&"
    				+"level="+args[4];
    		
    	}else{
            url	=	URL_BASE+"selectPagByScoreDesc.php?"
    				+"pagina="+args[0]+"&"
    				+"gamecode="+args[1]+"&"
    				+"gamemode="+args[2]+"&"
    				+"difficulty="+args[3];
    	}
    	Log.d("TareaAsyncSQL::getScoresMysql","url: "+url);
        HttpPost httppost = new HttpPost(url);
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        // Half progress once the response body is available, and full progress after the JSON is
        // parsed.
        publishProgress(0.5f);
        // The body is decoded as ISO-8859-1 and rebuilt line by line, with a newline after each
        // line, then parsed as a JSON array.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        String result = sb.toString();
        Log.d("TareaAsyncSQL::getScoresMysql","result: "+result);
        
        JSONArray	jA	=	new JSONArray(result);
        
        publishProgress(1f);

        return jA;

    }
    /**
	 * Obtiene los detalles de paginacion para un highscores en mysql
	 * en la URL_BASE se relaciona el servidor y la base de datos elegida en PHP
	 * */
    protected JSONObject getDetPaginacion(Integer... args) throws IOException, JSONException{
    	// Unlike the other two requests, the three values go in a form-encoded POST body rather
    	// than the query string, and the reply must be a single JSON object.
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	//args has 3 params
    	nameValuePairs.add(new BasicNameValuePair("gamecode", ""+args[0]));
    	nameValuePairs.add(new BasicNameValuePair("gamemode", ""+args[1]));
    	nameValuePairs.add(new BasicNameValuePair("difficulty", ""+args[2]));

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL_BASE+"detpaginacion.php");
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        publishProgress(0.5f);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        String result = sb.toString();
        publishProgress(1f);
		return new JSONObject(result);
    }
    /**
     * Realiza la insercion en mysql de un value in the table
     * */
    protected JSONObject submitScore(Integer... args) throws IOException, JSONException{
    	int		val;
    	// The pre-increments read arguments 0 to 4 in order: level, game code, game mode,
    	// difficulty, score.
    	int		level		=	args[val=0];
    	int		gamecode	=	args[++val];
    	int		gamemode	=	args[++val];
    	int		difficulty	=	args[++val];
    	int		score		=	args[++val];
    	String	nickname	=	gameView.getNickname();
    	JSONObject	jsRequest	=	null;	
    	// With no nickname, no request is sent and the result is an error object built from
    	// ERROR_MISSING_NICKNAME.
    	if(nickname	!=	null){
	        HttpClient httpclient = new DefaultHttpClient();
	        // The nickname is URL-encoded as UTF-8. check is
	        // (level*2+score)*((level+1)*2+(difficulty+1)*2+(gamemode+1)*2); for level 2, score
	        // 100, difficulty 1 and game mode 0 that is 104*(6+4+2)=1248.
	        String url = URL_BASE+"insertScore.php?"
						+"level="+level+"&"
						+"gamecode="+gamecode+"&"
						+"gamemode="+gamemode+"&"
						+"difficulty="+difficulty+"&"
						+"user="+URLEncoder.encode(nickname, "UTF-8")+"&"
						+"score="+score+"&"
						// control value checked by the server
						+"check="+((level*2+score)*((level+1)*2+(difficulty+1)*2+(gamemode+1)*2))
						;
	
	        HttpPost httppost = new HttpPost(url);
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        InputStream is = entity.getContent();
	        publishProgress(0.5f);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	        is.close();
	        String result = sb.toString();
	        jsRequest	=	new JSONObject(result);
	        
	        publishProgress(1f);
    	}else{
    		jsRequest	=	UtilJSON.createJSONObject( "msg",gameView.getStringErrorSQL(ERROR_MISSING_NICKNAME));
    	}
        return jsRequest;
    }
}
