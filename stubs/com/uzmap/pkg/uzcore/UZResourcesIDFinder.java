// Stand-in for the APICloud engine's lookup of a layout's id by name, 0 where there is none.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
	static Context context;

	public static int getResLayoutID(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
