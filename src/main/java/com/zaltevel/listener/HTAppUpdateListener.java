package com.zaltevel.listener;

import com.zaltevel.model.HTAppUpdateInfo;

/**
 * App update callback from the channel.
 */
public abstract class HTAppUpdateListener {
	public abstract void onHTAppUpdate(HTAppUpdateInfo appUpdateInfo);
}
