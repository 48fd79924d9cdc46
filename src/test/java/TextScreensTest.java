/*
 * Checks the three text screens and the line wrapping that feeds drawText. Scrolling relies on
 * textResult, the value drawText returns: 2 at the top, 4 in between and 8 at the bottom. The wrap
 * test rebuilds each line from the end indices that wrapText stores.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class TextScreensTest {
	static Balls_N30 game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.menu();
	}

	// job 4: Game2play, How2play and About, 3 lines at a time, scrolled with UP and DOWN
	@Test
	public final void textScreensScrollThreeLinesAtATime() throws Exception {
		Phone.choose(2);
		Phone.waitFor("Game2play", () -> game.screenState == Phone.HELP && game.textResult == 2);
		int[] top = Phone.screen();
		assertTrue(Phone.white(top, 26, 56));
		// Each DOWN moves three lines, so five presses give 15, and one more reaches the last
		// scroll position, 18.
		for (int i = 0; i < 5; i++) {
			Phone.key(game.mainCanvas, Phone.DOWN);
		}
		Phone.waitFor("the middle", () -> game.scrollPos == 15 && game.textResult == 4);
		Phone.key(game.mainCanvas, Phone.DOWN);
		Phone.waitFor("the bottom", () -> game.scrollPos == 18 && game.textResult == 8);
		// A DOWN at the bottom leaves scrollPos at 18.
		Phone.key(game.mainCanvas, Phone.DOWN);
		assertEquals(18, game.scrollPos);
		assertFalse(java.util.Arrays.equals(top, Phone.screen()));
		while (game.scrollPos > 0) {
			Phone.key(game.mainCanvas, Phone.UP);
		}
		Phone.waitFor("the top", () -> game.textResult == 2);
		// An UP at the top keeps scrollPos at 0.
		Phone.key(game.mainCanvas, Phone.UP);
		assertEquals(0, game.scrollPos);

		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU);
		Phone.choose(3);
		Phone.waitFor("How2play", () -> game.screenState == Phone.HOW_TO_PLAY && game.textResult == 2);
		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.choose(8);
		Phone.waitFor("About", () -> game.screenState == Phone.ABOUT && game.textResult == 2);
	}

	// '#' and space breaks give the line ends that drawText reads
	@Test
	public final void wrapTextBreaksAtHashAndSpace() {
		String text = "Press 4 to move Left.# Press 6 to move";
		Vector lines = new Vector();
		// The 17 is wrapText's width argument, and '#' forces a break after "Left.".
		game.wrapText(text, lines, 17);
		// The '#' stays inside the substring it ends, so it is blanked before trimming to compare
		// plain words.
		String shown = text.replace('#', ' ');
		String[] expected = { "Press 4 to move", "Left.", "Press 6 to move" };
		assertEquals(expected.length, lines.size());
		for (int i = 0, start = 0; i < lines.size(); i++) {
			int end = ((Integer) lines.elementAt(i)).intValue();
			assertEquals(expected[i], shown.substring(start, end).trim());
			start = end;
		}
	}
}
