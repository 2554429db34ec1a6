/*
 * End-to-end tests of the ad jobs through MainActivity under Robolectric. They drive time with the
 * paused main looper and read counters that the ad classes expose as static fields. reset clears
 * those statics and the AdManager app list before each test so counts do not carry over, and
 * stopServer stops any PromoServer a test started. Helpers find views by type in the window, tap
 * the engine view in the game's 480x800 coordinates, send the back key and return the running game
 * scene. With these the tests reach the menu, the game, its pause and game over.
 */
package com.aldevik.flien;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.libad.AdmobInterstitial;
import com.ad.libad.AppPromoView;
import com.ad.libad.InterstitialDialog;
import com.ad.libad.OfferwallHelper;
import com.ad.myad.AdManager;
import com.ad.myad.AppUtils;
import com.ad.myad.ConfigManager;
import com.ad.myad.InterstitialPrefs;
import com.galnelio.lib.KenelService;
import com.gamelib.analytics.GameEventReporter;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.studio.gamefruitlinelovely.GameOver;
import com.studio.gamefruitlinelovely.MainMenu;
import com.studio.gamefruitlinelovely.MainScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import promoserver.PromoServer;

/** The ad jobs, through the launcher activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PromoServer server;

	@Before
	public void reset() {
		MobileCore.devHash = null;
		MobileCore.offerWallShows = 0;
		StartAppAd.appId = null;
		AdManager.appList = null;
		AdManager.currentApp = null;
		AdmobInterstitial.requestCount = 0;
		OfferwallHelper.showCount = 0;
		InterstitialDialog.showCount = 0;
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the clock in small steps until the condition holds, giving other threads time. */
	private static void idleUntil(BooleanSupplier condition) throws Exception {
		// This allows at most 100 rounds of 30 ms sleep and 50 ms looper time, about 3 s real and
		// 5 s simulated, before the assertion fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(30);
			idle(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: returns the view itself if it matches, otherwise the first match among its
		// children in order, or null.
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private void cacheAppList() throws Exception {
		AppUtils.writeFile(AppUtils.getCacheFile(app, "more"), new String(Files.readAllBytes(
				new File(PromoServer.DATA, "main.example/more_en.json").toPath())));
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A tap at a point of the game's 480x800 design (y up) on the engine view. */
	private static void tap(MainActivity activity, float x, float y) {
		View view = find(activity.getWindow().getDecorView(), WYGLSurfaceView.class);
		// Scales design points to pixels and flips y. On a 960x1600 view, (240, 400) lands at
		// pixel (480, 800).
		float px = x * view.getWidth() / 480, py = (800 - y) * view.getHeight() / 800;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one tap; the idle lets the engine
		// handle it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
		idle(100);
	}

	private static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/** The game's scene in the running scene, e.g. MainMenu or MainScene. */
	private static Node game() {
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	@Test
	public void startRunsTheSdksTheOwnBannerAndTheOfferWall() throws Exception {
		cacheAppList();
		MainActivity activity = start();
		assertTrue(game() instanceof MainMenu);
		idle(1000);
		// One second after start, MobileCore holds the startup key and StartAppAd has no app id.
		assertEquals("YOUR_MOBILECORE_KEY", MobileCore.devHash);
		assertNull(StartAppAd.appId);

		// AdMob and StartApp have no fill: the own strip shows the current app of the cached list.
		idle(300);
		AppPromoView strip = find(activity.getWindow().getDecorView(), AppPromoView.class);
		TextView title = find(strip, TextView.class);
		idleUntil(() -> title.getText().length() > 0);
		assertEquals(AdManager.currentApp.name, title.getText().toString());
		// From the more-apps start at 6 s on (its own pick made), each minute shows the next app.
		idle(5000);
		// randomPending is true until the more-apps start has made its own pick. Waiting for it
		// keeps that pick from changing currentApp during the minute measured below.
		idleUntil(() -> !AdManager.randomPending);
		// 61 s and then 60.5 s more put one full rotation between the two reads.
		idle(61000);
		String before = title.getText().toString();
		idle(60500);
		assertNotEquals(before, title.getText().toString());
		assertEquals(AdManager.currentApp.name, title.getText().toString());
		String shown = AdManager.currentApp.packageName;
		// The exit dialog's second opening picks the next app; the strip opens the one it shows.
		back(activity);
		// The first back opens the exit dialog. Dismissing it and pressing back again opens it a
		// second time, which moves to the next app while the strip still shows the old one.
		ShadowDialog.getLatestDialog().dismiss();
		back(activity);
		assertNotEquals(shown, AdManager.currentApp.packageName);
		strip.performClick();
		assertEquals("market://details?id=" + shown,
				shadowOf(activity).getNextStartedActivity().getDataString());
		// By now MobileCore has been initialised again with the app id.
		assertEquals("YOUR_APP_ID", MobileCore.devHash);

		// With no network, the next minute's rotation hides the strip.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		idle(61000);
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void stripMadeOfflineShowsTheAppOnceTheNetworkIsBack() throws Exception {
		cacheAppList();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The network drops right after setup, so the strip is built offline at 1.4 s. Restoring
		// the network and then pausing and resuming must bring the title back.
		shadowOf(cm).setActiveNetworkInfo(null);
		idle(1400);
		shadowOf(cm).setActiveNetworkInfo(online);
		controller.pause().resume();
		TextView title = find(find(controller.get().getWindow().getDecorView(), AppPromoView.class), TextView.class);
		idleUntil(() -> title.getText().length() > 0);
	}

	@Test
	public void startShowsTheStoredPromotionImageFullScreenForSevenSeconds() throws Exception {
		server = PromoServer.start();
		// A stored image URL and link with interis_start "0" make the start interstitial show that
		// image.
		InterstitialPrefs.setImageUrl(app, "https://files.example/img/promo_fruitpop.png");
		InterstitialPrefs.setLinkApp(app, "com.example.fruitpop");
		ConfigManager.setInterisStart(app, "0");
		start();
		// Start time, so the hide can be measured from the show at 1.4 s, which means 8.4 s after
		// start.
		long started = SystemClock.uptimeMillis();
		idle(1400);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InterstitialDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = dialog.getWindow().getDecorView();
		ImageView image = find(screen, ImageView.class);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// The image fills the whole dialog screen in both width and height.
		assertEquals(screen.getWidth(), image.getWidth());
		assertEquals(screen.getHeight(), image.getHeight());
		// Hidden 7 s after the show at 1.4 s.
		idle(started + 8300 - SystemClock.uptimeMillis());
		assertTrue(dialog.isShowing());
		idle(1000);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void startShowsTheInterstitialOnlyWithAStoredImageOrSixHoursAfterTheFirstRun() {
		// With interis_start "2", a first run with no stored image requests no interstitial.
		ConfigManager.setInterisStart(app, "2");
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		idle(2000);
		assertEquals(0, AdmobInterstitial.requestCount);
		first.pause().stop().destroy();
		// Moving firstRun back six hours and one second makes the next start request one.
		app.getSharedPreferences("interval", Context.MODE_PRIVATE).edit()
				.putLong("firstRun", System.currentTimeMillis() - 6 * 60 * 60 * 1000 - 1000).commit();
		start();
		idle(2000);
		// AdMob has no fill, so MobileCore's offer wall stands in.
		assertEquals(1, AdmobInterstitial.requestCount);
		assertEquals(1, MobileCore.offerWallShows);
	}

	@Test
	public void moreAppsAtSixSecondsAndTheirBroadcastShowsTheBannerAgain() throws Exception {
		server = PromoServer.start();
		// A stored count of 1 makes this start the second, so the rate dialog is up by 6.1 s, just
		// after the 6 s more-apps show.
		app.getSharedPreferences("launch", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		MainActivity activity = start();
		idle(1400);
		AppPromoView strip = find(activity.getWindow().getDecorView(), AppPromoView.class);
		idle(4700);
		assertEquals("Rate Application", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.ad.myad.ServiceEngenie", service.getComponent().getClassName());
		// Robolectric only records started services, so the service is run here by hand.
		Robolectric.buildService(com.ad.myad.ServiceEngenie.class, service).create().startCommand(0, 1);
		idleUntil(() -> AdManager.appList != null && AdManager.appList.size() == 4);
		AppPromoView shown = find(activity.getWindow().getDecorView(), AppPromoView.class);
		// The list broadcast builds a new strip that replaces the first one, which is detached
		// from its parent.
		assertNotSame(strip, shown);
		assertNull(strip.getParent());
	}

	@Test
	public void backKeyOnTheMenuOpensTheExitDialogBeforeTheAppListIsReady() {
		// No list is cached or served, so back on the menu gives the plain exit AlertDialog.
		MainActivity activity = start();
		idle(1000);
		back(activity);
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit Application", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void menuShownSetsTheAlarmThatKenelServiceCancelsFromItsSeventhStart() {
		start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(KenelService.class.getName(), intent.getComponent().getClassName());
		// Starts one to six leave the single alarm in place; the seventh cancels it, so none is
		// left afterwards.
		for (int i = 1; i <= 7; i++) {
			assertEquals(1, alarms.getScheduledAlarms().size());
			KenelService service = Robolectric.buildService(KenelService.class, intent).create().startCommand(0, i).get();
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void pauseAndGameOverPreloadTheFallbackInterstitialAndOpenTheOfferWallUnlessShowing() {
		ConfigManager.setInteris(app, "2");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Waits past the 6 s more-apps show, then taps design points (240, 400) and (120, 700),
		// which lead into MainScene.
		idle(7000);
		tap(activity, 240, 400);
		tap(activity, 120, 700);
		assertTrue(game() instanceof MainScene);
		back(activity);
		// The pause: AdMob is asked (no fill), the offer wall opens, and MobileCore stands in for AdMob.
		assertEquals(1, AdmobInterstitial.requestCount);
		assertEquals(2, MobileCore.offerWallShows);
		back(activity);
		// After the second back, 121 s of looper time must end the game with the GameOver node
		// visible.
		idle(121000);
		GameOver gameOver = null;
		for (Node node : game().getChildren()) {
			if (node instanceof GameOver) gameOver = (GameOver) node;
		}
		assertTrue(gameOver.isVisible());
		// Game over while the offer wall still shows: only the interstitial is asked.
		assertEquals(2, AdmobInterstitial.requestCount);
		assertEquals(2, MobileCore.offerWallShows);
		// Back from the offer wall, the next one opens it again (and MobileCore stands in again).
		controller.pause().resume();
		GameEventReporter.reportGameOver();
		idle(100);
		assertEquals(4, MobileCore.offerWallShows);

		for (int i = 0; i < 40; i++) {
			GameEventReporter.reportWin();
			idle(10);
		}
		// Subtracting the three requests from the pause, the game over and the reported game over
		// leaves those made by the 40 wins.
		int wins = AdmobInterstitial.requestCount - 3;
		// A win shows the ads half the time.
		assertTrue(wins > 0 && wins < 40);
	}

	@Test
	public void lifecycleReachesTheBannerAndDestroyOpensTheStoredPromotionOnce() throws Exception {
		cacheAppList();
		// A stored type-1 promotion with the shown flag set, which destroy opens once.
		app.getSharedPreferences("PROMOTE", Context.MODE_PRIVATE).edit().putString("link", "https://files.example/promo")
				.putString("type", "1").putBoolean("show", true).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(1400);
		TextView title = find(find(controller.get().getWindow().getDecorView(), AppPromoView.class), TextView.class);
		idleUntil(() -> title.getText().length() > 0);
		idle(5000);
		idleUntil(() -> !AdManager.randomPending);
		String shown = title.getText().toString();
		// While paused the strip does not rotate, so the title is the same after more than a
		// minute.
		controller.pause();
		idle(61000);
		assertEquals(shown, title.getText().toString());
		controller.resume();
		idle(1000);
		// After resume the rotation runs again, so another 60.5 s changes the title.
		shown = title.getText().toString();
		idle(60500);
		assertNotEquals(shown, title.getText().toString());
		controller.pause().stop().destroy();
		// Destroy opened the stored link and cleared the flag, so a second activity's destroy
		// opens nothing.
		assertEquals("https://files.example/promo", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		second.pause().stop().destroy();
		assertNull(shadowOf(second.get()).getNextStartedActivity());
	}
}
