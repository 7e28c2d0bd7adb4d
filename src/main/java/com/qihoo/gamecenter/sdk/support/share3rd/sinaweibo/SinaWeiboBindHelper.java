package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.RequestUtils;

import org.json.JSONObject;

/**
 * Checks whether the signed-in account has bound Sina Weibo. The check runs in
 * CheckBindSinaWeiboTask.
 */
public class SinaWeiboBindHelper {
    public interface BindCallback {
        void onFinished(String result);
    }

    final Context context;
    String desKey;

    public SinaWeiboBindHelper(Context context) {
        this.context = context;
    }

    /**
     * Asks the relation server in the background; the callback gets the answer on the main thread.
     */
    public void checkBind(Intent intent, IDispatcherCallback callback) {
        new CheckBindSinaWeiboTask(this, intent, callback).execute();
    }

    /**
     * A status other than bound: opens the answer's bindurl for the user to bind, and reports the
     * status.
     */
    static void handleBindStatus(SinaWeiboBindHelper helper, Intent intent, JSONObject data, BindCallback callback) {
        int status = data.optInt("status");
        String bindUrl = data.optString("bindurl", null);
        if (bindUrl != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl));
            if (!(helper.context instanceof Activity)) {
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            helper.context.startActivity(view);
        }
        callback.onFinished(RequestUtils.buildResult(status, "sina weibo not bound"));
    }
}
