package com.dalsalio.ddd;

import com.qihoo.gamecenter.sdk.GameCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, its host, as the README says: DDD launched as the launcher
 * does, then the engine's first steps as the C++ game plays them. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameCenter.setAccount("player1");
		GameSide.launch();
		DDD.sendMessage(DDD.Game_Init_End);
		GameSide.awaitGame("101 use thirdPlatform login");
		DDD.sendMessage(DDD.Login_3Platform);
		GameSide.await("the token", () -> GameSide.received().stream().anyMatch(m -> m.startsWith("102 ")));
	}
}
