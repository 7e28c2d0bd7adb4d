/*
 * A callback that a subclass implements to get the init outcome: SDK info or an HTError.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTSDKInfo;

public abstract class HTInitListener {
	public abstract void onHTInitCompleted(HTSDKInfo htsdkInfo);
	public abstract void onHTInitFailed(HTError error);
}
