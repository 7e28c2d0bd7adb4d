/*
 * Pins down how forgiving the helpers are. HTJSONHelper gives 0 or null instead of throwing for a
 * null object, an empty or missing key, a JSON null or a value of the wrong type. HTMapHelper
 * gives 0 for text that is not a number and "" for a null map or key, a missing key or an empty
 * value. HTLog is checked against the HTGameProxy log and debug flags by reading back what reached
 * the "HTGameProxySDK" tag.
 */
package com.zaltevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltevel.api.HTGameProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HTHelpersTest {
	@Test
	public void jsonReadsAreLenient() throws Exception {
		JSONObject jo = new JSONObject("{\"n\":7,\"s\":\"x\",\"o\":{},\"nul\":null,\"t\":\"abc\"}");

		assertEquals(7, HTJSONHelper.getInt(jo, "n"));
		assertEquals("x", HTJSONHelper.getString(jo, "s"));
		assertEquals(0, HTJSONHelper.getInt(null, "n"));
		assertNull(HTJSONHelper.getString(jo, ""));
		assertNull(HTJSONHelper.getJSONObject(jo, "missing"));
		assertNull(HTJSONHelper.getString(jo, "nul"));
		// "abc" does not parse as a number, so the read gives 0 rather than an exception.
		assertEquals(0, HTJSONHelper.getInt(jo, "t"));
		// "s" holds a string, not an object, so the read gives null.
		assertNull(HTJSONHelper.getJSONObject(jo, "s"));
		assertTrue(HTJSONHelper.isNull(null, "n"));
		assertTrue(HTJSONHelper.isNull(jo, "nul"));
		assertFalse(HTJSONHelper.isNull(jo, "o"));
	}

	@Test
	public void mapReadsAreLenient() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("level", "12");
		map.put("bad", "12a");
		map.put("empty", "");

		assertEquals(12, HTMapHelper.getInt(map, "level"));
		// "12a" fails to parse as a whole, so the read gives 0, not the leading 12.
		assertEquals(0, HTMapHelper.getInt(map, "bad"));
		assertEquals("", HTMapHelper.getString(null, "level"));
		assertEquals("", HTMapHelper.getString(map, null));
		assertEquals("", HTMapHelper.getString(map, "missing"));
		assertEquals("", HTMapHelper.getString(map, "empty"));
	}

	@Test
	public void logIsGated() {
		// Both flags are off before the first log calls, so only the error should get through.
		HTGameProxy.setLogEnable(false);
		HTGameProxy.setDebugEnable(false);
		HTLog.i("info off");
		HTLog.d("debug off");
		HTLog.e("error always");
		HTGameProxy.setLogEnable(true);
		HTGameProxy.setDebugEnable(true);
		HTLog.w("warn on");
		HTLog.d("debug on");

		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HTGameProxySDK")) {
			logged.append(item.msg).append('|');
		}
		// The info and debug lines written while the flags were off are absent. Turning the flags
		// on logs each setter's own line, then the warning and the debug line follow in call
		// order.
		assertEquals("error always|setLogEnable true|setDebugEnable true|warn on|debug on|", logged.toString());
	}
}
