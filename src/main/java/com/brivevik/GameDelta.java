package com.brivevik;

/**
 * Court constants for the 480x800 portrait screen. Logical y runs from -188 (the player's
 * baseline) to 188 (the opponent's), the net at 0; painted x shrinks with height for perspective.
 */
public class GameDelta {
	/** Aim tables, rows 0, 1, 2: each row's x and y before the 0..31 jitter. */
	private static final int[][] SERVER_LP = { { -150, -70 }, { -100, -60 }, { -50, -50 } };
	private static final int[][] SERVER_RP = { { 20, -70 }, { 70, -60 }, { 120, -50 } };
	private static final int[][] HIT_P = { { -140, 120 }, { -16, 140 }, { 100, 120 } };

	/** Px from the top of the screen down to the court origin, the net line. */
	public static int getGameBgDy() {
		return 400;
	}

	/** Painted px of logical y 188, the baselines: 180 px and 620 px from the bottom. */
	public static float getYPaint() {
		return 220;
	}

	/** Painted x = x * p^y: the far baseline is drawn 3/4 as wide, the near one 4/3. */
	public static double getXProportion() {
		return Math.pow(0.75, 1 / 220.0);
	}

	/** Logical half-width of the court: the sidelines. */
	public static int getGameOutX() {
		return 160;
	}

	public static int[][] getServerLP() {
		return SERVER_LP;
	}

	public static int[][] getServerRP() {
		return SERVER_RP;
	}

	public static int[][] getHitP() {
		return HIT_P;
	}
}
