/*
 * Activity that shows the layout named demo_activity, looked up at runtime through
 * UZResourcesIDFinder; a non-positive id means no such layout was found, and a long toast is shown
 * instead.
 */
package com.alnevia.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class MainStar extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UZResourcesIDFinder.getResLayoutID("demo_activity");
        if (layoutId > 0) {
            setContentView(layoutId);
        } else {
            Toast.makeText(this, "名为：demo_activity_result的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
