/*
 * Tests ServiceEngenie as AdManager.scheduleShow starts it. runService takes the started intent,
 * runs the service under Robolectric and waits until it stops itself. The tests then check what it
 * stored: the configuration, the "more" cache file, the PROMOTE preferences and the interstitial
 * image and link. They also check the ACTION_ENGINESDK broadcasts it sent. waitFor is shared with
 * AdManagerTest for conditions that turn true only after the looper has gone idle.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceEngenieTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Idles the main looper until done holds, for at most 20 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline uses the wall clock, because idling the looper advances only Robolectric's
		// clock.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives work outside the main looper time to finish between idles.
			Thread.sleep(20);
		}
		// One more idle after the condition holds runs anything the finished work posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts ServiceEngenie as AdManager.init starts it and waits until it stops itself. */
	private void runService() throws Exception {
		new AdManager().scheduleShow(activity, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService consumes the intent, so each run sees the service its own
		// scheduleShow started.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ServiceEngenie.class.getName(), started.getComponent().getClassName());
		ServiceController<ServiceEngenie> service = Robolectric.buildService(ServiceEngenie.class,
				started).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	private List<Intent> appBroadcasts() {
		List<Intent> found = new ArrayList<>();
		// The application keeps every broadcast sent during the test, so filtering by action
		// counts the service's sends across several runs.
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("ACTION_ENGINESDK".equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void fetchesStoresAndBroadcastsOncePerVersion() throws Exception {
		// The default data serves config version 2 and a four-app list; the first app has a banner
		// and the promotion is com.example.fruitpop.
		PromoServer server = PromoServer.start();
		try {
			runService();
			assertEquals("2", ConfigManager.getVersion(activity));
			assertEquals("stub-admob-banner", ConfigManager.getAdmobBannerId(activity));
			File cache = AppUtils.getCacheFile(activity, "more");
			assertTrue(AppUtils.readFile(cache).contains("Block Stack"));
			assertEquals("market://details?id=com.example.fruitpop", activity
					.getSharedPreferences("PROMOTE", Context.MODE_PRIVATE).getString("link", null));
			assertTrue(PromoteInfo.isShown(activity));
			assertEquals("https://files.example/img/promo_fruitpop.png",
					InterstitialPrefs.getImageUrl(activity));
			assertEquals("com.example.fruitpop", InterstitialPrefs.getLinkApp(activity));
			List<Intent> broadcasts = appBroadcasts();
			assertEquals(1, broadcasts.size());
			ArrayList<InfApp> apps = broadcasts.get(0).getBundleExtra("data_engine")
					.getParcelableArrayList("data");
			assertEquals(4, apps.size());
			assertEquals("com.example.gemdrop", apps.get(2).packageName);
			assertEquals("https://files.example/img/banner_fruitpop.png", apps.get(0).bannerUrl);
			assertEquals(4, AdManager.appList.size());

			// With the cache deleted, a second run at the same version neither rewrites the file
			// nor broadcasts again, so the count stays one.
			cache.delete();
			runService();
			assertFalse(cache.exists());
			assertEquals(1, appBroadcasts().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void stopsWithoutStoringOfflineOrOnAnEmptyAnswer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the service stops without storing anything, so the version stays
		// the default "0".
		shadowOf(cm).setActiveNetworkInfo(null);
		runService();
		assertEquals("0", ConfigManager.getVersion(activity));
		shadowOf(cm).setActiveNetworkInfo(online);

		// This data folder holds the normal config but an empty more_en.json body.
		File data = Files.createTempDirectory("promo").toFile();
		File configure = new File(data, "files.example/user1/configure_en.json");
		configure.getParentFile().mkdirs();
		Files.copy(new File(PromoServer.DATA, "files.example/user1/configure_en.json").toPath(),
				configure.toPath());
		new File(data, "main.example").mkdirs();
		Files.write(new File(data, "main.example/more_en.json").toPath(), new byte[0]);
		PromoServer server = PromoServer.start(data);
		try {
			runService();
		} finally {
			server.stop();
		}
		// Even though the config was served, the empty list answer means no version, cache,
		// promotion or broadcast is kept.
		assertEquals("0", ConfigManager.getVersion(activity));
		assertFalse(AppUtils.getCacheFile(activity, "more").exists());
		assertFalse(PromoteInfo.isShown(activity));
		assertTrue(appBroadcasts().isEmpty());
	}
}
