/*
 * Checks in the background whether the signed-in account has bound Sina Weibo, and reports the
 * outcome to the dispatcher callback as a JSON string. doInBackground builds a query from the app
 * id, a fresh nonce, the access token and a new DES key, sends it through RequestExecutor, and
 * decrypts the answer with that same key, which is also kept in the helper's desKey field.
 * onPostExecute parses the decrypted text on the main thread. Status 1 is passed on without its
 * bindurl, and any other status goes to SinaWeiboBindHelper.handleBindStatus. A non-zero errno or
 * unparsable text is forwarded unchanged, and no answer at all becomes errno 400.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.HttpRequestUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.RequestUtils;
import com.qihoo.gamecenter.sdk.support.share3rd.request.RequestExecutor;
import com.qihoo.gamecenter.sdk.support.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CheckBindSinaWeiboTask extends AsyncTask<Void, Void, String> {
    final SinaWeiboBindHelper bindHelper;
    final Intent intent;
    final IDispatcherCallback callback;

    CheckBindSinaWeiboTask(SinaWeiboBindHelper helper, Intent intent, IDispatcherCallback callback) {
        this.bindHelper = helper;
        this.intent = intent;
        this.callback = callback;
    }

    /**
     * Runs on the worker thread. The DES key is created before the URL because buildUrl puts it in
     * the query as des_key and the server encrypts its answer under it. The same key, read back
     * from the helper, must then decrypt the response. The method returns null when decrypt gets
     * no response or cannot decrypt it.
     */
    private String requestBindStatus(Intent intent) {
        List<RequestUtils.Param> comParams = new ArrayList<RequestUtils.Param>();
        String appId = AppUtils.getAppId(this.bindHelper.context);
        String nonce = RequestUtils.createNonce();
        String accessToken = LoginUtils.getAccessToken();
        comParams.add(new RequestUtils.Param("appid", appId));
        comParams.add(new RequestUtils.Param("nonce", nonce));
        List<RequestUtils.Param> params = new ArrayList<RequestUtils.Param>();
        params.add(new RequestUtils.Param("access_token", accessToken));
        this.bindHelper.desKey = RequestUtils.createDesKey();
        // buildUrl leaves out any param whose value is null, such as a missing access token.
        // Because the URL already ends in '?', the first pair is appended without '&'.
        String url = RequestUtils.buildUrl("http://relation.gamebox.360.cn/11/sinaweibo/gettoken?", comParams, params, params, this.bindHelper.desKey);
        LogUtils.log("Plugin.CheckBindSinaWeiboTask", "appid=" + appId);
        LogUtils.log("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
        String response = HttpRequestUtils.request(this.bindHelper.context, url, this.bindHelper.desKey);
        String result = RequestUtils.decrypt(response, this.bindHelper.desKey);
        LogUtils.log("Plugin.CheckBindSinaWeiboTask", "result=" + result);
        return result;
    }

    /**
     * Whatever string RequestExecutor returns for the wrapped request becomes the AsyncTask result
     * that onPostExecute hands to handleResult.
     */
    protected String checkBindInBackground(Void... params) {
        RequestExecutor.Request request = new RequestExecutor.Request(){

            @Override
            public String doRequest() {
                return requestBindStatus(intent);
            }

        };
        return RequestExecutor.execute(this.bindHelper.context, request);
    }

    /**
     * Runs on the main thread, and nothing is reported when callback is null. For example, an
     * answer {"errno":0,"data":{"status":1,"bindurl":"..."}} reaches the callback as
     * {"errno":0,"data":{"status":1}}.
     */
    protected void handleResult(String result) {
        LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
        if (this.callback != null) {
            // A null result means the request or the decryption produced nothing, so the callback
            // gets {"errno":400,"errmsg":"http request exception"}.
            if (result == null) {
                LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask check result is " + RequestUtils.buildResult(400, "http request exception"));
                this.callback.onFinished(RequestUtils.buildResult(400, "http request exception"));
                return;
            }
            LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is " + result);
            try {
                JSONObject json = new JSONObject(result);
                int errno = json.getInt("errno");
                if (errno == 0) {
                    JSONObject data = json.getJSONObject("data");
                    int status = data.getInt("status");
                    if (1 == status) {
                        if (data.has("bindurl"))
                            data.remove("bindurl");
                        LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + json.toString());
                        this.callback.onFinished(json.toString());
                        return;
                    }
                    // Statuses -11 and any other value other than 1 both end in handleBindStatus.
                    // That method opens the answer's bindurl, if present, and reports the status
                    // as errno.
                    if (-11 == status) {
                        SinaWeiboBindHelper.BindCallback bindCallback = new SinaWeiboBindHelper.BindCallback(){

                            @Override
                            public void onFinished(String bindResult) {
                                LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + bindResult);
                                if (callback != null)
                                    callback.onFinished(bindResult);
                            }
                        };
                        SinaWeiboBindHelper.handleBindStatus(this.bindHelper, this.intent, data, bindCallback);
                        return;
                    }
                    SinaWeiboBindHelper.BindCallback bindCallback = new SinaWeiboBindHelper.BindCallback(){

                        @Override
                        public void onFinished(String bindResult) {
                            LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + bindResult);
                            if (callback != null)
                                callback.onFinished(bindResult);
                        }
                    };
                    SinaWeiboBindHelper.handleBindStatus(this.bindHelper, this.intent, data, bindCallback);
                    return;
                }
                // A non-zero errno is passed to the callback as the server's decrypted text,
                // untouched.
                LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
                this.callback.onFinished(result);
                return;
            } catch (Exception e) {
                LogUtils.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
                this.callback.onFinished(result);
                return;
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return checkBindInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

}
