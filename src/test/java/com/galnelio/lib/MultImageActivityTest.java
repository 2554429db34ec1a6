/*
 * Checks MultImageActivity and QuitImageActivity, which stack in a column those image entries
 * whose files are already cached. The @Before method adds three entries and writes green PNGs for
 * the first two only, so each column is expected to hold two views. Clicking an image starts a
 * market intent for its package. On the quit screen, the first of its two buttons leaves the
 * screen open, while the second button or the back key finishes it.
 */
package com.galnelio.lib;

import static com.galnelio.lib.AdApplicationTest.image;
import static com.galnelio.lib.PromoTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.AppInfo;

/** The stacked image screens: MultImageActivity and its quit variant QuitImageActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultImageActivityTest {

	private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

	@Before
	public void cacheTwoOfThreeImages() throws Exception {
		for (String name : new String[] {"com.example.a", "com.example.b"}) {
			AppInfo cached = image(app, name, 300);
			// For com.example.a the title ends in com.example.a.png, so the file is named img-
			// plus that string's hash code, which is the cache name the screens are expected to
			// look up.
			String nameOnly = cached.title.substring(cached.title.lastIndexOf('/') + 1);
			writePng(new File(GameApplication.cacheDir, "img-" + nameOnly.hashCode()), Color.GREEN);
		}
		// This third entry gets no cached file, so it is expected to be left out of both columns.
		image(app, "com.example.notcached", 0);
	}

	private static ViewGroup root(Activity activity) {
		// The first child of the content frame is the layout the activity set as its content.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void stacksTheCachedImagesAndATapOpensTheMarketPage() {
		Activity activity = Robolectric.buildActivity(MultImageActivity.class).setup().get();
		// Here the root's first child is the column itself; the quit screen below nests its column
		// one level deeper.
		ViewGroup column = (ViewGroup) root(activity).getChildAt(0);
		assertEquals(2, column.getChildCount());
		column.getChildAt(1).performClick();
		// The second view stands for com.example.b, showing that the column keeps imageEntries
		// order.
		assertEquals("market://details?id=com.example.b", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void quitScreenOpensTheMarketAndItsCloseButtonOrBackLeaves() {
		Activity activity = Robolectric.buildActivity(QuitImageActivity.class).setup().get();
		ViewGroup column = (ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
		assertEquals(2, column.getChildCount());
		column.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.a", shadowOf(activity).getNextStartedActivity().getDataString());

		// On the quit screen the root's second child holds the two buttons.
		ViewGroup buttons = (ViewGroup) root(activity).getChildAt(1);
		buttons.getChildAt(0).performClick();
		assertFalse(activity.isFinishing());
		buttons.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(QuitImageActivity.class).setup().get();
		// Both halves of a back key press are sent, as a real press would deliver them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
