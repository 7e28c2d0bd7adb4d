/*
 * Reads values from a string map with defaults. getString returns "" for a null or empty map, an
 * empty key, or an absent or empty value, and getInt parses that string.
 */
package com.zaltevel.common;

import java.util.Map;

public class HTMapHelper {
	public static String getString (final Map<String, String> map, final String key) {
		if (map == null || map.isEmpty() || HTUtils.isNullOrEmpty(key)) {
			return "";
		}
		String value = map.get(key);
		if (HTUtils.isNullOrEmpty(value)) {
			return "";
		}
		return value;
	}

	public static int getInt (final Map<String, String> map, final String key) {
		String value = getString(map, key);
		if (HTUtils.isNullOrEmpty(value)) {
			return 0;
		}
		int intValue = 0;
		try {
			// For example, "12" gives 12, while "abc" throws and the catch leaves 0.
			intValue = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return intValue;
	}
}
