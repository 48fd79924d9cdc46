import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the menu label between the arrows and the wrapped text of the info screens
public class TextRenderer {
	// horizontal scroll of a menu label wider than the room between the arrows
	static int menuScroll;

	/**
	 * Draws the label the 1-based cursor points at, centred on x. A label wider than the room
	 * between the arrows scrolls to the left and starts over once it has passed.
	 */
	static final void drawMenu(Graphics g, String[] labels, int x, int y, byte cursor) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		String label = labels[cursor - 1];
		// The arrows end at x 11 and start again at 2 * x - 10.
		int room = 2 * x - 21;
		int width = font.stringWidth(label);
		// The arrows stand 6 pixels high from y: the label is centred on them.
		int top = y + 3 - font.getHeight() / 2;
		g.setFont(font);
		if (width <= room) {
			g.drawString(label, x, top, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		// The clip is saved so that drawing after the label is not confined to its strip.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.setClip(x - room / 2, top, room, font.getHeight());
		// The label starts at the left edge of the room and moves left by menuScroll; the clip
		// hides what lies outside the room.
		g.drawString(label, x - room / 2 - menuScroll, top, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		menuScroll += 2;
		// The scroll moves 2 pixels a call and restarts once the whole label has passed the left
		// edge.
		if (menuScroll > width) {
			menuScroll = 0;
		}
	}

	/**
	 * Draws visibleLines of the wrapped text from line scrollPos, lineHeight apart from y
	 * scrollOffset, clipped to the text area. lines holds the end index of each line. Returns 1
	 * when all lines fit, 2 at the top, 8 at the bottom and 4 in between.
	 */
	static final byte drawText(Graphics g, Vector lines, String text, int screenWidth, int screenHeight,
			int titleY, int textHeight, byte lineHeight, int visibleLines, int scrollOffset, int scrollPos,
			int scrollStep) {
		g.setClip(0, scrollOffset, screenWidth, textHeight);
		for (int i = scrollPos; i < scrollPos + visibleLines && i < lines.size(); i++) {
			// Each line starts where the one before ended, and the first starts at 0.
			int start = i == 0 ? 0 : ((Integer) lines.elementAt(i - 1)).intValue();
			int end = ((Integer) lines.elementAt(i)).intValue();
			// Line ends fall at breaks, so trim drops the spaces left at either end.
			g.drawString(text.substring(start, end).trim(), screenWidth / 2,
					scrollOffset + (i - scrollPos) * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		// A text that fits returns 1 before its position is checked, so a short text never reports
		// the top.
		if (lines.size() <= visibleLines) {
			return 1;
		}
		if (scrollPos <= 0) {
			return 2;
		}
		if (scrollPos + visibleLines >= lines.size()) {
			return 8;
		}
		return 4;
	}
}
