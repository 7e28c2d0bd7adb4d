package com.dalsalio.ddd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.gamecenter.sdk.GameCenter;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One DDD per JVM: the message pump's Timer runs until DDD is destroyed, which no test does here. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void logoutEndsTheSession() throws Exception {
		DDD ddd = GameSide.launch();
		GameCenter.setAccount("u20002");
		DDD.sendMessage(DDD.Login_3Platform);
		GameSide.await("login", () -> GameSide.received().stream().anyMatch(m -> m.startsWith("102 ")));
		assertTrue(ddd.callOnStartGame());

		ddd.callLogout();

		assertFalse(ddd.callOnStartGame());
		assertNull(LoginUtils.getAccessToken());
	}
}
