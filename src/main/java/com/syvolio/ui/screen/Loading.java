package com.syvolio.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.syvolio.R;

/**
 * Opened when the start ad ends; after loading_delay ms it opens Intro and finishes.
 */
public class Loading extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(Loading.this, Intro.class);
				startActivity(intent);
				finish();
			}
		}, getResources().getInteger(R.attr.loading_delay));
	}
}
