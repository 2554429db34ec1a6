/*
 * Exercises ImageActivity, which shows a local PNG full screen with a close area and an ok area
 * given in 320x480 design units. start() writes a red PNG into GameApplication.cacheDir and passes
 * its path, a package name, both rectangles, the ok action and a duration as extras. The tests
 * check three things: a close tap finishes the screen without starting anything; an ok tap starts
 * a market, web or install intent, chosen by the action and by whether the Play Store package is
 * installed; and the screen finishes after its duration, or at once when the image file is
 * missing.
 */
package com.galnelio.lib;

import static com.galnelio.lib.PromoTestSupport.tapDesign;
import static com.galnelio.lib.PromoTestSupport.waitFor;
import static com.galnelio.lib.PromoTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {

	private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

	private Activity start(String action, int duration) throws Exception {
		Intent intent = new Intent(app, ImageActivity.class)
				.putExtra("name", writePng(new File(GameApplication.cacheDir, "ad.png"), Color.RED))
				.putExtra("pname", "com.example.game")
				.putExtra("close", new String[] {"280", "0", "320", "40"})
				.putExtra("ok", new String[] {"0", "100", "320", "480"})
				.putExtra("action", action)
				.putExtra("duration", duration);
		// setup() runs the create, start and resume steps, so the view is laid out and sized
		// before tapDesign converts design units to pixels.
		return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheImageUntilTheCloseAreaIsTapped() throws Exception {
		Activity activity = start("market://details?id=com.example.game", 5);
		assertFalse(activity.isFinishing());
		tapDesign(activity, 300, 20);
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void okAreaTapOpensMarketWebOrInstallAction() throws Exception {
		Activity activity = start("market://details?id=com.example.game", 5);
		// 160,300 falls inside the ok rectangle, which spans 0 to 320 across and 100 to 480 down.
		tapDesign(activity, 160, 300);
		// no Play Store here: the market link becomes the store's web page
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// An ok tap is also expected to finish the screen after starting the intent.
		assertTrue(activity.isFinishing());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// With com.android.vending installed, the market link is expected to go out unchanged
		// instead of being turned into the web URL.
		shadowOf(app.getPackageManager()).installPackage(store);
		activity = start("market://details?id=com.example.game", 5);
		tapDesign(activity, 160, 300);
		assertEquals("market://details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity = start("https://example.com/game", 5);
		tapDesign(activity, 160, 300);
		assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());

		// The autoinstall action is expected to open an APK named after the pname extra in
		// GameApplication.downloadDir, with the package-archive MIME type.
		activity = start("autoinstall", 5);
		tapDesign(activity, 160, 300);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("file://" + GameApplication.downloadDir + "/com.example.game.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void closesAfterItsDurationAndAtOnceWithoutAnImage() throws Exception {
		Activity activity = start("", 2);
		// After half a second of idling, the screen with a duration of 2 must still be open, so it
		// cannot close early.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		waitFor(activity::isFinishing);

		// Only a name extra is given, pointing at a file that does not exist, so the screen must
		// finish during setup.
		Intent noImage = new Intent(app, ImageActivity.class).putExtra("name", "/missing.png");
		assertTrue(Robolectric.buildActivity(ImageActivity.class, noImage).setup().get().isFinishing());
	}
}
