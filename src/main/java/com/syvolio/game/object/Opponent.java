/*
 * Drives the computer-controlled player one logic tick at a time. On each tick execLogical either
 * waits out a serve toss, swings, or walks. A change in the sign of the ball's dy sets a new goal:
 * the centre line or the foot of the ball's path. The walking animation follows the direction of
 * travel. Every state change goes through changeStateForce, which stops running actions and starts
 * the new state's animation. The swing animation's second frame is where the ball is struck. The
 * ball, sound and other player all come from the GameLogical singleton.
 */
package com.syvolio.game.object;

import com.brivevik.Cocos2dAnimationCallback;
import com.brivevik.GameDelta;
import com.brivevik.Utils;
import com.syvolio.R;
import com.syvolio.game.GameLogical;

import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.Animate;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.types.CCPoint;
import org.cocos2d.utils.CCFormatter;

public class Opponent extends Man {
	/**
	 * Outcomes held in npc_hit: no decision yet for the current ball, ball struck, or ball let
	 * through.
	 */
	public static final int unknow = 0;
	public static final int catched = unknow + 1;
	public static final int missed = catched + 1;
	/**
	 * Highest ball height seen during the serve toss; reset to 0 when serving starts.
	 */
	private int lastBallY;
	private CCPoint goalPoint;
	private int hitBallDistance = 30;
	private Sprite player, shadow;
	private int attackBottom = 80, attackDZ = 40,// 开球和接回球反弹后重心高度（扣球）
			hitBottomLimite = 5;// 开球和接回球反弹后重心高度(普通)
	private float hitBallDZ = 0.6f;
	/**
	 * Guards the swing callback so one animation pass strikes the ball at most once; cleared by
	 * hited().
	 */
	private boolean hited;
	/**
	 * Ball dy recorded at the last re-targeting; 0 means none since the rally was reset.
	 */
	private float reGoalState;
	private int npc_hit;
	private Object os0, ostand, os2;
	private int state;

	public Opponent() {
		point = CCPoint.make(0, 0);

		player = Sprite.sprite("ostand.png");
		player.setAnchorPoint(0.58f, 0.17f);
		shadow = Sprite.sprite("pshawoder.png");
		shadow.setAnchorPoint(0.58f, 0.5f);
		// Walking speed starts from a resource value and changes only through setSpeed.
		speed = Director.sharedDirector().getActivity().getResources()
				.getInteger(R.attr.FIRSTSPEED);

		// Still frames for the serve, standing and thrown poses, shown by changeStateForce without
		// an animation.
		os0 = TextureManager.createTextureFromFilePath("os0.png");
		ostand = TextureManager.createTextureFromFilePath("ostand.png");
		os2 = TextureManager.createTextureFromFilePath("os2.png");
	}

	public void setSpeed(int add) {
		speed += add;
	}

	public void changeState(int state) {
		// Skipping an unchanged state keeps execLogical, which calls this every tick, from
		// restarting the running animation.
		if (state != this.state) {
			changeStateForce(state);
		}
	}

	public void hitBall(final Animation animation, final float ballX) {
		// A ball above 80 gets the smash frames; otherwise the stroke depends on whether the
		// ball's x exceeds the player's.
		if (GameLogical.getInstance().getBall().getZ() > 80) {// 扣球
			for (int i = 0; i < 3; i++) {
				animation.addFrame(new CCFormatter().format("oa%1d.png", i));
			}
		} else if (point.x < ballX) {
			for (int i = 0; i < 3; i++) {
				animation.addFrame(new CCFormatter().format("of%1d.png", i));
			}
		} else {
			for (int i = 0; i < 3; i++) {
				animation.addFrame(new CCFormatter().format("ob%1d.png", i));
			}
		}

		Animate animate = Animate.action(animation);
		animate
				.setAnimationCallBack(new Cocos2dAnimationCallback() {
					@Override
					public void callBack(int frameNumber) {
						// Frame 1 is the moment of impact. The & 0x7fffffff keeps r non-negative,
						// so r is 0, 1 or 2, and each & 0x1f adds 0 to 31 of scatter.
						if (frameNumber == 1 && !hited) {
							hited = true;
							int r = (Utils.random.nextInt() & 0x7fffffff) % 3;
							if (server) {
								// The serve target table is chosen by which side of x = 0 the
								// player stands on.
								if (point.x > 0) {
									GameLogical
											.getInstance()
											.getBall()
											.setValue(
													GameDelta.getServerLP()[r][0]
															+ (Utils.random
																	.nextInt() & 0x1f),
													GameDelta.getServerLP()[r][1]
															- (Utils.random
																	.nextInt() & 0x1f),
													attackDZ);
								} else {
									GameLogical
											.getInstance()
											.getBall()
											.setValue(
													GameDelta.getServerRP()[r][0]
															+ (Utils.random
																	.nextInt() & 0x1f),
													GameDelta.getServerRP()[r][1]
															- (Utils.random
																	.nextInt() & 0x1f),
													attackDZ);
								}
								GameLogical.getInstance().getSound().start();
								GameLogical.getInstance().getBall().setTime();
							} else {
								if (GameLogical.getInstance().getBall().getZ() > attackBottom) {// 扣球
									GameLogical.getInstance().getPlayer()
											.noServer();
									// Return targets use the table row's y negated, with the
									// scatter pushing it further in the same direction.
									GameLogical
											.getInstance()
											.getBall()
											.setValue(
													GameDelta.getHitP()[r][0]
															+ (Utils.random
																	.nextInt() & 0x1f),
													-GameDelta.getHitP()[r][1]
															- (Utils.random
																	.nextInt() & 0x1f),
													attackDZ);
									GameLogical.getInstance().getSound().start();
									GameLogical.getInstance().getBall().setTime();
									npc_hit = catched;
								} else {
									// A low ball above hitBottomLimite gets a normal return with
									// upward speed 0 to 127 plus 0.6 times |point.y|; e.g. y = 100
									// and a random 20 give 80. Below the limit the ball is marked
									// missed.
									if (GameLogical.getInstance().getBall().getZ() > hitBottomLimite) {
										GameLogical.getInstance().getPlayer()
												.noServer();
										GameLogical
												.getInstance()
												.getBall()
												.setValue(
														GameDelta.getHitP()[r][0]
																+ (Utils.random
																		.nextInt() & 0x1f),
														-GameDelta.getHitP()[r][1]
																- (Utils.random
																		.nextInt() & 0x1f),
														(int) (((Utils.random
																.nextInt() & 0x7f) + Math
																.abs(point.y
																		* hitBallDZ))));
										GameLogical.getInstance().getSound().start();
										GameLogical.getInstance().getBall().setTime();
										npc_hit = catched;
									} else {
										npc_hit = missed;
									}
								}
							}
						}
					}
				});

		// After one pass hited() switches to Stand, and changeStateForce stops this repeat, so the
		// swing plays once.
		player.runAction(RepeatForever.action(Sequence.actions(animate,
				CallFunc.action(this, "hited"))));
	}

	public void setGoal(CCPoint point) {
		// A null goal starts a new rally: the outcome, recorded direction and serve flag are
		// cleared and the player stands.
		if (point == null) {
			npc_hit = unknow;
			reGoalState = 0;
			server = false;
			changeStateForce(Stand);
		}

		goalPoint = point;
	}

	@Override
	public Sprite[] getSprite() {
		return new Sprite[] { shadow, player };// 显示在同一个层中时
	}

	public void execLogical(long currentLogicalMilliSecond) {
		// During a straight-up toss (dy 0) lastBallY tracks the rise; once the ball falls below
		// 140, each tick has an even chance to start the serve swing.
		if (state == Throwed
				&& GameLogical.getInstance().getBall().getDy() == 0) {
			if (lastBallY < GameLogical.getInstance().getBall().getZ()) {
				lastBallY = GameLogical.getInstance().getBall().getZ();
			} else if (GameLogical.getInstance().getBall().getZ() < 140) {
				if ((Utils.random.nextInt() & 1) == 0)
					changeState(HitBall);
			}
		} else if (state != HitBall && state != Server
				&& GameLogical.getInstance().getBall().ready()) {
			testHit();// 判断是否需要打球

			if (testReGoal())
				setGoal();

			if (goalPoint != null) {
				setAnmiation();
				point = moveTo(goalPoint, currentLogicalMilliSecond);

				// Arrival clears the goal, so the player stays put until a new goal is set.
				if (CCPoint.equalToPoint(point, goalPoint)) {
					changeState(Stand);
					goalPoint = null;
				}
			}
		}

		// Shadow and player share one position; their anchor points differ only in y.
		CCPoint paintPoint = GameLogical.covertToPaint(point);
		player.setPosition(GameLogical.getInstance().getOrigin().x
				+ paintPoint.x, GameLogical.getInstance().getOrigin().y
				+ paintPoint.y);
		shadow.setPosition(GameLogical.getInstance().getOrigin().x
				+ paintPoint.x, GameLogical.getInstance().getOrigin().y
				+ paintPoint.y);// 在同一个层中时
	}

	private void testHit() {
		// Only a ball with non-negative dy can be struck.
		if (GameLogical.getInstance().getBall().getDy() < 0)
			return;

		if (npc_hit == unknow) {
			// Within hitBallDistance of the player's y, a standing player swings at once. A player
			// still walking gives the ball up as missed once the ball's y is beyond its own.
			if (point.y - GameLogical.getInstance().getBall().getY() < hitBallDistance) {
				if (goalPoint == null) {
					changeState(HitBall);
				} else {
					if (point.y - GameLogical.getInstance().getBall().getY() < 0) {
						npc_hit = missed;
					}
				}
			}
		}
	}

	private boolean testReGoal() {
		if (GameLogical.getInstance().getBall().getDy() == 0) {
			return false;
		}

		// Re-targets once per reversal of the ball's dy; a positive dy also clears the previous
		// outcome.
		if (changed(reGoalState, GameLogical.getInstance().getBall().getDy())) {
			reGoalState = GameLogical.getInstance().getBall().getDy();
			if (reGoalState > 0) {
				npc_hit = unknow;
			}
			return true;
		}

		return false;
	}

	public void setAnmiation() {
		// Horizontal travel wins: up or down is chosen only when x already matches the goal.
		if (goalPoint.x != point.x || goalPoint.y != point.y) {
			if (goalPoint.x - point.x > 0) {
				changeState(GoRight);
			} else if (goalPoint.x - point.x < 0) {
				changeState(GoLeft);
			} else if (goalPoint.y - point.y > 0) {
				changeState(GoUp);
			} else if (goalPoint.y - point.y < 0) {
				changeState(GoDown);
			}
		}
	}

	public void hited() {
		hited = false;
		changeState(Stand);
	}

	public void throwBall() {
		// Called at the end of the serve sequence; switching to Throwed stops that repeating
		// sequence.
		GameLogical.getInstance().getBall().setTime();
		changeState(Throwed);
	}

	public void setGoal() {
		// With negative ball dy the player returns to x = 0 on its current y; otherwise it walks
		// to the foot of the ball's path.
		if (GameLogical.getInstance().getBall().getDy() < 0) {
			goToMiddle();
		} else {
			goToHitPoint();
		}
	}

	/**
	 * 开球后运行到场地中间
	 */
	public void goToMiddle() {
		if (point.x != 0) {
			goalPoint = CCPoint.make(0, point.y);
		}
	}

	/**
	 * 移动到球的落点
	 */
	public void goToHitPoint() {
		CCPoint goal = GameLogical.getInstance().getBall().getPickPoint(point);

		// When already on the path the goal is left unchanged, so no walk starts.
		if (!CCPoint.equalToPoint(goal, point)) {
			goalPoint = goal;
		}
	}

	/**
	 * 判断两个数是否符号不同，或者有一个数是0
	 * 
	 * @param a1
	 *            待测数
	 * @param a2
	 *            待测数
	 * @return
	 */
	public boolean changed(float a1, float a2) {
		// For example changed(0, 3) and changed(2, -1) are true, while changed(2, 3) and
		// changed(0, 0) are false.
		if (a1 == 0) {
			return a2 != 0;
		}

		if (a2 == 0) {
			return true;
		}

		return a1 * a2 < 0;
	}

	public void changeStateForce(int type) {
		// Stopping all actions first means the old animation or serve sequence never overlaps the
		// new one; each new frame shows for 0.1.
		player.stopAllActions();
		Animation animation = new Animation("dance", 0.1f);

		if (type == GoDown || type == GoLeft) {
			for (int i = 0; i < 4; i++) {
				animation.addFrame(new CCFormatter().format("ogr%1d.png",
						i));
			}
			player.runAction(RepeatForever.action(Animate.action(animation)));
		} else if (type == GoUp || type == GoRight) {
			for (int i = 0; i < 4; i++) {
				animation.addFrame(new CCFormatter().format("ogl%1d.png",
						i));
			}
			player.runAction(RepeatForever.action(Animate.action(animation)));
		} else if (type == HitBall) {
			hitBall(animation, GameLogical.getInstance().getBall().getPoint().x);
		} else if (type == Server) {
			// Serving shows the first serve frame, waits 3, plays the toss frames, then calls
			// throwBall.
			server = true;
			lastBallY = 0;
			player.setDisplayFrame(os0);

			for (int i = 0; i < 3; i++) {
				animation.addFrame(new CCFormatter().format("os%1d.png",
						i));
			}
			player.runAction(RepeatForever.action(Sequence.actions(
					DelayTime.action(3),
					Animate.action(animation),
					CallFunc.action(this,
							"throwBall"))));
		} else if (type == Throwed) {
			player.setDisplayFrame(os2);
		} else {
			player.setDisplayFrame(ostand);
		}

		state = type;
	}
}
