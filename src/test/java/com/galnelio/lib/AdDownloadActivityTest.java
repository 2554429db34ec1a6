/*
 * Drives AdDownloadActivity with one intent whose extras give the image URL, the file name, a
 * link, close and ok rectangles in 320x480 design units, and a duration. The first run has
 * autoDownload set and must fetch the image from a local server into AppConfig's save dir. The
 * later runs have it off and show the saved file. The second run checks that an ok tap starts
 * WebPageActivity with the link and that the duration then finishes the screen; the third checks
 * that a close tap finishes it at once.
 */
package com.galnelio.lib;

import static com.galnelio.lib.PromoTestSupport.base;
import static com.galnelio.lib.PromoTestSupport.servePng;
import static com.galnelio.lib.PromoTestSupport.tapDesign;
import static com.galnelio.lib.PromoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdDownloadActivityTest {

	@Test
	public void downloadsItsImageThenShowsItAndActsOnTapsAndTime() throws Exception {
		// The server's handler thread appends to this list while the test thread reads it, hence a
		// copy-on-write list.
		List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = servePng(Color.BLUE, requests);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDownloadActivity.class)
				.putExtra("title", base(server) + "/ads/promo.png")
				.putExtra("name", "promo.png")
				.putExtra("action", "https://example.com/promo")
				.putExtra("closeOnClick", true)
				.putExtra("close", new String[] {"280", "0", "320", "40"})
				.putExtra("ok", new String[] {"0", "100", "320", "480"})
				.putExtra("duration", 1)
				.putExtra("autoDownload", true);
		try {
			Robolectric.buildActivity(AdDownloadActivity.class, intent).setup();
			File saved = new File(AppConfig.getInstance().getSaveDir(), "promo.png");
			// The download ends off the main thread, so the test polls for the file while idling
			// the looper, for up to five seconds.
			waitFor(saved::exists);
			assertEquals("/ads/promo.png", requests.get(0));
		} finally {
			// The server is stopped before the later runs, so they can only show the file saved
			// here.
			server.stop(0);
		}

		// The saved image is shown; its link opens in WebPageActivity, and the duration closes it.
		intent.putExtra("autoDownload", false);
		Activity activity = Robolectric.buildActivity(AdDownloadActivity.class, intent).setup().get();
		assertFalse(activity.isFinishing());
		tapDesign(activity, 160, 300);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.com/promo", web.getStringExtra("url"));
		// A duration of 1 must run out within waitFor's five second limit for this to pass.
		waitFor(activity::isFinishing);

		activity = Robolectric.buildActivity(AdDownloadActivity.class, intent).setup().get();
		// The point 300,20 lies inside the close rectangle, which spans 280 to 320 across and 0 to
		// 40 down.
		tapDesign(activity, 300, 20);
		assertTrue(activity.isFinishing());
	}
}
