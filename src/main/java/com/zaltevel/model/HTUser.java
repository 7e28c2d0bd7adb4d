/*
 * Signed-in account: HTGameProxy fills token from the login answer's access_token and sets
 * platformId to "qihoo".
 */
package com.zaltevel.model;

public class HTUser {
	public String userId;
	public String token;
	public String platformId;

	public HTUser(String userId, String token, String platformId) {
		this.userId = userId;
		this.token = token;
		this.platformId = platformId;
	}
}
