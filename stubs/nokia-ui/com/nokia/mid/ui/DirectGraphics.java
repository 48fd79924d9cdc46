// Stands in for the Nokia UI API on the emulator: the drawing calls the game makes beside Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int FLIP_HORIZONTAL = 0x2000;
	int ROTATE_90 = 90;
	int ROTATE_180 = 180;
	int ROTATE_270 = 270;

	// draws the image mirrored or turned counter-clockwise by the manipulation
	void drawImage(Image img, int x, int y, int anchor, int manipulation);

	// fills in the colour given as 0xAARRGGBB and leaves the Graphics colour as it was
	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
