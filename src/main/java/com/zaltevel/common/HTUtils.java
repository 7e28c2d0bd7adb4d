/*
 * String check that returns true for null or zero-length text, while whitespace-only text counts
 * as non-empty.
 */
package com.zaltevel.common;

public class HTUtils {
	public static boolean isNullOrEmpty (final String str) {
		return str == null || str.length() == 0;
	}
}
