/*
 * Checks how two SDK notices sent through DDD.sendMessage surface: WX_Not_Ready only shows the
 * wx_uninstall toast, while SDKNet_Init_Err shows a toast and reports "103 " to the game side.
 * sendWhileThePumpPosts uses reflection to swap DDD's private handler for a wrapper whose first
 * post starts a second thread that sends another notice, then forwards to the original handler.
 * The test then expects exactly two "103 " messages in total.
 */
package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnoto.hzyz.qihoo.R;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One DDD per JVM: the message pump's Timer runs until DDD is destroyed, which no test does here. */
@RunWith(RobolectricTestRunner.class)
public class SdkNoticesTest {
	@Test
	public void wxNotReadyAndSdkNetInitErrorAreToastedAndReported() throws Exception {
		DDD ddd = GameSide.launch();
		String wxUninstall = ddd.getString(R.string.wx_uninstall);

		DDD.sendMessage(DDD.WX_Not_Ready);
		GameSide.await("wx_uninstall toast", () -> wxUninstall.equals(ShadowToast.getTextOfLatestToast()));
		// Zero received messages shows that WX_Not_Ready reaches the game as nothing at all.
		assertEquals(0, GameSide.received().size());

		DDD.sendMessage(DDD.SDKNet_Init_Err);
		GameSide.awaitGame("103 ");
		assertEquals("网络初始化出错", ShadowToast.getTextOfLatestToast());

		// The game's thread sends a notice while the pump is posting the one before it.
		sendWhileThePumpPosts(ddd, DDD.SDKNet_Init_Err);
		// This notice makes the handler post, which fires the wrapper's one extra send of
		// SDKNet_Init_Err from the other thread.
		DDD.sendMessage(DDD.WX_Not_Ready);
		// The two are the one from the earlier send and the one from the other thread, so the
		// concurrent notice is neither lost nor counted twice.
		GameSide.await("the second 103", () -> Collections.frequency(GameSide.received(), "103 ") == 2);
	}

	private static void sendWhileThePumpPosts(DDD ddd, final int type) throws Exception {
		Field field = DDD.class.getDeclaredField("handler");
		field.setAccessible(true);
		final Handler pump = (Handler) field.get(ddd);
		field.set(ddd, new Handler(Looper.getMainLooper()) {
			// Limits the extra send to the first post; without it, each later post would start yet
			// another thread.
			private boolean sent;

			@Override
			public boolean sendMessageAtTime(Message message, long uptimeMillis) {
				if (!sent) {
					sent = true;
					Thread game = new Thread(() -> DDD.sendMessage(type));
					game.start();
					try {
						// The post waits at most 500 ms for the other thread and then goes ahead
						// even if that send has not finished.
						game.join(500);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
				// Forwarding keeps every message going through the original handler, so it is
				// still delivered.
				return pump.sendMessageAtTime(message, uptimeMillis);
			}
		});
	}
}
