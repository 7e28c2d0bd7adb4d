/*
 * A callback for the logout outcome: the user plus a map of extra strings, or an HTError.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

public abstract class HTLogoutListener {
	public abstract void onHTLogoutCompleted(HTUser htUser, Map<String, String> extMap);
	public abstract void onHTLogoutFailed(HTError error);
}
