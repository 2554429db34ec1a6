/*
 * Tests ListApp2DActivity as AdManager.startListActivity starts it. The intent that call sends is
 * taken from the host and used to launch the list activity. Its ListView, child 1 of the layout
 * root, shows one row per InfApp, and clicking a row opens that app's market page. Launched with
 * no apps, the activity finishes at once.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListApp2DActivityTest {

	@Test
	public void showsTheAppsItIsGiven() {
		ArrayList<InfApp> apps = new ArrayList<>();
		for (String name : new String[] { "Fruit Pop", "Gem Drop" }) {
			InfApp app = new InfApp();
			app.name = name;
			// Package names end in the name's length, so "Gem Drop" maps to com.example.8 and the
			// click below can be checked.
			app.packageName = "com.example." + name.length();
			apps.add(app);
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.startListActivity(host, apps);
		Intent intent = shadowOf(host).getNextStartedActivity();

		ListApp2DActivity activity = Robolectric.buildActivity(ListApp2DActivity.class, intent)
				.setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		ListView list = (ListView) root.getChildAt(1);
		assertEquals(2, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		// Each row wraps an item layout whose child 1 holds the name text.
		ViewGroup item = (ViewGroup) row.getChildAt(0);
		assertEquals("Gem Drop", ((TextView) item.getChildAt(1)).getText().toString());
		row.performClick();
		assertEquals("market://details?id=com.example.8",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void closesAtOnceWithoutApps() {
		ListApp2DActivity activity = Robolectric.buildActivity(ListApp2DActivity.class).setup()
				.get();
		assertTrue(activity.isFinishing());
	}
}
