package com.zentero.framework.http;

/**
 * Hears how far a request body has been written.
 */
public interface RequestCallback {
	void sendRequestProgressMessage(int written, int total);
}
