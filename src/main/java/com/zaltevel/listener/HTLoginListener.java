/*
 * A callback for the login outcome: the user plus a map of extra strings, or an HTError.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

public abstract class HTLoginListener {
	public abstract void onHTLoginCompleted(HTUser htUser, Map<String, String> extMap);
	public abstract void onHTLoginFailed(HTError error);
}
