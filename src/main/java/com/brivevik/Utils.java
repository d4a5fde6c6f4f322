/*
 * One shared Random; it is public and non-final, so a test can replace it.
 */
package com.brivevik;

import java.util.Random;

public class Utils {
	public static Random random = new Random();
}
