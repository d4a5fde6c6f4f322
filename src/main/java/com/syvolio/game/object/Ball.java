/*
 * Moves and judges one ball. Each tick advances a Movement, reads its [x, y, z] position and
 * repositions the ball, its shadow and the landing marker. Once the movement's first bound time
 * passes it checks a serve's landing, and after the second it decides the rally. The pointed flag
 * stops further awards through GameLogical until reset, which also hides the sprites; setTime
 * shows them and starts the flight.
 */
package com.syvolio.game.object;

import com.brivevik.GameDelta;
import com.syvolio.game.GameLogical;

import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class Ball {
	private Movement mv;
	public int oppLocationX;
	public int oppLocationY;
	public int playerLocationX;
	public int playerLocationY;
	/**
	 * Set once a rally's outcome is awarded; blocks further awards until reset.
	 */
	public boolean pointed;
	private CCPoint ballPoint;
	/**
	 * Latest [x, y, z] from Movement; stays null until the first tick, and getX/getY/getZ report 0
	 * until then.
	 */
	public int[] ballLocation;
	private Sprite shadow;
	private Sprite ball;
	private Sprite ps;

	public Ball() {
		mv = new Movement();
		ballPoint = CCPoint.make(0, 0);
		ball = Sprite.sprite("ball.png");
		ball.setAnchorPoint(0.5f, 0.5f);
		shadow = Sprite.sprite("bshadow.png");
		shadow.setAnchorPoint(0.5f, 0.5f);
		ps = Sprite.sprite("ps.png");
		ps.setAnchorPoint(0.5f, 0.5f);
	}

	public void execLogical(long logicalSp) {
		if (mv.ready) {
			mv.execLogical(logicalSp);
			ballLocation = mv.getValue();
			// After a net ball passes its touch time at y = 0, it is held on the net line.
			if (mv.getTime() > mv.getTouchTime(0) && mv.net) {
				ballLocation[1] = 0;
			}
			paint();
			if (mv.getTime() > mv.boundTime[0]) {
				testFault();
			}
			if (mv.getTime() > mv.boundTime[1]) {
				testPoint();
			}
		}
	}

	/**
	 * Runs only while someone is serving. With dy 0 the target's half decides: y1 below 0 is the
	 * player's side, so the opponent scores. A target past ±106 is beyond the service line, and
	 * one outside the state's box ([-outX, 0] for states 0 and 2, [0, outX] for 1 and 3) is out.
	 * Both go against the side the ball left: dy above 0 means it heads to the opponent, so the
	 * opponent scores.
	 */
	private void testFault() {
		if (!pointed
				&& (GameLogical.getInstance().getPlayer().getServer() || GameLogical
						.getInstance().getOpp().getServer())) {
			if (mv.getDy() == 0f) {
				pointed = true;
				if (mv.getY1() < 0) {
					GameLogical.getInstance().oppGetPoint(GameLogical.HINTS[GameLogical.NONE]);
				} else {
					GameLogical.getInstance().playerGetPoint(
							GameLogical.HINTS[GameLogical.NONE]);
				}
			} else {
				if (mv.getY1() > 106.0F
						|| mv.getY1() < -106.0F) {
					GameLogical.getInstance().addHintText(GameLogical.HINTS[GameLogical.OUT]);
					if (mv.getDy() > 0f) {
						pointed = true;
						GameLogical.getInstance().oppGetPoint(
								GameLogical.HINTS[GameLogical.OUT]);
						return;
					} else if (mv.getDy() < 0f) {
						pointed = true;
						GameLogical.getInstance().playerGetPoint(
								GameLogical.HINTS[GameLogical.OUT]);
						return;
					}
				}
				switch (GameLogical.getInstance().getServerState()) {
				case 0:
				case 2:
					if (mv.getX1() < -GameDelta.getGameOutX() || mv.getX1() > 0) {
						GameLogical.getInstance()
								.addHintText(GameLogical.HINTS[GameLogical.OUT]);
						if (mv.getDy() > 0f) {
							pointed = true;
							GameLogical.getInstance().oppGetPoint(
									GameLogical.HINTS[GameLogical.OUT]);
						} else if (mv.getDy() < 0f) {
							pointed = true;
							GameLogical.getInstance().playerGetPoint(
									GameLogical.HINTS[GameLogical.OUT]);
						}
					}
					break;
				case 1:
				case 3:
					if (mv.getX1() < 0 || mv.getX1() > GameDelta.getGameOutX()) {
						GameLogical.getInstance()
								.addHintText(GameLogical.HINTS[GameLogical.OUT]);
						if (mv.getDy() > 0f) {
							pointed = true;
							GameLogical.getInstance().oppGetPoint(
									GameLogical.HINTS[GameLogical.OUT]);
						} else if (mv.getDy() < 0f) {
							pointed = true;
							GameLogical.getInstance().playerGetPoint(
									GameLogical.HINTS[GameLogical.OUT]);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A net ball loses the point for its hitter. Otherwise a target outside ±outX or ±182 is out
	 * and also goes against the hitter. An in ball that reaches this time without being answered
	 * wins for the hitter, so dy above 0 gives the player the point.
	 */
	private void testPoint() {
		if (!pointed) {
			pointed = true;
			if (mv.net) {
				if (mv.getDy() > 0f) {
					GameLogical.getInstance().oppGetPoint(GameLogical.HINTS[GameLogical.NONE]);
				} else if (mv.getDy() < 0f) {
					GameLogical.getInstance().playerGetPoint(GameLogical.HINTS[GameLogical.NONE]);
				}
			} else {
				if (mv.getX1() < -GameDelta.getGameOutX()
						|| mv.getX1() > GameDelta.getGameOutX()
						|| mv.getY1() > 182.0F
						|| mv.getY1() < -182.0F) {
					GameLogical.getInstance().addHintText(GameLogical.HINTS[GameLogical.OUT]);
					if (mv.getDy() > 0f) {
						GameLogical.getInstance().oppGetPoint(GameLogical.HINTS[GameLogical.OUT]);
					} else if (mv.getDy() < 0f) {
						GameLogical.getInstance().playerGetPoint(GameLogical.HINTS[GameLogical.OUT]);
					}
				} else {
					if (mv.getDy() > 0f) {
						GameLogical.getInstance().playerGetPoint(GameLogical.HINTS[GameLogical.NONE]);
					} else if (mv.getDy() < 0f) {
						GameLogical.getInstance().oppGetPoint(GameLogical.HINTS[GameLogical.NONE]);
					}
				}
			}
		}
	}

	/**
	 * The marker is moved to the target only for balls not stopped by the net. The ball is drawn
	 * at y + z, so height lifts it on screen, while the shadow keeps the same painted x at ground
	 * y.
	 */
	public void paint() {
		if ((System.currentTimeMillis() - mv.getTime()) > mv.boundTime[0]
				&& !mv.net) {
			CCPoint pslocate = CCPoint.make(mv.getX1(), mv.getY1());
			pslocate = GameLogical.getInstance().covertToPaint(pslocate);
			ps.setPosition(GameLogical.getInstance().getOrigin().x
					+ pslocate.x, GameLogical.getInstance().getOrigin().y
					+ pslocate.y);
		}
		if (mv.ready) {
			ballPoint.x = ballLocation[0];
			ballPoint.y = ballLocation[1] + ballLocation[2];
			CCPoint tempPaint = GameLogical.getInstance().covertToPaint(
					ballPoint);
			ball.setPosition(GameLogical.getInstance().getOrigin().x
					+ tempPaint.x, GameLogical.getInstance().getOrigin().y
					+ tempPaint.y);
			// Leaves ballPoint at ground level, which is what getPoint returns.
			ballPoint.y = ballLocation[1];
			shadow.setPosition(
					GameLogical.getInstance().getOrigin().x + tempPaint.x, GameLogical.getInstance().getOrigin().y
							+ GameLogical.getInstance().covertToPaintY(ballPoint));
		}
	}

	/**
	 * Ordered marker, shadow, ball.
	 */
	public Sprite[] getSprite() {
		Sprite[] res = new Sprite[3];
		res[2] = ball;
		res[1] = shadow;
		res[0] = ps;
		return res;
	}

	public CCPoint getPoint() {
		return ballPoint;
	}

	public CCPoint getPickPoint(CCPoint h) {
		return mv.getPickPoint(h);
	}

	public boolean ready() {
		return mv.ready;
	}

	public float getDy() {
		return mv.getDy();
	}

	public boolean getNet() {
		return mv.net;
	}

	public long getTime() {
		return mv.getTime();
	}

	public int getTouchTime(float y) {
		return mv.getTouchTime(y);
	}

	public int getX() {
		return ballLocation != null ? ballLocation[0] : 0;
	}

	public int getY() {
		return ballLocation != null ? ballLocation[1] : 0;
	}

	public int getZ() {
		return ballLocation != null ? ballLocation[2] : 0;
	}

	/**
	 * Starts and ends the flight at the man's position, with the given z and dz.
	 */
	public void setValue(Man player, int z, int dz) {
		mv.setValue(player.getPoint().x, player.getPoint().y, player.getPoint().x, player.getPoint().y, z, dz);
	}

	public void setTime() {
		ball.setVisible(true);
		shadow.setVisible(true);
		ps.setVisible(true);
		mv.setTime();
	}

	public void setValue(float x1, float y1, int dz) {
		mv.setValue(x1, y1, dz);
	}

	/**
	 * Clearing ready makes execLogical do nothing until a new flight is set up.
	 */
	public void reset() {
		pointed = false;
		ball.setVisible(false);
		shadow.setVisible(false);
		ps.setVisible(false);
		mv.ready = false;
	}
}
