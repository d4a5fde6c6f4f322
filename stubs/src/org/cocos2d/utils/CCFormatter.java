/* Stand-in for the cocos2d-android engine: string formatting as String.format does it. */
package org.cocos2d.utils;

public class CCFormatter {
	public String format(String fmt, Object... args) {
		return String.format(fmt, args);
	}
}
