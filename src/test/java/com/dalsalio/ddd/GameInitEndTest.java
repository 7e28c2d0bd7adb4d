package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One DDD per JVM: the message pump's Timer runs until DDD is destroyed, which no test does here. */
@RunWith(RobolectricTestRunner.class)
public class GameInitEndTest {
	@Test
	public void gameInitEndHidesTheLogoAndOffersThirdPlatformLogin() throws Exception {
		DDD ddd = GameSide.launch();
		ViewGroup content = ddd.findViewById(android.R.id.content);
		View logo = content.getChildAt(content.getChildCount() - 1);

		DDD.sendMessage(DDD.Game_Init_End);
		GameSide.awaitGame("101 use thirdPlatform login");

		assertEquals(View.GONE, logo.getVisibility());
	}
}
