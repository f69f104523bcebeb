/*
 * Checks online highscores and score submission against a ScoreServer created before each test and
 * stopped after it. post and listed talk to that server directly to seed and read scores, while
 * the game itself is driven through Play. highscores reads the view's field, which tests poll with
 * Play.waitFor until the game's request has filled it.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.Cronometro;
import net.fenvato.android.MyButton;
import net.fenvato.android.ScoreSQLiteHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

/** Online highscores and score submission, against the score server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HighscoresTest {
	private ScoreServer server;

	@Before
	public void startServer() throws IOException {
		server = new ScoreServer(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static String post(String page) throws IOException {
		// Sends a POST to the score host with the page and its query in the URL, and returns the
		// whole reply body read as ISO-8859-1 text.
		HttpURLConnection c = (HttpURLConnection) new URL("http://scores.example/" + page).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** What the server lists for a level, as the game asks it (mode 0, difficulty 1). */
	static JSONArray listed(int level) throws Exception {
		// Asks for page 1 of the listing. The reply starts with an entry holding total_regs and
		// total_pags, followed by the scores, highest first.
		return new JSONArray(post("selectPagLevel.php?pagina=1&gamecode=2&gamemode=0&difficulty=1&level=" + level));
	}

	static JSONArray highscores(Play p) {
		return (JSONArray) Play.field(p.view, BaseGameView.class, "highscores");
	}

	static void submitNickname(String nick) {
		// Fills the edit text of the next dialog with the nickname and presses its positive
		// button.
		AlertDialog dialog = StartAndScreensTest.waitForDialog();
		Play.find(dialog.getWindow().getDecorView(), EditText.class).setText(nick);
		StartAndScreensTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void highscoresOfALevelComeFromTheServerTenAPage() throws Exception {
		// Posts twelve scores, 10 to 120, for level 2. The check is (4 + score) * 12, so 168 for
		// score 10 and 1488 for 120.
		for (int i = 1; i <= 12; i++) {
			int score = i * 10;
			post("insertScore.php?level=2&gamecode=2&gamemode=0&difficulty=1&user=kid" + i + "&score=" + score
					+ "&check=" + ((2 * 2 + score) * (3 * 2 + 2 * 2 + 1 * 2)));
		}
		// Options is chosen from the menu during a game against the clock, whose clock lives on.
		Play p = Play.start();
		p.startLevel(BaseCard.SHADOWS_MATCH, BaseGameView.GAME_TIME_TRIAL);
		// Opens Options from the menu while the game runs, then presses its Highscores button.
		Shadows.shadowOf(p.activity).clickMenuItem(R.id.MnuOptions);
		p.press("buttonsOptions", MyButton.HIGHSCORES);
		assertEquals(BaseGameView.STATE_LEVEL_HIGHSCORE, p.view.getState());
		// Taps the highscore button of level 2 in the level grid.
		for (MyButton b : (java.util.List<MyButton>) Play.field(p.view, BaseGameView.class, "buttonsLevel"))
			if (b.getValor() == 2 && b.getType() == MyButton.LEVEL_HIGHSCORE)
				p.tap(b.getBounds());
		assertTrue(Play.waitFor(() -> highscores(p) != null));
		JSONArray first = highscores(p);
		// Eleven entries: the count entry (12 scores over 2 pages) and the ten best, with kid12
		// and 120 first.
		assertEquals(11, first.length());
		assertEquals(12, first.getJSONObject(0).getInt("total_regs"));
		assertEquals(2, first.getJSONObject(0).getInt("total_pags"));
		assertEquals("kid12", first.getJSONObject(1).getString("user"));
		assertEquals(120, first.getJSONObject(1).getInt("score"));

		p.frame();
		p.press("buttonsEndLevel", MyButton.NEXT_PAGE_SCORES);
		// The next page holds the count entry and the last two scores, 20 and 10, so index 2 holds
		// 10.
		assertTrue(Play.waitFor(() -> highscores(p) != first));
		assertEquals(3, highscores(p).length());
		assertEquals(10, highscores(p).getJSONObject(2).getInt("score"));
		p.frame();
	}

	@Test
	public void backOnTheFirstPageOfTheHighscoresGridLeadsToTheBeginScreen() {
		Play p = Play.start();
		p.press("buttonsBegin", MyButton.OPTIONS);
		p.press("buttonsOptions", MyButton.HIGHSCORES);
		assertEquals(BaseGameView.STATE_LEVEL_HIGHSCORE, p.view.getState());
		p.press("buttonsLevel", MyButton.SELECT_LEVEL_PREVIOUS);
		assertEquals(BaseGameView.BEGIN, p.view.getState());
	}

	@Test
	public void submitANewRecordAgainstTheClockAndALocalBestFromTheLevelGrid() throws Exception {
		Play p = Play.start();
		p.startLevel(BaseCard.SHADOWS_MATCH, BaseGameView.GAME_TIME_TRIAL);
		int level = p.view.getLevel();
		// Waits until the clock shows more than 600 ms before answering.
		assertTrue(Play.waitFor(() -> ((Cronometro) Play.field(p.view, BaseGameView.class, "crono")).getMs() > 600));
		p.tap(p.response(((MatchCard) p.card()).getSolution()).getBounds());
		// The clock runs out.
		p.view.updateTimer(Integer.MAX_VALUE / 2);
		p.frame();
		assertEquals(BaseGameView.TIMEOUT, p.view.getState());
		// Waits DELAY_TOUCH_SLOW_MS plus 50 ms before touching the end-level buttons.
		Thread.sleep(BaseGameView.DELAY_TOUCH_SLOW_MS + 50);
		p.frame();
		p.press("buttonsEndLevel", MyButton.SUBMIT_SCORE);
		submitNickname("Ana");
		assertTrue(Play.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Score saved")));
		// The submitted nickname and the view's score become the top entry for the level played.
		assertEquals("Ana", listed(level).getJSONObject(1).getString("user"));
		assertEquals(p.view.getScore(), listed(level).getJSONObject(1).getInt("score"));

		Play grid = Play.start();
		// Stores a local best of 200 for level 3 in the time trial mode, at the current
		// difficulty.
		ScoreSQLiteHelper.setScore(3, grid.view.getDificultad(), BaseGameView.GAME_TIME_TRIAL, 200, 2);
		grid.press("buttonsBegin", MyButton.SELECT_GAMEMODE);
		grid.press("buttonsGameMode", MyButton.GAME_TIME_TRIAL);
		grid.press("buttonsLevel", MyButton.STATE_SUBMIT_SCORE);
		assertEquals(BaseGameView.STATE_SUBMIT_SCORE, grid.view.getState());
		for (MyButton b : (java.util.List<MyButton>) Play.field(grid.view, BaseGameView.class, "buttonsLevel"))
			if (b.getValor() == 4)
				grid.tap(b.getBounds());
		// Level 4 has no stored best, so its button only shows a toast.
		assertEquals(grid.activity.getString(R.string.best_score_not_found), ShadowToast.getTextOfLatestToast());
		for (MyButton b : (java.util.List<MyButton>) Play.field(grid.view, BaseGameView.class, "buttonsLevel"))
			if (b.getValor() == 3)
				grid.tap(b.getBounds());
		submitNickname("Bea");
		assertTrue(Play.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Score saved")));
		// Level 3's stored 200 reaches the server.
		assertEquals(200, listed(3).getJSONObject(1).getInt("score"));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndNothingIsSent() throws Exception {
		Play p = Play.start();
		ScoreSQLiteHelper.setScore(3, p.view.getDificultad(), BaseGameView.GAME_TIME_TRIAL, 200, 2);
		p.view.setGameMode(BaseGameView.GAME_TIME_TRIAL);
		p.press("buttonsLevel", MyButton.STATE_SUBMIT_SCORE);
		for (MyButton b : (java.util.List<MyButton>) Play.field(p.view, BaseGameView.class, "buttonsLevel"))
			if (b.getValor() == 3)
				p.tap(b.getBounds());
		// A nickname of only spaces is refused with the nick_error toast.
		submitNickname("   ");
		assertEquals(p.activity.getString(R.string.nick_error), ShadowToast.getTextOfLatestToast());
		// Waits, then runs the main looper, so any send would have happened before the listing is
		// read; its first entry must still have id -1.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(-1, listed(3).getJSONObject(0).getInt("id"));
	}
}
