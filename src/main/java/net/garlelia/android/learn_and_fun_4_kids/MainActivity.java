/*
 * Hosts the game: it builds the GameView, fills the layout with it and starts its sound manager,
 * again on every resume. On exit it shows a rating dialog unless a stored preference says not to
 * ask. It also shows a score dialog that saves the nickname and hands the score to the game view.
 * The options menu opens the credits or switches the game view to its options state.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenvato.android.BaseGameView;
import net.fenvato.android.BaseMainActivity;
import net.fenvato.android.BaseResources;

public class MainActivity extends BaseMainActivity 
{
	// TODO put test id when debugging
	private static final String	MY_AD_UNIT_ID	= "YOUR_AD_UNIT_ID";
	private static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
	
	// to control dialog when user wants to exit
	public static int ASK_RATE      = 0;
	public static int DONT_ASK_RATE_AGAIN = 1;
	
	private static String KEY_DONT_ASK_RATE_AGAIN = "DONT_ASK_RATE_AGAIN";
	private static String KEY_LICENSE_PRO = "LICENSE_PRO";

	@Override
	public String getAdUnitId()
	{
		return MY_AD_UNIT_ID;
	}
	
	/**
	 * Reads the stored flag, giving ASK_RATE when none has been saved.
	 */
	public int getDontAskRateAgain()
	{
		return getPreferences(KEY_DONT_ASK_RATE_AGAIN, ASK_RATE);
	}
	
	public void setDontAskRateAgain(int value)
	{
		setPreferences(KEY_DONT_ASK_RATE_AGAIN, value);
	}

	@Override
	protected void createGameView()
	{
		// res is assigned before the base call, so it is already set while the base createGameView
		// runs. A GameView is made here only if the base left gameView null.
		res = Resources.getInstance(getApplicationContext());

		super.createGameView();
		
		if (gameView == null)
			gameView = new GameView(this);
		
		setGameView(gameView);
	}

	
	public void setGameView(BaseGameView gameView)
	{
		this.gameView = gameView;

		// The view fills the layout in both directions. Its sound manager is started with the
		// application context, not the activity.
		layoutGame.addView(this.gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		((GameView)this.gameView).initSoundManager(getApplicationContext());
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The sound manager is started again on every resume once a view exists, not only when the
		// view is created.
		if (gameView != null)
		{
			((GameView)gameView).initSoundManager(getApplicationContext());
		}
	}
	
	///////
	// Dialog Rate
	/**
	 * Esta función hace surgir el dialog que pide al usuario puntuar la app
	 */
	public void createRateDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// add a title
		builder.setTitle(R.string.title_rate_dialog);
	
		// permit cancel with general touch
		builder.setCancelable(true);
		
		// Opens the app's store page through the game view and does nothing if there is no view.
		builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() 
		{
		    
			public void onClick(DialogInterface dialog, int id) 
		    {
		    	if (gameView != null)
		    	{
		    		gameView.goUrl("https://play.google.com/store/apps/details?id=net.garlelia.android.learn_and_fun_4_kids");
		    	}
		    }
		});
		builder.setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() 
		{
		    
			public void onClick(DialogInterface dialog, int id) 
		    {
		    	// need to kill the process
		    	android.os.Process.killProcess(android.os.Process.myPid());
		    	// Choosing later ends the process here rather than going back to the game.
		    	System.exit(1);
		    }
		});
		
		// define action when user presses the back button
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
		
			public void onCancel(DialogInterface dialog) 
			{
				dialog.cancel();	
			}
		});

		// create a layout dinamically
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView textView = new TextView(this);
		textView.setText(R.string.msg_rate_dialog);
		
		layout.addView(textView);
		
		final CheckBox checkbox = new CheckBox(this);
		checkbox.setText(R.string.dont_ask_me_again);
		// inicializar
		checkbox.setChecked(false);
		
		checkbox.setOnClickListener(new View.OnClickListener() 
		{
			// The preference is written on every checkbox click, so it holds even if the dialog is
			// then cancelled. Unchecking the box stores ASK_RATE again.
			public void onClick(View v)
			{
				// This will be done when the user clicks the checkbox
				// have NO sound here
				
				if (checkbox.isChecked())
				{
					setDontAskRateAgain(DONT_ASK_RATE_AGAIN);
				}
				else
				{
					setDontAskRateAgain(ASK_RATE);
				}
			}
		});

		// add the check button to the view
		layout.addView(checkbox);

		// set the layout into the dialog
		builder.setView(layout);
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	@Override
	protected boolean checkUserWantExit()
	{
		// If the player asked not to be prompted, the base exit check decides. Otherwise the
		// rating dialog is shown and false is returned without calling the base check.
		if (getDontAskRateAgain() == DONT_ASK_RATE_AGAIN)
			return super.checkUserWantExit();
		else
		{
			createRateDialog();
			
			return false;
		}
	}
	
	////////////////////////////////
	///////
	// Dialog to submit scores
	@Override
	public void dialogBoxSubmitScore(String levelText, final int gameMode, final int difficulty, String scoreText)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		
		alert.setTitle(getResString(BaseResources.submit_score)); //titulo
		
		// format array to pass
		CharSequence[] cs = new CharSequence[3];
		
		cs[0] = getResString(BaseResources.level) + ": " + levelText;
		cs[1] = getResString(BaseResources.score) + ": " + scoreText;
		// get the mode
		
		cs[2] = getResString(BaseResources.game_mode) + ": " + gameView.getNameGameMode(gameMode);

		// The level, score and mode lines are shown as a list with no click listener.
		alert.setAdapter(new ArrayAdapter<CharSequence>(this, R.layout.submit, cs) , null);
		
		// get the nickname
		input.setText(getNickname());
		
		alert.setView(input);
		
		// Both texts must be decimal integers. If not, parseInt throws NumberFormatException here,
		// before any dialog is shown.
		final int level = Integer.parseInt(levelText);
		final int score = Integer.parseInt(scoreText);
		
		responseDialogBox = false;
		
		// Can choose try again or NOT submit the score
		// ok button
        alert.setPositiveButton(getResString(BaseResources.yes), new DialogInterface.OnClickListener() 
        {
        public void onClick(DialogInterface dialog, int whichButton) 
        {
			String value = input.getText().toString().trim();
			// A nickname is accepted only if it has 1 to 10 characters after trimming. Otherwise
			// an error message is shown and nothing is submitted.
			if ( (value == null) || (value.length() <= 0) || (value.length() > 10) )
					msgText(getResString(BaseResources.nick_error));
			else
			{
				setNickname(value);
				
				// The nickname is saved first. Then the level, score, mode and difficulty captured
				// when the dialog was built are submitted.
				gameView.startAsyncSubmitScore(level, gameMode, difficulty, score);
			}
			
          }
        });

        // cancel button
        alert.setNegativeButton(getResString(BaseResources.no), new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
              // Canceled.
            	dialog.cancel();
            }
         });
        
        AlertDialog dialog = alert.create();
        
        dialog.show();

		// get the size of the display
		Display display = getWindowManager().getDefaultDisplay();
		int widthDisplay = display.getWidth();
		int heightDisplay = display.getHeight();
		
		// The window is resized after show() to 85% of the display width and 95% of its height, so
		// a 1080x1920 display gives 918x1824.
		dialog.getWindow().setLayout(Math.round(0.85f * widthDisplay), Math.round(0.95f * heightDisplay));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	    case R.id.MnuCredits:
	        dialogBoxCredits();	        
	        return true;
	        
	    // Options puts the game view into its OPTIONS state when a view exists; any other item
	    // goes to the base handler.
	    case R.id.MnuOptions:
	        if (gameView != null)
	        {
	        	gameView.setState(BaseGameView.OPTIONS);
	        }
	        return true;
	    
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}


}
