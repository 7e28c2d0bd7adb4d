/*
 * Broadcast receiver that turns a fired delayed-notification alarm into a call to the game's
 * JNIUtils.delayNotify, passing the alarm intent's data extra.
 */
package com.dalsalio.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that JNIUtils.notifyPhone sets and posts their notification.
 */
public class ClockReceiver extends BroadcastReceiver {
	public static final String ACTION_SEND = "com.dalsalio.ddd.action.DELAY_NOTIFY";
	public static final String EXTAR_DATA = "data";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is not checked, so any broadcast delivered here is forwarded.
		DDD.getInstance().getJNIUtils().delayNotify(intent.getStringExtra(EXTAR_DATA));
	}
}
