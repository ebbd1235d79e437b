/*
 * Bridges the SMSSDK verification service to script. register initializes the SDK with an appkey
 * and secret, send and voice request a code by text message or voice call, and verify submits the
 * code the user entered. Each request method registers a one-off EventHandler before starting its
 * request, because the SDK reports results later on another thread. The handler ignores other
 * event codes, replies on the UI thread and then unregisters itself. Failures reach script through
 * error, carrying either the SDK's JSON message or a fallback object with detail and status -1.
 */
package com.mob.sms;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobSMS extends UZModule {

	public MobSMS(UZWebView webView) {
		super(webView);
	}
	
	// 初始化，注册appkey等
	public void jsmethod_register(final UZModuleContext moduleContext) throws JSONException {
		// Nothing is sent back to script here, so the caller gets no success or error for
		// registration.
		String sms_appkey = moduleContext.optString("appkey");
		String sms_appsecret = moduleContext.optString("appsecret");
		SMSSDK.initSDK(getContext(), sms_appkey, sms_appsecret, false);
	}
	
	// 发送短信验证码
	public void jsmethod_send(final UZModuleContext moduleContext) throws JSONException {
		// Country falls back to "86" when absent; phone has no default and goes to the SDK as
		// given.
		String sms_country = moduleContext.optString("country", "86");// 国家代码
		String sms_phone = moduleContext.optString("phone");
		// The handler is registered before the request starts, so a fast result cannot arrive with
		// no listener in place.
		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, final Object data) {
				// 此处不可直接处理UI线程，处理后续操作需传到主线程中操作
				// result -1: 完成; event 2: 获取短信验证码
				if (event != 2) {
					// Returning here skips the unregister below, so the handler stays in place
					// until its own event arrives.
					return;
				}
				if (result == -1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							moduleContext.success(null, true);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONObject errorRet = null;
							try {
								// The SDK's failure data is expected to be a Throwable whose
								// message is JSON. If the cast fails, the message is null, or it
								// is not JSON (for example plain text), the catch builds
								// {"detail": that exception's message, "status": -1} instead.
								Throwable throwable = (Throwable) data;
								errorRet = new JSONObject(
										throwable.getMessage());
								moduleContext.error(null, errorRet, true);
							} catch (Exception e) {
								errorRet = new JSONObject();
								try {
									errorRet.put("detail",
											e.getMessage());
									errorRet.put("status", -1);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								moduleContext.error(null, errorRet, true);
							}
						}
					});
				}
				// Removing itself after its own event gives each call at most one callback and
				// keeps handlers from piling up.
				SMSSDK.unregisterEventHandler(this);
			}

		});
		// Starts the text-message request whose outcome the handler above reports.
		SMSSDK.getVerificationCode(sms_country, sms_phone);
	}
	
	// 语音验证码
	public void jsmethod_voice(final UZModuleContext moduleContext) throws JSONException{
		String sms_country = moduleContext.optString("country", "86");// 国家代码
		String sms_phone = moduleContext.optString("phone");
		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, final Object data) {
				// 此处不可直接处理UI线程，处理后续操作需传到主线程中操作
				// result -1: 完成; event 8: 获取语音验证码
				if (event != 8) {
					// As in send, other events leave the handler registered.
					return;
				}
				if (result == -1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							moduleContext.success(null, true);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONObject errorRet = null;
							try {
								Throwable throwable = (Throwable) data;
								errorRet = new JSONObject(
										throwable.getMessage());
								moduleContext.error(null, errorRet, true);
							} catch (Exception e) {
								errorRet = new JSONObject();
								try {
									errorRet.put("detail",
											e.getMessage());
									errorRet.put("status", -1);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								moduleContext.error(null, errorRet, true);
							}
						}
					});
				}
				SMSSDK.unregisterEventHandler(this);
			}

		});
		// Starts the voice-call request, which reports under event code 8 rather than 2.
		SMSSDK.getVoiceVerifyCode(sms_country, sms_phone);
	}
	
	// 验证验证码
	public void jsmethod_verify(final UZModuleContext moduleContext) throws JSONException {
		String sms_country = moduleContext.optString("country", "86");// 国家代码
		String sms_phone = moduleContext.optString("phone");
		String sms_verify_code = moduleContext.optString("code");
		SMSSDK.registerEventHandler(new EventHandler() {
			public void afterEvent(int event, int result, final Object data) {
				// 此处不可直接处理UI线程，处理后续操作需传到主线程中操作
				// result -1: 完成; event 3: 提交验证码
				if (event != 3) {
					return;
				}
				if (result == -1) {
					// Verification succeeds only for event 3 with result -1.
					// 验证码验证通过
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the SDK's data is taken as a HashMap and handed to script
							// as a JSON object.
							moduleContext.success(new JSONObject((HashMap) data), true);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONObject errorRet = null;
							try {
								Throwable throwable = (Throwable) data;
								errorRet = new JSONObject(
										throwable.getMessage());
								moduleContext.error(null, errorRet, true);
							} catch (Exception e) {
								errorRet = new JSONObject();
								try {
									errorRet.put("detail",
											e.getMessage());
									errorRet.put("status", -1);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								moduleContext.error(null, errorRet, true);
							}
						}
					});
				}
				SMSSDK.unregisterEventHandler(this);
			}

		});
		SMSSDK.submitVerificationCode(sms_country, sms_phone, sms_verify_code);
	}
}
