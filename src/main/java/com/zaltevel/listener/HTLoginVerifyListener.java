/*
 * A callback that gets a verified user and a map of extra strings; it has no failure method.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTUser;

import java.util.Map;

public abstract class HTLoginVerifyListener {
	public abstract void onHTLoginVerifyCompleted(HTUser htUser, Map<String, String> extMap);
}
