/* Stand-in for the cocos2d-android engine: a node that shows a line of text (draws nothing; the font is not kept), anchored at its centre until told otherwise. */
package org.cocos2d.nodes;

public class Label extends CocosNode {
	private volatile String string;

	protected Label(String string, String fontName, float fontSize) {
		this.string = string;
		setAnchorPoint(0.5f, 0.5f);
	}

	public static Label label(String string, String fontName, float fontSize) {
		return new Label(string, fontName, fontSize);
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
