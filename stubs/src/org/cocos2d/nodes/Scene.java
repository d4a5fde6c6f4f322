/* Stand-in for the cocos2d-android engine: the root node that the Director runs. */
package org.cocos2d.nodes;

public class Scene extends CocosNode {
	private static final Scene shared = new Scene();

	protected Scene() {
	}

	/**
	 * The one shared scene.
	 */
	public static Scene node() {
		return shared;
	}
}
