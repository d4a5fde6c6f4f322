/*
 * Models a ball's flight over the court in fixed-point units, with every position scaled by 2000.
 * setValue takes a start, a landing target, a starting height and a vertical speed. It precomputes
 * each ground-touch time and a constant ground-plane velocity. execLogical advances the clock, and
 * getValue turns the elapsed time into integer x, y and height. setValue clears ready, and only
 * setTime restarts the clock and sets it again.
 */
package com.syvolio.game.object;

import org.cocos2d.types.CCPoint;

public class Movement {
	public static final float gr = -0.4f;
	public static final float powerDown = 1.4f;
	public boolean ready;
	private float x0, y0, sz, x1, y1, dz, dx, dy;
	private long time;
	public boolean net;
	/**
	 * Cumulative times of each ground touch, rebuilt by setBoundTime; null only while setValue
	 * recomputes it.
	 */
	public int[] boundTime;

	public void setTime() {
		this.time = 0;
		ready = true;
	}

	public float getX0() {
		return x0 / 2000;
	}

	public float getY0() {
		return y0 / 2000;
	}

	public void setValue(float x1, float y1, int dz) {
		// Uses the ball's current position and height as the new start, so the new flight
		// continues from where the old one is now.
		int[] temp = getValue(time);
		setValue(temp[0], temp[1], x1, y1, temp[2], dz);
	}

	public void setValue(float x0, float y0, float x1, float y1, float z,
			float dz) {
		ready = false;
		net = false;

		boundTime = null;

		x0 *= 2000;
		y0 *= 2000;
		x1 *= 2000;
		y1 *= 2000;

		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.sz = z * 2000;
		this.dz = dz;

		setBoundTime();

		// Dividing by the first touch time makes the ball reach (x1, y1) exactly when it first
		// lands.
		dx = (x1 - x0) / boundTime[0];
		dy = (y1 - y0) / boundTime[0];

		// 判断是否被网挡住了
		if (dy != 0) {
			// A flight with no dy never crosses y = 0, and a failed calculation counts as not
			// stopped by the net.
			try {
				net = net();
			} catch (ArithmeticException e) {
				net = false;
			}
		}
	}

	public int[] getValue() throws ArithmeticException {
		return getValue(time);
	}

	public void execLogical(long l) {
		this.time += l;
	}

	public int[] getValue(long t) throws ArithmeticException {
		int[] temp = new int[3];

		temp[0] = (int) (dx * t + x0);
		temp[1] = (int) (dy * t + y0);

		// height: first flight from sz, then each bounce weakened by powerDown
		int i;
		if (boundTime != null) {
			for (i = 0; i < boundTime.length; i++) {
				if (t <= boundTime[i]) {
					if (i == 0) {
						temp[2] = (int) (sz + t * dz + t * t * gr / 2.0f);
					} else {
						// Each later arc starts at ground level with upward speed equal to the
						// first landing speed with its sign flipped, divided by powerDown to the
						// bounce number.
						long sinceBounce = t - boundTime[i - 1];
						temp[2] = (int) (-(float) ((dz + gr * boundTime[0]) / Math
								.pow(powerDown, i))
								* sinceBounce + sinceBounce * sinceBounce * gr / 2.0f);
					}
					break;
				}
			}
		}

		// Past the last touch the height stays 0; all three values return to court units by
		// integer division.
		for (i = 0; i < temp.length; i++) {
			temp[i] /= 2000;
		}

		return temp;
	}

	public int getTouchTime(float bottom) {
		return Math.abs((int) ((y0 - 2000.0f * bottom) / dy));
	}

	public long getTime() {
		return time;
	}

	// Computes the times at which the ball touches the ground, until the
	// bounce speed is too small
	private void setBoundTime() {
		int[] temp;
		if (boundTime == null) {
			temp = new int[1];
		} else {
			temp = new int[boundTime.length + 1];
		}

		if (boundTime == null) {
			// Positive root of sz + t*dz + t*t*gr/2 = 0; for example dz 40 and sz 0 give (-40 -
			// 40) / -0.4 = 200.
			temp[0] = (int) ((-dz - Math.sqrt(dz * dz - sz * 2 * gr)) / gr);
		} else {
			System.arraycopy(boundTime, 0, temp, 0, boundTime.length);

			float landingSpeed = (float) ((dz + temp[0] * gr) / Math.pow(powerDown,
					boundTime.length));
			// Each bounce lasts as long as a throw with upward speed -landingSpeed. For example,
			// 200 + 2*(-28.57)/(-0.4) gives about 342.
			temp[boundTime.length] = (int) (temp[boundTime.length - 1] + 2 * landingSpeed
					/ gr);
		}

		boundTime = temp;
		// Keeps adding touches while the next bounce's upward speed exceeds 5; with landing speed
		// -40 this stops once 1.4^n passes 8, after seven touches.
		if ((dz + temp[0] * gr) / Math.pow(powerDown, boundTime.length) < -5)
			setBoundTime();
	}

	public CCPoint getPickPoint(CCPoint point) {
		float y1 = point.y * 2000;
		float x1 = point.x * 2000;
		float[] temp;

		// Projects the point onto the flight line in the ground plane; with no dx that line is x =
		// x0, so the point keeps its own y.
		if (dx != 0) {
			temp = getVP(x0, y0, dx, dy, x1, y1);
			for (int i = 0; i < temp.length; i++) {
				temp[i] /= 2000.0f;
			}
		} else {
			temp = new float[] { x0 / 2000.0f, y1 / 2000.0f };
		}

		return CCPoint.make(temp[0], temp[1]);
	}

	public static float[] getVP(float x1, float y1, float dx, float dy,
			float currentX, float currentY) throws ArithmeticException {
		float temp[] = new float[2];

		// Line through (x1, y1) with slope dy/dx; the result is the foot of the perpendicular from
		// the current point, e.g. start (0,0), dx = dy = 1 and point (2,0) give (1,1).
		float b = y1 - x1 * dy / dx;

		temp[0] = (currentX - b * dy / dx + currentY * dy / dx) * dx * dx
				/ (dx * dx + dy * dy);
		temp[1] = temp[0] * dy / dx + b;

		return temp;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	public boolean net() throws ArithmeticException {
		// The ball counts as stopped by the net when its height at the moment y reaches 0 is at
		// most 20.
		return (getValue(getTouchTime(0))[2] <= 20);
	}

	public float getX1() {
		return x1 / 2000;
	}

	public float getY1() {
		return y1 / 2000;
	}
}
