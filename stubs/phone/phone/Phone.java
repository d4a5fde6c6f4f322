/*
 * Stand-in for the phone (a device): runs the app under Robolectric on a 480x800 portrait screen.
 * It launches the launcher activity of AndroidManifest.xml (EvsalinAdStart) and keeps the
 * activities as a stack, as Android does: an activity that the front one starts goes on top (the
 * one below pauses and stops), one that finishes is destroyed and leaves, and the one beneath
 * restarts and resumes; FLAG_ACTIVITY_CLEAR_TOP finishes those above an existing instance, which
 * gets onNewIntent if it is singleTop and is made anew otherwise. When no activity is left it
 * prints "app closed" and ends. Not a test: JUnit runs it only to get Robolectric's sandbox.
 *
 * Run (commands from standard input, one a line or several on a line split by ";"; the screen is
 * printed after each):
 *   java stubs/highscore/HighscoreServer.java 8765 &
 *   mvn -q test-compile exec:java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765
 *
 * Commands:
 *   screen              the front activity, a showing dialog (title, message, buttons), each view
 *                       with an id (id, class, text or progress or image, visibility), lines of
 *                       text without an id, the text that custom views draw ("drawn"), and on the
 *                       game screen what its scene shows, at screen pixels
 *   click NAME          clicks the view with that id (in the dialog if one shows), or a dialog's
 *                       button: positive, negative or neutral
 *   type NAME TEXT      types TEXT at the end of the EditText NAME (one insertion)
 *   set NAME N          moves the SeekBar NAME to N, as the user would
 *   touch X Y           taps the screen at pixel X,Y (0,0 at the top left)
 *   drag X1 Y1 X2 Y2    drags a finger from X1,Y1 to X2,Y2
 *   back                presses the Back key
 *   wait MS             lets MS milliseconds pass
 *   quit                turns the phone off
 * The app's looper (its views, animations and the game engine's frames) moves on only in commands:
 * wait, and one frame after each command. The app's own threads (the game's logic) run in real
 * time all along, so in a match put the wait and the hit on one line: "wait 300; touch 240 750".
 * An exception that the app does not catch, on any of its threads, ends it, as on Android.
 */
package phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Phone {
	/** Looper time that passes per step of wait, and per frame drawn. */
	private static final int STEP = 16;
	private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

	/** One activity of the stack and the lifecycle state it is in. */
	private static class Entry {
		final ActivityController<? extends Activity> c;
		final Activity a;
		int state;

		Entry(ActivityController<? extends Activity> c) {
			this.c = c;
			this.a = c.get();
		}
	}

	/** An exception that one of the app's own threads did not catch, and that thread. */
	private volatile Throwable died;
	private volatile Thread diedIn;

	private static class Died extends RuntimeException {
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<String> drawn = new ArrayList<String>();
	private Application app;
	private ShadowLooper looper;
	private int toasts;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure f : result.getFailures()) {
			System.out.println("phone failed: " + f.getMessage());
			f.getException().printStackTrace(System.out);
		}
		// The app's own threads (the game's logic, the network queue) must not keep Maven waiting.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		looper = Shadows.shadowOf(Looper.getMainLooper());
		// View animations step as the screen is drawn, each frame, in the looper's time (by
		// default Robolectric runs each through at once).
		ShadowView.setUseRealViewAnimations(true);
		// Frames (layout, drawing) come once each STEP of the looper's clock, as on a screen, and
		// do not move the clock themselves.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(STEP));
		// The phone plays any sound file: a short sound, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null)
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		Thread.setDefaultUncaughtExceptionHandler((thread, t) -> {
			diedIn = thread;
			died = t;
		});
		launch(launch);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		if (!step(null))
			return;
		for (String line; (line = in.readLine()) != null;)
			for (String cmd : line.split(";"))
				if (!cmd.trim().isEmpty() && !step(cmd.trim()))
					return;
	}

	/**
	 * Does one command (none at the start), lets the next frame come and prints the screen.
	 * Returns false once the phone is off: quit, or the app closed.
	 */
	private boolean step(String line) {
		if (line != null) {
			System.out.println("> " + line);
			if (line.equals("quit"))
				return false;
		}
		try {
			boolean ok = line == null || command(line.split("\\s+"), line);
			settle();
			pass(STEP);
			if (stack.isEmpty()) {
				System.out.println("app closed");
				return false;
			}
			if (ok)
				screen();
		} catch (Throwable t) {
			// As on Android, an exception that the app does not catch ends it.
			if (t instanceof Died)
				crash(diedIn, died);
			else
				crash(Thread.currentThread(), t);
			System.out.println("app closed");
			return false;
		}
		return true;
	}

	/** Returns false (after an error line) when the command could not be done. */
	private boolean command(String[] w, String line) throws Exception {
		Activity front = front().a;
		Dialog dialog = dialog();
		switch (w[0]) {
		case "screen":
			return true;
		case "click": {
			if (w.length != 2)
				return error("usage: click NAME");
			View v = dialogButton(dialog, w[1]);
			if (v == null)
				v = find(w[1]);
			if (v == null)
				return false;
			if (!v.isEnabled())
				return error(w[1] + " is disabled");
			v.performClick();
			return true;
		}
		case "type": {
			if (w.length < 3)
				return error("usage: type NAME TEXT");
			View v = find(w[1]);
			if (v == null)
				return false;
			if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Editable))
				return error(w[1] + " is not an EditText");
			v.requestFocus();
			// One insertion at the end, as a keyboard commits a word: TextWatchers see its span.
			((Editable) ((TextView) v).getText()).append(line.trim().split("\\s+", 3)[2]);
			return true;
		}
		case "set": {
			if (w.length != 3)
				return error("usage: set NAME N");
			View v = find(w[1]);
			if (v == null)
				return false;
			if (!(v instanceof SeekBar))
				return error(w[1] + " is not a SeekBar");
			slide((SeekBar) v, Integer.parseInt(w[2]));
			return true;
		}
		case "touch":
			if (w.length != 3)
				return error("usage: touch X Y");
			return drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
		case "drag":
			if (w.length != 5)
				return error("usage: drag X1 Y1 X2 Y2");
			return drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), 8);
		case "back":
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				long now = SystemClock.uptimeMillis();
				KeyEvent key = new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0);
				if (dialog != null)
					dialog.dispatchKeyEvent(key);
				else
					front.dispatchKeyEvent(key);
				settle();
				if (stack.isEmpty() || front != front().a)
					break;
			}
			return true;
		case "wait": {
			if (w.length != 2)
				return error("usage: wait MS");
			pass(Long.parseLong(w[1]));
			return true;
		}
		default:
			return error("unknown command: " + w[0] + " (screen, click, type, set, touch, drag, back, wait, quit)");
		}
	}

	/**
	 * Lets ms pass: the looper's clock goes in steps of one frame, each once that much real time
	 * has passed, so the looper keeps pace with the app's own threads (the game ticks every 40 ms);
	 * the screen is drawn each frame.
	 */
	private void pass(long ms) throws Exception {
		long done = 0, start = System.nanoTime() / 1000000;
		while (done < ms && !stack.isEmpty()) {
			long step = Math.min(STEP, ms - done);
			done += step;
			long sleep = start + done - System.nanoTime() / 1000000;
			if (sleep > 0)
				Thread.sleep(sleep);
			looper.idleFor(Duration.ofMillis(step));
			settle();
			if (!stack.isEmpty())
				draw();
		}
	}

	/** A finger down at x1,y1, moves toward x2,y2 in steps, up at x2,y2; the looper runs between. */
	private boolean drag(float x1, float y1, float x2, float y2, int moves) {
		Activity front = front().a;
		Dialog dialog = dialog();
		// Robolectric leaves every window at 0,0: a dialog's window is centred on the screen.
		float dx = 0, dy = 0;
		if (dialog != null) {
			View screen = front.getWindow().getDecorView(), window = dialog.getWindow().getDecorView();
			dx = (screen.getWidth() - window.getWidth()) / 2f;
			dy = (screen.getHeight() - window.getHeight()) / 2f;
		}
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= moves + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = i == 0 ? 0 : i / (float) (moves + 1);
			MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					x1 + (x2 - x1) * f - dx, y1 + (y2 - y1) * f - dy, 0);
			// A dialog is modal: it takes the touch. Else the activity dispatches it to its views
			// and, if none takes it, to its own onTouchEvent. The whole gesture goes to one window.
			if (dialog != null)
				dialog.dispatchTouchEvent(ev);
			else
				front.dispatchTouchEvent(ev);
			ev.recycle();
			looper.idleFor(Duration.ofMillis(moves == 0 ? 50 : 20));
		}
		return true;
	}

	/** Moves a SeekBar as the user's finger would: start tracking, progress from the user, stop. */
	private static void slide(SeekBar bar, int progress) throws Exception {
		Method start = AbsSeekBar.class.getDeclaredMethod("onStartTrackingTouch");
		Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
		Method stop = AbsSeekBar.class.getDeclaredMethod("onStopTrackingTouch");
		start.setAccessible(true);
		set.setAccessible(true);
		stop.setAccessible(true);
		start.invoke(bar);
		set.invoke(bar, progress, true, false);
		stop.invoke(bar);
	}

	// ---- the activity stack ----

	private Entry front() {
		return stack.get(stack.size() - 1);
	}

	/** Runs what is due on the looper, then opens and closes activities until none is pending. */
	private void settle() throws Exception {
		if (died != null)
			throw new Died();
		for (int round = 0; round < 200; round++) {
			looper.idle();
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next != null) {
				launch(next);
				continue;
			}
			List<Entry> gone = new ArrayList<Entry>();
			for (Entry e : stack)
				if (e.a.isFinishing())
					gone.add(e);
			if (gone.isEmpty()) {
				if (!stack.isEmpty())
					toFront(front());
				return;
			}
			// As Android: the finishing ones pause, the one beneath comes to the front, then the
			// finished ones stop and are destroyed.
			stack.removeAll(gone);
			for (Entry e : gone)
				pause(e);
			if (!stack.isEmpty())
				toFront(front());
			for (Entry e : gone) {
				stop(e);
				e.c.destroy();
			}
		}
		throw new IllegalStateException("activities keep starting or finishing");
	}

	private void launch(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		if (cn == null)
			cn = intent.resolveActivity(app.getPackageManager());
		if (cn == null) {
			error("no activity for " + intent);
			return;
		}
		Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		ActivityInfo info = app.getPackageManager().getActivityInfo(cn, 0);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry old = stack.get(i);
				if (old.a.getClass() != cls || old.a.isFinishing())
					continue;
				for (int j = i + 1; j < stack.size(); j++)
					stack.get(j).a.finish();
				if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP
						&& (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
					old.a.finish();
					break;
				}
				// singleTop: the instance stays and gets the intent, then comes to the front; the
				// ones above leave at the next settle.
				pause(front());
				if (old.state == STOPPED) {
					old.c.restart();
					old.state = PAUSED;
				}
				pause(old);
				old.c.newIntent(intent);
				old.c.resume();
				old.state = RESUMED;
				return;
			}
		}
		Entry below = stack.isEmpty() ? null : front();
		if (below != null)
			pause(below);
		Entry e = new Entry(Robolectric.buildActivity(cls, intent));
		stack.add(e);
		e.c.setup();
		e.state = RESUMED;
		if (below != null)
			stop(below);
	}

	private static void pause(Entry e) {
		if (e.state == RESUMED) {
			e.c.pause();
			e.state = PAUSED;
		}
	}

	private static void stop(Entry e) {
		pause(e);
		if (e.state == PAUSED) {
			e.c.stop();
			e.state = STOPPED;
		}
	}

	private static void toFront(Entry e) {
		if (e.state == STOPPED)
			e.c.restart();
		if (e.state != RESUMED) {
			e.c.resume();
			e.state = RESUMED;
		}
	}

	// ---- what the screen shows ----

	/** The front activity's showing dialog, the latest one shown, or null. */
	private Dialog dialog() {
		if (stack.isEmpty())
			return null;
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && activityOf(d.getContext()) == front().a)
				return d;
		}
		return null;
	}

	private static Context activityOf(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	private static View dialogButton(Dialog d, String name) {
		if (!(d instanceof AlertDialog))
			return null;
		int which = name.equals("positive") ? AlertDialog.BUTTON_POSITIVE
				: name.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
				: name.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
		View b = which == 0 ? null : ((AlertDialog) d).getButton(which);
		return b != null && b.isShown() ? b : null;
	}

	/** The shown view with that id name: in the dialog if one shows, else in the activity. */
	private View find(String name) {
		Dialog d = dialog();
		View root = d != null ? d.getWindow().getDecorView() : front().a.getWindow().getDecorView();
		View v = find(root, name);
		if (v == null)
			error("no view " + name + (d != null ? " in the dialog" : "") + " (or it is hidden)");
		return v;
	}

	private View find(View v, String name) {
		if (!v.isShown())
			return null;
		if (name.equals(idName(v)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID)
			return null;
		try {
			return app.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** Draws the front window once, as the screen would, and keeps the text that custom views draw. */
	private void draw() {
		drawn.clear();
		View decor = front().a.getWindow().getDecorView();
		// The frame's time, as ViewRootImpl sets it: view animations step by it.
		try {
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attach = info.get(decor);
			if (attach != null) {
				Field time = attach.getClass().getDeclaredField("mDrawingTime");
				time.setAccessible(true);
				time.setLong(attach, SystemClock.uptimeMillis());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// No pixels: a canvas without a bitmap (Robolectric's legacy bitmap copy fails for a
		// bitmap partly off the canvas), new each frame so that its record does not grow.
		if (decor.getWidth() > 0 && decor.getHeight() > 0)
			decor.draw(new Canvas() {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawn.add(text);
				}
			});
	}

	private void screen() {
		Entry front = front();
		draw();
		System.out.println("[" + front.a.getClass().getSimpleName() + "]");
		View content = front.a.findViewById(android.R.id.content);
		views(content, 1);
		if (!drawn.isEmpty())
			System.out.println("  drawn: " + String.join(" | ", drawn));
		if (front.a == Director.sharedDirector().getActivity())
			scene();
		Dialog d = dialog();
		if (d != null) {
			ShadowDialog sd = Shadow.extract(d);
			System.out.println("dialog \"" + sd.getTitle() + "\"");
			View m = d.findViewById(android.R.id.message);
			if (m instanceof TextView && m.isShown())
				System.out.println("  message \"" + ((TextView) m).getText() + "\"");
			if (d instanceof AlertDialog) {
				View custom = ((ShadowAlertDialog) sd).getView();
				if (custom != null)
					views(custom, 1);
				for (String b : new String[] { "positive", "negative", "neutral" }) {
					View button = dialogButton(d, b);
					if (button != null)
						System.out.println("  " + b + " Button \"" + ((TextView) button).getText() + "\""
								+ (button.isEnabled() ? "" : " disabled"));
				}
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
	}

	/** Prints each view with an app id, and each line of text without one, indented by nesting. */
	private void views(View v, int depth) {
		String id = idName(v);
		boolean own = id != null && (v.getId() >>> 24) == 0x7f;
		boolean text = v instanceof TextView && v.getId() == View.NO_ID && ((TextView) v).getText().length() > 0;
		if (own || text) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < depth; i++)
				s.append("  ");
			String cls = v.getClass().getSimpleName();
			s.append(own ? id : "-").append(' ').append(cls.isEmpty() ? v.getClass().getName() : cls);
			if (v instanceof TextView)
				s.append(" \"").append(((TextView) v).getText()).append('"');
			if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate())
				s.append(" progress=").append(((ProgressBar) v).getProgress());
			if (v instanceof ImageView)
				s.append(image((ImageView) v));
			int shown = v.getVisibility();
			s.append(shown == View.VISIBLE ? " visible" : shown == View.INVISIBLE ? " invisible" : " gone");
			System.out.println(s);
			depth++;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), depth);
	}

	/** The drawable resource an ImageView shows, when known. */
	private String image(ImageView v) {
		try {
			int res = Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
			return res > 0 ? " image=" + app.getResources().getResourceEntryName(res) : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The game's scene: what each visible node shows, at its centre in screen pixels. */
	private void scene() {
		int h = (int) Director.sharedDirector().winSize().height;
		System.out.println("scene (x,y = centre in screen px, y down, for touch; GL y = " + h + " - y):");
		for (CocosNode n : Scene.node().getChildren())
			node(n, 0, 0, h, 1);
		System.out.println("  hit buttons btn_l/btn_mid/btn_r at the bottom; menu (exit) and pause/play at the top;"
				+ " touch the court to move, touch a score card to go on");
	}

	private void node(CocosNode n, float px, float py, int h, int depth) {
		if (!n.isVisible())
			return;
		float x = px + n.getPositionX(), y = py + n.getPositionY();
		String what = null;
		if (n instanceof Sprite) {
			Sprite s = (Sprite) n;
			float cx = x + (0.5f - s.getAnchorPointX()) * s.getWidth(), cy = y + (0.5f - s.getAnchorPointY()) * s.getHeight();
			what = s.getTexture() + " " + Math.round(cx) + "," + Math.round(h - cy) + " "
					+ (int) s.getWidth() + "x" + (int) s.getHeight();
		} else if (n instanceof Label)
			what = "\"" + ((Label) n).getString() + "\" " + Math.round(x) + "," + Math.round(h - y);
		else if (!n.getChildren().isEmpty())
			what = n.getClass().getSimpleName();
		if (what != null) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < depth; i++)
				s.append("  ");
			System.out.println(s + what + (n.getOpacity() < 255 ? " opacity=" + n.getOpacity() : ""));
		}
		for (CocosNode c : n.getChildren())
			node(c, x, y, h, depth + 1);
	}

	private static boolean error(String message) {
		System.out.println("error: " + message);
		return false;
	}

	/** An exception out of the app: printed with its own frames. */
	private static void crash(Thread thread, Throwable t) {
		System.out.println("app crashed (thread " + thread.getName() + "): " + t);
		for (Throwable c = t; c != null; c = c.getCause()) {
			if (c != t)
				System.out.println("  caused by: " + c);
			int n = 0;
			for (StackTraceElement f : c.getStackTrace())
				if (!f.getClassName().matches("(org\\.robolectric|java|jdk|sun)\\..*") && n++ < 8)
					System.out.println("    at " + f);
		}
	}
}
