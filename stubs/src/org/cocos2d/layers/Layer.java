/* Stand-in for the cocos2d-android engine: a node that can take touches. */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;

/**
 * The Director offers touches to the touch-enabled layers of the running scene, topmost first,
 * until one returns true.
 */
public class Layer extends CocosNode {
	protected boolean isTouchEnabled_;

	public Layer() {
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}
}
