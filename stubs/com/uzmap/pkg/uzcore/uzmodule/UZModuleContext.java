// Stand-in for the APICloud engine's script call: its arguments and the script's callback function(ret, err).
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.BiConsumer;

import org.json.JSONObject;

public class UZModuleContext {
	private final JSONObject arguments;
	private BiConsumer<JSONObject, JSONObject> callback;

	public UZModuleContext(JSONObject arguments, BiConsumer<JSONObject, JSONObject> callback) {
		this.arguments = arguments;
		this.callback = callback;
	}

	public String optString(String name) {
		return arguments.optString(name);
	}

	public String optString(String name, String fallback) {
		return arguments.optString(name, fallback);
	}

	public void success(JSONObject ret, boolean delete) {
		error(ret, null, delete);
	}

	/** After an answer with delete true, the callback takes no further answer. */
	public void error(JSONObject ret, JSONObject err, boolean delete) {
		if (callback != null) {
			callback.accept(ret, err);
			if (delete) {
				callback = null;
			}
		}
	}
}
