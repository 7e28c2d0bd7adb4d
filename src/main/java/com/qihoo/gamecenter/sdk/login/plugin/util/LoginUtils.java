package com.qihoo.gamecenter.sdk.login.plugin.util;

/**
 * Keeps the access token of the account signed in through the game-center.
 */
public class LoginUtils {
    private static volatile String accessToken;

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Null while no one is signed in.
     */
    public static String getAccessToken() {
        return accessToken;
    }
}
