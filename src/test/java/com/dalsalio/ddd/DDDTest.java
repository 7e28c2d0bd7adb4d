/*
 * Robolectric tests for the DDD activity and its bridge to the game-center channel SDK. Each test
 * launches a DDD through GameSide and drives it the way the game would: start-up, payment, role
 * reports, the back key and the activity lifecycle. It then checks what reached GameCenter's
 * recorded order, the SDK's log tag, toasts, dialogs, observers and the messages GameSide received
 * back. GameCenter's paying flag is shared between tests, so it is reset after each one.
 */
package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.GameCenter;
import com.telnoto.hzyz.qihoo.R;
import com.zaltevel.common.HTLog;
import com.zaltevel.notification.HTNotificationCenter;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** These tests don't go through the message pump, so each test may launch its own DDD. */
@RunWith(RobolectricTestRunner.class)
public class DDDTest {
	/**
	 * GameCenter.setPaying is a static call whose effect outlives the test. Without this reset, a
	 * test that turns paying on would make later pay calls succeed.
	 */
	@After
	public void unpaid() {
		GameCenter.setPaying(false);
	}

	@Test
	public void launchShowsTheLogoAndInitialisesTheSdk() {
		// Logging is switched on before launch, since the check below reads start-up log lines
		// under the HTGameProxySDK tag.
		HTLog.mLogEnable = true;
		DDD ddd = GameSide.launch();

		ViewGroup content = ddd.findViewById(android.R.id.content);
		// The logo is expected as the last child added to the content view, stretched to full
		// width.
		ImageView logo = (ImageView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, logo.getLayoutParams().width);
		assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		List<String> sdkLog = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HTGameProxySDK")) {
			sdkLog.add(item.msg);
		}
		// containsAll ignores order and extra lines. The message prints the whole collected log
		// when an expected call is missing.
		assertTrue(sdkLog.toString(), sdkLog.containsAll(List.of("init 幻之乐章 hzyz Portrait", "setLogoinListener",
				"setLogoutListener", "setExitListener", "setAppUpdateListener", "onCreate")));
	}

	@Test
	public void payHandsTheOrderToTheChannelAndReportsOnlyAPaidOne() {
		DDD ddd = GameSide.launch();

		// The test shows how the semicolon-separated extra is split: the second field becomes ext
		// and the third cp_server_id. The price of 600 arrives as "600.0".
		ddd.pay(6, 600, "月卡", "order-1;ext-1;s3;100;2;18;1");
		Map<String, String> order = GameCenter.getLastOrder();
		assertEquals("600.0", order.get("price"));
		assertEquals("6", order.get("product_id"));
		assertEquals("月卡", order.get("product_name"));
		assertEquals("s3", order.get("cp_server_id"));
		assertEquals("ext-1", order.get("ext"));
		// With paying off the SDK cancels, so the game gets a toast and no message back.
		assertEquals("pay cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(0, GameSide.received().size());

		// With paying on, the same call succeeds and GameSide receives code 104 with the order id
		// from the extra's first field.
		GameCenter.setPaying(true);
		ddd.pay(6, 600, "月卡", "order-2;ext-2;s3;100;2;18;1");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("104 order-2"), GameSide.received());
	}

	@Test
	public void roleReportsReachTheChannelWithTheNextOrder() {
		DDD ddd = GameSide.launch();

		// The server name, role id and role name in the order come only from this enter-game
		// string, because the pay extra below carries none of them.
		ddd.callEnterGame("s7;七区;r42;阿星;9;1");
		ddd.callLevelUp(12);
		ddd.pay(1, 100, "钻石", "order-3;ext;s7;0;0;12;0");

		Map<String, String> order = GameCenter.getLastOrder();
		assertEquals("七区", order.get("cp_server_name"));
		assertEquals("r42", order.get("role_id"));
		assertEquals("阿星", order.get("role_name"));
		assertEquals("12", order.get("role_level"));
	}

	@Test
	public void backKeyAsksAndYesQuitsTheGame() {
		DDD ddd = GameSide.launch();
		// The replacement manager permits everything except System.exit, which it turns into a
		// SecurityException. This lets the quit path run without ending the test JVM, and the
		// finally block restores the previous manager.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Both the down and the up event are dispatched, so the exit dialog appears whichever
			// of the two the activity reacts to.
			ddd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ddd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());

			try {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Idling the main looper runs any posted work. Exit must happen by then, or the
				// test fails.
				shadowOf(Looper.getMainLooper()).idle();
				fail("System.exit was not called");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
			// Before exiting, the game is sent code 100 with an empty payload.
			assertEquals(List.of("100 "), GameSide.received());
			assertTrue(ddd.isFinishing());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void lifecycleReachesTheSdkObservers() {
		final List<String> heard = new ArrayList<String>();
		// Records the notification name alone, or name:value. For an Object[] payload the value is
		// its second element, which carries the result code for onActivityResult.
		HTNotificationCenter.HTObserver observer = new HTNotificationCenter.HTObserver() {
			@Override
			public void onNotification(String name, Object obj) {
				heard.add(obj == null ? name : name + ":" + (obj instanceof Object[] ? ((Object[]) obj)[1] : obj));
			}
		};
		List<String> names = List.of("onPause", "onResume", "onStop", "onDestroy", "onRestart", "onActivityResult",
				"onConfigurationChanged", "onWindowFocusChanged", "onNewIntent");
		for (String name : names) {
			HTNotificationCenter.getInstance().addObserver(name, observer);
		}
		ActivityController<DDD> controller = Robolectric.buildActivity(DDD.class).setup();
		DDD ddd = controller.get();
		// Notifications raised during setup are dropped, so only the calls driven below are
		// checked.
		heard.clear();

		Intent request = new Intent("pick");
		ddd.startActivityForResult(request, 7);
		shadowOf(ddd).receiveResult(request, Activity.RESULT_OK, null);
		Configuration landscape = new Configuration(ddd.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		controller.windowFocusChanged(false);
		controller.newIntent(new Intent("again"));
		controller.pause().stop().restart().start().resume().pause().stop().destroy();

		assertTrue(heard.toString(), heard.contains("onActivityResult:" + Activity.RESULT_OK));
		// windowFocusChanged(false) is expected to arrive with 0 as its value.
		assertTrue(heard.toString(), heard.contains("onWindowFocusChanged:0"));
		assertTrue(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("onConfigurationChanged:")));
		assertTrue(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("onNewIntent:")));
		assertTrue(heard.toString(), heard.containsAll(List.of("onPause", "onResume", "onStop", "onRestart", "onDestroy")));
	}
}
