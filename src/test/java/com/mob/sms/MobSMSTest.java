package com.mob.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnevia.analysis.AppHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobSMSTest {
	private static final String PHONE = "{\"phone\":\"13800138000\"";
	private static final String KEY = "{\"appkey\":\"key\",\"appsecret\":\"secret\"}";
	private Object mobSMS;

	@Before
	public void launch() throws Exception {
		mobSMS = AppHost.launch("MobSMS");
		((MobSMS) mobSMS).jsmethod_register(new UZModuleContext(new JSONObject(KEY), null));
	}

	private JSONObject[] call(String method, String arguments) throws Exception {
		return AppHost.call(mobSMS, method, new JSONObject(arguments));
	}

	/** The code that the last text message or voice call to country 86 delivered. */
	private static String delivered(String how) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String message = logs.get(logs.size() - 1).msg;
		assertTrue(message, message.startsWith(how + " to +86 13800138000: code "));
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	@Test
	public void requestsWorkOnlyAfterRegister() throws Exception {
		assertNull(call("register", "{}"));
		assertEquals(401, call("send", PHONE + "}")[1].getInt("status"));
		assertNull(call("register", KEY));
		assertNull(call("send", PHONE + "}")[1]);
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
	public void verifyRefusesAWrongCode() throws Exception {
		call("send", PHONE + "}");
		JSONObject err = call("verify", PHONE + ",\"code\":\"wrong\"}")[1];
		assertEquals(403, err.getInt("status"));
		assertEquals("the verification code is wrong", err.getString("detail"));
	}
}
