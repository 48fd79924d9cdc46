/*
 * Checks that pausing keeps the running game intact. The right soft key freezes the tick counter
 * and a second press resumes it. The left soft key opens the pause menu, whose Continue2play, Main
 * Menu and New Game items keep or reset score and lives. Hiding the game screen behind another
 * displayable pauses it, and a platform pause and resume keeps the same game, screen and timer
 * thread count.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class PauseTest {
	// job 3: PAUSED, the pause menu, Continue2play, Main Menu, New Game, a hidden game screen
	@Test
	public final void pauseKeepsTheGame() throws Exception {
		final Balls_N30 game = Phone.menu();
		Phone.choose(1);
		Phone.waitFor("the game screen", () -> Phone.current() == game.gameCanvas);
		Phone.key(game.gameCanvas, Phone.SOFT_RIGHT);
		assertTrue(game.paused);
		final int ticks = game.ticks;
		// While paused, 300 ms of the 100 ms timer go by with ticks unchanged.
		Thread.sleep(300);
		assertEquals(ticks, game.ticks);
		Phone.key(game.gameCanvas, Phone.SOFT_RIGHT);
		Phone.waitFor("the game going on", () -> game.ticks != ticks);

		// the ball parked out of play, so that score and lives change only by the menus
		Phone.serially(() -> {
			game.score = 70;
			game.lives = 3;
			game.ballInBasket = true;
			game.ballX = -10;
			game.ballY = 20;
		});
		Phone.key(game.gameCanvas, Phone.SOFT_LEFT);
		Phone.waitFor("the pause menu", () -> game.screenState == Phone.PAUSE_MENU && Phone.current() == game.mainCanvas);
		// The pause menu opens with its cursor on Continue2play.
		assertEquals("Continue2play", game.pauseLabels[game.menuCursor - 1]);
		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.waitFor("the same game", () -> Phone.current() == game.gameCanvas);
		assertEquals(70, game.score);
		assertEquals(3, game.lives);

		Phone.key(game.gameCanvas, Phone.SOFT_LEFT);
		Phone.waitFor("the pause menu", () -> game.screenState == Phone.PAUSE_MENU);
		// Two RIGHT presses move from Continue2play to Main Menu, which relabels the main menu's
		// first item.
		Phone.key(game.mainCanvas, Phone.RIGHT);
		Phone.key(game.mainCanvas, Phone.RIGHT);
		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.waitFor("Continue2play on the main menu", () -> game.screenState == Phone.MAIN_MENU
				&& "Continue2play".equals(game.menuLabels[0]));
		Phone.choose(1);
		Phone.waitFor("the same game", () -> Phone.current() == game.gameCanvas);
		assertEquals(70, game.score);

		Phone.key(game.gameCanvas, Phone.SOFT_LEFT);
		Phone.waitFor("the pause menu", () -> game.screenState == Phone.PAUSE_MENU);
		// One RIGHT reaches New Game, which starts over at score 0 with 5 lives.
		Phone.key(game.mainCanvas, Phone.RIGHT);
		Phone.key(game.mainCanvas, Phone.FIRE);
		Phone.waitFor("a new game", () -> Phone.current() == game.gameCanvas && game.score == 0 && game.lives == 5);

		// The game screen is hidden only after it has settled, so the pause comes from the hiding
		// and not from the start.
		Phone.waitFor("the game drawn", () -> game.settleTicks == 2);
		Display.getDisplay(game).setCurrent(new Form("Call"));
		Phone.waitFor("the pause", () -> game.paused);

		// the phone pauses and resumes the MIDlet: the same game goes on, on the one timer
		final long timers = timers();
		final Object call = Phone.current();
		MIDletBridge.getMIDletAccess(game).pauseApp();
		MIDletBridge.getMIDletAccess(game).startApp();
		Thread.sleep(300);
		// Counting threads named "Timer-" shows that resuming started no second java.util.Timer.
		assertEquals(timers, timers());
		assertSame(call, Phone.current());
		assertEquals(Phone.GAME_PLAY, game.screenState);
	}

	static final long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}
}
