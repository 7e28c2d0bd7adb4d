/*
 * Tests SinaWeiboBindHelper.checkBind against a loopback RelationServer, reached by pointing the
 * JVM's HTTP proxy properties at its port. Each test signs in with a GameCenter account through
 * HTGameProxy.doLogin to get an access token and registers a bind status for it. check() then
 * calls checkBind and idles the main looper until the callback gives a result or 10 seconds pass.
 * Status 1 yields errno 0 with no bindurl. Other statuses come back as the errno and open an
 * ACTION_VIEW intent on the bind URL, and failures pass through unchanged.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.GameCenter;
import com.qihoo.gamecenter.sdk.RelationServer;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginUtils;
import com.zaltevel.api.HTGameProxy;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboBindHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RelationServer server;

	@Before
	public void startServer() throws Exception {
		server = new RelationServer();
		// Plain http requests go through the proxy to the loopback server, so the helper's real
		// URL needs no change.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared after each test so that no later code in the JVM is proxied to a stopped port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void boundAccountGetsTheAnswerWithoutBindUrl() throws Exception {
		server.register(signIn("u30001"), 1);

		JSONObject answer = new JSONObject(check());

		assertEquals(0, answer.getInt("errno"));
		assertEquals(1, answer.getJSONObject("data").getInt("status"));
		assertFalse(answer.getJSONObject("data").has("bindurl"));
	}

	@Test
	public void otherStatusesOpenTheBindUrl() throws Exception {
		String token = signIn("u30002");
		// -11 is the server's default status and 3 is any other status; re-registering the same
		// token overwrites its earlier status.
		for (int status : new int[] { -11, 3 }) {
			server.register(token, status);

			assertEquals(status, new JSONObject(check()).getInt("errno"));
			// getNextStartedActivity removes the intent it returns, so each pass through the loop
			// checks only its own launch.
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://relation.gamebox.360.cn/11/sinaweibo/bind?access_token=" + token, view.getDataString());
		}
	}

	@Test
	public void errorsComeBackAsTheyAre() throws Exception {
		// Logging out clears the access token, so the request carries none and the server answers
		// errno 4010201.
		GameCenter.logout(data -> { });
		assertEquals("{\"errno\":4010201,\"errmsg\":\"access token missing\"}", check());

		server.stop();
		// With the server stopped, the connection fails, and the helper reports errno 400 instead
		// of throwing.
		assertEquals("{\"errno\":400,\"errmsg\":\"http request exception\"}", check());
	}

	private String signIn(String account) {
		GameCenter.setAccount(account);
		HTGameProxy.doLogin(null, new HTLoginListener() {
			@Override
			public void onHTLoginCompleted(HTUser htUser, Map<String, String> extMap) {
			}

			@Override
			public void onHTLoginFailed(HTError error) {
				fail(error.message);
			}
		});
		return LoginUtils.getAccessToken();
	}

	private String check() throws InterruptedException {
		// A one-element array lets the callback lambda store its result, since it cannot assign a
		// local variable.
		final String[] result = new String[1];
		new SinaWeiboBindHelper(app).checkBind(new Intent(), data -> result[0] = data);
		long deadline = System.currentTimeMillis() + 10000;
		// Ends on the first non-null result or at the deadline; on timeout the result is still
		// null. Idling runs the tasks posted to the main looper, so a callback posted there gets
		// to run.
		while (result[0] == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}
}
