/*
 * A callback for the payment outcome: an HTPayResult on completion or an HTError on failure.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayResult;

public abstract class HTPayListener {
	public abstract void onHTPayCompleted(HTPayResult htPayResult);
	public abstract void onHTPayFailed(HTError error);
}
