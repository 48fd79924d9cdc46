// Stands in for the Nokia UI API on the emulator: decodes a Smart Messaging (OTA) ringtone and
// plays its notes through MIDP's Manager.playTone.
package com.nokia.mid.sound;

import java.util.Vector;

import javax.microedition.media.Manager;

public class Sound {
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	// beats a minute by tempo index, a beat a quarter note
	private static final int[] TEMPOS = { 25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112,
			125, 140, 160, 180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800, 900 };

	// each note is { MIDI note or -1 for a pause, length in ms, volume 0 to 100 }
	private final int[][] notes;
	private final byte[] data;
	private int bit;
	private volatile Thread player;

	public Sound(byte[] data, int type) {
		this.data = data;
		if (type != FORMAT_TONE) {
			throw new IllegalArgumentException("not a tone");
		}
		read(8); // command count
		// ringing-tone-programming with its filler bit, sound, basic song type
		if (read(7) != 0x25 || read(1) < 0 || read(7) != 0x1d || read(3) != 1) {
			throw new IllegalArgumentException("not a Smart Messaging tone");
		}
		int titleLength = read(4);
		bit += 8 * titleLength; // the title is not needed
		int scale = 1, tempo = 63, volume = 100;
		Vector song = new Vector();
		for (int patterns = read(8); patterns > 0; patterns--) {
			if (read(3) != 0) {
				throw new IllegalArgumentException("not a pattern");
			}
			read(2); // pattern id
			int loop = read(4);
			Vector pattern = new Vector();
			for (int n = read(8); n > 0; n--) {
				switch (read(3)) {
				case 1: // note: pitch, duration, specifier
					int pitch = read(4), duration = read(3), specifier = read(2);
					if (pitch > 12 || duration > 5) {
						throw new IllegalArgumentException("not a note");
					}
					int ms = 240000 / tempo >> duration;
					if (specifier == 1) {
						ms = ms * 3 / 2;
					} else if (specifier == 2) {
						ms = ms * 7 / 4;
					} else if (specifier == 3) {
						ms = ms * 2 / 3;
					}
					// scale 0 has A at 440 Hz, which is MIDI note 69, so its C is 60
					pattern.addElement(new int[] { pitch == 0 ? -1 : 60 + 12 * scale + pitch - 1, ms, volume });
					break;
				case 2:
					scale = read(2);
					break;
				case 3:
					read(2); // style
					break;
				case 4:
					tempo = TEMPOS[read(5)];
					break;
				case 5:
					volume = read(4) * 100 / 15;
					break;
				default:
					throw new IllegalArgumentException("unknown instruction");
				}
			}
			for (int i = 0; i <= loop; i++) {
				for (int j = 0; j < pattern.size(); j++) {
					song.addElement(pattern.elementAt(j));
				}
			}
		}
		notes = new int[song.size()][];
		song.copyInto(notes);
	}

	// the next n bits, most significant first
	private final int read(int n) {
		if (bit + n > data.length * 8) {
			throw new IllegalArgumentException("tone data ends early");
		}
		int value = 0;
		for (; n > 0; n--, bit++) {
			value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
		}
		return value;
	}

	// plays the tone loops times on a thread of its own and returns at once
	public final synchronized void play(final int loops) {
		stop();
		player = new Thread() {
			public final void run() {
				try {
					for (int l = 0; l < loops && player == this; l++) {
						for (int i = 0; i < notes.length && player == this; i++) {
							if (notes[i][0] >= 0) {
								Manager.playTone(notes[i][0], notes[i][1], notes[i][2]);
							}
							Thread.sleep(notes[i][1]);
						}
					}
				} catch (Throwable e) {
					// no audio device, or stopped: the sound just ends
				}
				if (player == this) {
					player = null;
				}
			}
		};
		player.start();
	}

	public final synchronized void stop() {
		Thread t = player;
		player = null;
		if (t != null) {
			t.interrupt();
		}
	}

	/**
	 * This stub only reports playing or stopped, unlike the Nokia Sound class, which also has
	 * SOUND_UNINITIALIZED.
	 */
	public final int getState() {
		return player != null ? SOUND_PLAYING : SOUND_STOPPED;
	}
}
