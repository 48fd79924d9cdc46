/*
 * Checks the online score paths end to end against a score server run as a separate Java process,
 * and against nothing listening. Submitting goes through the game-over offer, the name form and
 * Submit Points. The Hall of Fame is read by opening the scores form from the main menu and
 * collecting the text of its items. Both tests share one game and one server URL from the JAD, and
 * the second test expects the server to be gone.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class OnlineTest {
	static Balls_N30 game;
	static String server;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.menu();
		// The server address comes from the JAD's Score-Server property, so the server process and
		// the game use the same port.
		server = game.getAppProperty("Score-Server");
	}

	// jobs 7 and 8: the empty stand-in lists no score; a submitted score shows in the stand-in and in the Hall of Fame list
	@Test
	public final void submittedScoreShowsInTheHallOfFame() throws Exception {
		// The server runs from its source file in a child JVM on the URL's port, with its output
		// shown in the test's own.
		Process stand = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/score-server/ScoreServer.java", "" + new URL(server).getPort()).inheritIO().start();
		try {
			// The server is ready once a TCP connection to its port succeeds; until then the
			// connect throws and the poll goes on.
			Phone.waitFor("the stand-in", () -> {
				try (Socket s = new Socket("127.0.0.1", new URL(server).getPort())) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			// With no scores on the server, the list holds only its heading.
			assertArrayEquals(new String[] { "Top 10 scores\n" }, hallOfFame());
			// Seeds a second, lower score straight over HTTP with a percent-encoded name, so that
			// both the order and the non-ASCII name are checked.
			read("/wapsite/SubmitScore.asp?game=Balls_N30&name=Zo%EB&score=90&series=30");
			submit(120);
			Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);
			// The server answers with name and score pairs joined by "~~", highest score first.
			assertEquals("Ann~~120~~Zo\u00eb~~90", read("/wapsite/ShowScore.asp?game=Balls_N30&series=30&top=10"));

			assertArrayEquals(new String[] { "Top 10 scores\n", "1. Ann - 120\n", "2. Zo\u00eb - 90\n" }, hallOfFame());
		} finally {
			// Destroying and then waiting makes sure the process has ended and its port is closed
			// before the next test.
			stand.destroy();
			stand.waitFor();
		}
	}

	// with nothing listening: Connection Failed and Try Again, the Hall of Fame error alert
	@Test
	public final void failedConnectionsShowTheirErrors() throws Exception {
		submit(130);
		// With nothing listening, the second item of Submit Points turns into the failure text.
		Phone.waitFor("the failure", () -> texts(game.submitForm)[1].startsWith("Connection"));
		assertArrayEquals(new String[] { "Name Ann\nScore 130\n", "Connection Failed\n" }, texts(game.submitForm));
		// Try Again puts the wait text back at once, before the second attempt fails.
		Phone.answer(game.submitForm, "tryAgainCommand");
		assertArrayEquals(new String[] { "Name Ann\nScore 130\n", "Submiting your score please wait..." }, texts(game.submitForm));
		Phone.waitFor("the second failure", () -> texts(game.submitForm)[1].startsWith("Connection"));
		Phone.answer(game.submitForm, "cancelCommand");
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);

		Phone.choose(6);
		Phone.key(game.mainCanvas, Phone.SOFT_LEFT);
		// A failed download shows an Alert and leaves the scores form empty, and the screen state
		// never reaches the scores form.
		Phone.waitFor("the error alert", () -> Phone.current() instanceof Alert && game.scoresForm.size() == 0);
		assertNotEquals(Phone.SCORES_FORM, game.screenState);
		Phone.waitFor("the screen behind the alert", () -> game.pendingAction == 0);
		Phone.key(game.mainCanvas, Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU);
	}

	// game over with the score, Yes, the name Ann, OK, then OK on Submit Points
	private static void submit(int score) throws Exception {
		// Yes on the Submit Points offer leads to the name form.
		game.postGameMenu.commandAction(game.yesCommand, Phone.gameOver(score));
		game.nameField.setString("Ann");
		Phone.answer(game.nameForm, "okCommand");
		Phone.waitFor("Submit Points", () -> Phone.current() == game.submitForm);
		Phone.answer(game.submitForm, "okCommand");
	}

	// the Hall of Fame downloaded from the main menu: its lines, then Back to the main menu
	private static String[] hallOfFame() throws Exception {
		Phone.choose(6);
		Phone.key(game.mainCanvas, Phone.SOFT_LEFT);
		// The list is read only once the form is current and its loadState is back at 0.
		Phone.waitFor("the list", () -> Phone.current() == game.scoresForm && game.scoresForm.loadState == 0);
		String[] lines = texts(game.scoresForm);
		Phone.answer(game.scoresForm, "returnCommand");
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);
		return lines;
	}

	private static String[] texts(Form form) {
		String[] texts = new String[form.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((StringItem) form.get(i)).getText();
		}
		return texts;
	}

	private static String read(String path) throws Exception {
		try (InputStream in = new URL(server + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				out.write(b);
			}
			// ISO-8859-1 turns each byte into one char, so the name's single byte reads back as
			// the expected character.
			return out.toString("ISO-8859-1");
		}
	}
}
