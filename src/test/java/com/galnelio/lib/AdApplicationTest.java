/*
 * Checks GameApplication.pickWeightedImages, which chooses the ad images to show from the shared
 * app.imageEntries list. Each test fills that list with image() and, in the over-budget cases,
 * fills the fullscreenAds weight list with weight(). It then calls the picker and compares the
 * result in draw order. The first case expects the very same list object back, minus the entry for
 * an installed package.
 */
package com.galnelio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import unnamed.AppInfo;
import unnamed.NamedItem;

@RunWith(RobolectricTestRunner.class)
public class AdApplicationTest {

	private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

	/**
	 * Static so that MultImageActivityTest can reuse it; the test names treat priority as the
	 * image height counted against a 600 budget, and the title is the image URL whose last segment
	 * names the cached file.
	 */
	static AppInfo image(GameApplication app, String packageName, int priority) {
		AppInfo image = new AppInfo();
		image.packageName = packageName;
		image.priority = priority;
		image.title = "https://files.example/img/" + packageName + ".png";
		app.imageEntries.add(image);
		return image;
	}

	/**
	 * Each NamedItem pairs a package name with its draw weight in index; a name with no matching
	 * image entry is allowed.
	 */
	private void weight(String packageName, int index) {
		NamedItem item = new NamedItem();
		item.name = packageName;
		item.index = index;
		app.fullscreenAds.add(item);
	}

	@Test
	public void imagesWithinTheHeightBudgetAreAllShownAndInstalledAppsDropped() {
		image(app, "com.example.a", 300);
		image(app, "com.example.b", 300);
		image(app, "com.example.installed", 300);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(app.getPackageManager()).installPackage(installed);

		// Once the installed package is dropped, the two 300 heights sum to exactly 600, so the
		// picker is expected to return imageEntries itself rather than draw from it.
		assertSame(app.imageEntries, app.pickWeightedImages());
		assertEquals(2, app.imageEntries.size());
	}

	@Test
	public void overTheBudgetImagesAreDrawnByWeightUntilTheHeightsReach600() {
		AppInfo a = image(app, "com.example.a", 400);
		AppInfo b = image(app, "com.example.b", 400);
		image(app, "com.example.c", 400);
		// weight 0 is never drawn while another weight is left, then it comes first of the zeros
		weight("com.example.b", 0);
		weight("com.example.a", 5);
		weight("com.example.c", 0);

		// Trace: a (weight 5) is drawn first, giving 400, which is below 600; only zeros remain,
		// so b comes next, giving 800, and the draw stops before c.
		assertEquals(Arrays.asList(a, b), app.pickWeightedImages());
	}

	@Test
	public void overTheBudgetDrawStopsWhenTheWeightedListRunsOut() throws Exception {
		AppInfo a = image(app, "com.example.a", 350);
		image(app, "com.example.b", 350);
		weight("com.example.a", 1);
		weight("com.example.unknown", 1);

		// Run on a daemon thread with a five second limit, so a picker that keeps looping after
		// the weighted list is used up fails the test instead of hanging it.
		FutureTask<List<AppInfo>> pick = new FutureTask<List<AppInfo>>(app::pickWeightedImages);
		Thread thread = new Thread(pick);
		thread.setDaemon(true);
		thread.start();
		// a is drawn (350 is below 600), unknown has no image, and the list is then exhausted, so
		// only a is returned.
		assertEquals(Arrays.asList(a), pick.get(5, TimeUnit.SECONDS));
	}
}
