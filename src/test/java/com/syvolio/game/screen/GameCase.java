package com.syvolio.game.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brivevik.Utils;
import com.syvolio.game.GameLogical;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Base of the match tests: a GamePannel started as ShowPlayer starts it, touches and time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class GameCase {
	protected ActivityController<GamePannel> ctl;
	protected GamePannel act;
	protected GameLogical gl;

	/** running: resumed, the logic thread ticking; else built only, the logic stepped by hand. */
	protected void open(int player, int opp, int surface, int level, boolean running) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Every random choice 4: jitter 4, aim row 1, and the opponent swings at once.
		Utils.random = new Random() {
			@Override
			public int nextInt() {
				return 4;
			}
		};
		ctl = Robolectric.buildActivity(GamePannel.class, new Intent().putExtra("PlayerSelect", player)
				.putExtra("OppSelect", opp).putExtra("SufaceSelect", surface).putExtra("Level", level))
				.create().start();
		if (running)
			ctl.resume().visible();
		act = ctl.get();
		gl = GameLogical.getInstance();
	}

	@After
	public void close() {
		Utils.random = new Random();
		if (act != null && !act.isDestroyed())
			ctl.destroy();
	}

	/** A tap at screen pixel x, y (y down) on the GL view. */
	protected void touch(float x, float y) {
		ViewGroup content = act.findViewById(android.R.id.content);
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0));
	}

	/** A tap on the court at a logical point. */
	protected void touch(CCPoint logical) {
		CCPoint p = GameLogical.covertToPaint(logical);
		touch(240 + p.x, 400 - p.y);
	}

	/**
	 * Lets time pass until c holds, at most ms: the looper's clock moves in steps of 10 ms, each once
	 * as much real time has passed, so the director keeps pace with the logic thread.
	 */
	protected boolean waitFor(BooleanSupplier c, long ms) {
		long start = System.nanoTime() / 1000000;
		for (long t = 10; t <= ms && !c.getAsBoolean(); t += 10) {
			try {
				Thread.sleep(Math.max(0, start + t - System.nanoTime() / 1000000));
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return c.getAsBoolean();
	}

	protected void time(long ms) {
		waitFor(() -> false, ms);
	}

	/** What a node shows, deep, in draw order: visible sprites by file, labels by text. */
	protected static List<String> shown(CocosNode n) {
		List<String> out = new ArrayList<String>();
		for (CocosNode c : n.getChildren()) {
			if (!c.isVisible())
				continue;
			out.add(c instanceof Sprite ? ((Sprite) c).getTexture().getName()
					: c instanceof Label ? ((Label) c).getString() : "");
			out.addAll(shown(c));
		}
		return out;
	}

	protected List<String> court() {
		return shown(Scene.node().getChildren().get(0));
	}

	/** A point as Ball gives it at the end of a rally, when the loser no longer serves. */
	protected void point(boolean player) {
		if (player) {
			gl.getOpp().noServer();
			gl.playerGetPoint(GameLogical.HINTS[GameLogical.NONE]);
		} else {
			gl.getPlayer().noServer();
			gl.oppGetPoint(GameLogical.HINTS[GameLogical.NONE]);
		}
	}

	/** Waits until the hints are shown and the score card is up. */
	protected void card() {
		assertTrue(waitFor(() -> gl.getHintText() == null && court().contains("scorecard.png"), 3000));
	}

	protected String score() {
		return gl.getPlayerShowPoint() + " : " + gl.getOppShowPoint();
	}
}
