import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the game on MicroEmulator's headless phone and drives it as a user does
class Phone {
	// MicroEmulator's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	// the game's screen states
	static final byte LOADING = 0, SPLASH = 1, MAIN_MENU = 2, HELP = 3, HOW_TO_PLAY = 4, TOP_SCORE = 5,
			ABOUT = 7, PAUSE_MENU = 9, GAME_PLAY = 10, GAME_OVER = 11, SCORES_FORM = 16;

	static Balls_N30 game;

	static final Balls_N30 start() throws Exception {
		// The 96 by 65 screen is the size that screen() and white() assume. The system class
		// loader loads the MIDlet, so the casts to Balls_N30 hold.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "96", "65",
				"--propertiesjad", "target/Balls_N30.jad", "Balls_N30" });
		waitFor("the game", () -> MIDletBridge.getCurrentMIDlet() instanceof Balls_N30);
		game = (Balls_N30) MIDletBridge.getCurrentMIDlet();
		// mainCanvas shows the loading bar first.
		waitFor("the loading bar", () -> current() == game.mainCanvas);
		return game;
	}

	// starts the game and opens the main menu from the splash
	static final Balls_N30 menu() throws Exception {
		start();
		// inputGate 5 is taken to mean the splash accepts keys; StartTest shows that an earlier
		// FIRE is ignored.
		waitFor("the splash", () -> game.inputGate == 5);
		key(game.mainCanvas, FIRE);
		// pendingAction 0 means the menu has taken the key.
		waitFor("the main menu", () -> game.screenState == MAIN_MENU && game.pendingAction == 0);
		return game;
	}

	// moves the main menu cursor to the item and chooses it
	static final void choose(int item) throws Exception {
		waitFor("the main menu", () -> game.screenState == MAIN_MENU);
		// The cursor only moves RIGHT and wraps, so items 1 to 9 are reached; any other number
		// never ends this unbounded loop.
		while (game.menuCursor != item) {
			key(game.mainCanvas, RIGHT);
		}
		key(game.mainCanvas, FIRE);
		waitFor("item " + item, () -> game.pendingAction == 0);
	}

	// plays a game to the game-over screen with the score and takes FIRE to the Submit Points offer
	static final Form gameOver(final int score) throws Exception {
		choose(1);
		waitFor("the game screen", () -> current() == game.gameCanvas);
		// With one life left, a ball in play below the 65-pixel screen ends the game on the next
		// tick.
		serially(() -> {
			game.score = score;
			game.lives = 1;
			game.backgroundX = 0;
			game.ballHeld = false;
			game.ballInPlay = true;
			game.ballY = 70;
		});
		waitFor("the game-over screen", () -> game.screenState == GAME_OVER);
		key(game.mainCanvas, FIRE);
		waitFor("the Submit Points offer", () -> current() instanceof Form);
		return (Form) current();
	}

	// the main canvas as it paints now
	static final int[] screen() {
		Image image = Image.createImage(96, 65);
		game.mainCanvas.paint(image.getGraphics());
		int[] rgb = new int[96 * 65];
		image.getRGB(rgb, 0, 96, 0, 0, 96, 65);
		return rgb;
	}

	// whether anything white is drawn in the rows between the arrows' columns
	static final boolean white(int[] screen, int top, int bottom) {
		for (int i = top * 96; i < bottom * 96; i++) {
			// Columns 15 to 79 lie between the arrows; the mask drops alpha, so only the colour
			// counts.
			if (i % 96 > 14 && i % 96 < 80 && (screen[i] & 0xffffff) == 0xffffff) {
				return true;
			}
		}
		return false;
	}

	// presses and releases the key on the thread that paints, as the phone does
	static final void key(final Canvas canvas, final int code) throws Exception {
		serially(() -> {
			try {
				// getMethod finds only public methods, so the canvas must override keyPressed and
				// keyReleased publicly.
				canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, code);
				canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, code);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static final Displayable current() {
		return Display.getDisplay(game).getCurrent();
	}

	// answers a form with the command kept in its field
	static final void answer(Displayable form, String field) throws Exception {
		// getDeclaredField looks only at the form's own class, not at its superclasses.
		Field f = form.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((CommandListener) form).commandAction((Command) f.get(form), form);
	}

	// runs between two frames, on the thread that paints
	static final void serially(Runnable r) throws Exception {
		final boolean[] done = { false };
		Display.getDisplay(game).callSerially(() -> {
			r.run();
			done[0] = true;
		});
		// callSerially returns at once, so this waits until the runnable has run.
		waitFor("the frame", () -> done[0]);
	}

	// waits, with a bound, for the 100 ms timer to bring the game to the condition
	static final void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The bound is 10 seconds, polled every 10 ms; the failure names what was awaited.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
		}
	}
}
