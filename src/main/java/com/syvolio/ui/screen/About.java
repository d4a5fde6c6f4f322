package com.syvolio.ui.screen;

import android.app.Activity;
import android.os.Bundle;

import com.syvolio.R;

/**
 * Opened from the menu, which stays beneath it, so Back returns there.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
