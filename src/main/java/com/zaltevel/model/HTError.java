/*
 * Error object that carries only a message, such as a channel answer's errmsg.
 */
package com.zaltevel.model;

public class HTError {
	public String message;

	public HTError(String message) {
		this.message = message;
	}
}
