import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;


import static org.junit.Assert.*;

public class MenuItemsTest {
	static Balls_N30 game;

	@BeforeClass
	public static void start() throws Exception {
		// Both tests share one game, so each must leave it on the main menu.
		game = Phone.menu();
	}

	// job 5: the Sound item turns the label and the flag every sound call checks
	@Test
	public final void soundItemTogglesSound() throws Exception {
		// Item 4 is Sound; labels are indexed from 0 and the cursor from 1, so its label is
		// menuLabels[3].
		Phone.choose(4);
		Phone.waitFor("Sound (off)", () -> "Sound (off)".equals(game.menuLabels[3]));
		assertEquals(1, game.soundOff);
		Phone.choose(4);
		Phone.waitFor("Sound (on)", () -> "Sound (on)".equals(game.menuLabels[3]));
		assertEquals(0, game.soundOff);
	}

	// job 9: More games opens its form, BACK returns to the main menu
	@Test
	public final void moreGamesOpensAndGoesBack() throws Exception {
		Phone.choose(7);
		Phone.waitFor("More games", () -> Phone.current() instanceof Form);
		assertEquals("MoreGames", ((Form) Phone.current()).getTitle());
		// BACK is sent through postGameMenu, the listener this test gives backCommand to.
		game.postGameMenu.commandAction(game.backCommand, Phone.current());
		Phone.waitFor("the main menu", () -> game.screenState == Phone.MAIN_MENU && Phone.current() == game.mainCanvas);
	}
}
