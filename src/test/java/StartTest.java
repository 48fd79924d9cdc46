/*
 * Starts the game and follows it from the loading bar through the splash to the main menu. FIRE
 * during loading must be ignored, a label must be drawn in white, and the nine labels must cycle
 * in order and wrap both ways.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
	// job 1: the loading bar, the splash, FIRE to the main menu, the labels cycling both ways
	@Test
	public final void startOpensTheMenuAndCyclesItsLabels() throws Exception {
		final Balls_N30 game = Phone.start();
		Phone.key(game.mainCanvas, Phone.FIRE);
		// FIRE pressed while loading is ignored, so the state is still LOADING after 300 ms.
		Thread.sleep(300);
		assertEquals(Phone.LOADING, game.screenState);
		Phone.waitFor("the splash", () -> game.screenState == Phone.SPLASH && game.inputGate == 5);
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU);
		// White pixels between the arrows' columns in the lower rows show that the label is drawn.
		assertTrue(Phone.white(Phone.screen(), 50, 65));
		String[] labels = { "Start2play", "Game2play", "How2play", "Sound (on)", "Top Score", "Hall of Fame",
				"More games", "About", "Exit" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], game.menuLabels[game.menuCursor - 1]);
			Phone.key(game.mainCanvas, Phone.RIGHT);
		}
		// Nine RIGHT presses wrap the cursor from Exit back to 1, and LEFT wraps it from 1 to 9.
		assertEquals(1, game.menuCursor);
		Phone.key(game.mainCanvas, Phone.LEFT);
		assertEquals(9, game.menuCursor);
	}
}
