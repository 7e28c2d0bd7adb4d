/*
 * Reads typed fields from an org.json JSONObject without throwing. Each getter returns a default
 * (0 or null) for a null object, a null or empty name, an absent key or a JSON null. It also
 * swallows lookup exceptions such as a type mismatch and returns the same default.
 */
package com.zaltevel.common;

import org.json.JSONObject;

public class HTJSONHelper {
	public static int getInt (final JSONObject jo, final String name) {
		if (jo == null || HTUtils.isNullOrEmpty(name) || jo.isNull(name)) {
			return 0;
		}
		int value = 0;
		try {
			value = jo.getInt(name);
		} catch (Exception e) {
		}
		return value;
	}

	public static String getString (final JSONObject jo, final String name) {
		if (jo == null || HTUtils.isNullOrEmpty(name) || jo.isNull(name)) {
			return null;
		}
		String value = null;
		try {
			value = jo.getString(name);
		} catch (Exception e) {
		}
		return value;
	}

	public static JSONObject getJSONObject (final JSONObject jo, final String name) {
		if (jo == null || HTUtils.isNullOrEmpty(name) || jo.isNull(name)) {
			return null;
		}
		JSONObject value = null;
		try {
			value = jo.getJSONObject(name);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Applies the same object and name checks as the getters, and reports a failed check as null.
	 */
	public static boolean isNull (final JSONObject jo, final String name) {
		if (jo == null || HTUtils.isNullOrEmpty(name)) {
			return true;
		}
		return jo.isNull(name);
	}
}
