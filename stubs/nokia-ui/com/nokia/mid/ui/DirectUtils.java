// Stands in for the Nokia UI API on the emulator: DirectGraphics on top of MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Maps Nokia DirectGraphics calls onto MIDP Graphics; unlike Nokia's API, combined or
 * vertical-flip manipulations draw unchanged here, and fillTriangle drops the alpha.
 */
public class DirectUtils {
	public static final DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public final void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				// Sprite turns clockwise, the Nokia manipulations counter-clockwise.
				int transform;
				switch (manipulation) {
				case FLIP_HORIZONTAL:
					transform = Sprite.TRANS_MIRROR;
					break;
				case ROTATE_90:
					transform = Sprite.TRANS_ROT270;
					break;
				case ROTATE_180:
					transform = Sprite.TRANS_ROT180;
					break;
				case ROTATE_270:
					transform = Sprite.TRANS_ROT90;
					break;
				default:
					transform = Sprite.TRANS_NONE;
					break;
				}
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}

			public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
				int color = g.getColor();
				g.setColor(argbColor & 0xffffff);
				g.fillTriangle(x1, y1, x2, y2, x3, y3);
				g.setColor(color);
			}
		};
	}
}
