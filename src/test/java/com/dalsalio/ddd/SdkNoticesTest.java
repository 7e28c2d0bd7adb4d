package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;

import com.telnoto.hzyz.qihoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One DDD per JVM: the message pump's Timer is never stopped. */
@RunWith(RobolectricTestRunner.class)
public class SdkNoticesTest {
	@Test
	public void wxNotReadyAndSdkNetInitErrorAreToastedAndReported() throws Exception {
		DDD ddd = GameSide.launch();
		String wxUninstall = ddd.getString(R.string.wx_uninstall);

		DDD.sendMessage(DDD.WX_Not_Ready);
		GameSide.await("wx_uninstall toast", () -> wxUninstall.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, GameSide.received().size());

		DDD.sendMessage(DDD.SDKNet_Init_Err);
		GameSide.awaitGame("103 ");
		assertEquals("网络初始化出错", ShadowToast.getTextOfLatestToast());
	}
}
