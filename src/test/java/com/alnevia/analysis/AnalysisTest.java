/*
 * Exercises the Analysis module through AppHost: each test relaunches the app, calls a script
 * method with JSON arguments and checks the ret object its callback gives. Effects on the
 * statistics SDK are read from outside. The app key comes from StatService, the channel from the
 * SDK's shared preferences, and events and page views from Robolectric's log under the
 * BaiduMobStat tag. That log is polled because the SDK logs on its own threads.
 */
package com.alnevia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.mobstat.StatService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set afresh before each test; typed Object because the tests reach the module only by
	 * reflection through AppHost.
	 */
	private Object analysis;

	@Before
	public void launch() throws Exception {
		analysis = AppHost.launch("Analysis");
	}

	private JSONObject call(String method, String arguments) throws Exception {
		// Keeps only ret; if no answer comes within 3 s, AppHost gives null and indexing it
		// throws, failing the test instead of hanging it.
		return AppHost.call(analysis, method, new JSONObject(arguments))[0];
	}

	/** Whether the SDK, which records on threads of its own, logs the text within 5 s. */
	private static boolean logged(String text) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			if (ShadowLog.getLogsForTag("BaiduMobStat").toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	private String channel() {
		// Where the SDK keeps the channel; null when none has been stored.
		return app.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("setchannelwithcodevalue", null);
	}

	@Test
	public void initHandsTheKeyAndChannelToTheSdk() throws Exception {
		JSONObject ret = call("init", "{\"appid\":\"script-key\",\"path\":\"script-channel\"}");
		// Compared as text, so status must serialise before msg.
		assertEquals("{\"status\":true,\"msg\":\"统计版本:" + StatService.getSdkVersion() + "\"}", ret.toString());
		assertEquals("script-key", StatService.getAppKey(app));
		assertEquals("script-channel", channel());
	}

	@Test
	public void initTakesBothValuesFromConfigWhenOneIsMissing() throws Exception {
		// With path missing, the script's appid is dropped too, and both values come from config.
		call("init", "{\"appid\":\"script-key\"}");
		assertEquals("config-appkey", StatService.getAppKey(app));
		assertEquals("config-channel", channel());
	}

	@Test
	public void onEventRecordsTheEventOnce() throws Exception {
		call("init", "{}");
		assertEquals("事件统计触发:click", call("onEvent", "{\"eventid\":\"click\",\"label\":\"start\"}").getString("msg"));
		assertTrue(logged("Put event eventId click, with eventLabel start, with acc 1"));
	}

	@Test
	public void pageStartAndEndFrameAPageView() throws Exception {
		assertEquals("本页面统计启动", call("onPageStart", "{\"pagename\":\"home\"}").getString("msg"));
		assertTrue(logged("Start page view home"));
		assertEquals("本页面统计结束", call("onPageEnd", "{\"pagename\":\"home\"}").getString("msg"));
		assertTrue(logged("End page view home"));
	}

	@Test
	public void anEmptyFieldAnswersStatusFalseAndRecordsNothing() throws Exception {
		call("init", "{}");
		assertEquals("{\"status\":false,\"msg\":\"事件ID及标签不能为空\"}", call("onEvent", "{\"eventid\":\"click\"}").toString());
		assertEquals("{\"status\":false,\"msg\":\"页面名称不能为空\"}", call("onPageStart", "{}").toString());
		assertEquals("{\"status\":false,\"msg\":\"页面名称不能为空\"}", call("onPageEnd", "{\"pagename\":\"\"}").toString());
		// Waiting for this later event gives the SDK time to log anything the refused calls
		// started before the absence check below runs.
		call("onEvent", "{\"eventid\":\"after\",\"label\":\"start\"}");
		assertTrue(logged("eventId after"));
		String log = ShadowLog.getLogsForTag("BaiduMobStat").toString();
		assertFalse(log.contains("eventId click") || log.contains("page view"));
	}
}
