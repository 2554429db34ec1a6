/*
 * Robolectric tests that drive InterstitialAdManager, InterstitialDialog, OfferwallHelper and
 * StartAppManager. The main looper only advances when idle() is called. setUp zeroes the static
 * counters and MobileCore state, and builds a fresh activity. storePromotionImage starts a
 * PromoServer and stores an image URL and a link app in InterstitialPrefs, and stopServer stops
 * that server after each test.
 */
package com.ad.libad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ad.myad.ConfigManager;
import com.ad.myad.InterstitialPrefs;
import com.google.android.gms.ads.AdSize;
import com.ironsource.mobilcore.MobileCore;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;

/** InterstitialAdManager's choice and fallback, and the show limits of the networks. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
	private Activity activity;
	private PromoServer server;
	private int shown, limits, failures;

	@Before
	public void setUp() {
		// These counters are static and outlive a test, so without this reset a count left by one
		// test would break an exact check such as requestCount == 1 in the next.
		MobileCore.devHash = null;
		MobileCore.offerWallShows = 0;
		AdmobInterstitial.requestCount = 0;
		OfferwallHelper.showCount = 0;
		InterstitialDialog.showCount = 0;
		StartAppManager.displayCount = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock, running tasks posted or delayed up to that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void storePromotionImage() throws Exception {
		server = PromoServer.start();
		InterstitialPrefs.setImageUrl(activity, "https://files.example/img/promo_fruitpop.png");
		InterstitialPrefs.setLinkApp(activity, "com.example.fruitpop");
	}

	/** The dialog once it showed (its image loads on other threads). */
	private static Dialog shownDialog() throws Exception {
		// Polls up to 100 times, sleeping 30 ms for the loading threads and idling 50 ms of looper
		// time each round, so it gives up after about 3 s of real time.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
			Thread.sleep(30);
			idle(50);
		}
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
	}

	/**
	 * Only the AdMob id and the MobileCore key vary between tests; the other ids stay null.
	 */
	private InterstitialAdManager manager(final String admobId, final String mobileCoreKey) {
		return new InterstitialAdManager(activity) {
			public String getAdmobInterstitialId() { return admobId; }
			public String getAdmobBannerId() { return null; }
			public AdSize getAdSize() { return AdSize.a; }
			public String getTestDeviceId() { return null; }
			public String getStartAppDevId() { return null; }
			public String getStartAppAppId() { return null; }
			public String getMobileCoreDevHash() { return mobileCoreKey; }
			public MobileCore.LOG_TYPE getMobileCoreLogType() { return MobileCore.LOG_TYPE.PRODUCTION; }
			public MobileCore.AD_UNITS getMobileCoreAdUnits() { return MobileCore.AD_UNITS.OFFERWALL; }
		};
	}

	private void showBySetting(InterstitialAdManager manager, String setting) {
		// The setting goes through ConfigManager and readAdType, the same path the app uses, and
		// the 1500 ms idle lets delayed steps run.
		ConfigManager.setInterisStart(activity, setting);
		manager.showAd(InterstitialAdManager.readAdType(activity));
		idle(1500);
	}

	@Test
	public void admobWithoutFillFallsBackToTheOfferWallAndOtherSettingsShowNothing() {
		// MobileCore is initialised with the same key the manager returns, so the offer wall can
		// stand in when AdMob gets no fill.
		MobileCore.init(activity, "key", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
		showBySetting(manager("admob", "key"), "2");
		assertEquals(1, AdmobInterstitial.requestCount);
		assertEquals(1, MobileCore.offerWallShows);

		// "7" maps to no type, so neither count moves.
		showBySetting(manager("admob", "key"), "7");
		assertEquals(1, AdmobInterstitial.requestCount);
		assertEquals(1, MobileCore.offerWallShows);

		// "3" picks at random: mostly AdMob, sometimes MobileCore or the own ads.
		for (int i = 0; i < 30; i++) {
			// Zeroing the count each round keeps the offer wall's four-show limit from blocking
			// the fallback.
			OfferwallHelper.showCount = 0;
			showBySetting(manager("admob", "key"), "3");
		}
		// requestCount starts at 1, so after 30 random rounds a value above 1 means AdMob was
		// picked at least once, and one below 31 means it was not picked every time.
		assertTrue(AdmobInterstitial.requestCount > 1 && AdmobInterstitial.requestCount < 31);
	}

	@Test
	public void ownAdsAreTheLastResortOnceStartAppAdmobAndMobileCoreFailed() throws Exception {
		storePromotionImage();
		// AdMob and MobileCore fail, but StartApp was never tried: nothing shows.
		showBySetting(manager(null, null), "2");
		assertNull(ShadowDialog.getLatestDialog());
		// StartApp (no ids) fails too, so the own dialog shows the stored image.
		showBySetting(manager(null, null), "1");
		assertTrue(shownDialog() instanceof InterstitialDialog);
	}

	@Test
	public void ownInterstitialCloseButtonHidesItAndATapOpensTheMarketPage() throws Exception {
		storePromotionImage();
		InterstitialDialog dialog = new InterstitialDialog(activity);
		dialog.loadAndShow();
		assertSame(dialog, shownDialog());
		// The content root's first child is the dialog's layout, with the image first and the
		// close button second. The two checks that follow show the image fills the root.
		ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) root.getChildAt(0);
		View image = layout.getChildAt(0), close = layout.getChildAt(1);
		assertEquals(root.getWidth(), image.getWidth());
		assertEquals(root.getHeight(), image.getHeight());
		close.performClick();
		idle(1000);
		assertFalse(dialog.isShowing());
		// Closing starts no activity; only a tap on the image does.
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog.loadAndShow();
		assertSame(dialog, shownDialog());
		image.performClick();
		idle(1000);
		assertFalse(dialog.isShowing());
		// The market URI is built from the stored link app.
		assertEquals("market://details?id=com.example.fruitpop", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void offerWallReadyToastsOnItsActivity() {
		// onReady is called directly, without going through MobileCore.
		new OfferwallHelper(activity).onReady(MobileCore.AD_UNITS.OFFERWALL);
		assertEquals("onReady", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachNetworkShowsFourTimesAndItsCountResetsOnlyFromThree() {
		MobileCore.init(activity, "key", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
		OfferwallHelper.OfferwallCallback callback = new OfferwallHelper.OfferwallCallback() {
			public void onShown() { shown++; }
			public void onFailed() { failures++; }
			public void onLimitReached() { limits++; }
		};
		// Five shows give four successes, and the fifth reports the limit.
		for (int i = 0; i < 5; i++) {
			OfferwallHelper.show(activity, callback);
		}
		assertEquals(4, shown);
		assertEquals(1, limits);
		// The count resets only from three: 4 goes to 0, while 2 stays at 2.
		OfferwallHelper.resetCount();
		assertEquals(0, OfferwallHelper.showCount);
		OfferwallHelper.showCount = 2;
		OfferwallHelper.resetCount();
		assertEquals(2, OfferwallHelper.showCount);

		// A count of 4 is already at the limit, so loadAndShow reports the limit (limits goes from
		// 1 to 2) and not a failure.
		InterstitialDialog.showCount = 4;
		InterstitialDialog dialog = new InterstitialDialog(activity);
		dialog.setCallback(new InterstitialDialog.DialogCallback() {
			public void onLimitReached() { limits++; }
			public void onFailed() { failures++; }
		});
		dialog.loadAndShow();
		assertEquals(2, limits);
		InterstitialDialog.showCount = 3;
		InterstitialDialog.resetShowCount();
		assertEquals(0, InterstitialDialog.showCount);

		// StartApp behaves the same way: at 4, showInterstitial reports the limit (limits goes to
		// 3), and resetting at 2 changes nothing.
		StartAppManager.displayCount = 4;
		StartAppManager startApp = new StartAppManager(activity, "dev", "app");
		startApp.setListener(new StartAppManager.StartAppListener() {
			public void onAdFailed() { failures++; }
			public void onShowLimitReached() { limits++; }
		});
		startApp.showInterstitial();
		assertEquals(3, limits);
		StartAppManager.displayCount = 2;
		StartAppManager.resetDisplayCount();
		assertEquals(2, StartAppManager.displayCount);
		// None of the limit cases counts as a failure.
		assertEquals(0, failures);
	}
}
