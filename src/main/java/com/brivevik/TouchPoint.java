package com.brivevik;

public class TouchPoint {
	/**
	 * True when (px, py) lies in the w x h rectangle whose corner is (x, y), the corner with the
	 * smallest coordinates.
	 */
	public static boolean pointIn(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
