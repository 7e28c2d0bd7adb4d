/*
 * Runs a caller-supplied request and turns any exception it throws into a logged null result.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.request;

import android.content.Context;

import com.qihoo.gamecenter.sdk.support.utils.LogUtils;

public class RequestExecutor {
    public interface Request {
        String doRequest();
    }

    /**
     * Runs the request; its answer, or null where it fails.
     */
    public static String execute(Context context, Request request) {
        try {
            // A null here can also be the request's own answer, so callers cannot tell it apart
            // from a failure.
            return request.doRequest();
        } catch (Exception e) {
            LogUtils.log("RequestExecutor", "request failed: " + e);
            return null;
        }
    }
}
