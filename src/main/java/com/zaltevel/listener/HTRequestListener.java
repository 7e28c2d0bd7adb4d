/*
 * A callback for a request: success passes the response body as text, and failure passes the
 * error.
 */
package com.zaltevel.listener;

public abstract class HTRequestListener {
	public abstract void onSuccess(String responseBody);
	public abstract void onFailure(Throwable error);
}
