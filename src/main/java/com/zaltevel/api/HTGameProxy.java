/*
 * Static facade the game calls for SDK work, backed here by the GameCenter channel. init and
 * onCreate keep the activity, the set methods store flags and listeners, and lifecycle methods
 * post same-named notifications through HTNotificationCenter. Login, logout and pay call
 * GameCenter with a callback that parses its JSON answer and reports to the listener passed in.
 * Login keeps the signed-in user, which onStartGame and doPay read. onEnterGame and
 * onGameLevelChanged keep the current role, which every later doPay copies into its order.
 */
package com.zaltevel.api;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.GameCenter;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.zaltevel.common.HTConsts;
import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTKeys;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTMapHelper;
import com.zaltevel.listener.HTAppUpdateListener;
import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;
import com.zaltevel.notification.HTNotificationCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's entry to the SDK. This build's channel is the game-center SDK, whose answers come
 * as JSON: {"errno":0,"data":{...}}, or an errno other than 0 with an "errmsg".
 */
public class HTGameProxy {
	/**
	 * Stored as platformId on each HTUser built after login.
	 */
	private static final String PLATFORM_ID = "qihoo";

	private static Activity mActivity;
	private static HTGameInfo mGameInfo;
	private static boolean mShowFunctionMenu;
	private static HTLoginListener mLoginListener;
	private static HTLogoutListener mLogoutListener;
	private static HTExitListener mExitListener;
	private static HTAppUpdateListener mAppUpdateListener;
	private static HTUser mUser;

	/**
	 * These stay empty until onEnterGame runs, so an order placed before it carries an empty
	 * server name and empty role fields, and level "0".
	 */
	private static String mServerId = "";
	private static String mServerName = "";
	private static String mRoleId = "";
	private static String mRoleName = "";
	private static int mRoleLevel;
	private static String mIsNewRole = "";

	public static void init(Activity activity, HTGameInfo gameInfo) {
		// gameInfo must be non-null, because its fields are read here for the log line.
		HTLog.i("init " + gameInfo.name + " " + gameInfo.shortName + " " + gameInfo.direction);
		mActivity = activity;
		mGameInfo = gameInfo;
	}

	public static void setLogEnable(boolean enable) {
		HTLog.mLogEnable = enable;
		HTLog.i("setLogEnable " + enable);
	}

	public static void setDebugEnable(boolean enable) {
		HTConsts.HTSDK_DEBUG = enable;
		HTLog.i("setDebugEnable " + enable);
	}

	public static void setShowFunctionMenu(boolean show) {
		HTLog.i("setShowFunctionMenu " + show);
		mShowFunctionMenu = show;
	}

	/**
	 * Only stores the listener: doLogin reports to the listener passed to it, not to this one.
	 */
	public static void setLogoinListener(HTLoginListener listener) {
		HTLog.i("setLogoinListener");
		mLoginListener = listener;
	}

	public static void setLogoutListener(HTLogoutListener listener) {
		HTLog.i("setLogoutListener");
		mLogoutListener = listener;
	}

	public static void setExitListener(HTExitListener listener) {
		HTLog.i("setExitListener");
		mExitListener = listener;
	}

	public static void setAppUpdateListener(HTAppUpdateListener listener) {
		HTLog.i("setAppUpdateListener");
		mAppUpdateListener = listener;
	}

	public static void onCreate(Activity activity) {
		HTLog.i("onCreate");
		// Replaces the activity that init kept.
		mActivity = activity;
	}

	public static void onPause() {
		post("onPause", null);
	}

	public static void onResume() {
		post("onResume", null);
	}

	public static void onStop() {
		post("onStop", null);
	}

	public static void onDestroy() {
		post("onDestroy", null);
	}

	public static void onRestart() {
		post("onRestart", null);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Boxes the arguments into an array in the order requestCode, resultCode, data, so
		// observers read the result code at index 1.
		post("onActivityResult", new Object[] { requestCode, resultCode, data });
	}

	public static void doLogin(final Map<String, String> customParsMap, final HTLoginListener listener) {
		HTLog.i("doLogin");
		GameCenter.login(new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// An unparseable answer gives a null object, which errorOf treats as an error.
				JSONObject jo = parse(data);
				HTError error = errorOf(jo);
				if (error != null) {
					HTLog.e("login failed: " + data);
					listener.onHTLoginFailed(error);
					return;
				}
				JSONObject user = HTJSONHelper.getJSONObject(jo, "data");
				// The user is built from the answer's data object, using its user_id and
				// access_token.
				mUser = new HTUser(HTJSONHelper.getString(user, "user_id"),
						HTJSONHelper.getString(user, "access_token"), PLATFORM_ID);
				HTLog.i("login completed: " + mUser.userId);
				listener.onHTLoginCompleted(mUser, customParsMap);
			}
		});
	}

	public static void doLogout(final Map<String, String> customParsMap, final HTLogoutListener listener) {
		HTLog.i("doLogout");
		// Without a logged-in user, this fails at once and never reaches the channel.
		if (mUser == null) {
			listener.onHTLogoutFailed(new HTError("no user logged in"));
			return;
		}
		GameCenter.logout(new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				HTError error = errorOf(parse(data));
				if (error != null) {
					listener.onHTLogoutFailed(error);
					return;
				}
				// The stored user is cleared before reporting, so the listener gets the user that
				// was logged out while onStartGame already returns false.
				HTUser user = mUser;
				mUser = null;
				listener.onHTLogoutCompleted(user, customParsMap);
			}
		});
	}

	/**
	 * Hands the order to the channel with the role that onEnterGame and onGameLevelChanged
	 * reported.
	 */
	public static void doPay(HTPayInfo payInfo, final HTPayListener listener) {
		HTLog.i("doPay " + payInfo.productId);
		Map<String, String> order = new HashMap<String, String>();
		// A float price of 600 becomes "600.0", the text the channel receives.
		order.put("price", String.valueOf(payInfo.price));
		order.put("rate", String.valueOf(payInfo.rate));
		order.put("unit_name", payInfo.unitName);
		order.put("product_id", payInfo.productId);
		order.put("product_name", payInfo.productName);
		order.put("description", payInfo.description);
		order.put("ext", payInfo.cpExtendInfo);
		order.put("custom", payInfo.custom);
		// The server id comes from the order, while the server name and role come from the last
		// onEnterGame and onGameLevelChanged calls.
		order.put(HTKeys.KEY_CP_SERVER_ID, payInfo.serverId);
		order.put(HTKeys.KEY_CP_SERVER_NAME, mServerName);
		order.put(HTKeys.KEY_ROLE_ID, mRoleId);
		order.put(HTKeys.KEY_ROLE_NAME, mRoleName);
		// After onEnterGame reports level 9 and then onGameLevelChanged(12) runs, this sends "12".
		order.put(HTKeys.KEY_ROLE_LEVEL, String.valueOf(mRoleLevel));
		// user_id goes into the order only while someone is logged in.
		if (mUser != null) {
			order.put("user_id", mUser.userId);
		}
		GameCenter.pay(order, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				HTError error = errorOf(parse(data));
				if (error != null) {
					HTLog.w("pay failed: " + data);
					listener.onHTPayFailed(error);
					return;
				}
				listener.onHTPayCompleted(new HTPayResult());
			}
		});
	}

	/**
	 * This channel has no exit screen of its own: the game shows its own.
	 */
	public static void doExit(HTExitListener listener) {
		HTLog.i("doExit");
		// Calls the listener synchronously, before returning.
		listener.onHTGameExit();
	}

	/**
	 * True while a user is logged in.
	 */
	public static boolean onStartGame() {
		HTLog.i("onStartGame");
		return mUser != null;
	}

	public static void onEnterGame(Map<String, String> pars) {
		// Each call overwrites all six role fields with the map's values.
		mServerId = HTMapHelper.getString(pars, HTKeys.KEY_CP_SERVER_ID);
		mServerName = HTMapHelper.getString(pars, HTKeys.KEY_CP_SERVER_NAME);
		mRoleId = HTMapHelper.getString(pars, HTKeys.KEY_ROLE_ID);
		mRoleName = HTMapHelper.getString(pars, HTKeys.KEY_ROLE_NAME);
		mRoleLevel = HTMapHelper.getInt(pars, HTKeys.KEY_ROLE_LEVEL);
		mIsNewRole = HTMapHelper.getString(pars, HTKeys.KEY_IS_NEW_ROLE);
		HTLog.i("onEnterGame " + mServerId + " " + mRoleId + " " + mRoleName + " " + mRoleLevel + " " + mIsNewRole);
	}

	public static void onGameLevelChanged(int level) {
		HTLog.i("onGameLevelChanged " + level);
		// Only the level changes here, and the other role fields keep their onEnterGame values.
		mRoleLevel = level;
	}

	private static void post(String name, Object obj) {
		HTLog.i(name);
		// Delivered synchronously to the observers registered under the same name, and with none
		// registered nothing happens.
		HTNotificationCenter.getInstance().postNotification(name, obj);
	}

	/**
	 * The channel's error in an answer that isn't errno 0, or null for a good answer.
	 */
	private static HTError errorOf(JSONObject jo) {
		// An answer counts as good only when it parsed and its errno reads 0. Any other errno, or
		// no object at all, becomes an HTError built from errmsg.
		if (jo != null && HTJSONHelper.getInt(jo, "errno") == 0) {
			return null;
		}
		return new HTError(HTJSONHelper.getString(jo, "errmsg"));
	}

	private static JSONObject parse(String data) {
		try {
			// Any exception while parsing, null text included, yields null.
			return new JSONObject(data);
		} catch (Exception e) {
			return null;
		}
	}
}
