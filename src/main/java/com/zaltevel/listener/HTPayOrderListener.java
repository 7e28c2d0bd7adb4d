/*
 * A callback for order creation: success passes the order number, a custom order number and a JSON
 * object, and failure passes an HTError.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;

import org.json.JSONObject;

public abstract class HTPayOrderListener {
	public abstract void onHTPayOrderNumberCompleted(String orderNumber, String customOrderNumber, JSONObject jo);
	public abstract void onHTPayOrderNumberFailed(HTError error);
}
