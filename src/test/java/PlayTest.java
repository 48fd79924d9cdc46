import com.nokia.mid.sound.Sound;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {
	static Balls_N30 game;
	// a Smart Messaging tone of one whole-note rest
	static final byte[] REST = { 0x02, 0x4a, 0x3a, 0x40, 0x04, 0x00, 0x02, 0x40, 0x00 };

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.menu();
	}

	// job 2: the ball drops onto Bruno's nose, is thrown, scores in the basket, is lost, game over
	@Test
	public final void ballIsCaughtThrownScoredAndLost() throws Exception {
		Phone.choose(1);
		Phone.waitFor("the game screen", () -> Phone.current() == game.gameCanvas);
		Phone.waitFor("the catch", () -> game.ballHeld);
		// The first throw is of type 5.
		assertEquals(5, game.throwType);
		final int caughtY = game.ballY;
		// y falls as the ball rises, so the throw shows as a smaller ballY.
		Phone.waitFor("the throw", () -> game.ballY < caughtY);
		Phone.waitFor("the ball leaving the nose", () -> !game.ballHeld);

		final int[] bonus = new int[1];
		Phone.serially(() -> {
			// a four second rest, so that a sound is seen playing on a phone with no audio line
			game.basketSound = new Sound(REST, Sound.FORMAT_TONE);
			game.missSound = new Sound(REST, Sound.FORMAT_TONE);
			// thrown straight up at the top of its flight, in the hoop at x 44 to 60
			game.backgroundX = -96;
			game.throwType = 0;
			game.gravity = 90;
			game.airTime = 14;
			game.ballX = 48;
			game.ballY = 52;
			game.score = 500;
			bonus[0] = game.timeBonus;
		});
		Phone.waitFor("the basket", () -> game.basketCount == 1 && game.score != 500);
		// The basket adds at most the time bonus read just before it.
		assertTrue(game.score > 500 && game.score <= 500 + bonus[0]);
		assertEquals(Sound.SOUND_PLAYING, game.basketSound.getState());
		assertEquals(Sound.SOUND_STOPPED, game.missSound.getState());
		// back at the start, the ball in the basket costs no life and plays no miss sound
		Phone.serially(() -> game.backgroundX = 0);
		// A ballY back under 65 puts the new ball on the 65-pixel-high screen.
		Phone.waitFor("a new ball", () -> game.ballY < 65);
		assertEquals(5, game.lives);
		assertEquals(Sound.SOUND_STOPPED, game.missSound.getState());

		Phone.serially(() -> {
			game.backgroundX = 0;
			game.ballInPlay = true;
			game.ballY = 70;
		});
		Phone.waitFor("a lost ball", () -> game.lives == 4);
		assertEquals(Sound.SOUND_PLAYING, game.missSound.getState());
		// After 300 ms the lives are still 4, so one lost ball costs one life only.
		Thread.sleep(300);
		assertEquals(4, game.lives);

		Phone.serially(() -> {
			game.lives = 1;
			game.backgroundX = 0;
			game.ballHeld = false;
			game.ballInPlay = true;
			game.ballY = 70;
		});
		// gameOverX above 8 is taken to mean the game-over screen has been drawn in.
		Phone.waitFor("the game-over screen", () -> game.screenState == Phone.GAME_OVER
				&& Phone.current() == game.mainCanvas && game.gameOverX > 8);
	}

	// gravity by basket count, the angle by throw type, the ball leaving the nose below catchY
	@Test
	public final void throwRules() {
		game.ballX = 30;
		game.ballY = 40;
		game.catchY = 100;
		game.airTime = 0;
		game.ballHeld = true;
		game.basketCount = 0;
		game.throwType = 0;
		game.updateThrow();
		assertEquals(90, game.gravity);
		assertEquals(90, game.angle);
		assertEquals(30, game.ballX);
		// Worked: (-1300 + 180) / 100 is -11 in integer division, so ballY goes from 40 to 29.
		assertEquals(40 + (-1300 + 90 * 2) / 100, game.ballY);
		assertTrue(game.ballHeld);

		// Basket count gives gravity: 0 gives 90, 2 gives 100, 9 gives 170. Throw type gives
		// angle: 0 gives 90, 5 gives 70, 12 gives 110.
		game.basketCount = 9;
		game.throwType = 5;
		game.updateThrow();
		assertEquals(170, game.gravity);
		assertEquals(70, game.angle);
		game.basketCount = 2;
		game.throwType = 12;
		game.updateThrow();
		assertEquals(100, game.gravity);
		assertEquals(110, game.angle);

		// With ballY 40 below a catchY of 0, the ball leaves the nose.
		game.catchY = 0;
		game.updateThrow();
		assertFalse(game.ballHeld);
	}

	// a corner or the centre inside the box overlaps, a rectangle wholly outside does not
	@Test
	public final void rectsOverlapRules() {
		assertTrue(game.rectsOverlap(null, 0, 0, 8, 8, 10, 10, 20, 20));
		assertTrue(game.rectsOverlap(null, 0, 0, -5, -5, 10, 10, 20, 20));
		assertFalse(game.rectsOverlap(null, 0, 0, 12, 0, 10, 10, 5, 5));
	}
}
