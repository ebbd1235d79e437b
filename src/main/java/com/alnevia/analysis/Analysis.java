/*
 * Exposes Baidu mobile statistics (StatService) to script in the web view. init sets the app key,
 * channel, session timeout and log sending strategy, onEvent records a named event, and
 * onPageStart and onPageEnd bracket a page view. Each method reads its arguments from the module
 * context, checks them, calls the SDK and answers with a JSON object holding status and msg.
 * Rejected input also comes back through success with status false, so script tells outcomes apart
 * by that field, not by which callback fires.
 */
package com.alnevia.analysis;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Analysis extends UZModule{
	public Analysis(UZWebView webView) {
		super(webView);
	}
	/**
	 * 初始化百度统计，未传入appid或path时使用配置中的值
	 * @param moduleContext
	 */
 	@UzJavascriptMethod	 
	 	public void jsmethod_init(UZModuleContext moduleContext){
		 	String baiduAppid = moduleContext.optString("appid");
		 	String baiduChannel = moduleContext.optString("path");
		 	// If either value is missing or empty, both are read from the baiduMTJ feature config,
		 	// so a given appid is dropped when path is empty; for example appid "x" with path ""
		 	// ends up using android_appkey and android_channel.
		 	if(baiduAppid == null || baiduChannel == null || 
		 			"".equals(baiduAppid) || "".equals(baiduChannel))
		 	{
		 		baiduAppid = getFeatureValue("baiduMTJ", "android_appkey");
		 		baiduChannel = getFeatureValue("baiduMTJ", "android_channel");
		 	}
		 	StatService.setAppKey(baiduAppid);
		 	StatService.setAppChannel(getContext(),baiduChannel, true);
		 	StatService.setSessionTimeOut(30);
		 	StatService.setLogSenderDelayed(0);
		 	StatService.setSendLogStrategy(getContext(),SendStrategyEnum.APP_START,1,false);//应用启动时发送日志
		 	StatService.setDebugOn(true);
		 	try {
				JSONObject ret = new JSONObject();
				ret.put("status", true);
				// The msg carries the SDK version reported by StatService.
				ret.put("msg", "统计版本:"+StatService.getSdkVersion());
				moduleContext.success(ret, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
 
 	/***
 	 * 百度统计事件触发API
 	 * @param moduleContext
 	 */
 	public void jsmethod_onEvent(UZModuleContext moduleContext)
 	{
 		String eventid = moduleContext.optString("eventid");
 		String label = moduleContext.optString("label");
 		// Both eventid and label must be non-empty; if either is missing, nothing is recorded and
 		// status false is returned. Each accepted call counts the event once.
 		if(eventid != null && !"".equals(eventid) && label != null && !"".equals(label))
 		{
 			StatService.onEvent(getContext(), eventid, label, 1);
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", true);
				ret.put("msg", "事件统计触发:"+eventid);
				moduleContext.success(ret, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}else
 		{
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				ret.put("msg", "事件ID及标签不能为空");
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
 	}
 	/**
 	 * 启动页面统计功能
 	 * @param moduleContext
 	 */
 	public void jsmethod_onPageStart(UZModuleContext moduleContext)
 	{
 		String pagename = moduleContext.optString("pagename");
 		// Without a non-empty pagename nothing is recorded and status false comes back.
 		if(pagename != null && !"".equals(pagename))
 		{
 			StatService.onPageStart(getContext(), pagename);
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", true);
				ret.put("msg", "本页面统计启动");
				moduleContext.success(ret, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}else
 		{
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				ret.put("msg", "页面名称不能为空");
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
 	}
 	/***
 	 * 结束页面统计功能
 	 * @param moduleContext
 	 */
 	public void jsmethod_onPageEnd(UZModuleContext moduleContext)
 	{
 		String pagename = moduleContext.optString("pagename");
 		if(pagename != null && !"".equals(pagename))
 		{
 			// Passes the same pagename used in onPageStart to close that page's record.
 			StatService.onPageEnd(getContext(), pagename);
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", true);
				ret.put("msg", "本页面统计结束");
				moduleContext.success(ret, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 			
 		}else
 		{
 			try {
				JSONObject ret = new JSONObject();
				ret.put("status", false);
				ret.put("msg", "页面名称不能为空");
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
 	}
}
