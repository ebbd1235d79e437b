/*
 * Checks that launching the app shows the demo_activity layout, going by the tag AppHost reads
 * from the content view's first child.
 */
package com.alnevia.analysis;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStarTest {
	@Test
	public void showsTheDemoActivityLayout() throws Exception {
		assertEquals("layout: demo_activity", AppHost.launch(new HashMap<String, Object>()));
	}
}
