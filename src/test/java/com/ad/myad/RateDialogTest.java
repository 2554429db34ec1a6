/*
 * Tests the rate prompt raised by AdManager.scheduleShow. launch acts as one app start with delay
 * 0 and returns the alert only if it is showing after 200 ms of looper time. The first launch asks
 * nothing and the second shows "Rate Application". Declining closes it and opens nothing. Rating
 * opens the market page of com.aldevik.flien and stores isRate in the "rate" preferences. After
 * either choice, later launches ask nothing.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** One launch: more apps start as AdController.showMoreApps starts them. */
	private AlertDialog launch() {
		new AdManager().scheduleShow(activity, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog still returns a dismissed dialog, so checking isShowing keeps a
		// launch that raised nothing from seeing the previous one.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void asksFromTheSecondLaunchUntilDeclined() {
		assertNull(launch());
		AlertDialog dialog = launch();
		assertEquals("Rate Application", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(launch());
	}

	@Test
	public void rateOpensTheMarketPageAndNeverAsksAgain() {
		launch();
		AlertDialog dialog = launch();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.aldevik.flien",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(launch());
		assertTrue(activity.getSharedPreferences("rate", 0).getBoolean("isRate", false));
	}
}
