/*
 * Checks that RecommendActivity and ShareActivity, once created, started and resumed, hold the
 * running application in their application field.
 */
package com.galnelio.lib;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void recommendAndShareScreensStartAsBaseActivities() {
		assertSame(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(RecommendActivity.class).setup().get().application);
		assertSame(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(ShareActivity.class).setup().get().application);
	}
}
