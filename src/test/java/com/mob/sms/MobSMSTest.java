/*
 * Tests the MobSMS module against the SMSSDK stub, which logs each code under the SMSSDK tag
 * instead of delivering it. Each test launches afresh and registers a key and secret first.
 * delivered reads the code back from the newest log entry, so verify can be handed it.
 */
package com.mob.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alnevia.analysis.AppHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobSMSTest {
	/**
	 * Left unclosed so callers append either } or further fields such as code.
	 */
	private static final String PHONE = "{\"phone\":\"13800138000\"";
	private MobSMS mobSMS;

	@Before
	public void launch() throws Exception {
		mobSMS = (MobSMS) AppHost.launch("MobSMS");
		// The callback is null because only the key and secret reaching the SDK matter here.
		mobSMS.jsmethod_register(new UZModuleContext(new JSONObject("{\"appkey\":\"key\",\"appsecret\":\"secret\"}"), null));
	}

	private JSONObject[] call(String method, String arguments) throws Exception {
		return AppHost.call(mobSMS, method, new JSONObject(arguments));
	}

	/** The code last delivered to PHONE. */
	private static String delivered(String how) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		// The newest entry belongs to the last request, since the stub logs before telling
		// handlers and so before call gets its answer.
		String message = logs.get(logs.size() - 1).msg;
		assertTrue(message, message.startsWith(how + " to +86 13800138000: code "));
		// The code is what follows the last space: text message to +86 13800138000: code 0427
		// gives 0427.
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	@Test
	public void requestsFailWithoutRegister() throws Exception {
		// register with no fields answers nothing, so call gives null after 3 s; the stub answers
		// 401 when it holds no key and secret.
		assertNull(call("register", "{}"));
		assertEquals(401, call("send", PHONE + "}")[1].getInt("status"));
	}

	@Test
	public void sendTextsACode() throws Exception {
		JSONObject[] answer = call("send", PHONE + "}");
		assertNull(answer[0]);
		assertNull(answer[1]);
		delivered("text message");
	}

	@Test
	public void voiceCallsWithACode() throws Exception {
		assertNull(call("voice", PHONE + "}")[1]);
		delivered("voice call");
	}

	@Test
	public void verifyAcceptsTheDeliveredCode() throws Exception {
		call("send", PHONE + "}");
		JSONObject ret = call("verify", PHONE + ",\"code\":\"" + delivered("text message") + "\"}")[0];
		assertEquals("86", ret.getString("country"));
		assertEquals("13800138000", ret.getString("phone"));
	}

	@Test
	public void verifyRefusesAWrongCodeWhileSendIsInFlight() throws Exception {
		final JSONObject[] err = new JSONObject[1];
		// At voice's event, asks send then verify on the SDK's thread, so both are in flight; the next voice answers last.
		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// Removing itself first makes it fire only at the first voice event, not for the
				// send and verify it starts.
				SMSSDK.unregisterEventHandler(this);
				try {
					mobSMS.jsmethod_send(new UZModuleContext(new JSONObject(PHONE + "}"), null));
					mobSMS.jsmethod_verify(new UZModuleContext(new JSONObject(PHONE + ",\"code\":\"wrong\"}"),
							new BiConsumer<JSONObject, JSONObject>() {
								public void accept(JSONObject ret, JSONObject error) {
									err[0] = error;
								}
							}));
				} catch (JSONException e) {
				}
			}
		});
		call("voice", PHONE + "}");
		// All requests share the stub's single thread, so this second voice, queued after send and
		// verify, answers only once err is set.
		call("voice", PHONE + "}");
		assertEquals(403, err[0].getInt("status"));
		assertEquals("the verification code is wrong", err[0].getString("detail"));
	}
}
