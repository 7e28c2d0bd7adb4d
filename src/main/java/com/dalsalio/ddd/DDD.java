/*
 * Hosts the Cocos2d-x game activity and bridges it both to the HTGameProxy SDK and to native code.
 * onCreate registers the SDK listeners and starts a 20 ms timer. The timer drains a single static
 * message code into a main-thread handler. The handler turns each code into an SDK call or into
 * sendToCpp, which forwards an int code and a string to nativeSendMessage. SDK callbacks for
 * login, pay and exit report back through the same sendToCpp path, and the login token and pending
 * order id wait in fields between request and callback. callEnterGame and pay split ';'-separated
 * strings into SDK fields.
 */
package com.dalsalio.ddd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.zaltevel.api.HTGameProxy;
import com.zaltevel.common.HTKeys;
import com.zaltevel.listener.HTAppUpdateListener;
import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;
import com.zaltevel.model.HTAppUpdateInfo;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;
import com.zaltevel.notification.HTNotificationCenter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.telnoto.hzyz.qihoo.R;
import com.telnoto.hzyz.qihoo.wxapi.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DDD extends Cocos2dxActivity {
    /**
     * Most codes in the 100s go to native code through sendToCpp, and SDKNet_Init_Err is also a
     * handler case; 200, 201, 1000 and 1001 are handled by the handler below.
     */
    public static final int Game_Quit = 100;  //退出游戏
    public static final int Send_Login_Address = 101;
    public static final int Send_Token = 102;
    public static final int SDKNet_Init_Err = 103;
    public static final int Pay_Success = 104;
    public static final int WX_Share_Success = 105;
    public static final int Login_Failed = 106; //登录错误
    public static final int Enter_Game = 200;
    public static final int WX_Not_Ready = 201;
    public static final int Game_Init_End = 1000;
    public static final int Login_3Platform = 1001;
    /**
     * Single pending message slot shared by sendMessage and the timer task, where 0 means empty.
     * Both lock DDD.class, since a static synchronized method locks the class. A second
     * sendMessage before the next tick overwrites the first.
     */
    private static int msg = 0;
    /**
     * Set in onCreate so that static callers reach the live activity through getInstance.
     */
    private static DDD context;

    private IWXAPI api;
    private ImageView logo;
    private WXUtils wxEntry;
    private JNIUtils jniUtils;
    private Timer timer;

    /**
     * Order id taken from field 0 of the last pay() string; it is reported to native code when
     * payment completes.
     */
    private String order;//记录订单信息
    /**
     * Built on login as userId;token;platformId and handed to native code when Enter_Game is
     * handled.
     */
    private String token;
    //C++接口
    public native static void nativeSendMessage(int mark, String msg);

    //Handler接口
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Enter_Game:
                    // The token is passed on only if the SDK reports that the game may start.
                    if (HTGameProxy.onStartGame()) {
                        enterGame(token);
                    }
                    break;
                case WX_Not_Ready:
                    Toast.makeText(getContext(), R.string.wx_uninstall, Toast.LENGTH_LONG).show();
                    break;
                case Game_Init_End:
                    // Removes the splash image added in onCreate before native code is told to use
                    // the third-party login.
                    logo.setVisibility(View.GONE);
                    sendToCpp(Send_Login_Address, "use thirdPlatform login");
                    break;	
                case Login_3Platform:
                	loginPlatform();
                	break;
                case SDKNet_Init_Err:
                	Toast.makeText(getApplicationContext(), "网络初始化出错", Toast.LENGTH_LONG).show();
                	// After the toast, native code receives the same code with an empty string.
                	sendToCpp(SDKNet_Init_Err);
                	break;
                default:
                    break;
            }
        }
    };

    static {
        // Loads the game library when the class is initialised, before any instance exists;
        // nativeSendMessage is resolved against it.
        System.loadLibrary("game");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
        context = this;
        logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Full-screen splash laid over the Cocos2d-x view until Game_Init_End hides it.
        addContentView(logo, new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT));
        
        // 初始化
        HTGameInfo gameInfo = new HTGameInfo("幻之乐章", "hzyz", HTGameInfo.HTDirection.Portrait);
        // init comes first, then settings and listeners; HTGameProxy.onCreate is called only after
        // all of them are in place.
        HTGameProxy.init(DDD.this, gameInfo);
        HTGameProxy.setLogEnable(true);
        HTGameProxy.setDebugEnable(false);
        HTGameProxy.setShowFunctionMenu(true);
        HTGameProxy.setLogoinListener(mLoginListener);// 登录监听
        HTGameProxy.setLogoutListener(mLogoutListener);// 用户登出监听
        HTGameProxy.setExitListener(mExitListener);// 退出监听
        HTGameProxy.setAppUpdateListener(mAppUpdateListener);// 应用更新监听
        HTGameProxy.onCreate(DDD.this);

        //Timer控制流
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and takes the same lock as sendMessage, so reading and
                // clearing msg cannot interleave with a write.
                synchronized (DDD.class) {
                    if (msg > 0) {
                        // Passing the code to the main-thread handler moves UI and SDK work off
                        // the timer thread, and clearing msg stops the same code from being sent
                        // again on the next tick.
                        handler.sendEmptyMessage(msg);
                        msg = 0;
                    }
                }
            }
        };
        // Starts with no delay and repeats every 20 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 0,20);
        Log.d("main", "onCreate");
        jniUtils = new JNIUtils();
        
    }
    
    public static DDD getInstance() {
        return context;
    }


    public WXUtils getWXEntry() {
        return wxEntry;
    }


    public JNIUtils getJNIUtils() {
        return  jniUtils;
    }

    /**
     * Only records the code; delivery waits for the timer, so sendMessage(Login_3Platform) reaches
     * loginPlatform on the next tick, within about 20 ms.
     */
    public static synchronized void sendMessage(int type) {
        msg = type;
        Log.d("main", "sendMessage : " + type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HTGameProxy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HTGameProxy.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HTGameProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling thread so it no longer posts to this activity's handler.
        timer.cancel();
        HTGameProxy.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HTGameProxy.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HTGameProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These three callbacks are rebroadcast by name through the notification center instead of
        // calling HTGameProxy directly; window focus is flattened to "1" or "0".
        HTNotificationCenter.getInstance().postNotification("onConfigurationChanged", newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HTNotificationCenter.getInstance().postNotification("onWindowFocusChanged", hasFocus?"1":"0");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HTNotificationCenter.getInstance().postNotification("onNewIntent", intent);
    }

    /*
     * 登录接口
     */
    private HTLoginListener mLoginListener = new HTLoginListener() {
        @Override
        public void onHTLoginFailed(HTError error) {
            if (error != null) {
                showToast(error.message);
            }
            // Native code is told of the failure whether or not the SDK supplied an error.
            sendToCpp(Login_Failed, "Login Failed!");
        }

        @Override
        public void onHTLoginCompleted(HTUser user,
                                       Map<String, String> customParsMap) {
            showToast("登录成功");
            // For example, userId 42, token abc and platformId 7 give the token "42;abc;7".
            token = user.userId;
			token += ";";
            token += user.token;
            token += ";";
            token += user.platformId;
            // The token is stored before Enter_Game is posted, so the handler finds it when the
            // timer delivers the code.
            sendMessage(Enter_Game);
        }
    };

    /*
     * 登出接口
     */
    private HTLogoutListener mLogoutListener = new HTLogoutListener() {
        @Override
        public void onHTLogoutFailed(HTError error) {
            if (error != null) {
                showToast(error.message);
            }
        }

        @Override
        public void onHTLogoutCompleted(HTUser user,
                                        Map<String, String> customParsMap) {

        }
    };

    /*
     * 支付接口
     */
    private HTPayListener mPayListener = new HTPayListener() {
        @Override
        public void onHTPayFailed(HTError error) {
            if (error != null) {
                showToast(error.message);
            }
        }

        @Override
        public void onHTPayCompleted(HTPayResult result) {
            showToast("支付成功");
            // Sends the order id saved by the latest pay call, not data taken from result.
            sendToCpp(Pay_Success, order);
        }
    };

    /*
     * 退出接口
     */
    private HTExitListener mExitListener = new HTExitListener() {
        @Override
        public void onHTGameExit() {
            // A game-side exit asks the player to confirm; onHTThirdPartyExit below quits at once.
            showExitGameDialog();
        }

        @Override
        public void onHTThirdPartyExit() {
            exitGame();
        }
    };

    /*
     * 更新接口
     */
    private HTAppUpdateListener mAppUpdateListener = new HTAppUpdateListener() {

        @Override
        public void onHTAppUpdate(HTAppUpdateInfo appUpdateInfo) {
        }
    };
    
    /*
     * 显示Toast
     */
    private void showToast(final String text) {
        // runOnUiThread lets listener callbacks on any thread show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DDD.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 显示退出游戏确认提示框
     */
    private void showExitGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DDD.this);
        builder.setMessage("确定要退出游戏吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 执行游戏退出动作
                        exitGame();
                    }
                });

        // With a null listener, Cancel only dismisses the dialog.
        builder.setNegativeButton("取消", null);

        builder.create().show();
    }

    private void exitGame() {
        // Native code receives Game_Quit before finish and System.exit end the process.
        sendToCpp(Game_Quit);
        finish();
        System.exit(0);
    }
    
    private void enterGame(String token) {
        sendToCpp(Send_Token, token);
    }
    
    //调用平台登录
    private void loginPlatform() {
    	// The result arrives at onHTLoginCompleted or onHTLoginFailed of mLoginListener.
    	HTGameProxy.doLogin(null, mLoginListener);
    }

    /*
     * Back键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandler = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isHandler = true;
                // Every Back release is consumed and handed to the SDK exit flow, which answers
                // through mExitListener; other keys fall through to the default handling.
                HTGameProxy.doExit(mExitListener);
        }
        if (isHandler) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void sendToCpp(int msg) {
        // Codes without a payload send an empty string rather than null.
        sendToCpp(msg, "");
    }
    public void sendToCpp(int msg, String str) {
        nativeSendMessage(msg, str);
    }

    /**
     * 通知SDK:将要进游戏.
     * 参数以';'分隔: 服务器ID、服务器名、角色ID、角色名、角色等级、是否新角色
     */
    public void callEnterGame( String role_info_params)
    {
    	// Expects at least six fields in this order. For example, "1;S1;1001;Hero;10;0" maps to
    	// server id 1, server name S1, role id 1001, role name Hero, level 10 and new-role flag 0.
    	String[] _split=role_info_params.split(";");  
    	Map<String,String> pars=new HashMap<String,String>();

    	pars.put(HTKeys.KEY_CP_SERVER_ID, _split[0]);
    	pars.put(HTKeys.KEY_CP_SERVER_NAME, _split[1]);
    	pars.put(HTKeys.KEY_ROLE_ID, _split[2]);
    	pars.put(HTKeys.KEY_ROLE_NAME, _split[3]);
    	pars.put(HTKeys.KEY_ROLE_LEVEL, _split[4]);
    	pars.put(HTKeys.KEY_IS_NEW_ROLE, _split[5]);
    	
    	HTGameProxy.onEnterGame(pars);
    }

    
    /**
     * 通知SDK:角色游戏等级升级
     */
    public void callLevelUp(final int level){
    	HTGameProxy.onGameLevelChanged(level);
    }
    /**
     * 通知SDK：进入游戏
     */
    public boolean callOnStartGame(){
    	return HTGameProxy.onStartGame();
    }

    /**
     * 通知SDK：注销游戏
     */
    public void callLogout(){
    	// The result arrives at mLogoutListener: completion does nothing here, and failure only
    	// shows a toast.
    	HTGameProxy.doLogout(null, mLogoutListener);
    }
    /**
     * 是否处理SDK的个人中心
     */
    public boolean hasUserCenter(){
    	return  false;
    }

    public void onUserCenter(){
    	
    }
  /**
     * 调用SDK支付接口
     */
    public void pay(int productID, int amount, String productName, String _order){	
    	// _order needs at least seven ';' fields: 0 order id, 1 extend info, 2 server id, 3
    	// balance, 4 VIP level, 5 role level, 6 monthly flag. For example, "O1;x;s1;500;2;30;0".
    	String[] _split = _order.split(";");
		JSONObject customJsonObject = new JSONObject();
		try {
			customJsonObject.put(HTKeys.KEY_USER_BALANCE, _split[3]); // 用户游戏币余额
			customJsonObject.put(HTKeys.KEY_VIP_LEVEL, _split[4]); // 用户VIP等级
			customJsonObject.put(HTKeys.KEY_ROLE_LEVEL, _split[5]); // 用户游戏等级
			customJsonObject.put(HTKeys.KEY_USER_PARTY, ""); // 用户所属帮派
			customJsonObject.put(HTKeys.KEY_IS_PAY_MONTH, _split[6]); // 是否为包月用户
			customJsonObject.put(HTKeys.KEY_COIN_IMAGE_NAME, "gold.png"); // 金币图片名称
			
		} catch (JSONException e) {
			// A JSONException is only printed, so the custom data may be sent with fewer keys.
			e.printStackTrace();
		}
		
		// Price is the amount as a float, and rate, count and fixed money are all 1, so an amount
		// of 6 gives a price of 6.0 for one unit.
		float _price= amount;
		int _rate = 1;
		int _count = 1;
		int _fixedMoney = 1;
		String _unitName = "钻石";
		String _productId = productID + "";
		String _serverId = _split[2];
		String _callbackUrl = null;
		String _productName = productName;
		String _cpExtendInfo =  _split[1];
		String _description = "购买"+ productName;
        // Saved before doPay so that onHTPayCompleted can report which order was paid.
        order = _split[0];
		HTPayInfo payInfo = new HTPayInfo(_price, _rate,_count,_fixedMoney, _unitName,_productId, _serverId,_productName,_callbackUrl,_description, _cpExtendInfo,customJsonObject.toString());
		HTGameProxy.doPay(payInfo, mPayListener);
    }
}
