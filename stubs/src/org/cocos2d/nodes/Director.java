/* Stand-in for the cocos2d-android engine: runs the scene's actions in time and hands on touches (draws nothing). */
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.Layer;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

/**
 * While a scene runs and the director is not paused, once each animation interval, on the main
 * looper, it steps the actions of the scene's nodes by the time passed (SystemClock.uptimeMillis)
 * and calls each visible node's draw(null). The singleton outlives activities (and Robolectric
 * tests): each frame loop has an id, and a frame whose loop is no longer the live one ends.
 */
public class Director {
	private static final Director shared = new Director();

	private volatile Activity activity;
	private View view;
	private volatile Scene runningScene;
	private volatile boolean paused;
	private long interval = 17;
	private Handler handler;
	private int loop;
	private long lastTime;

	private Director() {
	}

	public static Director sharedDirector() {
		return shared;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * The screen's size in pixels; 0 by 0 before a view is attached.
	 */
	@SuppressWarnings("deprecation")
	public CCSize winSize() {
		Activity a = activity;
		if (a == null)
			return CCSize.make(0, 0);
		Display display = a.getWindowManager().getDefaultDisplay();
		return CCSize.make(display.getWidth(), display.getHeight());
	}

	/**
	 * The view's activity becomes the director's. A new view starts unpaused; the frame loop
	 * starts again with runWithScene.
	 */
	public synchronized void attachInView(View view) {
		if (view != this.view)
			paused = false;
		this.view = view;
		activity = activityOf(view.getContext());
		stopLoop();
		handler = new Handler(Looper.getMainLooper());
	}

	public void setLandscape(boolean landscape) {
	}

	public void setDisplayFPS(boolean display) {
	}

	public synchronized void setAnimationInterval(double seconds) {
		interval = Math.max(1, Math.round(seconds * 1000));
	}

	/**
	 * May come again (onStart after a restart): the scene is set, and one frame loop runs.
	 */
	public synchronized void runWithScene(Scene scene) {
		runningScene = scene;
		if (!paused)
			startLoop();
	}

	public synchronized void pause() {
		paused = true;
		stopLoop();
	}

	public synchronized void resume() {
		if (paused) {
			paused = false;
			if (runningScene != null)
				startLoop();
		}
	}

	/**
	 * Screen to GL coordinates: y up from the bottom of the screen.
	 */
	public CCPoint convertCoordinate(float x, float y) {
		return CCPoint.make(x, winSize().height - y);
	}

	/**
	 * From the GL view: down, move and up go to ccTouchesBegan, ccTouchesMoved and ccTouchesEnded of
	 * the running scene's touch-enabled layers, topmost first (a layer's child layers before the
	 * layer), until one returns true. Paused or not.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Scene scene = runningScene;
		if (scene == null)
			return true;
		List<Layer> layers = new ArrayList<Layer>();
		collectLayers(scene, layers);
		for (Layer layer : layers) {
			if (!((CocosNode) layer).isInScene(scene))
				continue;
			boolean taken;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				taken = layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				taken = layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				taken = layer.ccTouchesEnded(event);
				break;
			default:
				return true;
			}
			if (taken)
				break;
		}
		return true;
	}

	private static void collectLayers(CocosNode node, List<Layer> out) {
		List<CocosNode> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--)
			collectLayers(children.get(i), out);
		if (node instanceof Layer && ((Layer) node).isTouchEnabled())
			out.add((Layer) node);
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Ends any loop running, binds to the current main looper and posts the first frame.
	 */
	private void startLoop() {
		stopLoop();
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
			handler = new Handler(Looper.getMainLooper());
		lastTime = SystemClock.uptimeMillis();
		handler.postDelayed(new Frame(loop), interval);
	}

	private void stopLoop() {
		loop++;
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	private class Frame implements Runnable {
		private final int id;

		Frame(int id) {
			this.id = id;
		}

		public void run() {
			float dt;
			Scene scene;
			synchronized (Director.this) {
				if (id != loop)
					return;
				handler.postDelayed(this, interval);
				long now = SystemClock.uptimeMillis();
				dt = (now - lastTime) / 1000f;
				lastTime = now;
				scene = runningScene;
			}
			if (scene != null)
				frame(scene, dt);
		}
	}

	/**
	 * Steps the actions of every node in the scene (a node that a step took out of it is passed
	 * over), then draws.
	 */
	private static void frame(Scene scene, float dt) {
		List<CocosNode> nodes = new ArrayList<CocosNode>();
		scene.collect(nodes);
		for (CocosNode node : nodes) {
			if (node.isInScene(scene))
				node.stepActions(dt);
		}
		scene.visit();
	}
}
