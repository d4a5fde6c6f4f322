/* Stand-in for the cocos2d-android engine: a point in GL coordinates. */
package org.cocos2d.types;

/**
 * A mutable x, y pair whose static helpers never modify their arguments.
 */
public class CCPoint {
	public float x, y;

	public CCPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CCPoint make(float x, float y) {
		return new CCPoint(x, y);
	}

	public static float ccpDistance(CCPoint a, CCPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	public static CCPoint ccpSub(CCPoint a, CCPoint b) {
		return new CCPoint(a.x - b.x, a.y - b.y);
	}

	public static boolean equalToPoint(CCPoint a, CCPoint b) {
		return a.x == b.x && a.y == b.y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
