/*
 * Tests the promotion that PromoteInfo keeps in preferences. store parses the sample more_en.json
 * with its type rewritten, saves it and sets the shown flag. After that, show() opens the stored
 * market link only for type "1" and then clears the flag, so later calls open nothing. For any
 * other type, show() opens nothing and leaves the flag set.
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoteInfoTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void store(String type) throws Exception {
		String json = new String(Files.readAllBytes(new File(PromoServer.DATA,
				"main.example/more_en.json").toPath()), "UTF-8");
		// The type changes only if the sample holds exactly the text "type": "1"; otherwise the
		// file's type stays.
		PromoteInfo info = PromoteInfo.parse(json.replace("\"type\": \"1\"", "\"type\": \"" + type + "\""));
		assertEquals("Fruit Pop", info.title);
		assertEquals("Install", info.positiveText);
		PromoteInfo.saveToPrefs(info, activity);
		PromoteInfo.setShown(activity, true);
	}

	@Test
	public void showOpensTheStoredLinkOnceForTypeOne() throws Exception {
		// This object is created before store, so show must read the preferences when it is
		// called, not when the object is created.
		PromoteInfo promotion = PromoteInfo.create(activity);
		store("1");
		promotion.show();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.fruitpop", opened.getDataString());
		assertFalse(PromoteInfo.isShown(activity));

		// A second call on the same object and a call on a new instance both open nothing, because
		// the shown flag was cleared.
		promotion.show();
		PromoteInfo.create(activity).show();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showOpensNothingForOtherTypesAndKeepsTheFlag() throws Exception {
		store("0");
		PromoteInfo.create(activity).show();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(PromoteInfo.isShown(activity));
	}

	@Test
	public void parseWithoutPromoteLeavesFieldsUnsetAndTypeNull() {
		PromoteInfo info = PromoteInfo.parse("{\"listapps\":[]}");
		assertNull(info.link);
		assertNull(info.type);
		// parse of JSON without a promotion part leaves type null, while parseType on an object
		// without a type gives "0".
		assertEquals("0", PromoteInfo.parseType(new org.json.JSONObject()));
	}
}
