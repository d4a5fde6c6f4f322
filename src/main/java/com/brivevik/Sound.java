package com.brivevik;

/**
 * Game volume, kept for the whole process. The menu's sound dialog shows and sets it as 0..100;
 * MediaPlayer takes it as 0..1.
 */
public class Sound {
	private static Sound sound;
	private int soundV = 50;

	public static Sound getInstance() {
		if (sound == null) {
			sound = new Sound();
		}
		return sound;
	}

	public int getSoundV() {
		return soundV;
	}

	public void setSoundV(int soundV) {
		this.soundV = soundV;
	}

	public float getMusicV() {
		return soundV / 100f;
	}
}
