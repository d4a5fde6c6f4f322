/*
 * Shows the chosen player against a randomly drawn, different opponent before a match, with a
 * round title picked by the "Level" extra. The player and opponent images slide in from opposite
 * sides, and a VS image fades in once the opponent's slide ends. getIcon and getIconID convert
 * between an index from 0 to 9 and a thumbnail drawable id. The screen holds drawable ids but
 * hands GamePannel indices. A tap starts the match, and Back returns to SelectGround.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevik.Utils;
import com.syvolio.R;
import com.syvolio.game.screen.GamePannel;

public class ShowPlayer extends Activity {
	private int playerid, oppid, suface;
	/**
	 * Indexed by the "Level" extra, so that extra must be between 0 and 4.
	 */
	private String[] TITLE = { "QUARTER FINAL", "SEMI FINAL", "FINAL", "GOLDEN FINAL", "TOTAL FINAL" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showplayer);
	}

	/**
	 * The extras are read, and the opponent redrawn, on every resume, not only on creation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ImageView iv = (ImageView) findViewById(R.id.ImageView_player);
		playerid = getIntent().getIntExtra("PlayerSelect", 0);
		suface = getIntent().getIntExtra("SufaceSelect", 0);
		iv.setImageResource(playerid);
		iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left));
		iv = (ImageView) findViewById(R.id.ImageView_opponent);
		oppid = getOppID(playerid);
		iv.setImageResource(oppid);
		Animation animation;
		iv.startAnimation(animation = AnimationUtils.loadAnimation(this, R.anim.slide_right));
		TextView tv = (TextView) findViewById(R.id.textView_selectPlayer);
		tv.setText(TITLE[getIntent().getIntExtra("Level", 0)]);
		// The listener is attached just after the animation starts. Since the animation runs on
		// later frames, its end still reaches the listener and reveals VS.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageView iv = (ImageView) findViewById(R.id.ImageView_VS);
				iv.setVisibility(View.VISIBLE);
				iv.startAnimation(AnimationUtils.loadAnimation(ShowPlayer.this, R.anim.fade));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

	}

	/**
	 * The mask clears the sign bit so the modulo yields 0 to 9. For example, nextInt() = -7 gives
	 * 0x7FFFFFF9 = 2147483641, and 2147483641 % 10 = 1, which is fransesca. The draw recurses
	 * until the thumbnail differs from except. If except is not one of the ten ids, the first draw
	 * is kept.
	 */
	private int getOppID(int except) {
		int candidate = (Utils.random.nextInt() & 0x7fffffff) % 10;
		candidate = getIcon(candidate);
		if (candidate == except)
			return getOppID(except);
		return candidate;
	}

	/**
	 * Reverse of getIcon. An id outside the ten thumbnails yields 0, the same result as caroline.
	 */
	public static int getIconID(int id) {
		int res = 0;
		switch (id) {
		case R.drawable.th_caroline:
			res = 0;
			break;
		case R.drawable.th_fransesca:
			res = 1;
			break;
		case R.drawable.th_kim:
			res = 2;
			break;
		case R.drawable.th_venus:
			res = 3;
			break;
		case R.drawable.th_vera:
			res = 4;
			break;
		case R.drawable.th_yelena:
			res = 5;
			break;
		case R.drawable.th_li:
			res = 6;
			break;
		case R.drawable.th_maria:
			res = 7;
			break;
		case R.drawable.th_sarina:
			res = 8;
			break;
		case R.drawable.th_victoria:
			res = 9;
			break;
		}
		return res;
	}

	/**
	 * An id outside 0 to 9 yields 0, which matches no thumbnail.
	 */
	public static int getIcon(int id) {
		int icon = 0;
		switch (id) {
		case 0:// "caroline"
			icon = R.drawable.th_caroline;
			break;
		case 1:// "fransesca"
			icon = R.drawable.th_fransesca;
			break;
		case 2:// "kim"
			icon = R.drawable.th_kim;
			break;
		case 3:// "venus"
			icon = R.drawable.th_venus;
			break;
		case 4:// "vera"
			icon = R.drawable.th_vera;
			break;
		case 5:// "yelena"
			icon = R.drawable.th_yelena;
			break;
		case 6:// "li"
			icon = R.drawable.th_li;
			break;
		case 7:// "maria"
			icon = R.drawable.th_maria;
			break;
		case 8:// "sarina"
			icon = R.drawable.th_sarina;
			break;
		case 9:// "victoria"
			icon = R.drawable.th_victoria;
			break;
		}
		return icon;
	}

	/**
	 * Only ACTION_UP starts the match, passing indices rather than drawable ids. It returns true
	 * for every action, so all touches are consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = new Intent(this, GamePannel.class);
			intent.putExtra("PlayerSelect", getIconID(playerid));
			intent.putExtra("OppSelect", getIconID(oppid));
			intent.putExtra("SufaceSelect", suface);
			intent.putExtra("Level", getIntent().getIntExtra("Level", 0));
			startActivity(intent);
			finish();
		}
		return true;
	}

	/**
	 * Back reopens SelectGround with the original "PlayerSelect" extra so the player choice
	 * carries over. The surface and level are not passed back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent t = new Intent();
			t.putExtra("PlayerSelect", getIntent().getIntExtra("PlayerSelect", 0));
			t.setClass(this, SelectGround.class);
			startActivity(t);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
