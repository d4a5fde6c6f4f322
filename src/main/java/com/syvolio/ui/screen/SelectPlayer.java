/*
 * Builds a character-selection screen: ten portrait views, each tied to one thumbnail drawable,
 * are added to a flipper that is inserted behind the other children of the layout's
 * RelativeLayout. Lifting a finger on a portrait starts SelectGround with that thumbnail's
 * drawable id under the "PlayerSelect" extra and closes this screen. Touches that no view consumes
 * are forwarded to the flipper, and two click handlers step it backward or forward. Back opens
 * Tennis in place of the default back behaviour.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivevik.MyBitmapView;
import com.brivevik.MyFlipView;
import com.syvolio.R;
import com.syvolio.Tennis;
import com.syvolio.game.screen.RoleLayer;

public class SelectPlayer extends Activity {
	/**
	 * Created in onCreate before the layout is set; it holds every portrait and is the target of
	 * the touch and button handlers below.
	 */
	private MyFlipView mFlipper;
	private MyBitmapView[] portraits;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlipper = new MyFlipView(this, 0, getResources().getInteger(R.attr.S_PLAYER_DY));
		setContentView(R.layout.selectplayer);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout_Filpper);
		// Sized for exactly ten portraits. Index i uses RoleLayer.NAME[i] and the same order as
		// ShowPlayer.getIcon, so index 0 is caroline and index 9 is victoria.
		portraits = new MyBitmapView[10];
		portraits[0] = new MyBitmapView(this, R.drawable.caroline, RoleLayer.NAME[0]) {

			// Reports the portrait as wider than its own measure by half the display width. For
			// example, a 200 px view on an 800 px wide display returns 200 + (800 >> 1) = 600.
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			// Only ACTION_UP selects this player. The thumbnail drawable id is sent rather than an
			// index, and ShowPlayer.getIconID converts it back later. Every other action returns
			// false, leaving that event unconsumed.
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_caroline);
					startActivity(intent);
					// Finishing removes this screen, so going back from SelectGround does not land
					// here.
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		// Same pattern as portrait 0; only the drawable, the name index and the thumbnail sent
		// differ.
		portraits[1] = new MyBitmapView(this, R.drawable.fransesca, RoleLayer.NAME[1]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_fransesca);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[2] = new MyBitmapView(this, R.drawable.kim, RoleLayer.NAME[2]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_kim);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[3] = new MyBitmapView(this, R.drawable.venus, RoleLayer.NAME[3]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_venus);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[4] = new MyBitmapView(this, R.drawable.vera, RoleLayer.NAME[4]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_vera);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[5] = new MyBitmapView(this, R.drawable.yelena, RoleLayer.NAME[5]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_yelena);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[6] = new MyBitmapView(this, R.drawable.li, RoleLayer.NAME[6]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_li);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[7] = new MyBitmapView(this, R.drawable.maria, RoleLayer.NAME[7]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_maria);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[8] = new MyBitmapView(this, R.drawable.sarina, RoleLayer.NAME[8]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_sarina);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		portraits[9] = new MyBitmapView(this, R.drawable.victoria, RoleLayer.NAME[9]) {
			@Override
			public int getWidth() {
				return super.getWidth() + (getWindow().getWindowManager().getDefaultDisplay().getWidth() >> 1);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(SelectPlayer.this, SelectGround.class);
					intent.putExtra("PlayerSelect", R.drawable.th_victoria);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onOffScreen() {

			}
		};
		// Adds the portraits in array order, so the flipper's order follows the index order used
		// throughout.
		for (int i = 0; i < portraits.length; i++) {
			mFlipper.addView(portraits[i]);
		}
		// Index 0 makes the flipper the first child, so the RelativeLayout draws it beneath the
		// views declared in the layout.
		rl.addView(mFlipper, 0);

	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed. Those go to the flipper
	 * unless the base class already handled them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event) ? true : mFlipper.onTouchEvent(event);
	}

	/**
	 * The View parameter matches the signature Android requires for click handlers named in a
	 * layout. The null check covers calls made before onCreate has built the flipper.
	 */
	public void previous(View v) {
		if (mFlipper != null) {
			mFlipper.previous();
		}
	}

	public void onPressNext(View v) {
		if (mFlipper != null) {
			mFlipper.next();
		}
	}

	/**
	 * Back starts Tennis explicitly and finishes this screen, returning true so the default back
	 * handling does not also run. All other keys keep the standard handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(this, Tennis.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
