/*
 * Hosts a match as a full-screen Android activity. It records the screen size, attaches the
 * cocos2d director to a GL view and runs one scene holding the court layer and the control layer.
 * The selections and level come from intent extras, each defaulting to 0. Lifecycle calls pause
 * and resume the director, start the GameLogical loop when it is not alive and stop it on destroy.
 * The back key and the menu button both pause and open the EXIT dialog, whose OK returns to the
 * Tennis activity and whose cancel unpauses.
 */
package com.syvolio.game.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.syvolio.R;
import com.syvolio.Tennis;
import com.syvolio.game.GameLogical;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;

public class GamePannel extends Activity {
	/**
	 * Set in onCreate from the default display and read by ControlLayer and Player, so it is
	 * filled before onStart builds the scene.
	 */
	public static int ScreenW, ScreenH;
	/**
	 * ROLELAYER and CONTROLLAYER are scene child tags. EXIT is a dialog id.
	 */
	public static final int ROLELAYER = 1, CONTROLLAYER = 2, EXIT = 1;
	static int sceneIdx = -1;
	private static final boolean DEBUG = true;

	private CCGLSurfaceView mGLSurfaceView;
	private ControlLayer cl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		ScreenW = getWindowManager().getDefaultDisplay().getWidth();
		ScreenH = getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Both navigation hooks just rebuild the court layer.
	 */
	Layer nextAction() {
		return restartAction();
	}

	Layer backAction() {
		return restartAction();
	}

	/**
	 * Builds a new RoleLayer by reflection from the same extras as onStart; on any failure the
	 * trace is printed and null is returned.
	 */
	Layer restartAction() {
		Layer c = null;
		try {
			c = RoleLayer.class.getConstructor(int.class, int.class, int.class).newInstance(
					getIntent().getIntExtra("PlayerSelect", 0), getIntent().getIntExtra("OppSelect", 0),
					getIntent().getIntExtra("SufaceSelect", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The GameLogical singleton is bound to this activity before any layer is created, since
		// ControlLayer's constructor reads it.
		GameLogical.getInstance(this);
		Director.sharedDirector().attachInView(mGLSurfaceView);
		Director.sharedDirector().setLandscape(false);
		Director.sharedDirector().setDisplayFPS(false);
		Director.sharedDirector().setAnimationInterval(1 / 60.0f);
		// After a restart the scene built at the first start still runs.
		if (cl != null)
			return;

		Scene scene = Scene.node();
		scene.addChild(new RoleLayer(
				getIntent().getIntExtra("PlayerSelect", 0), getIntent()
						.getIntExtra("OppSelect", 0), getIntent().getIntExtra(
						"SufaceSelect", 0)), 0, ROLELAYER);
		cl = new ControlLayer(getIntent().getIntExtra("PlayerSelect", 0),
				getIntent().getIntExtra("OppSelect", 0));
		scene.addChild(cl, 0, CONTROLLAYER);
		Director.sharedDirector().runWithScene(scene);

	}

	public Layer getCL() {
		return cl;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog td = null;
		if (id == EXIT) {
			td = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_EXIT)
					.setMessage(R.string.STR_EXIT_HINT)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// OK closes this activity and opens the Tennis activity.
									GamePannel.this.finish();
									Intent intent = new Intent();
									intent.setClass(GamePannel.this,
											Tennis.class);
									startActivity(intent);
								}
							})
					.setNegativeButton(R.string.STR_CANCEL,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
									GameLogical.getInstance().setPause(false);
								}
							}).create();
		}
		return td;
	}

	@Override
	public void onPause() {
		super.onPause();
		Director.sharedDirector().pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logic loop is started only when it is not already alive, so a resume does not start
		// it twice.
		if (!GameLogical.getInstance(this).isAlive()) {
			GameLogical.getInstance(this).start();
		}
		Director.sharedDirector().resume();
		// The level is applied again from the extra on every resume.
		GameLogical.getInstance().setLevel(
				getIntent().getIntExtra("Level", 0));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Teardown stops the logic loop and drops all loaded textures.
		GameLogical.getInstance(this).stopLogical();
		Scene.node().removeAllChildren(true);
		TextureManager.sharedTextureManager().removeAllTextures();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like the control layer's menu button: it pauses if the game is running, then
		// shows EXIT, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!GameLogical.getInstance().getPause())
				GameLogical.getInstance().setPause(true);
			Director.sharedDirector().getActivity().showDialog(GamePannel.EXIT);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
