/*
 * Drives the app as a user would, with Robolectric as its host. It covers the launch with the EULA
 * dialog, the begin, mode, options and level screens, a finished level and its stored record, the
 * back and menu keys, and the credits and rate dialogs. Each test starts its own activity.
 * Game-view buttons are pressed through Play, which looks them up by the name of their list field
 * and their type. Dialogs are found by polling the latest shadow dialog. After a button click the
 * main looper is idled; after a key pair it is not.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.EulaAsync;
import net.fenvato.android.MyButton;
import net.fenvato.android.MyLevelButton;
import net.fenvato.android.MySwitchButton;
import net.fenvato.android.ScoreSQLiteHelper;
import net.fenvato.android.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start with its EULA, and the screens around the game, touched where a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndScreensTest {

	/**
	 * The result of waitFor is ignored. After the ten-second limit, the latest dialog is cast as
	 * it is, so this gives null if there is none and throws if it is not an AlertDialog.
	 */
	static AlertDialog waitForDialog() {
		Play.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * which is one of the DialogInterface.BUTTON_ constants. Idling the main looper lets work that
	 * the click posts to the main thread run before the caller asserts.
	 */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sends a full press, down then up, so a handler acting on either event sees it.
	 */
	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static void back(Activity a) {
		key(a, KeyEvent.KEYCODE_BACK);
	}

	/** Counts the activities created, as the application is told of them. */
	static class Created implements Application.ActivityLifecycleCallbacks {
		/**
		 * Goes up once for each onActivityCreated; the other callbacks are left empty.
		 */
		int count;
		public void onActivityCreated(Activity a, Bundle b) { count++; }
		public void onActivityStarted(Activity a) {}
		public void onActivityResumed(Activity a) {}
		public void onActivityPaused(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	}

	@Test
	public void firstRunAcceptsTheEulaThenLaterRunsGoStraightOn() {
		Activity preload = Play.launch();
		assertTrue(preload instanceof PreloadActivity);
		// The splash's first TextView under its content view holds the loading string.
		assertEquals(preload.getString(R.string.loading), Play.find(preload.findViewById(android.R.id.content), TextView.class).getText().toString());
		// Accepting must both store the acceptance and finish the splash.
		click(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(EulaAsync.isAccept(preload));
		assertTrue(preload.isFinishing());
		// The counter is registered only after the splash exists. The one creation it counts is
		// therefore the MainActivity that Play.next builds.
		Created created = new Created();
		preload.getApplication().registerActivityLifecycleCallbacks(created);
		assertTrue(Play.next(preload) instanceof MainActivity);
		assertEquals(1, created.count);

		// Clearing the shadow dialogs lets the null check below prove that the second launch
		// showed no EULA.
		ShadowDialog.reset();
		Activity later = Play.launch();
		// With acceptance stored, the splash finishes and starts MainActivity without any click.
		// waitFor idles the looper and sleeps, which covers a delayed hand-over.
		assertTrue(Play.waitFor(() -> later.isFinishing()));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusingTheEulaClosesTheApp() {
		Activity preload = Play.launch();
		click(waitForDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(preload.isFinishing());
		assertFalse(EulaAsync.isAccept(preload));
		// No activity is started, so refusing finishes the splash without opening the game.
		assertNull(Shadows.shadowOf(preload).getNextStartedActivity());
	}

	@Test
	public void beginScreenLeadsToModesAndOptionsAndSwitchesSound() {
		Play p = Play.start();
		p.press("buttonsBegin", MyButton.SELECT_GAMEMODE);
		assertEquals(BaseGameView.SELECT_GAMEMODE, p.view.getState());
		p.press("buttonsGameMode", MyButton.BACK);
		assertEquals(BaseGameView.BEGIN, p.view.getState());
		p.press("buttonsBegin", MyButton.OPTIONS);
		assertEquals(BaseGameView.OPTIONS, p.view.getState());
		p.press("buttonsOptions", MyButton.BACK);

		MainActivity main = (MainActivity) p.activity;
		// Starting from a fresh activity, each press of the sound switch moves one step through
		// MUSICA_NO, SONIDO_NO and SONIDO_SI. The activity and SoundManager must agree after every
		// step.
		for (int sonido : new int[] { SoundManager.MUSICA_NO, SoundManager.SONIDO_NO, SoundManager.SONIDO_SI }) {
			p.press("buttonsBegin", MySwitchButton.SONIDO);
			assertEquals(sonido, main.getSonido());
			assertEquals(sonido, SoundManager.getState());
		}
	}

	@Test
	public void optionsChangeSongLanguageAndSound() {
		Play p = Play.start();
		MainActivity main = (MainActivity) p.activity;
		p.press("buttonsBegin", MyButton.OPTIONS);
		p.press("buttonsOptions", MySwitchButton.CHANGE_SONG);
		assertEquals(1, main.getNumSong());
		// Index 1 into STR_SONGS ties the activity's song number to the song that SoundManager
		// reports.
		assertEquals(SoundManagerCard.STR_SONGS[1], SoundManager.getInstance().getNameSong());
		p.press("buttonsOptions", MySwitchButton.IDIOMA);
		assertEquals(SoundManager.SPANISH, main.getIdiomaSonidos());
		assertEquals(SoundManager.SPANISH, p.view.getIdiomaSonidos());
		p.press("buttonsOptions", MySwitchButton.SONIDO);
		assertEquals(SoundManager.MUSICA_NO, main.getSonido());
		// Drawing a frame checks that the options screen still renders after all three switches.
		p.frame();
	}

	@Test
	public void modeThenLevelGridInPagesWithStoredStars() {
		Play p = Play.start();
		// Stores a record for level 2 (score 120, 3 stars) before the grid is built, so that
		// level's button must carry both. The score is kept as the text "120".
		ScoreSQLiteHelper.setScore(2, p.view.getDificultad(), BaseGameView.GAME_TEN_CARDS, 120, 3);
		p.press("buttonsBegin", MyButton.SELECT_GAMEMODE);
		p.press("buttonsGameMode", MyButton.GAME_TEN_CARDS);
		assertEquals(BaseGameView.SELECT_LEVEL, p.view.getState());
		assertEquals(BaseGameView.GAME_TEN_CARDS, p.view.getGameMode());
		MyLevelButton second = null;
		int levels = 0;
		for (MyButton b : (java.util.List<MyButton>) Play.field(p.view, BaseGameView.class, "buttonsLevel"))
			if (b instanceof MyLevelButton) {
				levels++;
				if (b.getValor() == 2)
					second = (MyLevelButton) b;
			}
		// A page of the grid holds nine level buttons. That is why the next-page press moves the
		// first level shown from 1 to 10, and previous brings it back to 1.
		assertEquals(9, levels);
		assertEquals("120", Play.field(second, MyLevelButton.class, "score"));
		assertEquals(3, Play.field(second, MyLevelButton.class, "stars"));

		p.press("buttonsLevel", MyButton.SELECT_LEVEL_NEXT);
		assertEquals(10, p.view.getNumIniSelectLevel());
		p.press("buttonsLevel", MyButton.SELECT_LEVEL_PREVIOUS);
		assertEquals(1, p.view.getNumIniSelectLevel());
		// Previous on the first page leaves the grid for the mode screen.
		p.press("buttonsLevel", MyButton.SELECT_LEVEL_PREVIOUS);
		assertEquals(BaseGameView.SELECT_GAMEMODE, p.view.getState());
		p.press("buttonsGameMode", MyButton.GAME_TIME_TRIAL);
		assertEquals(BaseGameView.GAME_TIME_TRIAL, p.view.getGameMode());
		// button returns the first button of that type, which starts level 1 in time-trial mode.
		p.tap(p.button("buttonsLevel", MyButton.SELECT_LEVEL).getBounds());
		assertEquals(BaseGameView.START, p.view.getState());
		assertEquals(1, p.view.getLevel());
	}

	@Test
	public void levelPlayedToItsEndStoresTheRecord() {
		Play p = Play.start();
		p.startLevel(BaseCard.SHADOWS_MATCH);
		int level = p.view.getLevel();
		// Ten right answers end a ten-card level at 10 × 50 = 500 points. The score is stored as
		// the level's record with 3 stars and read back as level_score_stars.
		for (int i = 0; i < 10; i++)
			p.tap(p.response(((MatchCard) p.card()).getSolution()).getBounds());
		assertEquals(BaseGameView.TIMEOUT, p.view.getState());
		assertEquals(500, p.view.getScore());
		assertEquals(500, ScoreSQLiteHelper.getScore(level, p.view.getDificultad(), BaseGameView.GAME_TEN_CARDS));
		assertEquals(level + "_500_3", ScoreSQLiteHelper.getDBBestScores(BaseGameView.GAME_TEN_CARDS, p.view.getDificultad(), level));
		assertTrue(p.button("buttonsEndLevel", MyButton.RETRY) != null && p.button("buttonsEndLevel", MyButton.BACK) != null);
		p.frame();
		p.press("buttonsEndLevel", MyButton.START_NEXT_LEVEL);
		assertEquals(BaseGameView.START, p.view.getState());
		assertEquals(level + 1, p.view.getLevel());
	}

	@Test
	public void anUnbuildableCardShowsAsNotAvailable() {
		Play p = Play.start();
		p.view.setGameMode(BaseGameView.GAME_TEN_CARDS);
		// Level 28 lies past the 27 types listed in Play.levelOf. The view goes to ERROR_CARD,
		// whose end buttons offer back but not retry.
		p.view.setLevel(28);
		p.view.setState(BaseGameView.START);
		assertEquals(BaseGameView.ERROR_CARD, p.view.getState());
		assertNull(p.button("buttonsEndLevel", MyButton.RETRY));
		p.frame();
		p.press("buttonsEndLevel", MyButton.BACK);
		assertEquals(BaseGameView.BEGIN, p.view.getState());
	}

	@Test
	public void backOrMenuDuringPlayAsksToStopAfterCreditsClosedWithBack() {
		Play p = Play.start();
		Shadows.shadowOf(p.activity).clickMenuItem(R.id.MnuCredits);
		AlertDialog credits = waitForDialog();
		// The credits dialog must be closed before play. Otherwise the later waitForDialog calls
		// could find it instead of the stop dialog.
		credits.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(credits.isShowing());
		p.startLevel(BaseCard.SHADOWS_MATCH, BaseGameView.GAME_TIME_TRIAL);
		// During a time-trial level, back and menu both pause into STOP and ask. No returns to
		// START; Yes returns to BEGIN.
		back(p.activity);
		assertEquals(BaseGameView.STOP, p.view.getState());
		click(waitForDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BaseGameView.START, p.view.getState());
		key(p.activity, KeyEvent.KEYCODE_MENU);
		assertEquals(BaseGameView.STOP, p.view.getState());
		click(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(BaseGameView.BEGIN, p.view.getState());
	}

	@Test
	public void optionsMenuShowsCreditsAndOptions() {
		Play p = Play.start();
		assertEquals(p.activity.getString(R.string.credits), Shadows.shadowOf(p.activity).getOptionsMenu().findItem(R.id.MnuCredits).getTitle());
		Shadows.shadowOf(p.activity).clickMenuItem(R.id.MnuCredits);
		ShadowAlertDialog credits = Shadows.shadowOf(waitForDialog());
		assertTrue(credits.getMessage().toString().startsWith("Learn and Fun 4 Kids\n"));
		Shadows.shadowOf(p.activity).clickMenuItem(R.id.MnuOptions);
		assertEquals(BaseGameView.OPTIONS, p.view.getState());
	}

	@Test
	public void backOnTheBeginScreenAsksToRateUntilOptedOut() {
		Play p = Play.start();
		MainActivity main = (MainActivity) p.activity;
		back(main);
		AlertDialog rate = waitForDialog();
		assertEquals(main.getString(R.string.title_rate_dialog), Shadows.shadowOf(rate).getTitle());
		// Ticking the checkbox stores the opt-out at once, before any button is pressed.
		Play.find(rate.getWindow().getDecorView(), CheckBox.class).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.DONT_ASK_RATE_AGAIN, main.getDontAskRateAgain());
		// Yes opens a view intent whose data ends with the app's package id.
		click(rate, DialogInterface.BUTTON_POSITIVE);
		Intent store = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=net.garlelia.android.learn_and_fun_4_kids"));

		// After the dialog, one back leaves the activity running and a second back finishes it.
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}
}
