// Stand-in for the APICloud engine's start: it hands the app's context to UZResourcesIDFinder.
package com.uzmap.pkg.uzcore;

import android.app.Application;

public class UZApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UZResourcesIDFinder.context = this;
	}
}
