package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;

import com.qihoo.gamecenter.sdk.GameCenter;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One DDD per JVM: the message pump's Timer runs until DDD is destroyed, which no test does here. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
	@Test
	public void loginFailsWithoutAccountThenSendsTheTokenOnceLoggedIn() throws Exception {
		GameSide.launch();

		GameCenter.setAccount(null);
		DDD.sendMessage(DDD.Login_3Platform);
		GameSide.awaitGame("106 Login Failed!");

		GameCenter.setAccount("u20001");
		DDD.sendMessage(DDD.Login_3Platform);
		GameSide.await("102", () -> GameSide.received().contains("102 u20001;" + LoginUtils.getAccessToken() + ";qihoo"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
