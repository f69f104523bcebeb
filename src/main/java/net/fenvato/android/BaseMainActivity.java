package net.fenvato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Base activity for a game. It puts the game view and a banner ad into layoutGame, and it also
 * handles sound, saved preferences and dialogs. Subclasses provide createGameView, getAdUnitId and
 * res.
 */
public class BaseMainActivity extends Activity {
	protected MediaPlayer mp = null;
	protected BaseGameView gameView = null; /* Vista del juego */
	
	protected boolean showDialogBox = false; /* Indica si el dialogo esta visible */
	protected boolean responseDialogBox = false; /* Contiene la respuesta se ha pulsado el boton si o no del dialogo modal */
	protected boolean valueDialogBox; /* Estado del dialogo */
	protected boolean userWantExit = false; /* Indica que el usuario quiere salir del juego */
	
	protected LinearLayout mainLayout = null;
	protected RelativeLayout layout = null;
	protected RelativeLayout layoutGame = null;
	
	private static String KEY_LICENSE_PRO = "LICENSE_PRO";
	public static int LICENSE_PRO_YES = 1; /* Version PRO */
	public static int LICENSE_PRO_NO = 0; /* Versin Lite */
	
	public static final int WIDTH_ADS = 320; /* Ancho del anuncio */
	public static final int HEIGHT_ADS = 50; /* Alto del anuncio */
	
	public static final int BG_WIDTH_GAME = 800;	/* Ancho de la imagen del juego */
	public static final int BG_HEIGHT_GAME = 1280; /* Alto de la imagen del juego */
	
	/* Controla carga de anuncios */
	public static boolean adsLayout = false;
	/**
	 * These are static, so every instance shares them. onCreate clears both. adsLoad becomes true
	 * only in onAdLoaded, and every onResume clears it again.
	 */
	public static boolean adsLoad = false;
	
	/* Anuncio */
	protected AdView adView = null;
	
	/* Recursos */
	protected BaseResources res = null;
	
	/* Correcion escala */
	protected float scaleCorrection = 1.0f;
	public float getScaleCorrection() { return scaleCorrection; }
	
	/**
	 * Obtiene el recurso
	 * @param resId: numero identificativo del recurso
	 */
	public int getResDrawable(int resId) {
		// Returns -1 when res is not set, the same value as BaseResources.no_resource.
		int result = -1;
		if(res!=null) result = res.getResDrawable(resId);
		return result;
	}
	
	/**
	 * Obtiene el recurso
	 * @param resId: numero identificativo del recurso
	 */
	public String getResString(int resId) {
		String result = "";
		if(res!=null) result = res.getResString(resId);
		return result;
	}
	
	/**
	 * Compares the current display size. Width must be strictly greater than height for landscape,
	 * so a square display counts as portrait.
	 */
	public int getRealOrientation() {
		int width = 0;
		int height = 0;
		
		// Display.getSize exists from API 13; older versions use the getWidth and getHeight calls.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display display = this.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
	
			width = size.x;
			height = size.y;
		}else{
			Display display = this.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}
		
		Log.d("BaseMainActivity", "getRealOrientation::width="+width+" height="+height);
		
		/* Verificamos el tamao */
		if(width>height) return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("BaseMainActivity", "onCreate::userWantExit="+userWantExit);
		userWantExit = false;
		
		adsLoad = false;
		adsLayout = false;
		
		/* Ventana completa */
		UtilActivity.setFullscreenMode(this); 
		
		int width = 0;
		int height = 0;
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display display = this.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			
			width = size.x;
			height = size.y;
		}else{
			Display display = this.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}
		
		// width and height were read before portrait was requested, so they can still be landscape
		// sizes here.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Log.d("BaseMainActivity", "onCreate::width="+width+" height="+height);
		
		// Scales the 800 px background width to the shorter screen side. In portrait, a width of
		// 1080 gives 1080/800 = 1.35. In landscape, a 1920x1080 display uses its height and also
		// gives 1.35.
		if(getRealOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			scaleCorrection = (float)width / (float)BG_WIDTH_GAME;
		}else{
			scaleCorrection = (float)height / (float)BG_WIDTH_GAME;
		}
		
		super.onCreate(savedInstanceState);
		// layoutGame must exist before createGameView so that subclasses can add their views to
		// it.
		layoutGame = new RelativeLayout(this);
		
		/* Creamos el juego */
		createGameView();
		
		/* A cargar la imagen de fondo */
		layoutGame.setBackgroundResource(getResDrawable(BaseResources.background));
		
		/* Crear Adsence */
		adView = createAdmob();
		
		/* Anadir vista del juego */
		setContentView(layoutGame);
	}
	
	/**
	 * Scans the children first, because adView must not be added to layoutGame twice. Expects
	 * layoutGame and adView to be set, as onCreate does.
	 */
	public void addAdsLayout() {
		boolean adsNotAdd = false;
		if(layoutGame!=null) {
			int childCount = layoutGame.getChildCount();
			for(int i=0; i<childCount; i++) {
				View v = layoutGame.getChildAt(i);
				Log.d("BaseMainActivity", "addAdsLayout:: v("+i+")="+v);
				if(v!=null && v.equals(adView)) {
					adsNotAdd = true;
					adsLayout = true;
				}
			}
		}
		
		if(!adsNotAdd) {
			layoutGame.addView(adView);
			adsLayout = true;
		}
	}
	
	/**
	 * Never less than 50. Before layout, adView.getHeight() is 0, so this returns 50.
	 */
	public int getHeightAds() {
		int result = HEIGHT_ADS;
		if(adView!=null) {
			if(adView.getHeight()>HEIGHT_ADS) result = adView.getHeight();
		}
		return result;
	}
	
	@Override
	public void onStart() {	
		Log.d("BaseMainActivity", "onStart::userWantExit="+userWantExit);
		userWantExit = false;
		super.onStart();
	}
	
	/**
	 * Builds a standard banner at the top centre and requests an ad at once. The listener only
	 * logs, except that onAdLoaded sets adsLoad.
	 */
	private AdView createAdmob() {
		MobileAds.initialize(this, getAdUnitId());
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		AdView adMobView = new AdView(this);
		adMobView.setAdSize(AdSize.BANNER);
		adMobView.setAdUnitId(getAdUnitId());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); //Center the AdMob to the parent
		adMobView.setLayoutParams(params);
		
		adMobView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				Log.d("AdListener", "onAdClosed");
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("AdListener", "onAdFailedToLoad: "+errorCode);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				Log.d("AdListener", "onAdLeftApplication");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				Log.d("AdListener", "onAdOpened");
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				Log.d("AdListener", "onAdLoaded");
				super.onAdLoaded();
				adsLoad = true;
			}
		});
		loadAds(adMobView);
		return adMobView;
	}
	
	/**
	 * Coloca la imagen de fondo
	 * @param resID: Id de la imagen de fondo
	 */
	protected void setBackground(int resID) {
		if(layoutGame!=null) layoutGame.setBackgroundResource(resID);
	}
	
	protected Drawable getDrawableResId(int resId) {
		return getResources().getDrawable(resId);
	}

	public void setBackgroundResource(int resID) {
		setBackground(resID);
	}
	
	public String getAdUnitId() {
		return "";
	}
	
	/**
	 * Every request is tagged child-directed and limited to the G content rating through the
	 * AdMobAdapter extras. A null view is ignored.
	 */
	public void loadAds(AdView adMobView) {
		if(adMobView!=null) {
			Bundle extras = new Bundle();
			extras.putString("max_ad_content_rating", "G");
			
			AdRequest adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(true)
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
			.build();

			adMobView.loadAd(adRequest);
		}
	}
	
	/* Ocultar anuncios */
	public void quitAds() {
		if(adView!=null) adView.setVisibility(View.GONE);
	}
	
	/* Mostrar anuncios */
	public void setAds() {
		if(adView!=null) adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Any exception is swallowed. If finish throws, SoundManager.cleanup is skipped.
	 */
	public void parar() {
		try {
			finish();
			SoundManager.cleanup(); /* Parar */
		} catch (Exception e) {
		}
	}
	
	/**
	 * Analiza la situacion actual del juego
	 * @param modo: modo
	 */
	protected void dialogGame(int modo) {
		/* Turno corriendo */
		if(gameView.getState()==BaseGameView.START || gameView.getState()==BaseGameView.START_LEVEL) {
			dialogBoxStopGame(modo);
		}
	}
	
	/**
	 * Controla la salida del usuario
	 */
	protected boolean checkUserWantExit() {
		boolean result = false;
		
		if(userWantExit==false) {
			msgText(getResString(BaseResources.press_to_exit));
			userWantExit = true;
		} else  {
			result = true; /* Salir del juego */
			/* Parar controlador de sensores */
			if(gameView!=null) gameView.stop();
		}
		
		return result;
	}
	
	/**
	 * Permite controlar la salida del usuario de un dialog
	 * @param newstate
	 */
	public void setUserWantExit(boolean newstate) {
		userWantExit = newstate;
	}
	
	/**
	 * Pausar actividad
	 */
	protected void stopActivity() {
		if(gameView!=null && gameView.getState()!=BaseGameView.STOP) gameView.pause();
		
		/* Siempre que muera la aplicacion quitar musica y sonidos */
		SoundManager.pauseMusic();
		SoundManager.stopAllSound();
	}
	
	/**
	 * Parar actividad
	 */
	protected void destroyActivity() {
		if(gameView!=null && gameView.getState()!=BaseGameView.STOP) {
			gameView.stop();
			gameView.clearMemory();
		}
		
		/* Siempre que muera la aplicacion quitar musica y sonidos */
		SoundManager.pauseMusic();
		SoundManager.stopAllSound();
	}
	
	@Override
	public void onUserLeaveHint() {
		// Runs when the user sends the activity to the background, so the game pauses before
		// onPause.
		Log.d("BaseMainActivity", "onUserLeaveHint::userWantExit="+userWantExit);
		stopActivity();
		super.onUserLeaveHint();
		userWantExit = false;
	}
	
	/**
	 * Pone a cero los estados activados para salir y startActivity
	 */
	@Override
	public void onResume() {
		Log.d("BaseMainActivity", "onResume::userWantExit="+userWantExit);
		userWantExit = false;
		
		// Cleared so that callers wait for a new onAdLoaded after each resume.
		adsLoad = false;
		
		// In STOP the stop dialog is shown with mode 0 instead of restarting the game loop. A
		// missing adView is created again.
		if (gameView!=null) {
			if (gameView.getState() == BaseGameView.STOP) dialogBoxStopGame(0);
			else gameView.startGameLoopThread();
		}
		
		/* Reanudar anuncios */
		if(adView!=null) adView.resume();
		else {
			/* Volver a crear Adsense si fuese necesario */
			adView = createAdmob();
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		Log.d("BaseMainActivity", "onStop::userWantExit="+userWantExit);
		stopActivity();
		userWantExit = false;
		super.onStop();
	}
	
	@Override
	public void onPause() {
		Log.d("BaseMainActivity", "onPause::userWantExit="+userWantExit);
		/* Guardar estado */
		if(adView!=null) adView.pause();
		userWantExit = false;
		super.onPause();
	}
	
  	@Override
	public void onDestroy() {
		Log.d("BaseMainActivity", "onDestroy::userWantExit="+userWantExit);
		// Game and sound are released before the banner, and all of it before super.onDestroy.
		destroyActivity();
		SoundManager.cleanup(); /* Liberar recursos */
		if(adView!=null) adView.destroy();
		super.onDestroy();
		userWantExit = false;
	}
	
	/* Logica datos */
	public void setPreferences(String key, String value) {
		// Activity.getPreferences uses a file named after the activity class, so each subclass
		// keeps its own values. commit writes synchronously.
		SharedPreferences.Editor editor = getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setPreferences(String key, int value) {
		SharedPreferences.Editor editor = getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public String getPreferences(String key, String defaultvalue) {
		SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
		return prefs.getString(key, defaultvalue);
	}
	
	public int getPreferences(String key, int defaultvalue) {
		SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
		return prefs.getInt(key, defaultvalue);
	}
	
	/**
	 * Guarda la preferencia de sonido en este juego
	 * @param preferencia: valor 0 sonido activado, valor 1 musica desactivada, valor 2 sonido desactivado
	 */
	public void setSonido(int preferencia) {
		setPreferences("sonido", preferencia);
		
		switch(preferencia) {
		case SoundManager.SONIDO_SI:
			msgText(getResString(BaseResources.sound_on));
			break;
		case SoundManager.SONIDO_NO:
			msgText(getResString(BaseResources.sound_off));
			break;
		case SoundManager.MUSICA_NO:
			msgText(getResString(BaseResources.music_off));
			break;
		}
	}
	
	/**
	 * Indica cual es el estado actual de la preferencia
	 * @return devuelve el estado de preferencia: Sonido, Musica o Ninguno
	 */
	public int getSonido() {
		return getPreferences("sonido", 0);
	}
	
	/**
	 * Nos sirve para determinar que mas se ha preestablecido dentro del videojuego
	 * @param extras: para indicar que estado
	 */
	public void setExtras(int extras) {
		setPreferences("extras", extras);
	}
	
	/**
	 * Guarda la imagen de fondo seleccionada
	 * constantes:
	 *	0- Fondo cesped
	 *  1- Fondo asfalto
	 * 	2- Fondo alfombra
	 * @param id: numero del nivel
	 */
	public void setFondo(int id) {
		setPreferences("fondo", id);
	}
	
	/**
	 * Guarda los sonidos en la lengua que se selecciona en propiedades
	 * formato: IdiomaCAPITAL NumRegionCAPITAL
	 * Ejemplo: ENUS
	 * 	Ver constantes:
	 *  0- Idioma ingles default
	 *  1- Idioma Espanol
	 * @param id: numero del nivel
	 */
	public void setIdiomaSonidos(int id) {
		setPreferences("idioma_sonidos", id);
	}
	
	public int getIdiomaSonidos() {
		return getPreferences("idioma_sonidos", 0);
	}
	
	public int getDificultad() {
    	return getPreferences("dificultad", 1);
    }
	
	public void setDificultad(int dificultad) {
		setPreferences("dificultad", dificultad);
	}
	
	public int getNumSong() {
		return getPreferences("song", 0);
	}
	
	public void setNumSong(int numsong) {
		SoundManager sm = SoundManager.getInstance();
		if(sm!=null) {
			int[] song = sm.getSongs();
			if(song!=null) {
				// Wraps into the song list: with 5 songs, 7 is saved as 2. A negative value stays
				// negative, and an empty list throws ArithmeticException.
				numsong = numsong % song.length;
				setPreferences("song", numsong);
			}
		}
	}
	
	/**
	 * Devuelve que extras se han seleccionado en el juego
	 * @return: devuelve extras
	 */
	public int getExtras() {
		return getPreferences("extras", 0);
	}
	
	/**
	 * Devuelve un int indicando a traves de una constantes cual es el fondo de juego que se debe mostrar
	 * constantes:
	 *	0- Fondo cesped
	 *  1- Fondo asfalto
	 * 	2- Fondo alfombra
	 * @return devuelve id de la imagen de fondo
	 */
	public int getFondo() {
		return getPreferences("fondo", 0);
	}
	
	/**
	 * Coloca el nick del jugador
	 * @param mynick
	 */
	public void setNickname(String mynick) {
		setPreferences("nickname", mynick);
	}
	
	/**
	 * Obtiene el nickname del jugador
	 * @return nickname guardado
	 */
	public String getNickname() {
		// "player1" is returned until a nickname has been saved.
		return getPreferences("nickname", "player1");
	}
	
	/**
	 * Dialogo para cambiar el nickname
	 */
	public void dialogNickname() {
		/* Dialogo para cambiar el nickname */
		AlertDialog.Builder alert = new AlertDialog.Builder(this);  

		final EditText input = new EditText(this);  

		alert.setTitle("Change your nickname:");
		alert.setView(input);
		input.setText(getNickname());
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is trimmed, then saved and shown exactly as entered.
				String nick = input.getText().toString().trim();
				/* Guardamos el nick */
				setNickname(nick);
				/* Mostrar valor */
				Toast.makeText(getApplicationContext(), nick, Toast.LENGTH_SHORT).show();
			}
		});

		alert.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
		});
		alert.show();
	}
	
	/**
	 * Actualiza la respuesta del dialogo
	 * @param resp: Si o No
	 * @param cancel: Cancelar
	 */
	public void setResponseDialogBox(boolean resp, boolean cancel) {
		responseDialogBox = resp; /* Respuesta del dialogo */
		valueDialogBox = cancel; /* Estado dialogo */
	}
	
	/**
	 * showDialogBox allows only one dialog at a time. The dialog cannot be cancelled, so only its
	 * buttons clear the flag. Yes sets SELECT_LEVEL for mode 0 and BEGIN otherwise; No restores the
	 * previous state.
	 */
	public void dialogBoxStopGame(final int modo) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		if(showDialogBox==false) {
			responseDialogBox = false;
			dialogBuilder.setTitle(getResString(BaseResources.exit_game));
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(getResString(BaseResources.yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					/* Empezar de nuevo */
					if(modo==0) setState(BaseGameView.SELECT_LEVEL); /* Salir del juego */
					else setState(BaseGameView.BEGIN); /* Empezar */
					showDialogBox = false;
				}
			});
			dialogBuilder.setNegativeButton(getResString(BaseResources.no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					/* Hecho */   
					setResponseDialogBox(true, false);
					dialog.cancel();
					showDialogBox = false;
					restoreOldState(); /* Estado antiguo */  
				}
			});
			dialogBuilder.show();
			showDialogBox = true;
		}
	}
	/**
	 * Muestra un dialogo con los creditos
	 */
	public void dialogBoxCredits() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		responseDialogBox = false;
		dialogBuilder.setTitle(getResString(BaseResources.credits));
		dialogBuilder.setCancelable(true);
		dialogBuilder.setNegativeButton(getResString(BaseResources.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/* Hecho */
				setResponseDialogBox(true, false);
				dialog.cancel();
				showDialogBox = false; /* Indicamos que no tiene que parar la ejcucion ya no hay dialogo */
			}
		});
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				showDialogBox = false; /* Back or a touch outside closes it as Close does */
			}
		});
		CharSequence  credits = readCredits(this);
		dialogBuilder.setMessage(credits);
		dialogBuilder.show();
		
		showDialogBox = true; /* Dialogo visible ahora seguira parado */
	}
	
	/**
	 * Funcion publica para escribir texto
	 * 
	 * @param id: identificador del mensaje
	 */
	public void msgText(int id) {
		msgText(getString(id));
	}
	/**
	 * Funcion publica para escribir texto
	 * 
	 * @param msg: texto del mensaje
	 */
	public void msgText(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	protected static final int PROGRESS_DIALOG = 0;
	protected ProgressDialog progressDialog;
	protected ProgressThread progressThread;
	
	/**
	 * Crea la barra de progreso
	 */
	public ProgressDialog createProgressDialog() {
		showDialog(PROGRESS_DIALOG); /* Progress DIalog */
		return null;
	}
	
	@Override
	protected ProgressDialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getResString(BaseResources.loading));
			return progressDialog;
		default:
			return null;
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog.setProgress(0);
			progressThread = new ProgressThread(handler);
			progressThread.start();
    	}
  	}
	
	/**
	 * Thread con control progreso
	 *
	 */
	protected class ProgressThread extends Thread {
		
		Handler mHandler;
		public final static int STATE_DONE = 0;
		public final static int STATE_RUNNING = 1;
		int mState;
		int total;
	
		public ProgressThread(Handler h) {
			mHandler = h;
		}
	
		@Override
		public void run() {
			mState = STATE_RUNNING;   
			total = 0;
			while (mState == STATE_RUNNING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e("ERROR", "Thread Interrupted");
				}
				Message msg = mHandler.obtainMessage();
				msg.arg1 = total;
				mHandler.sendMessage(msg);
				total++;
			}
		}
	
		public void setState(int state) {
			mState = state;
		}
	}

	/**
	 * Created with the activity, so messages arrive on the UI thread where the dialog can be
	 * touched. At 100 it dismisses the dialog and stops the thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.arg1;
			progressDialog.setProgress(total);
			if (total >= 100) {
				dismissDialog(PROGRESS_DIALOG);
				progressThread.setState(ProgressThread.STATE_DONE);
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("BaseMainActivity", "onConfigurationChanged::userWantExit="+userWantExit);
		super.onConfigurationChanged(newConfig);
		// Portrait is requested again after every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
  	/**
  	 * Each line gets a '\n'. Any IOException returns an empty string, and success returns the
  	 * StringBuilder itself.
  	 */
  	protected static CharSequence readCredits(Activity acti) {
  		InputStream in = null;
  		BufferedReader br = null;
	    StringBuilder credits = new StringBuilder();
	 
	    try {
	        in = acti.getAssets().open("CREDITS");
	        br = new BufferedReader(new InputStreamReader(in));
	        String line = null;
	        while ((line = br.readLine()) != null)
	            credits.append(line).append('\n');
	    } catch (IOException ex) {
	        return "";
	    } finally {
	    	// closeStream skips null and ignores close errors, so both calls are harmless after a
	    	// failed open.
	    	closeStream(in);
	        closeStream(br);
	    }
	    return credits;
    }
  	
  	protected static void closeStream(Closeable stream) {
  		if(stream!=null) {
		    try {
		    	stream.close();
		    } catch (IOException ex) {
		        
		    }
  		}
  	}
  	
  	protected void restoreOldState() {
  		gameView.restoreOldState();
  	}
  	
  	protected void setState(int state) {
  		gameView.setState(state);
  	}
  	
  	protected void goBack() {
  		gameView.goBack();
  	}

  	protected void goMenu() {
  		gameView.goMenu();
  	}
  	
  	protected void createGameView() {
	    
	}
  	
  	private void layoutActivity() {
  			
  	}
  	
  	public void dialogBoxSubmitScore(String text, int nivel, int points, String nick) {
  		
  	}
  	
  	/**
  	 * Back: in any state other than BEGIN it goes back; in BEGIN only the second press reaches
  	 * super. Menu and volume keys also reach super. Every other key is consumed by returning true.
  	 */
  	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* Evento con tecla pulsada del sistema */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (gameView!=null) {
				if (gameView.getState() != BaseGameView.BEGIN) {
					gameView.goBack(); /* Volver atras */
				} else {
					if (checkUserWantExit()) return super.onKeyDown(keyCode, event);// salir del sistema
				}
	        }
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(gameView!=null) gameView.goMenu(); /* Ir al menu */
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			/* Controlar volumen general */
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			return super.onKeyDown(keyCode, event);
		}
		return true;
  	}
  	
}
