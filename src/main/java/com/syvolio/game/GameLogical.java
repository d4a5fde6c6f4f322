/*
 * Runs the tennis match as one shared instance: it owns the ball, player and opponent, forwards
 * each logic tick to them in that order, and keeps the point, game and serve bookkeeping. Ball
 * decides when a rally ends and calls oppGetPoint or playerGetPoint. These run the serve-fault
 * check on the serving Man, then checkSet, then refresh the control layer. Hints queue in a list
 * that the display reads from the head and must remove itself. Static helpers map logical court
 * coordinates, with baselines at y = ±188, to screen offsets from origin.
 */
package com.syvolio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brivevik.GameDelta;
import com.brivevik.Logical;
import com.brivevik.Sound;
import com.syvolio.game.object.Ball;
import com.syvolio.game.object.Opponent;
import com.syvolio.game.object.Player;
import com.syvolio.game.screen.ControlLayer;
import com.syvolio.game.screen.GamePannel;
import com.syvolio.ui.screen.ScoreBoard;
import com.syvolio.ui.screen.ShowPlayer;

import java.io.IOException;
import java.util.ArrayList;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class GameLogical extends Logical {
	private Ball ball;
	private Player player;
	private Opponent opp;
	/**
	 * Points in the current game, kept as raw rallies won; the show methods turn them into tennis
	 * labels.
	 */
	private int playerPoints;
	private int oppPoints;
	/**
	 * Games won, counted as "sets" here; the match ends on a lead of two once one side has more
	 * than two.
	 */
	private int playerSet;
	private int oppSet;
	/**
	 * Which side serves: 0 gives the player serve states 0–1, 2 gives the opponent states 2–3;
	 * restSet flips it after each game.
	 */
	private int base;
	/**
	 * Serve state 0–3, read by reServer and Ball: even states serve into the box at x ≤ 0, odd
	 * states into the box at x ≥ 0.
	 */
	private int serverState;
	private int serverPosition;
	/**
	 * Queue of hint keys; getHintText shows the head, and the reader must call removeHintText to
	 * move on.
	 */
	private ArrayList<String> hint;
	private CCPoint origin;
	/**
	 * Indexed by the int constants MATCHPOINT through NONE.
	 */
	public static final String[] HINTS = {"matchpoint", "out", "advantage", "deuce", "dfault", "fault","none"};
	public static final String[] SHOWPOINT = {"00","15","30","40","AD"};
	public static final int MATCHPOINT = 0;

	private MediaPlayer tick = new MediaPlayer();

	private boolean playerWin;
	private int level;

	public static final int OUT = 1;
	public static final int ADVANTAGE = 2;
	public static final int DEUCE = 3;
	public static final int DFAULT = 4;
	public static final int FAULT = 5;
	
	public static final int NONE = 6;

	private static GameLogical gl;

	/**
	 * Needs a Director whose activity is set, since the tick sound is loaded from its assets; a
	 * failed load is only printed and the game still starts.
	 */
	protected GameLogical(Context c) {
		super(c);
		
		try {
			// The asset is opened once for its descriptor, offset and length, and closed when set.
			AssetFileDescriptor fd = Director.sharedDirector().getActivity().getAssets().openFd("tick.mp3");
			tick.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			tick.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		tick.setVolume(Sound.getInstance().getMusicV(), Sound.getInstance().getMusicV());
		player = new Player();
		ball = new Ball();
		opp = new Opponent();
		hint = new ArrayList<String>();
		// Origin x is half the screen width and y sits getGameBgDy below the top; every painted
		// position is an offset from it.
		origin = CCPoint.make(GamePannel.ScreenW >> 1, GamePannel.ScreenH - GameDelta.getGameBgDy());
		// Stands both men and the ball for the first serve, using serverState 0.
		reServer();
	}

	public MediaPlayer getSound() {
		return tick;
	}

	protected int getLogicalSeparate() {
		return 40;
	}

	@Override
	public void stoped() {
		tick.stop();
		tick.release();
		tick = null;
		gl = null;
	}

	@Override
	protected void execLogical(long logicalSp) {
		ball.execLogical(logicalSp);
		player.execLogical(logicalSp);
		opp.execLogical(logicalSp);
	}

	public void reset() {
		playerPoints = 0;
		oppPoints = 0;
		playerSet = 0;
		oppSet = 0;
		serverState = 0;
	}

	public static GameLogical getInstance(Context c) {
		if (gl == null) {
			gl = new GameLogical(c);
		}
		return gl;
	}

	/**
	 * Throws NullPointerException when no instance exists, so getInstance(Context) must be called
	 * first.
	 */
	public static GameLogical getInstance() {
		if (gl == null) throw new NullPointerException();
		return gl;
	}

	public Player getPlayer() {
		return player;
	}

	public Ball getBall() {
		return ball;
	}

	public Opponent getOpp() {
		return opp;
	}

	/**
	 * Clears both goals, hides the ball and places the men at their serve spots. The server stands
	 * on its own baseline (player y = -188, opponent y = 188) at x = 20 in even states and x = -20
	 * in odd ones, and the receiver stands diagonally opposite. The ball starts at the server with
	 * z 80 and dz 350.
	 */
	public void reServer() {
		player.setGoal(null);
		opp.setGoal(null);
		ball.reset();
		if (serverState == 0) {
			player.setPoint(20, -188);
			opp.setPoint(-40, 188);
			ball.setValue(player, 80, 350);
			player.changeStateForce(Player.Server);
		} else if (serverState == 1) {
			opp.setPoint(40, 188);
			player.setPoint(-20, -188);
			ball.setValue(player, 80, 350);
			player.changeStateForce(Player.Server);
		} else if (serverState == 2) {
			opp.setPoint(20, 188);
			player.setPoint(-40, -188);
			ball.setValue(opp, 80, 350);
			opp.changeStateForce(Player.Server);
		} else {
			opp.setPoint(-20, 188);
			player.setPoint(40, -188);
			ball.setValue(opp, 80, 350);
			opp.changeStateForce(Player.Server);
		}
	}

	public CCPoint getOrigin() {
		return origin;
	}

	/**
	 * Paint y scales linearly, so logical y 188 maps to getYPaint. Paint x is scaled by
	 * getXProportion raised to that paint y, which narrows the court with distance; an x of 50 at
	 * paint y 0 stays 50.
	 */
	public static CCPoint covertToPaint(CCPoint logical) {
		float y = covertToPaintY(logical);
		float x = (float) (logical.x * Math.pow(GameDelta.getXProportion(), y));
		return CCPoint.make(x, y);
	}

	public static float covertToPaintX(CCPoint logical) {
		float y = covertToPaintY(logical);
		return (float) (logical.x * Math.pow(GameDelta.getXProportion(), y));
	}

	public static float covertToPaintY(CCPoint logical) {
		return logical.y * GameDelta.getYPaint() / 188.0F;
	}

	/**
	 * Divides x by getXProportion raised to the logical y computed from the paint point.
	 */
	public static CCPoint covertToLogical(CCPoint paintPoint) {
		float y = covertToLogicalY(paintPoint);
		float x = (float) (paintPoint.x / Math.pow(GameDelta.getXProportion(),
				y));
		return CCPoint.make(x, y);
	}

	public static float covertToLogicalY(CCPoint paintPoint) {
		return (paintPoint.y * 188.0F) / GameDelta.getYPaint();
	}

	public static float covertToLogicalX(CCPoint paintPoint) {
		float y = covertToLogicalY(paintPoint);
		return (float) (paintPoint.x / Math.pow(GameDelta.getXProportion(), y));
	}

	/**
	 * serverPosition toggles between 0 and 1, so within a game serverState alternates base + 1,
	 * base. With base 2 that gives 3, 2, 3…; both fault counts are cleared before the men are
	 * repositioned.
	 */
	public void nextServer() {
		serverPosition++;
		serverPosition %= 2;
		serverState = base + serverPosition;
		opp.resetServer();
		player.resetServer();
		reServer();
	}
	/**
	 * Below index 4 the raw count is shown. From four points on, a tie shows "40", the leader "AD"
	 * and the trailer "40"; with opponent 5 and player 4 the opponent shows "AD".
	 */
	public String getOppShowPoint(){
	return oppPoints<SHOWPOINT.length - 1?SHOWPOINT[oppPoints]:(oppPoints==playerPoints?SHOWPOINT[SHOWPOINT.length-2]:(oppPoints < playerPoints?SHOWPOINT[SHOWPOINT.length-2]:SHOWPOINT[SHOWPOINT.length-1]));
	}
	public String getPlayerShowPoint(){
		return playerPoints<SHOWPOINT.length - 1?SHOWPOINT[playerPoints]:(oppPoints==playerPoints?SHOWPOINT[SHOWPOINT.length-2]:(oppPoints < playerPoints?SHOWPOINT[SHOWPOINT.length-1]:SHOWPOINT[SHOWPOINT.length-2]));
	}
	/**
	 * Pads to two digits, so 3 becomes "03".
	 */
	public String getShowOppSet(){
		return oppSet<10?"0"+oppSet:""+oppSet;
	}
	public String getShowPlayerSet(){
		return playerSet<10?"0"+playerSet:""+playerSet;
	}
	/**
	 * When the player is serving, testServer may treat this as a first fault: FAULT is queued and
	 * no point counts, so the second serve follows. Otherwise the opponent scores.
	 */
	public void oppGetPoint(String hint) {
		if (player.testServer()) {
			GameLogical.getInstance().addHintText(HINTS[FAULT]);
		} else {
			oppPoints++;
			playerWin = false;
			checkSet();
			((ControlLayer) ((GamePannel)c).getCL()).reflash();
		}
	}

	public void playerGetPoint(String hint) {
		if (opp.testServer()) {
			GameLogical.getInstance().addHintText(HINTS[FAULT]);
		} else {
			playerPoints++;
			playerWin = true;
			checkSet();
			((ControlLayer) ((GamePannel)c).getCL()).reflash();
		}
	}

	/**
	 * A game is won with at least four points and a two-point lead: 4–2 wins a game, 3–1 does not.
	 * The match is won with a two-game lead once the leader has more than two games, e.g. 3–1; it
	 * then returns before restSet, so the final score stays shown.
	 */
	public void checkSet() {
		if (Math.abs(oppPoints - playerPoints) < 2) {
			GameLogical.getInstance().addHintText(HINTS[NONE]);
		} else {
			if (playerPoints > 3 || oppPoints > 3) {
				if (playerPoints > oppPoints) {
					playerSet++;
				} else {
					oppSet++;
				}
				if (Math.abs(playerSet - oppSet) > 1 && (playerSet > 2 || oppSet > 2)) {
					if (playerSet > oppSet) {
						addHintText("YouWin");
					} else {
						addHintText("YouLost");
					}
					return;
				}
				restSet();
			}
			GameLogical.getInstance().addHintText(HINTS[NONE]);
		}
	}
	/**
	 * Picks the label for the current score: a trailing "0" means the player, "1" the opponent,
	 * and "" means nothing to show. Deuce needs a tie above three points. Match point needs a
	 * points lead with more than two points plus a games lead with more than one game.
	 */
	public String testPoint(){
		return oppPoints == playerPoints && oppPoints > 3 ? HINTS[DEUCE] : oppPoints < playerPoints && playerPoints > 2 && playerSet>oppSet && playerSet > 1 ? (HINTS[MATCHPOINT]+"0"): oppPoints < playerPoints && playerPoints > 3 ? (HINTS[ADVANTAGE]+"0"):oppPoints > playerPoints && oppPoints > 2 && oppSet > playerSet && oppSet > 1 ? (HINTS[MATCHPOINT]+"1"): oppPoints > playerPoints && oppPoints > 3 ? (HINTS[ADVANTAGE]+"1"): "";
	}
	/**
	 * Flips the serving side between 0 and 2 and zeroes both point counts in one chained
	 * assignment.
	 */
	private void restSet() {
		base += 2;
		base %= 4;
		oppPoints = playerPoints &= 0;
	}
	/**
	 * Closes the game activity and opens ScoreBoard with the level squared as score, so level 3
	 * scores 9.
	 */
	public void backToMenu(){
		((Activity)c).finish();
		 Intent intent = new Intent();
	       intent.putExtra("score", level*level);
	       intent.setClass(c, ScoreBoard.class);
	       ((Activity) c).startActivity(intent);
	}
	public void nextLevel() {
		// A won TOTAL FINAL has no round after it: the tournament ends as a lost match does.
		if (level == 4) {
			backToMenu();
			return;
		}
		// Carries the chosen player and surface forward into ShowPlayer for the next level.
		int pic = ((Activity) c).getIntent().getIntExtra("PlayerSelect", 0);
		int sufSel = ((Activity) c).getIntent().getIntExtra("SufaceSelect", 0);
	       Intent intent = new Intent();
	       intent.setClass(c, ShowPlayer.class);
	       intent.putExtra("PlayerSelect", ShowPlayer.getIcon(pic));
	       intent.putExtra("SufaceSelect", sufSel);
	       intent.putExtra("Level", level+1);
	       ((Activity) c).startActivity(intent);
	       ((Activity) c).finish();
	}

	/**
	 * Peeks at the head without removing it; returns null when the queue is empty.
	 */
	public String getHintText() {
		return hint.isEmpty()?null:hint.get(0);
	}

	public void addHintText(String hint) {
		this.hint.add(hint);
	}
	
	/**
	 * Removes only the first equal entry, so repeated hints stay queued separately.
	 */
	public void removeHintText(String hint){
		this.hint.remove(hint);
	}

	public int getServerState() {
		return serverState;
	}

	public boolean getPointed() {
		return ball.pointed;
	}

	public boolean getPlayerWin() {
		return playerWin;
	}

	public void setLevel(int level) {
		this.level = level;
		// Opponent speed grows by 20 per level, so level 3 gives 60.
		opp.setSpeed(level * 20);
	}

	@Override
	public void setPause(boolean pause) {
		// Also pauses or resumes the cocos2d Director, so drawing stops along with logic.
		super.setPause(pause);
		((ControlLayer) ((GamePannel)c).getCL()).showPause(pause);
		if (pause) {
			Director.sharedDirector().pause();
		} else {
			Director.sharedDirector().resume();
		}
	}

}
