/*
 * Runs a MIDP ball game on the Nokia UI API. A seal walks along a scrolling stage, catches a
 * falling ball, bounces it along arcs and tries to land it in a hoop, with menus, scrolling text
 * pages, a local top-score table and score exchange over HTTP. One byte, screenState, drives the
 * whole program: a java.util.Timer fires every 100 ms and picks GameCanvas.update,
 * SubmitScoreForm.tick, HighScoreForm.tick or MainCanvas.update by that state. Key handlers only
 * set flags and states, which the next tick and paint act on. The canvases and forms keep no game
 * data of their own and share the outer MIDlet's fields. Scores live in parallel names and scores
 * arrays whose last slot holds the current game; these are sorted, joined into one delimited
 * string and handed to ScoreStore.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Balls_N30 extends MIDlet{

	// --- Screen Dimensions ---
	int screenWidth, screenHeight;
	// --- Timers & Tick Counters ---
	int ticks, dropTicks, airTime, frameTick, blinkCounter;
	/**
	 * Stays null until the first startApp; startApp checks it to avoid starting a second timer.
	 */
	Timer timer;
	/**
	 * Counts game frames from 0 and is capped at 2; GameCanvas.update pauses a hidden game only
	 * once it reaches 2, and each switch into play sets it back to 0.
	 */
	public int settleTicks;
	// --- Game State Machine ---
	byte screenState, stateTimer, inputGate, hasContinue, menuCursor;
	/**
	 * When 1, the main menu shows "Play again" and starting play calls restartGame instead of
	 * resuming.
	 */
	byte playAgain;
	/**
	 * Set to 1 by FIRE or the soft keys and set back to 0 by whichever branch of MainCanvas.update
	 * acts on it, so one press is handled once.
	 */
	int pendingAction;
	// --- Game Flags ---
	public boolean paused, roundOver, resetRound;
	/**
	 * Toggled by key 0 and cleared on each main menu selection; while it is set, scroll mode 1
	 * leaves the text offset where it is.
	 */
	boolean cheatMode;
	/**
	 * ballInPlay marks a ball whose fall costs a life. armMoving and armReturning start the walk
	 * driven by walkOffset in GameCanvas.update, and swingReady is cleared when the stage reaches
	 * an end.
	 */
	public boolean ballInPlay, swingReady, armMoving, armReturning;
	/**
	 * introPlaying lets the game over music start once. ballHeld is true while updateThrow moves a
	 * caught ball, showCatch while the five catch frames play, and scoreFlash while the hoop
	 * flashes.
	 */
	public boolean introPlaying, ballInBasket, ballHeld, showCatch, scoreFlash;
	// --- UI Rendering ---
	int titleY, textHeight, visibleLines, scrollOffset, wrapWidth, scrollStep;
	int textTopY, scrollPos;
	/**
	 * Read only by scroll mode 1, where each count is divided by wrapWidth.
	 */
	int[] menuLineCounts;
	/**
	 * 0 means sound on; every sound call checks it first.
	 */
	byte soundOff;
	// --- Shared UI State (written by helpers, read by renderers) ---
	byte lineHeight, textResult;
	// --- Sound Effects and Music ---
	Sound introSound, hitSound, missSound, basketSound, repositionSound;
	/**
	 * One 200-byte read buffer shared by every loadSound call; each sound gets its own copy of the
	 * bytes read.
	 */
	byte[] soundBuffer;
	// --- Scoring & Persistence ---
	int score, basketCount, lives, timeBonus;
	/**
	 * Six slots: five shown in the table and a last slot that takes the current player before
	 * sorting.
	 */
	String[] names = { "Allen", "Weaver", "Sachs", "Rickman ", "Enrico", "Fern" };
	/**
	 * Kept in step with names index by index; sortScores and loadScores move or fill both arrays
	 * together.
	 */
	int[] scores = { 0, 0, 0, 0, 0, 0 };
	/**
	 * settingsText holds the whole table in the delimited form read by loadScores; playerName is
	 * the entered name with the delimiters replaced.
	 */
	String settingsText, swapName, playerName;
	/**
	 * Scratch values for sortScores. swapCount of 0 after a pass ends the sort early.
	 */
	public int swapScore, swapCount;
	// --- Menu Labels ---
	public String menuLabels[], pauseLabels[];
	// --- Text Wrapping Buffers ---
	public Vector helpLines, howToPlayLines, aboutLines;
	public Vector hallOfFameLines;
	// --- Player/Sprite Positions ---
	int backgroundX, playerX, ballX, ballY, gameOverX;
	/**
	 * ballFrame cycles 0-9 for the rolling ball and walkFrame cycles 0-4. facing 1 draws the seal
	 * mirrored (right) and 2 plain (left). walkDirection is 10 for right, 11 for left and 0 when
	 * standing.
	 */
	int ballFrame, walkFrame, facing, walkDirection, walkOffset;
	int gameOverFrame, catchFrame, flashFrame;
	/**
	 * angle indexes the tables by angle / 5. throwType 16 marks a ball still dropping onto the
	 * seal. catchY is the height the held ball must fall below to be released.
	 */
	int angle, throwType, throwSpeed, gravity, catchY;
	// --- Arrays & Media ---
	public Image introImage, blinkImage;
	public Image backgroundImage;
	public Image ballImage;
	/**
	 * The image arrays are filled from index 1 in startApp, and all drawing code reads from index
	 * 1 upward.
	 */
	public Image[] hoopImages;
	public Image[] playerImages;
	public Image[] catchImages;
	// --- Online Score Submission ---
	SubmitScoreForm submitForm;
	// --- Lookup Tables ---
	public int[] heightTable;
	public int[] speedTable;
	/**
	 * Period of the game timer, so every tick-based count below runs in steps of about a tenth of
	 * a second.
	 */
	private static final long MILLIS_PER_TICK = 100;
	Display display;
	public Image arrowImage;
	public Image loadingImage;
	/**
	 * Each path that asks for a name builds a new NameEntryForm, and each one replaces the shared
	 * nameField.
	 */
	public NameEntryForm nameForm;
	public TextField nameField;
	/**
	 * Index 0 is help, 1 how to play, 4 hall of fame and 5 about; 2 and 3 are never wrapped.
	 */
	public String[] helpTexts;
	public Random random;
	// --- Form & Screen Objects ---
	MainCanvas mainCanvas;
	GameCanvas gameCanvas;
	HighScoreForm scoresForm;
	PostGameMenu postGameMenu;
	Command backCommand, yesCommand, noCommand;

	/**
	 * Set to true when the player chose to submit online, so that NameEntryForm goes on to
	 * SubmitScoreForm after saving the name.
	 */
	public boolean submitPending;

	///////////////////////////////////////////////////////////////////////////////////
	//////////// PostGameMenu /////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	public final class PostGameMenu extends Canvas implements CommandListener {
		/**
		 * Its paint draws nothing; this canvas only hosts commandAction for the forms built by
		 * showForm.
		 */
		public PostGameMenu() {
		}

		// --- Screen Rendering ---
		public final void paint(Graphics g) {
		}

		/**
		 * Builds a new Form for the current state and shows it with this object as listener. Only
		 * the submit offer and the more games states produce a form; in any other state it does
		 * nothing.
		 */
		public final void showForm() {
			if (screenState == STATE_TO_SUBMIT_FORM) { // offer to submit scores for leaderboard
				Form offerForm = new Form("Submit Points");
				offerForm.addCommand(yesCommand);
				offerForm.addCommand(noCommand);
				offerForm.append("Wanna compete with other gamers? Submit your score now... (Note- This function is available "+
						" only with compatible handsets & operator networks.)");
				display.setCurrent(offerForm);
				offerForm.setCommandListener(this);
				return;
			}
			if (screenState == STATE_SHOW_MORE_GAMES) { // more games screen
				Form moreGamesForm = new Form("MoreGames");
				moreGamesForm.append("Download more games at http://games.studio.example or go to "+
						"http://wap.studio.example\n"+
						"on your phone browser to download games immidiately.");
				moreGamesForm.addCommand(backCommand);
				display.setCurrent(moreGamesForm);
				moreGamesForm.setCommandListener(this);
			}
		}

		/**
		 * Yes asks for a name with submitPending set, so the online form follows. No still asks
		 * for a name when the score beats any of the top five, but without submitting, and
		 * otherwise returns to the menu.
		 */
		public final void commandAction(Command c, Displayable d) {
			if (c == backCommand) {
				screenState = STATE_MAIN_MENU;
				display.setCurrent(mainCanvas);
			}
			if (c == yesCommand && screenState == STATE_TO_SUBMIT_FORM) {
				nameForm = new NameEntryForm();
				display.setCurrent(nameForm);
				submitPending = true;
			}
			if (c == noCommand && screenState == STATE_TO_SUBMIT_FORM) {
				submitPending = false;
				// The current score goes in the sixth slot, which is never shown. Example: with a
				// table of 50,40,30,20,10 a score of 15 beats slot 4, so the name prompt opens.
				scores[scores.length-1] = score;
				if ((score > scores[0]) || (score > scores[1]) || (score > scores[2])
					|| (score > scores[3]) || (score > scores[4])) {// getting high score
					nameForm = new NameEntryForm();
					display.setCurrent(nameForm);
					return;
				}
				screenState = STATE_MAIN_MENU;
				display.setCurrent(mainCanvas);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	//////////// MainCanvas ///////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	final class MainCanvas extends FullCanvas { // menu and info screens
		// --- Screen Rendering ---
		public final void paint(Graphics graphics) {
			// DirectGraphics is needed for the triangle and for the mirrored and rotated images.
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

			// Each timer tick repaints, so each case is one frame of its screen; some cases also
			// change the state or the current Displayable.
			switch (screenState) {
			case STATE_LOADING:
				// loading bar
				stateTimer++;
				graphics.drawImage(loadingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(5, 55, stateTimer * 5, 5);
				graphics.setColor(255, 180, 0);
				graphics.drawRect(5, 55, 85, 5);
				if (stateTimer > 16) {
					// Game values and wrapped texts are set up once here, before any menu or text
					// page is drawn.
					resetGame();
					initTexts();
					screenState = STATE_SPLASH;
					stateTimer = 0;
					inputGate = 0;
				}
				break;
			case STATE_SPLASH:
				// intro image with blinking marker
				try {
					// Loaded lazily in case startApp failed to load it; any exception is swallowed
					// and the image stays null.
					if (introImage == null) {
						introImage = Image.createImage("/intr/intro.png");
					}
				} catch (Exception e) {
				}
				graphics.setColor(0, 0, 0);//black
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				// After the first pass blinkCounter runs 2..9, so the triangle is hidden only when
				// it is 5, that is one frame in eight.
				if (blinkCounter % 5 != 0) {
					dg.fillTriangle(10, 65, 5, 60, 15, 60, 0xffff0000);
				}
				blinkCounter++;
				if (blinkCounter >= 10) {
					blinkCounter = 2;
				}
				// frameTick wraps at 1000, so the blink overlay shows on one frame in every 35.
				if (frameTick % 35 == 0) {  // blink animation
					graphics.drawImage(blinkImage, 60, 23, Graphics.TOP | Graphics.LEFT);
				}
				// Only after this frame has been painted does MainCanvas.update act on a FIRE
				// press.
				inputGate = 5;
				break;
			case STATE_MAIN_MENU:
				try {
					if (introImage == null) {
						introImage = Image.createImage("/intr/intro.png");
					}
				} catch (Exception e) {
				}
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);//white
				graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Skipping every third frame makes the side arrows blink.
				if (frameTick % 3 != 0) {
					drawArrow(dg, 5, screenHeight - 8 - 4, 6, 90);// left side arrow
					drawArrow(dg, screenWidth - 4 - 6, screenHeight - 8 - 4, 6, 270);// right side arrow
				}
				TextRenderer.drawMenu(graphics, menuLabels, screenWidth / 2, screenHeight - 8 - 1, menuCursor);
				break;
			case STATE_HELP:
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);//white
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				// The title is the menu label at screenState - STATE_MAIN_MENU: help gives 3 - 2 =
				// 1, "Game2play", and how to play gives 4 - 2 = 2, "How2play".
				graphics.drawString(menuLabels[screenState - STATE_MAIN_MENU],
						screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// Passes the shared layout values, then stores the returned code, which decides
				// the two arrows below.
				textResult = TextRenderer.drawText(graphics, helpLines,
						helpTexts[0], screenWidth, screenHeight, titleY,
						textHeight, lineHeight, visibleLines, scrollOffset, scrollPos,
						scrollStep);
				// Resets the clip to the full screen so the arrows outside the text area are not
				// cut off.
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// A result of 1 hides both arrows, 2 hides the upper one and 8 the lower one.
				if (textResult != 1) {
					if (textResult != 2) {
						drawArrow(dg, screenWidth / 2, titleY + lineHeight + 2, 6, 0);
					}
					if (textResult != 8) {
						drawArrow(dg, screenWidth / 2, textTopY + textHeight + 3, 6, 180);
					}
				}
				break;
			case STATE_HOW_TO_PLAY:
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);//white
				graphics.setColor(255, 255, 255);//white
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString(menuLabels[screenState - STATE_MAIN_MENU],
						screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				textResult = TextRenderer.drawText(graphics, howToPlayLines,
						helpTexts[1], screenWidth, screenHeight, titleY,
						textHeight, lineHeight, visibleLines, scrollOffset, scrollPos,
						scrollStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (textResult != 1) {
					if (textResult != 2) {
						drawArrow(dg, screenWidth / 2, titleY + lineHeight + 2, 6, 0);
					}
					if (textResult != 8) {
						drawArrow(dg, screenWidth / 2, textTopY + textHeight + 3, 6, 180);
					}
				}
				break;
			case STATE_TOP_SCORE:
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.drawString("Top Score", screenWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(255, 255, 255);// white
				// local score table, the last slot is the current game
				for (int i = 0; i < scores.length - 1; i++) {
					graphics.drawString("" + names[i], 7, (i * 9) + 11, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("" + scores[i], 55, (i * 9) + 11, Graphics.TOP | Graphics.LEFT);
				}
				break;
			case STATE_HALL_OF_FAME:
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				// Here the label index is based on STATE_SPLASH: 6 - 1 = 5 selects "Hall of Fame".
				graphics.drawString(menuLabels[screenState - STATE_SPLASH],
						screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				textResult = TextRenderer.drawText(graphics, hallOfFameLines,
						helpTexts[4], screenWidth, screenHeight, titleY,
						textHeight, lineHeight, visibleLines, scrollOffset, scrollPos,
						scrollStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (textResult != 1) {
					if (textResult != 2) {
						drawArrow(dg, screenWidth / 2, titleY + lineHeight + 2, 6, 0);
					}
					if (textResult != 8) {
						drawArrow(dg, screenWidth / 2, textTopY + textHeight + 3, 6, 180);
					}
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// These labels match the soft keys: -6, or key 1, loads the online table and -7,
				// or key 3, goes back.
				graphics.drawString("Back", getWidth() - 2, getHeight() - 10, Graphics.TOP | Graphics.RIGHT);
				graphics.drawString("Continue", 2, getHeight() - 10, Graphics.TOP | Graphics.LEFT);
				break;
			case STATE_ABOUT:
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.setColor(0xffcc00);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("About", screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				textResult = TextRenderer.drawText(graphics, aboutLines,
						helpTexts[5], screenWidth, screenHeight, titleY,
						textHeight, lineHeight, visibleLines, scrollOffset, scrollPos,
						scrollStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (textResult != 1) {
					if (textResult != 2) {
						drawArrow(dg, screenWidth / 2, titleY + lineHeight + 2, 6, 0);
					}
					if (textResult != 8) {
						drawArrow(dg, screenWidth / 2, textTopY + textHeight + 3, 6, 180);
					}
				}
				break;
			case STATE_EXIT:
				notifyDestroyed();
				break;
			case STATE_PAUSE_MENU:
				try {
					if (introImage == null) {
						introImage = Image.createImage("/intro.png");
					}
				} catch (Exception e) {
				}
				graphics.setColor(0, 0, 0xff);//blue
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(255, 255, 255);//white
				if (frameTick % 3 != 0) {
					drawArrow(dg, 5, screenHeight - 8 - 4, 6, 90);// left side arrow
					drawArrow(dg, screenWidth - 4 - 6, screenHeight - 8 - 4, 6, 270);// right side arrow
				}
				TextRenderer.drawMenu(graphics, pauseLabels, screenWidth / 2, screenHeight - 8 - 1, menuCursor);
				break;
			case STATE_GAME_PLAY:
				// settleTicks is cleared so that GameCanvas.update cannot pause the game before
				// two game frames have been painted.
				settleTicks = 0;
				if (playAgain == 1) {
					playAgain = 0;
				}
				// From now on the timer calls gameCanvas.update, since the state is already
				// STATE_GAME_PLAY.
				display.setCurrent(gameCanvas);
				break;
			case STATE_GAME_OVER:
				// Stops the effects and starts the intro music once. Clearing introPlaying keeps
				// later game over frames from restarting it until resetGame sets it again.
				if (soundOff == 0 && introPlaying) {
					try {
						hitSound.stop();
						missSound.stop();
						repositionSound.stop();
						basketSound.stop();
						if (introSound.getState() != Sound.SOUND_PLAYING)
							introSound.play(1);
					} catch (Exception e) {
					}
					introPlaying = false;
				}
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0, 0, 0);
				graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				// the seal walks off the stage
				if (gameOverFrame == 0) {
					dg.drawImage(playerImages[1], gameOverX, 47, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					gameOverFrame = 1;
				} else if (gameOverFrame == 1) {
					dg.drawImage(playerImages[2], gameOverX, 47, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					gameOverFrame = 2;
				} else if (gameOverFrame == 2) {
					dg.drawImage(playerImages[2], gameOverX, 47, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					gameOverFrame = 3;
				} else if (gameOverFrame == 3) {
					dg.drawImage(playerImages[3], gameOverX, 47, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					gameOverFrame = 4;
				} else if (gameOverFrame == 4) {
					dg.drawImage(playerImages[3], gameOverX, 47, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					gameOverFrame = 0;
				}
				// gameOverX moves 4 px per frame up to 125. From 0 it reaches the cap on the 32nd
				// frame, which leaves the text centred at 50.
				gameOverX += 4;
				if (gameOverX > 125)
					gameOverX = 125;
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				graphics.setColor(255, 255, 255);//white
				graphics.drawString("GAME OVER", gameOverX - 75, 46, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0, 0, 0);
				// Drawn one pixel right of and below the white text, which gives it an outline.
				graphics.drawString("GAME OVER", gameOverX - 75 + 1, 47, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0, 0, 0);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("Score " + score, screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// FIRE here is turned by MainCanvas.update into STATE_TO_SUBMIT_FORM.
				graphics.drawString("Press 5", screenWidth / 2, screenHeight - 8, Graphics.TOP | Graphics.HCENTER);
				break;
			case STATE_TO_SUBMIT_FORM:
				// Clearing hasContinue and setting playAgain makes the main menu offer "Play
				// again" and restart the game.
				playAgain = 1;
				hasContinue = 0;
				// The canvas is made current before showForm replaces it with the offer form.
				display.setCurrent(postGameMenu);
				postGameMenu.showForm();
				break;
			case STATE_SHOW_MORE_GAMES:
				display.setCurrent(postGameMenu);
				postGameMenu.showForm();
				break;
			default:
				break;
			}
		}

		// --- Game Update Logic ---
		public final void update() {
			// frameTick drives the blinking on the menu screens.
			frameTick++;
			if (frameTick > 1000)
				frameTick = 0;

			// A FIRE press is acted on only once the splash has set inputGate to 5; until then
			// pendingAction stays set.
			if (pendingAction == 1 && inputGate == 5) {
				switch (screenState) {
				case STATE_SPLASH:
					screenState = STATE_MAIN_MENU;
					pendingAction = 0;
					break;
				case STATE_MAIN_MENU:
					cheatMode = false; // every time you enter another screen it clears the cheat flag
					scrollPos = 0;
					textResult = 0;
					switch (menuCursor) {
					case 1:
						// Both branches enter play, but only the else branch calls restartGame.
						// Example: after "Main Menu" in the pause menu, hasContinue is 1 and
						// playAgain is 0, so the game resumes where it stopped.
						if ((playAgain != 1) && (hasContinue == 1)) {
							screenState = STATE_GAME_PLAY;
							pendingAction = 0;
							menuCursor = 1;
						} else {
							screenState = STATE_GAME_PLAY;
							pendingAction = 0;
							restartGame();
							menuCursor = 1;
						}
						// Every page change resets the text offset to textTopY, so a page opens at
						// its top.
						scrollOffset = textTopY;
						break;
					case 2:
						screenState = STATE_HELP;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					case 3:
						screenState = STATE_HOW_TO_PLAY;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					// Only toggles the flag; the "Sound (on/off)" label is rewritten at the end of
					// this method.
					case 4: // sound
						if (soundOff == 0) {
							soundOff = 1; // sound off
							pendingAction = 0;
						} else {
							if (soundOff == 1) {
								soundOff = 0; // sound on
								pendingAction = 0;
							}
						}
						break;
					case 5:
						screenState = STATE_TOP_SCORE;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					case 6:
						screenState = STATE_HALL_OF_FAME;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					case 7: // more games
						screenState = STATE_SHOW_MORE_GAMES;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					case 8:
						screenState = STATE_ABOUT;
						pendingAction = 0;
						scrollOffset = textTopY;
						break;
					case 9:
						screenState = STATE_EXIT;
						notifyDestroyed();
						break;
					default:
						break;
					}
					break;
				case STATE_PAUSE_MENU:
					switch (menuCursor) {
					// Pause menu entries: 1 resumes, 2 starts a new game through both restartGame
					// and resetGame, 3 returns to the main menu with the game still resumable, and
					// 4 exits.
					case 1:
						screenState = STATE_GAME_PLAY;
						pendingAction = 0;
						menuCursor = 1;
						hasContinue = 1;
						playAgain = 0;
						break;
					case 2:
						screenState = STATE_GAME_PLAY;
						restartGame();
						pendingAction = 0;
						hasContinue = 0;
						playAgain = 1;
						resetGame();
						break;
					case 3:
						screenState = STATE_MAIN_MENU;
						pendingAction = 0;
						menuCursor = 1;
						hasContinue = 1;
						playAgain = 0;
						break;
					case 4:
						screenState = STATE_EXIT;
						notifyDestroyed();
						break;
					default:
						break;
					}
					break;
				case STATE_GAME_OVER:
					// FIRE on the game over screen moves to the submit offer; its paint then shows
					// the offer form.
					screenState = STATE_TO_SUBMIT_FORM;
					pendingAction = 0;
					scrollOffset = textTopY;
					break;
				case STATE_GAME_OVER_SUBMITTING:
					screenState = STATE_SHOW_SCORE;
					pendingAction = 0;
					menuCursor = 1;
					break;
				case STATE_SHOW_SCORE:
					if (stateTimer >= 20) {
						screenState = STATE_GAME_PLAY;
						pendingAction = 0;
						menuCursor = 1;
						stateTimer = 0;
					}
					break;
				default:
					// Any other state, such as a text page or the top score table, returns to the
					// main menu on FIRE.
					screenState = STATE_MAIN_MENU;
					pendingAction = 0;
					scrollOffset = textTopY;
					break;
				}
			}
			// Rewritten on every tick, so the labels always match the current flags.
			if (soundOff == 0) {
				menuLabels[3] = "Sound (on)";
			} else {
				menuLabels[3] = "Sound (off)";
			}
			if (playAgain == 1) {
				menuLabels[0] = "Play again";
			} else if (hasContinue == 1) {
				menuLabels[0] = "Continue2play";
			} else {
				menuLabels[0] = "Start2play";
			}
			repaint();
		}

		// --- Input & Navigation ---
		public final void keyPressed(int keyCode) {
			switch (getGameAction(keyCode)) {
			case UP:
				// Scrolls the text page states between the main menu and exit, and the more games
				// state, unless textResult is 1; a result of 2 also blocks UP. Each press moves
				// scrollPos by scrollStep, 3.
				if ((screenState > STATE_MAIN_MENU && screenState < STATE_EXIT && textResult != 1
						|| screenState == STATE_SHOW_MORE_GAMES && textResult != 1) && textResult != 2) {
					scroll(2, -scrollStep);
					return;
				}
				break;
			case LEFT:
				// Moving the cursor clears TextRenderer's menu scroll so the newly chosen label
				// starts drawing from its beginning.
				TextRenderer.menuScroll = 0;
				if (screenState == STATE_MAIN_MENU) {
					// In the main menu the cursor wraps from 1 to 9. In any other state LEFT
					// cycles through the four pause labels.
					menuCursor--;
					if (menuCursor <= 0) {
						menuCursor = (byte) menuLabels.length;
					}
					break;
				}
				menuCursor--;
				if (menuCursor <= 0) {
					menuCursor = (byte) pauseLabels.length;
				}
				break;
			case RIGHT:
				TextRenderer.menuScroll = 0;
				// RIGHT changes the cursor only in the main and pause menus, and wraps back to 1
				// past the last label.
				if (screenState == STATE_MAIN_MENU) {
					menuCursor++;
					if (menuCursor > menuLabels.length) {
						menuCursor = 1;
					}
					break;
				}
				if (screenState == STATE_PAUSE_MENU) {
					menuCursor++;
					if (menuCursor > pauseLabels.length) {
						menuCursor = 1;
					}
				}
				break;
			case DOWN:
				if ((screenState > STATE_MAIN_MENU && screenState < STATE_EXIT && textResult != 1
						|| screenState == STATE_SHOW_MORE_GAMES && textResult != 1) && textResult != 8) {
					scroll(2, scrollStep);
					return;
				}
				break;
			case FIRE:
				// A press is kept only while no earlier one is still waiting, so a press is not
				// handled twice.
				if (pendingAction == 0) {
					pendingAction = 1;
				}
				break;
			default:
				// In the hall of fame this opens the online table with loadState 1: the first tick
				// shows the wait text and the fetch runs when loadState reaches 10, nine ticks
				// later. In the submit offer it asks for a name for online submission.
				if (keyCode == -6/* KEY_SOFT_LEFT */) {
					if (screenState == STATE_HALL_OF_FAME) {
						scoresForm = new HighScoreForm();
						scoresForm.loadState = 1;
						display.setCurrent(scoresForm);
						screenState = STATE_SCORES_FORM;
					}
					if (screenState == STATE_TO_SUBMIT_FORM) {
						nameForm = new NameEntryForm();
						display.setCurrent(nameForm);
						submitPending = true;
						return;
					}
					// In other states the left soft key acts like FIRE.
					if (pendingAction == 0) {
						pendingAction = 1;
					}
					return;
				}
				// The right soft key works like the No command: back from the hall of fame, or
				// decline to submit and ask for a name only for a top-five score.
				if (keyCode == -7/* KEY_SOFT_RIGHT */) {
					if (screenState == STATE_HALL_OF_FAME) {
						screenState = STATE_MAIN_MENU;
						pendingAction = 0;
						return;
					}
					if (screenState == STATE_TO_SUBMIT_FORM) {
						submitPending = false;
						scores[scores.length-1] = score;
						if ((score > scores[0]) || (score > scores[1]) || (score > scores[2])
							|| (score > scores[3]) || (score > scores[4])) {// getting high score
							nameForm = new NameEntryForm();
							display.setCurrent(nameForm);
							return;
						}
						screenState = STATE_MAIN_MENU;
						display.setCurrent(mainCanvas);
					}
					return;
				}
				// Each press of key 0 flips the flag that freezes scroll mode 1.
				if (keyCode == KEY_NUM0) {
					if (cheatMode) {
						cheatMode = false;
					} else {
						cheatMode = true;
					}
					return;
				}
				// Key 1 repeats the left soft key behaviour for keypads whose soft keys send other
				// codes.
				if (keyCode == KEY_NUM1) {
					if (screenState == STATE_HALL_OF_FAME) {
						scoresForm = new HighScoreForm();
						scoresForm.loadState = 1;
						display.setCurrent(scoresForm);
						screenState = STATE_SCORES_FORM;
					}
					if (screenState == STATE_TO_SUBMIT_FORM) {
						nameForm = new NameEntryForm();
						display.setCurrent(nameForm);
						submitPending = true;
						return;
					}
					if (pendingAction == 0) {
						pendingAction = 1;
					}
					return;
				}
				// Key 3 repeats the right soft key behaviour.
				if (keyCode == KEY_NUM3) {
					if (screenState == STATE_HALL_OF_FAME) {
						screenState = STATE_MAIN_MENU;
						pendingAction = 0;
						return;
					}
					if (screenState == STATE_TO_SUBMIT_FORM) {
						submitPending = false;
						scores[scores.length-1] = score;
						if ((score > scores[0]) || (score > scores[1]) || (score > scores[2])
							|| (score > scores[3]) || (score > scores[4])) {// getting high score
							nameForm = new NameEntryForm();
							display.setCurrent(nameForm);
							return;
						}
						screenState = STATE_MAIN_MENU;
						display.setCurrent(mainCanvas);
					}
				}
				break;
			}
		}

		public final void keyReleased(int keyCode) {
			getGameAction(keyCode);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	//////////// GameCanvas ///////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	final class GameCanvas extends FullCanvas {
		/**
		 * Built in the MIDlet constructor; besides setting the first round, it records the screen
		 * size for all canvases.
		 */
		GameCanvas() {
			introPlaying = true;
			screenWidth = getWidth(); // set the screen width and height
			screenHeight = getHeight();
			// The seal starts facing left. The ball starts at (-10, 20) and throwType 16 makes it
			// drop diagonally until caught.
			facing = 2; // other side
			swingReady = true;
			playerX = 30;
			ballX = -10;
			ballY = 20;
			dropTicks = 0;
			throwType = 16;
			basketCount = 0;
			timeBonus = 100;
			airTime = 0;
			ballInPlay = true;
			lives = 5;
		}

		// --- Screen Rendering ---
		public final void paint(Graphics g) {
			// The whole game step runs inside paint. While paused, only the banner below is drawn.
			if (!paused) {
				// Marks that a game is in progress, so the soft key leads to the pause menu and
				// the menu offers "Continue2play".
				hasContinue = 1;
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				ticks++;
				if (ticks > 100)
					ticks = 0;

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				// Keeps the stage scroll within the 96 px the background can move.
				if (backgroundX > 0) {
					backgroundX = 0;
				} else if (backgroundX <= -96) {
					backgroundX = -96;
				}
				g.drawImage(backgroundImage, backgroundX, 0, Graphics.TOP | Graphics.LEFT);

				// lives in the top left corner, time bonus top right
				g.drawImage(ballImage, 5, 2, Graphics.TOP | Graphics.LEFT);
				g.drawString("X " + lives, 35, 2, Graphics.TOP | Graphics.RIGHT);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				if (!roundOver)
					g.drawString("Time " + timeBonus, screenWidth, 2, Graphics.TOP | Graphics.RIGHT);
				// dropTicks grows every third frame and the ball starts moving once it passes 3.
				// From then on the bonus drops 1 every 6 frames; with one frame per 100 ms tick,
				// 100 points last about a minute.
				if (ticks % 3 == 0)
					dropTicks++;
				if (dropTicks > 3 && ticks % 6 == 0) {
					timeBonus--;
				}
				if (timeBonus <= 0) {
					timeBonus = 0;
				}
				// code for ball in air
				if ((dropTicks > 3) && (!ballInBasket && !ballHeld)) {
					if (throwType == 16) {
						ballY = ballY + 3;
						ballX += 4;
						ballInPlay = true;
					} else {
						airTime++;
						ballX += ((throwSpeed * speedTable[angle / 5]) / 100);
						ballY += ((-1 * throwSpeed * heightTable[angle / 5]) + (gravity * airTime)) / 100;
					}
				}
				// code for catching the ball
				if (((rectsOverlap(g,
								(playerX - (playerImages[1].getWidth() / 2) + walkOffset),
								43,
								ballX,
								ballY,
								15,
								8,
								ballImage.getWidth(),
								ballImage.getHeight()) && facing == 2))
							|| ((rectsOverlap(g,
								(playerX + (playerImages[1].getWidth() / 2) + walkOffset - 15),
								43,
								ballX,
								ballY,
								15,
								8,
								ballImage.getWidth(),
								ballImage.getHeight()) && facing == 1))) {
					// A new throw starts only if the ball is not already held. At the stage start
					// throwType is always 5; Math.abs of nextInt() % n gives 0 to n-1.
					if ((!ballHeld)) {
						if (backgroundX == 0) {
							throwType = 5;
						} else if (backgroundX > 50 && backgroundX < 300) {
							throwType = Math.abs(random.nextInt() % 12);
						} else if (backgroundX <= 50) {
							throwType = Math.abs(random.nextInt() % 10);
						} else if (backgroundX >= 300) {
							throwType = Math.abs(random.nextInt() % 8) + 4;
						}
						airTime = 0;
						// catchY is the release line: updateThrow holds the ball until it falls
						// below this height.
						catchY = ballY;
						ballHeld = true;
						showCatch = true;
						catchFrame = 0;
						// Every effect is stopped before the hit sound plays; a null or failing
						// Sound only throws inside the swallowed try.
						if (soundOff == 0) {
							try {
								hitSound.stop();
								missSound.stop();
								introSound.stop();
								repositionSound.stop();
								basketSound.stop();
								hitSound.play(1);
							} catch (Exception e) {
							}
						}
					}
				}
				// code for calculating throws
				if (ballHeld) {
					updateThrow();
				}
				// code for drawing the seal
				if (!showCatch) {
					if ((facing == 1) && (swingReady) && walkDirection != 0 && !armMoving) {// moving right
						if (backgroundX > -96) {
							if (walkFrame == 0) {
								dg.drawImage(playerImages[1], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
								walkFrame = 1;
							} else if (walkFrame == 1) {
								dg.drawImage(playerImages[2], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
								walkFrame = 2;
							} else if (walkFrame == 2) {
								dg.drawImage(playerImages[2], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
								walkFrame = 3;
							} else if (walkFrame == 3) {
								dg.drawImage(playerImages[3], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
								walkFrame = 4;
							} else if (walkFrame == 4) {
								dg.drawImage(playerImages[3], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
								walkFrame = 0;
							}
							// Walking right scrolls 3 px per frame and walking left 4 px, so the
							// two directions cover the stage at different speeds.
							backgroundX = backgroundX - 3;
							ballX = ballX - 3;
						} else if (backgroundX <= -96) {
							// At the stage's end the seal starts walking itself: walkOffset takes
							// over in GameCanvas.update until swingReady is set again on key
							// release.
							swingReady = false;
							armMoving = true;
							armReturning = true;
							walkFrame = 0;
						}
					}

					if ((facing == 2) && (swingReady) && walkDirection != 0 && !armMoving) {// moving left
						if (backgroundX < 0) {
							if (walkFrame == 0) {
								g.drawImage(playerImages[1], playerX, 43, Graphics.TOP | Graphics.HCENTER);
								walkFrame = 1;
							} else if (walkFrame == 1) {
								g.drawImage(playerImages[2], playerX, 43, Graphics.TOP | Graphics.HCENTER);
								walkFrame = 2;
							} else if (walkFrame == 2) {
								g.drawImage(playerImages[2], playerX, 43, Graphics.TOP | Graphics.HCENTER);
								walkFrame = 3;
							} else if (walkFrame == 3) {
								g.drawImage(playerImages[3], playerX, 43, Graphics.TOP | Graphics.HCENTER);
								walkFrame = 4;
							} else if (walkFrame == 4) {
								g.drawImage(playerImages[3], playerX, 43, Graphics.TOP | Graphics.HCENTER);
								walkFrame = 0;
							}
							backgroundX = backgroundX + 4;
							ballX = ballX + 4;
						} else if (backgroundX >= 0) {
							swingReady = false;
							armMoving = true;
							armReturning = true;
							walkFrame = 0;
						}
					}
					// Standing still, or at a stage end, shows the first frame facing the current
					// side.
					if (((walkDirection == 0) || (!swingReady)) && (facing == 1) && !armMoving) {
						dg.drawImage(playerImages[1], playerX, 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
					}
					if (((walkDirection == 0) || (!swingReady)) && (facing == 2) && !armMoving) {
						g.drawImage(playerImages[1], playerX, 43, Graphics.TOP | Graphics.HCENTER);
					}
					// The else branch animates the seal at playerX + walkOffset when it faces
					// right, armMoving and armReturning are set, it is not standing with
					// swingReady, and walkOffset is under 70. Otherwise one still frame is drawn
					// at the offset while armMoving.
					if (((walkDirection == 0) && (swingReady)) || (facing != 1)
							|| (!armMoving) || (!armReturning) || (walkOffset >= 70)) {
						if (((walkDirection == 0) || (!swingReady) || (walkOffset >= 70)) && (facing == 1) && armMoving) {
							dg.drawImage(playerImages[1], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						}
					} else {// walking right once the stage has stopped
						if (walkFrame == 0) {
							dg.drawImage(playerImages[1], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
							walkFrame = 1;
						} else if (walkFrame == 1) {
							dg.drawImage(playerImages[2], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
							walkFrame = 2;
						} else if (walkFrame == 2) {
							dg.drawImage(playerImages[2], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
							walkFrame = 3;
						} else if (walkFrame == 3) {
							dg.drawImage(playerImages[3], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
							walkFrame = 4;
						} else if (walkFrame == 4) {
							dg.drawImage(playerImages[3], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
							walkFrame = 0;
						}
					}

					// Mirror of the block above for facing left, with no walkOffset limit.
					if (((walkDirection == 0) && (swingReady)) || (facing != 2)
							|| (!armMoving) || (!armReturning)) {
						if (((walkDirection == 0) || (!swingReady)) && (facing == 2) && armMoving) {
							g.drawImage(playerImages[1], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
						}
					} else {// walking left once the stage has stopped
						if (walkFrame == 0) {
							g.drawImage(playerImages[1], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
							walkFrame = 1;
						} else if (walkFrame == 1) {
							g.drawImage(playerImages[2], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
							walkFrame = 2;
						} else if (walkFrame == 2) {
							g.drawImage(playerImages[2], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
							walkFrame = 3;
						} else if (walkFrame == 3) {
							g.drawImage(playerImages[3], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
							walkFrame = 4;
						} else if (walkFrame == 4) {
							g.drawImage(playerImages[3], (playerX + walkOffset), 43, Graphics.TOP | Graphics.HCENTER);
							walkFrame = 0;
						}
					}

				} else if ((showCatch) && (facing == 1)) {// bounce facing right
					if (catchFrame == 0) {
						dg.drawImage(catchImages[1], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						catchFrame = 1;
					} else if (catchFrame == 1) {
						dg.drawImage(catchImages[2], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						catchFrame = 2;
					} else if (catchFrame == 2) {
						dg.drawImage(catchImages[3], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						catchFrame = 3;
					} else if (catchFrame == 3) {
						dg.drawImage(catchImages[4], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						catchFrame = 4;
					} else if (catchFrame == 4) {
						dg.drawImage(catchImages[5], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
						catchFrame = 5;
					}
					if (catchFrame == 5) {
						showCatch = false;
					}
				} else if ((showCatch) && (facing == 2)) {// bounce facing left
					if (catchFrame == 0) {
						g.drawImage(catchImages[1], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER);
						catchFrame = 1;
					} else if (catchFrame == 1) {
						g.drawImage(catchImages[2], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER);
						catchFrame = 2;
					} else if (catchFrame == 2) {
						g.drawImage(catchImages[3], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER);
						catchFrame = 3;
					} else if (catchFrame == 3) {
						g.drawImage(catchImages[4], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER);
						catchFrame = 4;
					} else if (catchFrame == 4) {
						g.drawImage(catchImages[5], (playerX + walkOffset), 33, Graphics.TOP | Graphics.HCENTER);
						catchFrame = 5;
					}
					if (catchFrame == 5) {
						showCatch = false;
					}
				}

				// code for checking if the ball makes it into the basket
				if (rectsOverlap(g,
						(backgroundX + 140),
						48,
						ballX,
						ballY - (ballImage.getHeight() / 2),
						hoopImages[1].getWidth(),
						hoopImages[1].getHeight(),
						ballImage.getWidth(),
						ballImage.getHeight())) {
					System.out.println("the ball is in the basket");
					scoreFlash = true;
					ballInPlay = false;
					ballInBasket = true;
					roundOver = true;
					// After a basket the round ends and the seal is set up to walk back left. The
					// remaining bonus is added: a basket made with 72 left on the clock adds 72.
					walkDirection = 11;
					facing = 2;
					armReturning = true;
					armMoving = true;
					swingReady = true;
					score = score + timeBonus;
					// A new ball starts only when the stage is back at its start. Otherwise the
					// seal first walks back, driven by walkDirection 11.
					if (backgroundX == 0) {
						resetRound = true;
						timeBonus = 100;
					}
					// Putting the ball at y 300, below the screen, lets the drop branch that
					// follows end the round.
					ballX = -10;
					ballY = 300;
					basketCount++;
					if (soundOff == 0) {
						try {
							hitSound.stop();
							missSound.stop();
							introSound.stop();
							repositionSound.stop();
							basketSound.play(1);
						} catch (Exception e) {
						}
					}
				}
				// A ball in the basket is parked below the screen too. This branch then ends its
				// round, with no life lost and no miss sound, as ballInPlay is already cleared.
				if (ballY > screenHeight) {
					// Read before ballInPlay can be cleared below, so the miss sound plays only
					// for a ball that was still in play.
					boolean missed = ballInPlay;
					roundOver = true;
					ballInBasket = false;
					walkDirection = 11;//left hand
					facing = 2;//left hand
					armReturning = true;
					armMoving = true;
					swingReady = true;
					// This branch runs on every paint until the walk back has brought the stage to
					// 0; only then is a life taken and the round reset.
					if (backgroundX == 0) {
						resetRound = true;
						timeBonus = 100;
						if (ballInPlay)
							lives--;
						ballInPlay = false;
					}
					if (soundOff == 0 && missed) {
						try {
							hitSound.stop();
							introSound.stop();
							repositionSound.stop();
							basketSound.stop();
							missSound.play(1);
						} catch (Exception e) {
						}
					}
				}
				// Puts a new ball at the drop start with the stage at its start and throwType 16,
				// so the next ball drops again.
				if (resetRound) {
					roundOver = false;
					ballX = -10;
					ballY = 20;
					dropTicks = 0;
					backgroundX = 0;
					throwType = 16;
					resetRound = false;
				}
				// At 0 lives the state changes to game over. The timer then calls
				// MainCanvas.update, so this paint does not run again until a new game.
				if (lives == 0) {
					showGameOver();
					gameOverX = 0;
					gameOverFrame = 0;
				}
				// rolling ball
				if (ballFrame < 2) {
					g.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT);
				} else if (ballFrame < 4) {
					dg.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
				} else if (ballFrame <= 6) {
					dg.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);
				} else if (ballFrame <= 9) {
					dg.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
				}
				ballFrame++;
				if (ballFrame > 9)
					ballFrame = 0;
				// basket, flashing after a score
				if (flashFrame < 2) {
					g.drawImage(hoopImages[1], (backgroundX + 140), 48, Graphics.TOP | Graphics.LEFT);
				} else if (flashFrame < 4) {
					g.drawImage(hoopImages[2], (backgroundX + 140), 48, Graphics.TOP | Graphics.LEFT);
				} else if (flashFrame < 6) {
					g.drawImage(hoopImages[3], (backgroundX + 140), 48, Graphics.TOP | Graphics.LEFT);
				}
				if (scoreFlash) {
					flashFrame++;
					if (flashFrame >= 6) {
						scoreFlash = false;
						flashFrame = 0;
					}
				} else {
					flashFrame = 0;
				}

				// settleTicks is capped at 2 once two game frames have been painted, which arms
				// the hidden-screen check in update.
				settleTicks++;
				if (settleTicks >= 2) {
					settleTicks = 2;
				}
			}

			else {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.setColor(255, 255, 255);
				g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
				g.setColor(0, 0, 0);
				g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5,
						Graphics.TOP | Graphics.HCENTER);
			}

		}

		// --- Input & Navigation ---
		public final void keyPressed(int keyCode) {
			switch (getGameAction(keyCode)) {
			case UP:
				break;
			// Walking input is taken only while playing and between throws; walkFrame restarts the
			// walk cycle.
			case LEFT:
				if ((!paused) && (!roundOver)) {
					facing = 2;
					walkFrame = 0;
					walkDirection = 11;// for other side
				}
				break;
			case RIGHT:
				if ((!paused) && (!roundOver)) {
					facing = 1;
					walkFrame = 0;
					walkDirection = 10;// for one side
				}
				break;
			case DOWN:
				break;
			case FIRE:
				break;
			default:
				// Leaves play for the pause menu, or for the main menu if no game frame has been
				// painted yet, with the cursor on the first entry.
				if (keyCode == -6/* KEY_SOFT_LEFT */ && !paused) {
					settleTicks = 0;
					if (hasContinue == 1) {
						screenState = STATE_PAUSE_MENU;
					} else {
						screenState = STATE_MAIN_MENU;
					}
					menuCursor = 1;
					display.setCurrent(mainCanvas);
				}
				// Toggling works while paused as well, and the repaint either shows the banner or
				// resumes drawing the game.
				if (keyCode == -7/* KEY_SOFT_RIGHT */) {
					paused = !paused;
					repaint();
				}
				break;
			}
		}

		/**
		 * Releasing a walk key stops the walk and sets swingReady again, so the stage can scroll
		 * once more after a stage-end walk.
		 */
		public final void keyReleased(int keyCode) {
			switch (getGameAction(keyCode)) {
			case LEFT:
				if ((!paused) && (!roundOver)) {
					walkDirection = 0;
					swingReady = true;
				}
				break;
			case RIGHT:
				if ((!paused) && (!roundOver)) {
					walkDirection = 0;
					swingReady = true;
				}
				break;
			default:
				break;
			}
		}

		// --- Game Update Logic ---
		public final void update() {
			// pause when the game screen was hidden by the system
			if (!isShown() && settleTicks == 2) {
				paused = true;
				return;
			}
			frameTick++;
			if (frameTick > 1000)
				frameTick = 0;
			// walkOffset moves the seal by 3 pixels per tick while returning. At 0 the movement
			// flags are cleared.
			if ((walkOffset <= 45) && (armReturning) && (facing == 1) && (walkDirection != 0)) {
				// Example: facing right, walkOffset goes 0, 3, ..., 45, 48 and stops there because
				// 48 is above 45. Facing left it falls back by 3 per tick to 0.
				walkOffset += 3;
			}

			if ((walkOffset >= 0) && (armReturning) && (facing == 2) && (walkDirection != 0)) {
				walkOffset -= 3;
			}
			// Clearing armMoving and armReturning at 0 lets the walking branches in paint scroll
			// the stage again.
			if (walkOffset <= 0) {
				armMoving = false;
				walkOffset = 0;
				armReturning = false;
			}
			repaint();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	//////////// HighScoreForm ////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////

	// Displays the Hall of Fame downloaded from the score server
	final class HighScoreForm extends Form implements CommandListener {
		/**
		 * The Back command is added only after a successful parse. The error alert stays up for 3
		 * seconds and then gives way to mainCanvas.
		 */
		HighScoreForm() {
			super("Hall of fame");
			returnCommand = new Command("Back", Command.BACK, 1);
			errorAlert = new Alert("Connection Error");
			errorAlert.setString("Couldn't retrieve data from the server.");
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);
			setCommandListener(this);
		}

		/**
		 * Called on each timer tick while the state is STATE_SCORES_FORM. loadState 1 shows the
		 * wait text, each tick adds 1, and at 10 the fetch runs. A parse sets it to 0, which stops
		 * the counting.
		 */
		public final void tick() {
			if (loadState == 10) {
				fetchScores();
			}
			if (loadState == 1) {
				append("Please wait while retrieving online scores...");
			}
			if (loadState > 0) {
				loadState = loadState + 1;
			}
		}

		/************************** Networking Methods **********************/
		public final void fetchScores() {
			try {
				scoreTable = null;
				// Eleven rows of name and score; parseResponse stops adding rows once they are
				// full.
				scoreTable = new String[11][2];
				responseText = "";
				// The server base comes from the "Score-Server" application property and the query
				// part is fixed.
				String url = getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=Balls_N30&series=30&top=10";
				HttpConnection connection = (HttpConnection) Connector.open(url);
				InputStream inputStream = connection.openInputStream();

				connection.getType();
				int dataLength = (int) connection.getLength();
				connection.getResponseCode();

				// When the length is known, at most that many bytes are read, otherwise the stream
				// is read to its end. Each byte becomes one char, with no character set decoding.
				if (dataLength > 0) {
					int b;
					for (int j = 0; j < dataLength && (b = inputStream.read()) != -1; j++) {
						responseText += (char) b;
					}
				}
				else {
					int i = 0;
					while ((i = inputStream.read()) != -1) {
						responseText += (char) i;
					}
				}
				inputStream.close();
				connection.close();
				parseResponse();
			} catch (Exception e) {
				// Any failure returns to the main menu behind the error alert and empties the
				// form.
				screenState = STATE_MAIN_MENU;
				display.setCurrent(errorAlert, mainCanvas);
				while (this.size() > 0) {
					this.delete(this.size() - 1);
				}
				e.printStackTrace();
			}
		}

		// response is name~~score~~name~~score...
		private final void parseResponse() {
			try {
				// Removes the wait message, which is item 0.
				this.delete(0);
				int j = 0;
				int k = 0;
				scoreTable[j][k] = "";
				for (int i = 0; i < responseText.length(); i++) {
					// Each "~~" pair switches from name to score, or after a score starts the next
					// row. Example: "A~~40~~B~~35" gives rows [A, 40] and [B, 35].
					if ((responseText.charAt(i) == '~')
							&& (i + 1 < responseText.length())
							&& (responseText.charAt(i + 1) == '~')) {
						if (k == 1) {
							j++;
							k = 0;
							if (j >= scoreTable.length) {
								break;
							}
						} else {
							k++;
						}
						scoreTable[j][k] = "";
						// Skips the second '~' of the pair.
						i++;
					} else {
						scoreTable[j][k] = scoreTable[j][k] + responseText.charAt(i);
					}
				}
				try {
					while (this.size() > 0) {
						this.delete(this.size() - 1);
					}
					append("Top 10 scores\n");
					for (int i = 0; i < 10; i++) {
						// Only the first ten rows are listed; a row is shown when its name is
						// non-null and either the name is non-empty or its score string is not
						// "null".
						if (scoreTable[i][0] != null
								&& (scoreTable[i][0].length() != 0 || !"null".equals("" + scoreTable[i][1]))) {
							this.append("" + (i + 1) + ". " + scoreTable[i][0] + " - " + scoreTable[i][1] + "\n");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.addCommand(returnCommand);
				loadState = 0;
			} catch (Exception p) {
			}
		}

		/************************** Command Listener ************************/
		public final void commandAction(final Command c, final Displayable d) {
			// Back returns to the menu and empties the form, removing its items and the Back
			// command.
			if (c == returnCommand) {
				screenState = STATE_MAIN_MENU;
				pendingAction = 0;
				display.setCurrent(mainCanvas);
				while (this.size() > 0) {
					this.delete(this.size() - 1);
				}
				this.removeCommand(returnCommand);
			}
		}

		private String[][] scoreTable;
		private String responseText;
		private Command returnCommand;
		private Alert errorAlert;
		int loadState;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//////////// SubmitScoreForm //////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	final class SubmitScoreForm extends Form implements CommandListener {
		/**
		 * Only Cancel is added here; setScore adds OK, and a failed attempt swaps OK for Try
		 * Again.
		 */
		SubmitScoreForm() {
			super("Submit Points");
			okCommand = new Command("OK", Command.SCREEN, 1);
			tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			addCommand(cancelCommand);
			setCommandListener(this);
		}

		// the submission starts a few ticks after it was requested
		public final void tick() {
			// Once a request sets pendingTick to 1 it keeps rising, so it equals 10 only once and
			// each request submits once, about nine ticks later.
			if (pendingTick > 0) {
				pendingTick = pendingTick + 1;
			}
			if (pendingTick == 10) {
				submitScore();
			}
		}

		public final void submitScore() {
			try {
				// Spaces in the name become underscores; the score is appended as a decimal
				// number.
				String url = getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=Balls_N30&name="
					+ submitName.replace(' ', '_')
					+ "&score="
					+ finalScore
					+ "&series=30";
				HttpConnection connection = (HttpConnection) Connector.open(url);
				// Any response code leads to the success path below; only an exception leads to
				// the failure path.
				connection.getResponseCode();
				connection.close();

				while (this.size() > 0) {
					this.delete(this.size() - 1);
				}
				this.removeCommand(okCommand);
				this.removeCommand(tryAgainCommand);
				screenState = STATE_MAIN_MENU;
				display.setCurrent(mainCanvas);
			}
			catch (Exception e) {
				// On failure the first item (the name and score line) is kept, OK gives way to Try
				// Again and the attempt count is reset so that Try Again works.
				e.printStackTrace();
				this.removeCommand(okCommand);
				this.addCommand(tryAgainCommand);
				while (this.size() > 1) {
					this.delete(this.size() - 1);
				}
				submitAttempts = 0;
				append("Connection Failed\n");
			}
		}

		/************************** Command Listener ************************/
		public final void commandAction(final Command c, final Displayable d) {
			// Cancel empties the form, removes the commands and returns to the main menu without
			// submitting.
			if (c == cancelCommand) {
				while (this.size() > 0) {
					this.delete(this.size() - 1);
				}
				this.removeCommand(okCommand);
				this.removeCommand(tryAgainCommand);
				screenState = STATE_MAIN_MENU;
				display.setCurrent(mainCanvas);
				submitAttempts = 0;
			} else {
				if (c == okCommand) {
					// Only the first press after setScore or after a failure schedules a
					// submission; repeated presses do nothing.
					submitAttempts++;
					if (submitAttempts == 1) {
						pendingTick = 1;
						append("Submiting your score please wait...");
					}
				} else {
					if (c == tryAgainCommand) {
						submitAttempts++;
						if (submitAttempts == 1) {
							pendingTick = 1;
							// Keeps the name and score line and drops the old status lines before
							// showing the wait text.
							while (this.size() > 1) {
								this.delete(this.size() - 1);
							}
							append("Submiting your score please wait...");
						}
					}
				}
			}
		}

		/**
		 * Must run before the form is shown. It resets the counters and adds the name and score
		 * line that the failure paths keep.
		 */
		public final void setScore(int score, String name) {
			finalScore = score;
			pendingTick = 0;
			submitAttempts = 0;
			submitName = new String(name);
			append("Name " + name + "\n" + "Score " + score + "\n");
			addCommand(okCommand);
		}

		private Command cancelCommand;
		private Command okCommand;
		private Command tryAgainCommand;
		private String submitName;
		private int finalScore;
		private int submitAttempts;
		public int pendingTick;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// A form to get the user's name
	final class NameEntryForm extends Form implements CommandListener {
		NameEntryForm() {
			super("Enter Your Name");
			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			// The name is limited to 7 characters of any kind.
			nameField = new TextField("Your name:", "", 7, TextField.ANY);
			addCommand(okCommand);
			addCommand(cancelCommand);
			append(nameField);
			setCommandListener(this);
		}

		public final void commandAction(final Command c, final Displayable d) {
			if (c == okCommand) {
				// With an empty name, OK does nothing and the form stays up.
				if (nameField.getString().length() != 0) {
					playerName = nameField.getString();
					// The delimiters of the saved table can't stand in a name.
					String delimiters = "@/*~^()!#%&";
					// Each delimiter becomes '_', so a name such as "A#B" is stored as "A_B" and
					// cannot break loadScores.
					for (int i = 0; i < delimiters.length(); i++) {
						playerName = playerName.replace(delimiters.charAt(i), '_');
					}
					// The current game goes into the last slot and the descending sort moves it
					// up. Example: 50,40,30,20,10 with 35 becomes 50,40,35,30,20,10.
					scores[scores.length-1] = score;
					names[scores.length-1] = playerName;
					sortScores();
					// Writes the six pairs in the format loadScores reads, with a different
					// delimiter after each name and each score.
					settingsText = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + names[5] + "&" + scores[5];
					ScoreStore.save(settingsText);
					System.out.println("store " + settingsText);
					settleTicks = 0;
					pendingAction = 0;
					playAgain = 1;
					// With submitPending set, the saved name and score go straight on to the
					// online form; otherwise play returns to the main menu.
					if (submitPending) { // you were offered a chance to submit scores
						screenState = STATE_SUBMIT_SCORE_FORM;
						submitForm = new SubmitScoreForm();
						submitForm.setScore(score, playerName);
						display.setCurrent(submitForm);
					}
					else {
						screenState = STATE_MAIN_MENU;
						display.setCurrent(mainCanvas);
					}
				}
			}
			else
				if (c == cancelCommand) {// the user cancelled writing their name
					// Cancel leaves the table and the store unchanged.
					screenState = STATE_MAIN_MENU;
					display.setCurrent(mainCanvas);
				}
		}

		private Command cancelCommand;

		private Command okCommand;
	}

	///////////////////////////////////////////////////////////////////////////////////
	public Balls_N30() {
		// never scheduled; the running timer is started in startApp
		new TimerTask() {
			public final void run() {
				if (screenState == STATE_GAME_PLAY) {
					gameCanvas.update();
				} else if (screenState == STATE_SUBMIT_SCORE_FORM) {
					submitForm.tick();
				} else if (screenState == STATE_SCORES_FORM) {
					scoresForm.tick();
				} else {
					mainCanvas.update();
				}
			}
		};
		new Timer();

		// A form exists before any name prompt, though each prompt builds its own.
		nameForm = new NameEntryForm();
		// A single read per file fills at most 200 bytes of this buffer.
		soundBuffer = new byte[200];
		introSound = loadSound(this, "/intro.ott", soundBuffer);
		hitSound = loadSound(this, "/hit.ott", soundBuffer);
		missSound = loadSound(this, "/miss.ott", soundBuffer);
		basketSound = loadSound(this, "/basket.ott", soundBuffer);
		repositionSound = loadSound(this, "/reposition.ott", soundBuffer);
		soundOff = 0;

		// Read by scroll mode 1, which divides each count by wrapWidth.
		menuLineCounts = new int[] { 1, 1, 1, 1, 1, 1 };
		// '#' marks a forced line break for the text wrapper
		helpTexts = new String[] {
			"Bruno the Seal is the prize act at the Circus. "
				+ "His speciality is bouncing a ball on the tip of his nose and "
				+ "leading it into a basket without dropping it. How many balls can Bruno drop "
				+ "into the basket without failing his act? "
				+ "The more balls he puts into the basket, the faster they bounce! "
				+ " ",
			"Press 4 to move Left.#"
				+ " Press 6 to move Right.#"
				+ " Drop 5 balls out of the basket, and Bruno loses his job.#"
				+ " Tip: The faster you drop the ball in the basket, the larger your time bonus. ",
			"Download more games at http://games.studio.example or go to "
				+ "http://wap. studio.example on your phone browser to download "
				+ "games immediately. ",
			"",
			"List of top 10 players and their score."
				+ "Downloading data may take some time. ",
			"Copyright \u00a9 Example Studio Ltd. For any enquiries,"
				+ "send an email to games# @studio.example  Visit us at "
				+ "www.studio.example ",
		};
		// Nine entries, so the main menu cursor runs 1 to 9. Entries 0 and 3 are rewritten every
		// tick by MainCanvas.update.
		menuLabels = new String[] { "Start2play",
				"Game2play",
				"How2play",
				"Sound (on)",
				"Top Score",
				"Hall of Fame",
				"More games",
				"About",
				"Exit" };
		pauseLabels = new String[] { "Continue2play",
				"New Game",
				"Main Menu",
				"Exit" };
		helpLines = new Vector();
		howToPlayLines = new Vector();
		aboutLines = new Vector();
		hallOfFameLines = new Vector();
		introPlaying = true;
		// Each array is one longer than its frame count because the frames are stored from index
		// 1.
		hoopImages = new Image[4];
		playerImages = new Image[4];
		catchImages = new Image[6];
		random = new Random();
		// Indexed by angle / 5, with 100 as full scale. heightTable gives the upward part and
		// speedTable the sideways part of a throw. Both arrays must keep the same length.
		heightTable = new int[] { 0, 9, 17, 26, 34, 42, 50, 57, 64, 71, 77, 82, 87, 90, 94, 96, 98, 99, 100, 99, 98, 96, 94, 91 };
		speedTable = new int[] { 100, 99, 98, 96, 94, 90, 87, 82, 77, 71, 64, 57, 50, 42, 34, 26, 17, 9, 0, -8, -17, -26, -34,
				-42 };
		// Creating GameCanvas here sets screenWidth and screenHeight before the first paint.
		mainCanvas = new MainCanvas();
		gameCanvas = new GameCanvas();
		postGameMenu = new PostGameMenu();

		// Shared by PostGameMenu's forms; Yes and No are compared by identity in commandAction.
		backCommand = new Command("BACK", Command.EXIT, 1);
		yesCommand = new Command("Yes", Command.OK, 1);
		noCommand = new Command("No", Command.OK, 1);
		// Obtained last; every screen change below goes through this Display.
		display = Display.getDisplay(this);
	}

	// Switches to the game over screen
	public final void showGameOver() {
		// Makes the main menu offer "Play again" and restart the game on selection.
		playAgain = 1;
		screenState = STATE_GAME_OVER;
		display.setCurrent(mainCanvas);
	}

	/**
	 * Resets round, ball, score and lives for a new game, but leaves introPlaying as it is.
	 */
	public final void restartGame() {
		stateTimer = 0;
		roundOver = false;
		backgroundX = 0;
		facing = 2;
		swingReady = true;
		ballHeld = false;
		playerX = 30;
		ballX = -10;
		ballY = 20;
		dropTicks = 0;
		throwType = 16;
		basketCount = 0;
		timeBonus = 100;
		airTime = 0;
		score = 0;
		ballInPlay = true;
		lives = 5;
	}

	// gravity grows with the number of baskets, the angle depends on the throw type
	public final void updateThrow() {
		// Gravity starts at 90 and rises by 10 per basket from 2 baskets up to 170 at 9 or more.
		// At 1 basket no branch matches, so gravity keeps its last value.
		if (basketCount == 0) {
			gravity = 90;
		} else if (basketCount == 2) {
			gravity = 100;
		}
		if (basketCount == 3) {
			gravity = 110;
		} else if (basketCount == 4) {
			gravity = 120;
		} else if (basketCount == 5) {
			gravity = 130;
		} else if (basketCount == 6) {
			gravity = 140;
		} else if (basketCount == 7) {
			gravity = 150;
		} else if (basketCount == 8) {
			gravity = 160;
		} else if (basketCount >= 9) {
			gravity = 170;
		}

		// The speed is fixed at 13; airTime rises by 2 here, twice as fast as on the free arc in
		// paint.
		throwSpeed = 13;
		airTime += 2;

		// Once the ball falls below catchY it is released and paint's free arc takes it on from
		// there.
		if (ballY > catchY) {
			ballHeld = false;
		}

		// angle is in degrees-like units divided by 5 into the 24-entry tables, so it must
		// stay within 0 to 119. The largest value used here is 110, which gives index 22. 90
		// points straight up, below 90 leans right (positive speedTable), and above 90 leans left.
		if (throwType == 0) {
			angle = 90;
		} else if (throwType == 1) {
			angle = 85;
		} else if (throwType == 2) {
			angle = 85;
		} else if (throwType == 3) {
			angle = 85;
		} else if (throwType == 4) {
			angle = 80;
		} else if (throwType == 5 && (basketCount <= 8)) {
			angle = 80;
		} else if (throwType == 5 && (basketCount > 8)) {
			angle = 70;
		} else if (throwType == 6) {
			angle = 75;
		} else if (throwType == 7) {
			angle = 75;
		} else if (throwType == 8) {
			angle = 90;
		} else if (throwType == 9) {
			angle = 95;
		} else if (throwType == 10) {
			angle = 95;
		} else if (throwType == 11) {
			angle = 100;
		} else if (throwType == 12) {
			angle = 110;
		} else {
			angle = 90;
		}

		// On the fifth call airTime is 10, and catchY moves to the ball's current height, so the
		// release waits for the ball to fall back below that point.
		if (airTime == 10) {
			catchY = ballY;
		}

		// Example: angle 80 uses entry 16 (sideways 17, height 98). At airTime 2 with gravity 90,
		// dx = 221 / 100 = 2 and dy = (-1274 + 180) / 100 = -10.
		ballX += (throwSpeed * speedTable[angle / 5]) / 100;
		ballY += ((-1 * throwSpeed * heightTable[angle / 5]) + (gravity * airTime)) / 100;
	}

	// true when a corner or the centre of the (x, y, width, height) rectangle lies inside the box
	public final boolean rectsOverlap(
			Graphics g,
			int boxX, int boxY, int x, int y,
			int boxWidth, int boxHeight, int width, int height) {
		boolean result;
		// Every test uses strict inequalities, so a point lying exactly on the box edge does not
		// count. Only the points of the second rectangle are tested against the box.
		if (x > boxX && x < boxX + boxWidth && y > boxY && y < boxY + boxHeight) {
			result = true;
		}
		else if (x + width > boxX && x + width < boxX + boxWidth && y > boxY && y < boxY + boxHeight) {
			result = true;
		}
		else if (x + width > boxX && x + width < boxX + boxWidth && y + height > boxY && y + height < boxY + boxHeight) {
			result = true;
		}
		else if (x > boxX && x < boxX + boxWidth && y + height > boxY && y + height < boxY + boxHeight) {
			result = true;
		}
		else if (x + width / 2 > boxX && x + width / 2 < boxX + boxWidth && y + height / 2 > boxY
				&& y + height / 2 < boxY + boxHeight) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	// loads a sound from a file name, uses the shared buffer for efficiency
	public static final Sound loadSound(final MIDlet midlet, final String resource, final byte[] b) {
		try {
			final DataInputStream dis = new DataInputStream
					(midlet.getClass().getResourceAsStream(resource));
			// An empty resource makes length -1, and the NegativeArraySizeException is caught. A
			// missing resource also fails inside this try. Both return null, which the try-wrapped
			// sound calls elsewhere absorb.
			final int length = dis.read(b);
			final byte[] data = new byte[length];
			System.arraycopy(b, 0, data, 0, data.length);
			// The bytes are passed to the Nokia Sound class as tone format.
			final Sound s = new Sound(data, Sound.FORMAT_TONE);
			dis.close();
			return s;
		}
		catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void startApp() {
		// After pauseApp the phone calls startApp again: the running game and its timer go on.
		if (timer != null) {
			return;
		}
		// A failure on any image skips the images after it and leaves them null; the lazy loads in
		// MainCanvas cover only the intro image.
		try {
			loadingImage = Image.createImage("/intr/loading.png");
			introImage = Image.createImage("/intr/intro.png");
			arrowImage = Image.createImage("/intr/arrow.png");
			blinkImage = Image.createImage("/intr/blink.png");
			backgroundImage = Image.createImage("/bg.png");
			Image.createImage("/Balls_N30.png");
			ballImage = Image.createImage("/c01.png");
			// Frame files are numbered from 1 and stored at the same index.
			for (int i = 1; i <= 3; i++) {
				hoopImages[i] = Image.createImage("/e0" + i + ".png");
			}
			for (int i = 1; i <= 3; i++) {
				playerImages[i] = Image.createImage("/a0" + i + ".png");
			}
			for (int i = 1; i <= 5; i++) {
				catchImages[i] = Image.createImage("/b0" + i + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unable to create loading");
		}
		// Starts at the loading bar; the bar's frames come from the timer ticks calling
		// MainCanvas.update.
		screenState = STATE_LOADING;
		stateTimer = 0;
		pendingAction = 0;
		soundOff = 0;
		menuCursor = 1;
		settingsText = ScoreStore.load();
		// If the stored text is missing or malformed, loadScores catches the error and the default
		// table stays as far as parsing got.
		loadScores(settingsText);
		// Each tick goes to the handler of the current state. Forms and the game canvas are
		// reached only in their own states, so submitForm and scoresForm must exist before their
		// states are set.
		TimerTask gameTimer = new TimerTask() {
			public final void run() {
				if (screenState == STATE_GAME_PLAY) {
					gameCanvas.update();
				} else if (screenState == STATE_SUBMIT_SCORE_FORM) {
					submitForm.tick();
				} else if (screenState == STATE_SCORES_FORM) {
					scoresForm.tick();
				} else {
					mainCanvas.update();
				}
			}
		};
		timer = new Timer();
		// The first tick runs at once and then every MILLIS_PER_TICK ms.
		timer.schedule(gameTimer, 0L, MILLIS_PER_TICK);
		display.setCurrent(mainCanvas);
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
	}

	// Stores in lines the end index of each wrapped line; '#' forces a break, otherwise lines break at spaces
	public final void wrapText(String text, Vector lines, int width) {
		// The stored ends run through the whole text in step with the trimmed text. The final
		// branch reads the previous entry, so the text must need at least one cut.
		int lineIndex = 0;
		int done = 0;
		int findHash = 1;
		int lineStart = 0;
		lines.removeAllElements();
		while (done == 0) {
			if (text.length() > width) {
				int cut = width;
				// Takes width + 1 characters, so index width itself can be the break point.
				String chunk = text.substring(0, cut + 1);
				if (lineIndex != 0) {
					lineStart = ((Integer) lines.elementAt(lineIndex - 1)).intValue();
				}
				// Searches back for '#' first. Reaching index 0 gives up, restores cut and
				// switches to the space search; index 0 is never tested.
				while (chunk.charAt(cut) != '#' && findHash != 0) {
					if (--cut <= 0) {
						cut = width;
						findHash = 0;
					}
				}
				// Falls back to the last space in the chunk, or to a hard cut at width when there
				// is none.
				while (chunk.charAt(cut) != ' ' && findHash == 0) {
					if (--cut <= 0) {
						cut = width;
						break;
					}
				}
				// Example with width 17: "Press 4 to move Left.#..." has no '#' in its first 18
				// characters, so the search stops at the space at 15. The text continues from
				// "Left." and entry 16 is stored.
				text = text.substring(cut + 1, text.length());
				if (lineIndex == 0) {
					if (findHash != 0) {
						lines.addElement(new Integer(cut + 2));
					} else {
						lines.addElement(new Integer(cut + 1));
					}
				} else if (findHash != 0) {
					lines.addElement(new Integer(lineStart + cut + 2));
				} else {
					lines.addElement(new Integer(lineStart + cut + 1));
				}
			} else {
				lineStart = ((Integer) lines.elementAt(lineIndex - 1)).intValue();
				lines.addElement(new Integer(lineStart + text.length() - 1));
				done = 1;
				lines.trimToSize();
			}
			// Trimming removes the leading space and the appended space lets the next chunk end on
			// a word.
			text = text.trim().concat(" ");
			lineIndex++;
			findHash = 1;
		}
	}

	// format: name@score/name*score~name^score(name)score!name#score%name&score
	final void loadScores(String text) {
		// Each field lies between its two delimiters. A missing delimiter or a bad number throws;
		// fields read before the error keep their new values and the rest keep their old ones.
		try {
			names[0] = text.substring(0, text.indexOf('@'));
			scores[0] = Integer.parseInt(text.substring(text.indexOf('@') + 1, text.indexOf('/')));
			names[1] = text.substring(text.indexOf('/') + 1, text.indexOf('*'));
			scores[1] = Integer.parseInt(text.substring(text.indexOf('*') + 1, text.indexOf('~')));
			names[2] = text.substring(text.indexOf('~') + 1, text.indexOf('^'));
			scores[2] = Integer.parseInt(text.substring(text.indexOf('^') + 1, text.indexOf('(')));
			names[3] = text.substring(text.indexOf('(') + 1, text.indexOf(')'));
			scores[3] = Integer.parseInt(text.substring(text.indexOf(')') + 1, text.indexOf('!')));
			names[4] = text.substring(text.indexOf('!') + 1, text.indexOf('#'));
			scores[4] = Integer.parseInt(text.substring(text.indexOf('#') + 1, text.indexOf('%')));
			names[5] = text.substring(text.indexOf('%') + 1, text.indexOf('&'));
			scores[5] = Integer.parseInt(text.substring(text.indexOf('&') + 1, text.length()));
		} catch (Exception e) {
			System.out.println("Here is an exception in reading Game settings" + e);
		}
	}

	public final void sortScores() {// bubble sort, highest first
		// Descending bubble sort that stops after a pass with no swaps. Equal scores are not
		// swapped, so a new score tied with an old one ends up below it.
		for (int i = 0; i < scores.length; i++) {
			swapCount = 0;
			for (int j = 0; j < scores.length - i - 1; j++) {
				if (scores[j] < scores[j + 1]) {
					swapScore = scores[j];
					swapName = names[j];
					scores[j] = scores[j + 1];
					names[j] = names[j + 1];
					scores[j + 1] = swapScore;
					names[j + 1] = swapName;
					swapCount++;
				}
			}
			if (swapCount == 0) {
				return;
			}
		}
	}

	/**
	 * Like restartGame, but it also sets introPlaying again so that the next game over can start
	 * the music.
	 */
	public final void resetGame() {
		introPlaying = true;
		stateTimer = 0;
		roundOver = false;
		backgroundX = 0;
		facing = 2;
		swingReady = true;
		ballHeld = false;
		playerX = 30;
		ballX = -10;
		ballY = 20;
		dropTicks = 0;
		throwType = 16;
		basketCount = 0;
		timeBonus = 100;
		airTime = 0;
		score = 0;
		ballInPlay = true;
		lives = 5;
	}

	/**
	 * textTopY is 26, text starts 22 px below the title. textHeight is 30, room for three lines of
	 * 10 px. Lines wrap at 17 characters.
	 */
	public final void initTexts() {
		titleY = 4;
		lineHeight = 10;
		textTopY = titleY + 22;
		scrollPos = 0;
		textResult = 0;
		visibleLines = 3;
		scrollOffset = textTopY;
		wrapWidth = 17;
		scrollStep = 3;
		textHeight = lineHeight * scrollStep;

		// Wrapping needs the '#' break marks, so it must come before the replacement below.
		wrapText(helpTexts[0], helpLines, wrapWidth);
		wrapText(helpTexts[1], howToPlayLines, wrapWidth);
		wrapText(helpTexts[4], hallOfFameLines, wrapWidth);
		wrapText(helpTexts[5], aboutLines, wrapWidth);
		for (int i = 0; i < helpTexts.length; i++) {
			// Each '#' becomes a space of the same length, so the stored line ends still match the
			// drawn text.
			helpTexts[i] = helpTexts[i].replace('#', ' ');
		}
	}

	public final void scroll(int mode, int delta) { // mode 1 moves the text offset, mode 2 the scroll position
		switch (mode) {
		case 1:
			// With counts of 1 and wrapWidth 17 the line term is 1 / 17 = 0. The offset therefore
			// wraps to screenHeight - 30 when scrollOffset + 10 equals titleY + lineHeight + 5 =
			// 19, that is at offset 9.
			if (!cheatMode) {
				scrollOffset += delta;
				// Text pages use the count at screenState - STATE_HELP; the hall of fame uses
				// entry 2.
				if (screenState != STATE_HALL_OF_FAME) {
					if (scrollOffset + menuLineCounts[screenState - STATE_HELP] / wrapWidth * lineHeight + 10
							== titleY + lineHeight + 5) {
						scrollOffset = screenHeight - 30;
						return;
					}
					break;
				}
				if (scrollOffset + menuLineCounts[2] / wrapWidth * lineHeight + 10
						== titleY + lineHeight + 5) {
					scrollOffset = screenHeight - 30;
					return;
				}
			}
			break;
		case 2:
			// keyPressed uses this mode, moving scrollPos by plus or minus scrollStep on each
			// press.
			scrollPos += delta;
			break;
		default:
			break;
		}
	}

	public final void drawArrow(DirectGraphics dg, int x, int y, int size, int rotation) {
		// 0 and 180 are used above and below text, 90 and 270 at the left and right of the menus.
		// 0 centres the image on x and 90 and 270 move it down by half the size. Any other
		// rotation draws nothing.
		switch (rotation) {
		case 0:
			dg.drawImage(arrowImage, x - size / 2, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
			return;
		case 90:
			dg.drawImage(arrowImage, x, y + size / 2, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			return;
		case 180:
			dg.drawImage(arrowImage, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
			break;
		case 270:
			dg.drawImage(arrowImage, x, y + size / 2, Graphics.TOP | Graphics.LEFT, 0);
			return;
		default:
			break;
		}
	}

	/**
	 * State codes. Their order matters: 3 to 7 are the text pages that keyPressed finds with range
	 * checks between STATE_MAIN_MENU and STATE_EXIT, and the title index math depends on these
	 * values.
	 */
	private static final byte STATE_LOADING = 0;
	private static final byte STATE_SPLASH = 1;
	private static final byte STATE_MAIN_MENU = 2;
	private static final byte STATE_HELP = 3;
	private static final byte STATE_HOW_TO_PLAY = 4;
	private static final byte STATE_TOP_SCORE = 5;
	private static final byte STATE_HALL_OF_FAME = 6;
	private static final byte STATE_ABOUT = 7;
	private static final byte STATE_EXIT = 8;
	private static final byte STATE_PAUSE_MENU = 9;
	private static final byte STATE_GAME_PLAY = 10;
	private static final byte STATE_GAME_OVER = 11;
	private static final byte STATE_GAME_OVER_SUBMITTING = 12;
	private static final byte STATE_SHOW_SCORE = 13;
	private static final byte STATE_TO_SUBMIT_FORM = 14;
	private static final byte STATE_SUBMIT_SCORE_FORM = 15;
	private static final byte STATE_SCORES_FORM = 16;
	private static final byte STATE_SHOW_MORE_GAMES = 17;
}
