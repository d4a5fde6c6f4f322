/*
 * Controls the user's tennis player: a sprite with a shadow and a pulsing goal arrow, moved by
 * touch toward a target and swung at the ball on demand. A touch becomes a goal through runTo and
 * setGoal, execLogical walks the point toward it each tick and places the sprites, and
 * changeStateForce picks the animation for each state. Swings and serves run as cocos2d actions
 * whose callbacks change the shared GameLogical ball. lockControl is set by hitBall and cleared by
 * hited, and it blocks every changeState in between, while changeStateForce stops all running
 * actions before starting new ones.
 */
package com.syvolio.game.object;

import android.view.MotionEvent;

import com.brivevik.Cocos2dAnimationCallback;
import com.brivevik.GameDelta;
import com.brivevik.Utils;
import com.syvolio.game.GameLogical;
import com.syvolio.game.screen.GamePannel;

import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.Animate;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.types.CCPoint;
import org.cocos2d.utils.CCFormatter;

public class Player extends Man {
	private Sprite player, shadow, arrow;

	private CCPoint goalPoint;
	/**
	 * Textures loaded once in the constructor and shown as single frames by changeStateForce: ps0
	 * for Server, ps2 for Throwed, pstand for Stand and any other unhandled state.
	 */
	private Object ps0, ps2, pstand;
	private int state, playerAD;
	/**
	 * hitBlock is the largest player-to-ball distance that still counts as a hit. A ball above
	 * attackBottom gets the pa swing and the fixed attackDZ target height. A ball at or below
	 * hitBottomLimite is not returned.
	 */
	private int hitBlock = 80, hitBottomLimite = 5, attackBottom =80,
			attackDZ = 40, EXTRARANG = 20/* 与球有20的误差 */;
	/**
	 * hitedX is the ball x captured when the swing starts; hitBallDZ scales |point.y| into the
	 * return height of a low ball.
	 */
	private float hitedX, hitBallDZ = 0.6f;
	/**
	 * hited makes the contact frame act only once per swing; lockControl makes changeState ignore
	 * requests until hited() runs.
	 */
	private boolean hited, lockControl;

	public Player() {
		point = CCPoint.make(0.f, 0.f);

		player = Sprite.sprite("pstand.png");
		player.setAnchorPoint(0.49f, 0.13f);

		shadow = Sprite.sprite("pshawoder.png");
		shadow.setAnchorPoint(0.49f, .5f);

		arrow = Sprite.sprite("adown.png");
		arrow.setAnchorPoint(.5f, .5f);

		/*Config Goal Arrow Animation*/
		arrow.runAction(RepeatForever.action(Sequence.actions(ScaleTo.action(0.5f, 1.3f), ScaleTo.action(0.5f, 1.5f))));

		speed = 100;

		ps0 = TextureManager.createTextureFromFilePath("ps0.png");
		pstand = TextureManager.createTextureFromFilePath("pstand.png");
		ps2 = TextureManager.createTextureFromFilePath("ps2.png");
	}

	public void changeState(int state) {
		// A request for the current state is dropped so a running animation is not restarted every
		// tick, and every request is dropped while a swing holds lockControl; changeStateForce
		// bypasses both checks.
		if (state != this.state&&!lockControl)
			changeStateForce(state);
	}

	public void hitBall(Animation animation, float x) {
		lockControl = true;
		// An active run goal is replaced by the current position, so the swing happens where the
		// player stands.
		if (goalPoint != null)
			goalPoint = point;
		hitedX = x;
		/*根据目标确认挥拍动作*/
		{
			// Frame set: pa0..pa2 when the ball is above attackBottom (80); otherwise pf0..pf2
			// when hitedX is greater than the player's x, else pb0..pb2.
			if (GameLogical.getInstance().getBall().getZ() > attackBottom)
				// attach
				for (int i = 0; i < 3; i++)
					animation.addFrame(new CCFormatter().format("pa%1d.png", i));
			else
				// hitb hitf
				if (point.x < hitedX)
					for (int i = 0; i < 3; i++)
						animation
								.addFrame(new CCFormatter().format("pf%1d.png", i));
				else
					for (int i = 0; i < 3; i++)
						animation
								.addFrame(new CCFormatter().format("pb%1d.png", i));
		}
		Animate action = Animate.action(animation);
		action.setAnimationCallBack(new Cocos2dAnimationCallback() {
			public void callBack(int frameNumber) {
				// Contact is judged only on frame 1 and, through hited, only once per swing, since
				// the action repeats.
				if (frameNumber == 1&&!hited) {
					hited = true;
					/* 与球有20的误差 */
					if (frameNumber == 1&&GameLogical.getInstance().getBall().getDy()>0)
						{
						}
					else if(GameLogical.getInstance().getBall().getY()<point.y-EXTRARANG)
					{}
					else{
						// Reached only when the ball's dy is not positive and its y is no more
						// than EXTRARANG (20) below the player. With the player at y=-200, a ball
						// at y=-230 is ignored while one at y=-210 goes on to the distance test.
						float distance = CCPoint.ccpDistance(point,
								CCPoint.make( GameLogical.getInstance().getBall().getX(), GameLogical.getInstance().getBall().getY()));
						// Only a ball closer than hitBlock (80) is returned; the branches below
						// pick the target by serve first, then by ball height.
						if (distance < hitBlock) {

							/* 根据击球点确认发球位置 */
							if (server) {
								// The serve target comes from the left or right GameDelta serve
								// table, chosen by the sign of point.x, row playerAD, with y
								// negated. Each nextInt() & 31 adds 0 to 31, so an entry (100,
								// 300) gives x in 100..131 and y in -300..-269.
								if (point.x > 0)
									GameLogical
											.getInstance()
											.getBall()
											.setValue(
													GameDelta.getServerLP()[playerAD][0]
															+ (Utils.random
																	.nextInt() & 31),
													-GameDelta.getServerLP()[playerAD][1]
															+ (Utils.random
																	.nextInt() & 31),
													attackDZ);
								else
									GameLogical
											.getInstance()
											.getBall()
											.setValue(
													GameDelta.getServerRP()[playerAD][0]
															+ (Utils.random
																	.nextInt() & 31),
													-GameDelta.getServerRP()[playerAD][1]
															+ (Utils.random
																	.nextInt() & 31),
													attackDZ);

								GameLogical.getInstance().getSound().start();
								GameLogical.getInstance().getBall().setTime();
							}
							/* 根据高度确认落点 */
							else if (GameLogical.getInstance().getBall().getZ() > attackBottom) {
								// A high ball goes to the GameDelta hit table with the fixed
								// attackDZ height, and the opponent is told through noServer.
								GameLogical.getInstance().getOpp().noServer();
								GameLogical
										.getInstance()
										.getBall()
										.setValue(
												GameDelta.getHitP()[playerAD][0]
														+ (Utils.random
																.nextInt() & 31),
												GameDelta.getHitP()[playerAD][1]
														+ (Utils.random
																.nextInt() & 31),
												attackDZ);
								GameLogical.getInstance().getSound().start();
								GameLogical.getInstance().getBall().setTime();
							} else
							if (GameLogical.getInstance().getBall().getZ() > hitBottomLimite) {
								GameLogical.getInstance().getOpp().noServer();
								// A low ball above hitBottomLimite gets a height of random 0..127
								// plus |point.y| * 0.6; at y=-200 that is 120 to 247. Balls at
								// height 5 or below are not returned.
								GameLogical
										.getInstance()
										.getBall()
										.setValue(
												GameDelta.getHitP()[playerAD][0]
														+ (Utils.random
																.nextInt() & 31),
												GameDelta.getHitP()[playerAD][1]
														+ (Utils.random
																.nextInt() & 31),
												(int) ((Utils.random.nextInt() & 127)
														+ Math
																.abs(point.y
																		* hitBallDZ)));
								GameLogical.getInstance().getSound().start();
								GameLogical.getInstance().getBall().setTime();
							}
						}
					}
				}
			}
		});
		// Although wrapped in RepeatForever, the swing runs once: the trailing hited() switches
		// from HitBall to Stand, and changeStateForce stops all actions.
		player.runAction(RepeatForever.action(Sequence.actions(action, CallFunc.action(this, "hited"))));
	}

	public void hited() {
		// Must be cleared before changeState(Stand), otherwise the lock rejects the return to
		// standing.
		lockControl = false;
		// Reset so the next swing can make contact again.
		hited = false;
		changeState(Stand);
	}

	public String title() {
		return "Animation";
	}

	/**
	 * When there is a goal, moves toward it each tick with sp passed to moveTo. It then always
	 * places the player and shadow at the paint position of point, offset by the court origin.
	 */
	public void execLogical(long sp) {
		if (goalPoint != null) {

			/* 根据目标确认跑步动作 */
			setAnmiation();

			point = moveTo(goalPoint, sp);

			// On arrival the player stands, the arrow moves to the reached spot and the goal is
			// cleared, which ends the run.
			if (CCPoint.equalToPoint(point, goalPoint)) {
				changeState(Stand);
				CCPoint paintPoint = GameLogical.covertToPaint(point);
				arrow.setPosition(GameLogical.getInstance().getOrigin().x
						+ paintPoint.x, GameLogical.getInstance().getOrigin().y
						+ paintPoint.y);
				goalPoint = null;
			}
		}

		CCPoint paintPoint = GameLogical.covertToPaint(point);
		player.setPosition(
				GameLogical.getInstance().getOrigin().x + paintPoint.x,
				GameLogical.getInstance().getOrigin().y + paintPoint.y);
		shadow.setPosition(
				GameLogical.getInstance().getOrigin().x + paintPoint.x,
				GameLogical.getInstance().getOrigin().y + paintPoint.y);
	}

	public void setAnmiation() {
		// The horizontal difference takes precedence: from (0,-100) toward (50,0) the state is
		// GoRight. GoUp or GoDown is chosen only when the x values match.
		if (goalPoint.x != point.x || goalPoint.y != point.y) {
			if (goalPoint.x - point.x > 0)
				changeState(GoRight);
			else if (goalPoint.x - point.x < 0)
				changeState(GoLeft);
			else if (goalPoint.y - point.y > 0)
				changeState(GoUp);
			else if (goalPoint.y - point.y < 0)
				changeState(GoDown);
		} 
	}

	@Override
	public void setPoint(float x, float y) {
		point = CCPoint.make(x, y);
		CCPoint paintPoint = GameLogical.covertToPaint(point);
		// Unlike the other arrow placements, this one takes its origin from half the screen width
		// and the screen height less GameDelta's background offset.
		arrow.setPosition((GamePannel.ScreenW >> 1) + paintPoint.x, GamePannel.ScreenH
				- GameDelta.getGameBgDy() + paintPoint.y);
	}

	public void setGoal(CCPoint goal) {
		// A null goal ends serving, forces Stand and leaves goalPoint null below.
		if(goal==null)
		{
			server=false;
			changeStateForce(Stand);
		}
		if(goal!=null&&goal.y>0)
		{
			// A goal with y > 0 is moved along the line from point through it to where that line
			// meets y = 0, changing the caller's object. From (0,-100) toward (50,100), c is
			// (50,200) and the goal becomes (25,0).
			CCPoint c=CCPoint.ccpSub(goal, point);
			goal.x=point.x-point.y*c.x/c.y;
			goal.y=0;
		}
		goalPoint = goal;
		if (goal != null) {
			CCPoint paintPoint = GameLogical.covertToPaint(goal);
			arrow.setPosition(GameLogical.getInstance().getOrigin().x
					+ paintPoint.x, GameLogical.getInstance().getOrigin().y
					+ paintPoint.y);
			arrow.setVisible(true);
		}
	}

	public Sprite[] getSprite() {
		return new Sprite[] { shadow, arrow, player};
	}

	public int getState() {
		return state;
	}

	public void hitball(int i) {
		// Hit buttons do nothing while getPointed() is true. In the Server state they start the
		// serve animation; otherwise they store the direction in playerAD, which indexes the
		// GameDelta target tables, and start a swing.
		if(!GameLogical.getInstance().getPointed())
		{
			if(state==Server)
				server();
			else{
				playerAD = i;
				changeState(HitBall);
			}
		}
	}

	/**
	 * Called by the serve action once its frames finish; the switch to Throwed stops that
	 * repeating action.
	 */
	public void throwBall() {
		GameLogical.getInstance().getBall().setTime();
		changeState(Throwed);
	}

	public void ccTouchesBegan(MotionEvent event) {
		// While serving, touches do not move the player.
		if (state != Server) {
			runTo(event);
		}
	}

	public void server() {
		Animation animation = new Animation("dance", 0.1f);
		for (int i = 0; i < 3; i++)
			animation.addFrame(new CCFormatter().format("ps%1d.png", i));

		// ps0..ps2 play once before throwBall, whose state change ends the RepeatForever.
		player.runAction(RepeatForever.action(Sequence.actions(Animate.action(animation), CallFunc.action(this, "throwBall"))));
	}

	public void runTo(MotionEvent event) {
		// A screen touch becomes a court goal: it is converted to GL coordinates, shifted by the
		// court origin, then mapped to logical coordinates.
		CCPoint touch = Director.sharedDirector().convertCoordinate(
				event.getX(), event.getY());
		setGoal(GameLogical.covertToLogical(CCPoint.make(touch.x
				- GameLogical.getInstance().getOrigin().x, touch.y
				- GameLogical.getInstance().getOrigin().y)));
	}

	public void changeStateForce(int type) {
		// Every forced change starts by stopping all running actions, including a swing or serve
		// still in progress.
		player.stopAllActions();
		Animation animation = new Animation("dance", 0.1f);
		if (type == GoDown || type == GoLeft) {
			for (int i = 0; i < 4; i++) {
				animation.addFrame(new CCFormatter().format("pgl%1d.png", i));
			}
			player.runAction(RepeatForever.action(Animate.action(animation)));
		} else if (type == GoUp || type == GoRight) {
			for (int i = 0; i < 4; i++) {
				animation.addFrame(new CCFormatter().format("pgr%1d.png", i));
			}
			player.runAction(RepeatForever.action(Animate.action(animation)));
		} else if (type == HitBall) {
			animation.addFrame(new CCFormatter().format("pstand.png", 0));
			player.runAction(RepeatForever.action(Animate.action(animation)));

			// The swing is started before state is set to HitBall below, and it runs alongside the
			// one-frame stand animation.
			hitBall(new Animation("dance", 0.1f), GameLogical.getInstance().getBall().getPoint().x);
		} else if (type == Server) {
			player.setDisplayFrame(ps0);
			server = true;
		} else if (type == Throwed) {
			player.setDisplayFrame(ps2);
		} else {
			player.setDisplayFrame(pstand);
		}
		// state is recorded last, after any action started for it.
		state = type;
	}
}
