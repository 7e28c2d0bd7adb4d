package com.dalsalio.ddd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the C++ game's side in tests: launches DDD as the launcher does, and reads what the game
 * received from the "game" log that the native library stand-in writes.
 */
final class GameSide {
	static DDD launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(DDD.class, intent).setup().get();
	}

	static List<String> received() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper while DDD's message pump works, until the condition holds. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what + "; the game received " + received());
	}

	static void awaitGame(String message) throws InterruptedException {
		await(message, () -> received().contains(message));
	}
}
