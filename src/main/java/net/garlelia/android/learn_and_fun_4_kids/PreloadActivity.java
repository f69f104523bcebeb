/*
 * Shows a full-screen, portrait loading screen (a background image and a "loading" label), then
 * opens MainActivity. onCreate builds the layout and then takes one of two paths. If the licence
 * agreement was accepted earlier, it starts a timer thread. Otherwise it runs EulaAsync and starts
 * no timer, and onEulaAgreedTo opens the main screen. Both paths end in startMainActivity, which
 * sets up sounds and the score database, launches MainActivity and finishes this activity. Key
 * presses are consumed while the screen is shown.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenvato.android.EulaAsync;
import net.fenvato.android.ScoreSQLiteHelper;
import net.fenvato.android.UtilActivity;

public class PreloadActivity extends Activity
{
    LinearLayout mainLayout = null;
    RelativeLayout layout = null;
    RelativeLayout layoutGame = null;
    // Inicialización terminada
    boolean endInit = false;
    // Usuario ha salido de la aplicación
    boolean userLeaveHint = false;
    // Hora de la última tecla procesada
    private long lastKey = System.currentTimeMillis();

    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("PreloadActivity", "onCreate");
        // Fullscreen mode and portrait orientation are requested before super.onCreate, so the
        // first frame is already drawn fullscreen and in portrait.
        UtilActivity.setFullscreenMode(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        createLayout();
        // When the agreement has not been accepted, no timer thread starts here, so the main
        // screen opens only through onEulaAgreedTo.
        if (!EulaAsync.isAccept(this))
        {
            // Mostrar Eula
            EulaAsync eulaAsync = new EulaAsync(this);
            eulaAsync.execute(PreloadActivity.this);
        }
        else
            createThread();
    }

    private void createThread()
    {
        // The splash lasts at least 1.5 s: six 250 ms sleeps that each add 250 to wait. A sleep
        // does not count while the agreement dialog is showing, so the wait stretches for as long
        // as the dialog is open.
        Thread thread = new Thread()
        {
            // Mostrar la presentación durante 1,5 segundos
            int wait = 0;
            public void run()
            {
                try
                {
                    super.run();
                    while(wait < 1500)
                    {
                        sleep(250);
                        //Si detecta el dialog no se espera 
                        if (!EulaAsync.isShowing())
                            wait += 250;
                    }
                }
                catch(Exception e)
                {
                    System.out.println("EXc=" + e);
                }
                finally
                {
                    // Runs in the finally block, so the main activity opens even if the sleep is
                    // interrupted or throws.
                    startMainActivity();
                }
            }
        };
        //Arrancamos el thread
        thread.start();
    }

    /**
     * Called from the timer thread or from onEulaAgreedTo. It loads the sound manager and the
     * database before MainActivity starts, so both are ready when it needs them.
     */
    public void startMainActivity()
    {
        //Initialize Sounds
        SoundManagerCard.getInstance(this); 
        //Initialize BD
        ScoreSQLiteHelper.initBD(this);

        Intent intent = new Intent(PreloadActivity.this, MainActivity.class);
        startActivity(intent);
        endInit = true;
        userLeaveHint = false;
        finish();
    }

    private void createLayout()
    {
        // The vertical layout is added with addContentView instead of setContentView; it fills the
        // whole window.
        mainLayout = new LinearLayout(this);
        mainLayout.setGravity(Gravity.TOP);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        //
        ViewGroup.LayoutParams parmsFill = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(mainLayout, parmsFill);

        mainLayout.setBackgroundResource(R.drawable.bg_1280);

        TextView text = new TextView(this);
        text.setTextSize(18);
        text.setTextColor(Color.WHITE);

        text.setText(R.string.loading);

        text.setGravity(Gravity.BOTTOM);
        //Letra
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/timkid.ttf");
        text.setTypeface(type);
        mainLayout.addView(text);
    }

    public void onResume()
    {
        Log.d("PreloadActivity", "onResume");
        
        // Resizes the agreement dialog each time the activity resumes, and requests portrait again
        // in case the orientation changed.
        EulaAsync.setAlertDialogHeight(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();

    }

    public void onStop()
    {
        Log.d("PreloadActivity", "onStop");

        super.onStop();
    }

    public void onPause()
    {
        Log.d("PreloadActivity", "onPause");

        super.onPause();
    }

    public void onDestroy()
    {
        Log.d("PreloadActivity", "onDestroy");

        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("PreloadActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Portrait is requested again after any configuration change, so a rotation does not stay
        // applied.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onUserLeaveHint() 
    {
        // Marcar que el usuario sale de la aplicación
        userLeaveHint = true;
        super.onUserLeaveHint();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key, Back included, is consumed by returning true, so the splash cannot be left
        // with a key. The time check only limits how often lastKey is updated.
        if ((System.currentTimeMillis() - lastKey) > 250)
            lastKey = System.currentTimeMillis();
        return true;
    }

    /* ====================
       Eula
       ==================== */
    public void onEulaAgreedTo() 
    {
        //Si acepta eula entramos.
        startMainActivity();
    }

    public void createEulaDialog(String title)
    {
        EulaAsync.createAlertDialog(this, title);
    }
}
