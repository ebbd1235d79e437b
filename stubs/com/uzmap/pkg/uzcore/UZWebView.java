// Stand-in for the APICloud engine's page that a module is made with; the engine itself is not served.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {
	private final Context context;

	public UZWebView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
