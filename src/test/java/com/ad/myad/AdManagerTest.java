/*
 * Robolectric tests of AdManager's more-apps flow on a plain activity. scheduleShow with a 6000 ms
 * delay is run by idling the main looper. The JSON list cached in the "more" file, if any, decides
 * what onExitRequest shows. With no list, a plain AlertDialog appears. With a list, an ExitDialog
 * shows either a banner image or an app list, and an ACTION_ENGINESDK broadcast replaces that
 * list's rows. Tests write the cache before showMoreApps and then walk the dialog's view tree by
 * child index to click its parts.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets a fresh activity and manager.
	 * The manager shows its dialogs and starts activities through this activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AdManager manager = new AdManager();

	/** As AdController.showMoreApps(6000) drives it; waits until the cached list is loaded. */
	private void showMoreApps(boolean cached) throws Exception {
		manager.scheduleShow(activity, 6000);
		// idleFor moves the paused looper's clock over the whole delay, so the scheduled show runs
		// now instead of after a real 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		if (cached) {
			// ready may turn true only after the looper has gone idle, so waitFor polls it while
			// idling and fails after 20 s.
			ServiceEngenieTest.waitFor(() -> manager.ready);
		}
	}

	private ViewGroup openExitDialog() {
		manager.onExitRequest();
		// The dialog is posted to the main looper, so it exists only after idle runs.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog);
		assertTrue(dialog.isShowing());
		return root();
	}

	/**
	 * Returns the first child of the latest dialog's content frame, which is the root of the
	 * layout that dialog set. The index paths given to child start from here.
	 */
	private static ViewGroup root() {
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Walks down by child index. For example, path 1,0,1 takes the root's child 1, then its child
	 * 0, then that one's child 1. Every step but the last must land on a ViewGroup or the cast
	 * fails.
	 */
	private static View child(ViewGroup root, int... path) {
		View view = root;
		for (int i : path) {
			view = ((ViewGroup) view).getChildAt(i);
		}
		return view;
	}

	private void cache(String json) throws Exception {
		// Writes the JSON as UTF-8 into the same "more" cache file that ServiceEngenie fills and
		// AdManager reads.
		Files.write(AppUtils.getCacheFile(activity, "more").toPath(), json.getBytes("UTF-8"));
	}

	@Test
	public void withoutCachedListThePlainDialogYesFinishes() throws Exception {
		showMoreApps(false);
		manager.onExitRequest();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Application", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogShowsTheBannerAndItsButtonsAct() throws Exception {
		// The sample list has banners, so the ExitDialog shows the banner view at 1,0,1 and hides
		// the list view at 1,0,0.
		cache(new String(Files.readAllBytes(new File(PromoServer.DATA, "main.example/more_en.json")
				.toPath()), "UTF-8"));
		// The server must run while the banner image loads. The later clicks need no network, so
		// it is stopped before them.
		PromoServer server = PromoServer.start();
		try {
			showMoreApps(true);
			ViewGroup root = openExitDialog();
			ImageView banner = (ImageView) child(root, 1, 0, 1);
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertEquals(View.INVISIBLE, child(root, 1, 0, 0).getVisibility());
			// The drawable arrives after the view is shown, so the click waits for it.
			ServiceEngenieTest.waitFor(() -> banner.getDrawable() != null);
			banner.performClick();
			assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
					.startsWith("market://details?id=com.example."));
		} finally {
			server.stop();
		}

		// Child 2 of the root is the button row: index 2 opens the market page of
		// com.aldevik.flien, index 1 opens the list activity and index 0 finishes. Child 0,1
		// closes the dialog without finishing. Each of these clicks dismisses the dialog, so every
		// later check reopens it.
		child(root(), 2, 2).performClick();
		assertEquals("market://details?id=com.aldevik.flien",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		child(openExitDialog(), 2, 1).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListApp2DActivity.class.getName(), list.getComponent().getClassName());
		// All four entries of the cached list are passed on under data_engine/data.
		assertEquals(4, list.getBundleExtra("data_engine").getParcelableArrayList("data").size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		child(openExitDialog(), 0, 1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());

		child(openExitDialog(), 2, 0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutBannersTheListShowsAndABroadcastReplacesIt() throws Exception {
		// Two entries and no banner URLs, so the list view at 1,0,0 is shown in place of the
		// banner.
		cache("{\"listapps\":[{\"Name\":\"One\",\"icon\":\"https://files.example/1.png\",\"link\":\"com.example.one\"},"
				+ "{\"Name\":\"Two\",\"icon\":\"https://files.example/2.png\",\"link\":\"com.example.two\"}]}");
		showMoreApps(true);
		ViewGroup root = openExitDialog();
		ListView list = (ListView) child(root, 1, 0, 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, child(root, 1, 0, 1).getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		ArrayList<InfApp> apps = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			apps.add(new InfApp());
		}
		Bundle data = new Bundle();
		data.putParcelableArrayList("data", apps);
		// Three empty InfApp entries under data_engine/data replace the adapter's two rows once
		// the looper delivers the broadcast.
		activity.sendBroadcast(new Intent("ACTION_ENGINESDK").putExtra("data_engine", data));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
	}
}
