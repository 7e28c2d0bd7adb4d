/*
 * Stand-in for the game-center channel's sign-in and billing service, which is not rebuilt here.
 * It answers through IDispatcherCallback in the channel's JSON form: {"errno":0,"data":{...}}, or
 * an errno other than 0 with an "errmsg".
 * - login: the account that its caller set, with a fresh access token, which it hands to
 *   LoginUtils; with no account set, the login is cancelled.
 * - logout: forgets the token.
 * - pay: unpaid, unless a test's own call set it to pay; it keeps the last order it was asked.
 */
package com.qihoo.gamecenter.sdk;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.RequestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenter {
    private static String account;
    private static boolean paying;
    private static Map<String, String> lastOrder;

    public static void setAccount(String userId) {
        account = userId;
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static Map<String, String> getLastOrder() {
        return lastOrder;
    }

    public static void login(IDispatcherCallback callback) {
        if (account == null) {
            callback.onFinished(RequestUtils.buildResult(-1, "login cancelled"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        LoginUtils.setAccessToken(token);
        callback.onFinished(answer("user_id", account, "access_token", token));
    }

    public static void logout(IDispatcherCallback callback) {
        LoginUtils.setAccessToken(null);
        callback.onFinished(answer());
    }

    public static void pay(Map<String, String> order, IDispatcherCallback callback) {
        lastOrder = new HashMap<String, String>(order);
        if (!paying) {
            callback.onFinished(RequestUtils.buildResult(-2, "pay cancelled"));
            return;
        }
        callback.onFinished(answer("order_id", UUID.randomUUID().toString()));
    }

    private static String answer(String... data) {
        try {
            JSONObject json = new JSONObject().put("errno", 0);
            JSONObject values = new JSONObject();
            for (int i = 0; i < data.length; i += 2) {
                values.put(data[i], data[i + 1]);
            }
            return json.put("data", values).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
