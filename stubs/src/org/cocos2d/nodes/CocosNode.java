/* Stand-in for the cocos2d-android engine: the base of every node of the scene graph (draws nothing). */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.Action;

/**
 * Children are kept ordered by z, then by insertion. The game's logic thread changes nodes while
 * the Director steps them on the main thread, so the lists are copy-on-write and every walk works
 * on a snapshot.
 */
public class CocosNode {
	private static final int INVALID_TAG = -1;

	private final CopyOnWriteArrayList<CocosNode> children = new CopyOnWriteArrayList<CocosNode>();
	private final CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<Action>();
	private volatile CocosNode parent;
	private volatile int tag = INVALID_TAG;
	private int z;
	private volatile float x, y, anchorX, anchorY, scale = 1;
	private volatile int opacity = 255;
	private volatile boolean visible = true;

	public CocosNode addChild(CocosNode child) {
		return addChild(child, 0, child.tag);
	}

	public CocosNode addChild(CocosNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/**
	 * A child that has a parent already is taken from it first.
	 */
	public CocosNode addChild(CocosNode child, int z, int tag) {
		CocosNode old = child.parent;
		if (old != null)
			old.removeChild(child, false);
		synchronized (this) {
			int i = 0;
			while (i < children.size() && children.get(i).z <= z)
				i++;
			child.z = z;
			child.tag = tag;
			child.parent = this;
			children.add(i, child);
		}
		return this;
	}

	/**
	 * The child keeps its actions, whatever cleanup says: a node out of the running scene does not
	 * step, and a Sequence that removes its own node still makes the calls that follow.
	 */
	public synchronized void removeChild(CocosNode child, boolean cleanup) {
		if (child != null && child.parent == this) {
			children.remove(child);
			child.parent = null;
		}
	}

	/**
	 * Removes the first child with that tag, if any.
	 */
	public synchronized void removeChild(int tag, boolean cleanup) {
		for (CocosNode child : children) {
			if (child.tag == tag) {
				removeChild(child, cleanup);
				return;
			}
		}
	}

	public synchronized void removeAllChildren(boolean cleanup) {
		for (CocosNode child : children)
			removeChild(child, cleanup);
	}

	/**
	 * A read-only snapshot, in draw order.
	 */
	public List<CocosNode> getChildren() {
		return Collections.unmodifiableList(new ArrayList<CocosNode>(children));
	}

	public CocosNode getParent() {
		return parent;
	}

	public int getTag() {
		return tag;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public float getAnchorPointX() {
		return anchorX;
	}

	public float getAnchorPointY() {
		return anchorY;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * 0 (transparent) to 255 (opaque).
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}

	/**
	 * The action starts from its beginning; it steps once this node is in the running scene.
	 */
	public Action runAction(Action action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	/**
	 * Safe from inside a step of one of this node's actions: a stopped action does nothing more.
	 */
	public synchronized void stopAllActions() {
		for (Action action : actions)
			action.stop();
		actions.clear();
	}

	/**
	 * Called once each frame while this node is in the running scene and visible.
	 */
	public void draw(GL10 gl) {
	}

	/**
	 * Steps this node's actions that were running when the step began.
	 */
	void stepActions(float dt) {
		for (Action action : actions) {
			if (action.isStopped())
				continue;
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
	}

	boolean isInScene(Scene scene) {
		CocosNode node = this;
		while (node.parent != null)
			node = node.parent;
		return node == scene;
	}

	/**
	 * Adds this node and all below it, in draw order.
	 */
	void collect(List<CocosNode> out) {
		out.add(this);
		for (CocosNode child : children)
			child.collect(out);
	}

	void visit() {
		if (!visible)
			return;
		draw(null);
		for (CocosNode child : children)
			child.visit();
	}
}
