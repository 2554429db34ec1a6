/*
 * Drives MoreGamesActivity, which builds one tab and one list per category from
 * app.getGamesByCategory() and shows each game's name, description and AsyncImageView icon. With
 * no categories the screen finishes at once. The first test serves icons from a local server,
 * checks the upper-cased tab titles and the tab selection, and reads a row. It then waits for the
 * row's icon and taps the row, expecting an intent whose data is the game's packageName. Finally
 * it reopens the screen and checks that the icon comes from the cache with no new request. The
 * second test checks that lists survive recreate().
 */
package com.galnelio.lib.moreexchange;

import static com.galnelio.lib.PromoTestSupport.base;
import static com.galnelio.lib.PromoTestSupport.servePng;
import static com.galnelio.lib.PromoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.moreexchange.model.AppInfo;
import com.galnelio.lib.ui.AsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGamesActivityTest {

	private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

	/**
	 * packageName holds a full market URL here, and a row tap is expected to start an intent with
	 * exactly this string as its data.
	 */
	private static AppInfo game(String name, String iconUrl) {
		AppInfo game = new AppInfo();
		game.name = name;
		game.description = name + " description";
		game.iconUrl = iconUrl;
		game.packageName = "market://details?id=com.example." + name.toLowerCase();
		return game;
	}

	/**
	 * Searches the view tree depth first for the ListView whose adapter holds this very game
	 * object as its first item, since the pager can hold one list per category; returns null if
	 * none matches.
	 */
	private static ListView listShowing(View view, AppInfo game) {
		if (view instanceof ListView && ((ListView) view).getAdapter().getItem(0) == game) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listShowing(((ViewGroup) view).getChildAt(i), game);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private MoreGamesActivity start(String page) {
		Intent intent = new Intent(app, MoreGamesActivity.class).putExtra("page", page);
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get();
		// Idling the main looper lets posted work, such as building the pager pages, run before
		// the caller inspects the views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void showsOneTabAndListPerCategoryWithIconsDownloadedOnceAndTapsOpenTheLink() throws Exception {
		// No category has been added yet at this point, so the screen is expected to finish during
		// setup.
		assertTrue(start("1").isFinishing());

		List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = servePng(Color.MAGENTA, requests);
		try {
			AppInfo fruit = game("Fruit", base(server) + "/icons/fruit.png");
			AppInfo jewels = game("Jewels", base(server) + "/icons/jewels.png");
			AppInfo racer = game("Racer", base(server) + "/icons/racer.png");
			app.getGamesByCategory().put("puzzle", new ArrayList<AppInfo>(Arrays.asList(fruit, jewels)));
			app.getGamesByCategory().put("action", new ArrayList<AppInfo>(Arrays.asList(racer)));

			// Page 2 is expected to select the second tab, ACTION, as the next assertions show.
			MoreGamesActivity activity = start("2");
			assertFalse(activity.isFinishing());
			ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(com.aldevik.flien.R.id.indicator)).getChildAt(0);
			assertEquals("PUZZLE", ((TextView) tabs.getChildAt(0)).getText().toString());
			assertEquals("ACTION", ((TextView) tabs.getChildAt(1)).getText().toString());
			assertTrue(tabs.getChildAt(1).isSelected());
			tabs.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tabs.getChildAt(0).isSelected());
			assertFalse(tabs.getChildAt(1).isSelected());

			ListView list = listShowing(activity.findViewById(com.aldevik.flien.R.id.pager), fruit);
			// Child 1 is the second row, Jewels, because fruit is first in the puzzle list.
			View row = list.getChildAt(1);
			assertEquals("Jewels", ((TextView) row.findViewById(com.aldevik.flien.R.id.appName)).getText().toString());
			assertEquals("Jewels description", ((TextView) row.findViewById(com.aldevik.flien.R.id.appDesc)).getText().toString());
			AsyncImageView icon = row.findViewById(com.aldevik.flien.R.id.appIcon);
			waitFor(() -> icon.getDrawable() != null);

			// Position 1 with id 1 names the Jewels row, so the started intent must carry its
			// market link.
			list.performItemClick(row, 1, 1);
			assertEquals(jewels.packageName, shadowOf(activity).getNextStartedActivity().getDataString());

			// A second visit takes the icons from the cache.
			int downloads = requests.size();
			activity = start("1");
			list = listShowing(activity.findViewById(com.aldevik.flien.R.id.pager), fruit);
			assertNotNull(((AsyncImageView) list.getChildAt(1).findViewById(com.aldevik.flien.R.id.appIcon)).getDrawable());
			assertEquals(downloads, requests.size());
			// Across both visits the Jewels icon is requested exactly once.
			assertEquals(1, requests.stream().filter("/icons/jewels.png"::equals).count());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRecreatedScreenStillListsItsGames() {
		// Nothing listens on port 9, so the icon never loads; only the list's presence matters
		// here.
		AppInfo fruit = game("Fruit", "http://127.0.0.1:9/icons/fruit.png");
		app.getGamesByCategory().put("puzzle", new ArrayList<AppInfo>(Arrays.asList(fruit)));
		// recreate() destroys the activity and builds a new one, which must list the games again
		// from the application's map.
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(listShowing(activity.findViewById(com.aldevik.flien.R.id.pager), fruit));
	}
}
