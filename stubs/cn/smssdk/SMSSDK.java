// Stand-in for the SMS verification SDK and its server, which are not served: it makes the codes and logs each
// (tag SMSSDK) in place of a text message or a voice call.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SMSSDK {
	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Executor THREAD = Executors.newSingleThreadExecutor();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static String appkey;
	private static String appsecret;

	/**
	 * The context and warnOnReadContact are ignored in this stub, unlike the SMS SDK, which keeps
	 * the context to reach its server.
	 */
	public static void initSDK(Context context, String key, String secret, boolean warnOnReadContact) {
		appkey = key;
		appsecret = secret;
	}

	public static void registerEventHandler(EventHandler handler) {
		HANDLERS.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		request(2, country, phone, null);
	}

	public static void getVoiceVerifyCode(String country, String phone) {
		request(8, country, phone, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		request(3, country, phone, code);
	}

	/** On the SDK's thread, tells every handler the request's event: result -1 when it worked. */
	private static void request(final int event, final String country, final String phone, final String code) {
		THREAD.execute(new Runnable() {
			@Override
			public void run() {
				String number = "+" + country + " " + phone;
				Object data = null;
				if (appkey == null || appkey.isEmpty() || appsecret == null || appsecret.isEmpty()) {
					data = failure(401, "no appkey and appsecret registered");
				} else if (phone == null || phone.isEmpty()) {
					data = failure(400, "the phone number is empty");
				} else if (event != 3) {
					String made = String.format("%04d", RANDOM.nextInt(10000));
					CODES.put(number, made);
					Log.i("SMSSDK", (event == 2 ? "text message to " : "voice call to ") + number + ": code " + made);
				} else if (code != null && CODES.remove(number, code)) {
					HashMap<String, Object> verified = new HashMap<String, Object>();
					verified.put("country", country);
					verified.put("phone", phone);
					data = verified;
				} else {
					data = failure(403, "the verification code is wrong");
				}
				for (EventHandler handler : HANDLERS) {
					handler.afterEvent(event, data instanceof Throwable ? 0 : -1, data);
				}
			}
		});
	}

	private static Throwable failure(int status, String detail) {
		return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
	}
}
