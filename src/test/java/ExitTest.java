/*
 * Drives the Exit item twice, first from the main menu and then from the pause menu. Each time
 * LEFT moves the cursor back from the first item to Exit, FIRE chooses it, and the test polls
 * until the emulator's current MIDlet is no longer a Balls_N30.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {
	// job 10: Exit on the main menu, and on the pause menu, ends the MIDlet
	@Test
	public final void exitEndsTheGame() throws Exception {
		Balls_N30 game = Phone.menu();
		Phone.key(game.mainCanvas, Phone.LEFT);
		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.waitFor("the launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Balls_N30));

		// The first instance has ended, so a new one is started and kept final for the lambdas
		// below.
		final Balls_N30 again = Phone.menu();
		Phone.choose(1);
		Phone.waitFor("the game screen", () -> Phone.current() == again.gameCanvas);
		Phone.key(again.gameCanvas, Phone.SOFT_LEFT);
		Phone.waitFor("the pause menu", () -> again.screenState == Phone.PAUSE_MENU);
		Phone.key(again.mainCanvas, Phone.LEFT);
		Phone.key(again.mainCanvas, Phone.FIRE);
		Phone.waitFor("the launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Balls_N30));
	}
}
