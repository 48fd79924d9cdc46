import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class TopScoreTest {
	static Balls_N30 game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.menu();
	}

	// jobs 6 and 7: a beating score enters the table under a name, sorted and saved
	@Test
	public final void aBeatingScoreEntersTheSavedTable() throws Exception {
		// This is the default table, trailing space in "Rickman " included.
		assertArrayEquals(new String[] { "Allen", "Weaver", "Sachs", "Rickman ", "Enrico" },
				java.util.Arrays.copyOf(game.names, 5));
		Form offer = Phone.gameOver(150);
		assertEquals("Submit Points", offer.getTitle());
		// No on Submit Points still asks for a name when the score enters the table.
		game.postGameMenu.commandAction(game.noCommand, offer);
		Phone.waitFor("the name form", () -> Phone.current() == game.nameForm);
		// OK with an empty name keeps the form open and the table unchanged.
		Phone.answer(game.nameForm, "okCommand");
		assertSame(game.nameForm, Phone.current());
		assertEquals("Allen", game.names[0]);
		game.nameField.setString("Ann");
		Phone.answer(game.nameForm, "okCommand");
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);
		assertEquals("Ann", game.names[0]);
		assertEquals(150, game.scores[0]);
		assertEquals("Allen", game.names[1]);
		Phone.choose(5);
		Phone.waitFor("Top Score", () -> game.screenState == Phone.TOP_SCORE);

		Phone.key(game.mainCanvas, Phone.FIRE);

		// a score that only equals the lowest shown one goes straight back to the menu
		String[] names = game.names.clone();
		// A score equal to the fifth one does not enter, so only a higher score does.
		game.postGameMenu.commandAction(game.noCommand, Phone.gameOver(game.scores[4]));
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);
		assertArrayEquals(names, game.names);

		// the next entry is saved in place of the first
		game.postGameMenu.commandAction(game.noCommand, Phone.gameOver(200));
		Phone.waitFor("the name form", () -> Phone.current() == game.nameForm);
		game.nameField.setString("Bo");
		Phone.answer(game.nameForm, "okCommand");
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU);
		names = game.names.clone();
		int[] scores = game.scores.clone();
		assertEquals("Bo", names[0]);
		// Fresh arrays make the check read the table back from the store alone.
		game.names = new String[6];
		game.scores = new int[6];
		game.loadScores(ScoreStore.load());
		assertArrayEquals(names, game.names);
		assertArrayEquals(scores, game.scores);
	}

	// a saved table reads back, and sorting keeps each name with its score
	@Test
	public final void scoreTableRules() {
		String[] names = game.names;
		int[] scores = game.scores;
		game.names = new String[6];
		game.scores = new int[6];
		// Six name-score pairs, each part split off by a single symbol, with a different symbol
		// each time.
		game.loadScores("A@5/B*30~C^10(D)0!E#20%F&0");
		game.sortScores();
		// The sort is highest first, and D stays ahead of F on their tie at 0.
		assertArrayEquals(new String[] { "B", "E", "C", "A", "D", "F" }, game.names);
		assertArrayEquals(new int[] { 30, 20, 10, 5, 0, 0 }, game.scores);
		// The shared table is restored for the other test.
		game.names = names;
		game.scores = scores;
	}
}
