// The start, in the APICloud engine's place: launches MainStar and the modules, then runs each line of -Dcalls.
package com.alnevia.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	/** Starts MainStar with the manifest's permissions and makes the modules; tells what MainStar shows. */
	public static String launch(Map<String, Object> modules) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants up front every permission the manifest requests, so permission checks pass as if
		// the user had allowed them.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// setup takes the activity through create, start and resume, so its layout exists when
		// read below.
		Activity activity = Robolectric.buildActivity(MainStar.class).setup().get();
		// The \A delimiter matches only at input start, so next returns the whole file: a JSON
		// array of objects with name and class.
		JSONArray names = new JSONArray(new Scanner(activity.getAssets().open("module.json")).useDelimiter("\\A").next());
		for (int i = 0; i < names.length(); i++) {
			// Each module class needs a public constructor taking a UZWebView; a name repeated in
			// the file keeps the last instance.
			modules.put(names.getJSONObject(i).getString("name"), Class.forName(names.getJSONObject(i).getString("class"))
					.getConstructor(UZWebView.class).newInstance(new UZWebView(activity)));
		}
		// Reads the tag of the content view's first child, so MainStar's layout root must carry a
		// tag.
		return "layout: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
	}

	/** Launches the app and hands back the module of that name. */
	public static Object launch(String module) throws Exception {
		Map<String, Object> modules = new HashMap<String, Object>();
		launch(modules);
		return modules.get(module);
	}

	/** Calls jsmethod_<method>; its callback's {ret, err}, or null after 3 s. */
	public static JSONObject[] call(Object module, String method, JSONObject arguments) throws Exception {
		// An array holder lets the anonymous callback store the answer; it stays null until the
		// callback first runs, and a later answer overwrites it.
		final JSONObject[][] answer = new JSONObject[1][];
		module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module,
				new UZModuleContext(arguments, new BiConsumer<JSONObject, JSONObject>() {
					@Override
					public void accept(JSONObject ret, JSONObject err) {
						answer[0] = new JSONObject[] { ret, err };
					}
				}));
		// Under Robolectric the main looper advances only when idled, so runOnUiThread work runs
		// here; polls every 10 ms for up to 3000 ms.
		for (long end = System.currentTimeMillis() + 3000; answer[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer[0];
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Map<String, Object> modules = new HashMap<String, Object>();
		System.out.println("MainStar shows " + launch(modules));
		BufferedReader calls = new BufferedReader(new FileReader(System.getProperty("calls")));
		for (String line; (line = calls.readLine()) != null;) {
			// A line such as Analysis.onEvent {"eventid":"a"} splits into the target and its JSON;
			// a line with no JSON gets {}, and blank lines are skipped.
			String[] parts = line.trim().split(" ", 2);
			if (parts[0].isEmpty()) {
				continue;
			}
			// A target without a dot has no target[1] and throws; an unknown module name gives
			// null and fails inside call.
			String[] target = parts[0].split("\\.");
			JSONObject[] answer = call(modules.get(target[0]), target[1], new JSONObject(parts.length > 1 ? parts[1] : "{}"));
			System.out.println(parts[0] + " -> " + (answer == null ? "no answer" : "ret " + answer[0] + ", err " + answer[1]));
		}
	}
}
