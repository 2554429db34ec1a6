/*
 * Tests ConfigManager.loadConfigure against a PromoServer serving a temporary folder. serve wraps
 * the given object as {"configure": ...} in files.example/user1/configure_en.json, and each load
 * fetches that file again, so a test can rewrite it between loads. loadConfigure returns true when
 * it stores new values. It returns false for a repeated version, a missing version, or a version
 * with no other keys. The getters read what the last accepted load stored; the version defaults to
 * "0" and the banner to "2".
 */
package com.ad.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private PromoServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Each test starts with an empty folder and writes the file before its first load.
		server = PromoServer.start(data.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void serve(String configure) throws Exception {
		File file = new File(data.getRoot(), "files.example/user1/configure_en.json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("{\"configure\":" + configure + "}").getBytes("UTF-8"));
	}

	@Test
	public void newVersionIsAppliedOnceAndSplitsTheIds() throws Exception {
		// The value under com.aldevik.flien is split on semicolons: the first part becomes the
		// AdMob banner id, the second the popup id, and a third part is dropped.
		serve("{\"version\":\"5\",\"banner\":\"1\",\"interis_start\":\"0\",\"interis\":\"2\","
				+ "\"com.aldevik.flien\":\"bannerId;popupId;extra\"}");
		assertTrue(ConfigManager.loadConfigure(context));
		assertEquals("5", ConfigManager.getVersion(context));
		assertEquals("1", ConfigManager.getBanner(context));
		assertEquals("0", ConfigManager.getInterisStart(context));
		assertEquals("2", ConfigManager.getInteris(context));
		assertEquals("bannerId", ConfigManager.getAdmobBannerId(context));
		assertEquals("popupId", ConfigManager.getAdmobPopupId(context));

		// Version 5 again, so nothing is stored and the banner and its id keep the values of the
		// first load.
		serve("{\"version\":\"5\",\"banner\":\"0\",\"com.aldevik.flien\":\"other;other\"}");
		assertFalse(ConfigManager.loadConfigure(context));
		assertEquals("1", ConfigManager.getBanner(context));
		assertEquals("bannerId", ConfigManager.getAdmobBannerId(context));
	}

	@Test
	public void missingPartsStoreOnlyWhatIsGiven() throws Exception {
		// Without a version the load is refused, and even the given banner is not stored, so the
		// defaults stay.
		serve("{\"banner\":\"1\"}");
		assertFalse(ConfigManager.loadConfigure(context));
		assertEquals("0", ConfigManager.getVersion(context));
		assertEquals("2", ConfigManager.getBanner(context));

		// An empty part before the semicolon leaves the banner id null while the popup id is set.
		serve("{\"version\":\"1\",\"com.aldevik.flien\":\";popupOnly\"}");
		assertTrue(ConfigManager.loadConfigure(context));
		assertEquals("2", ConfigManager.getBanner(context));
		assertNull(ConfigManager.getAdmobBannerId(context));
		assertEquals("popupOnly", ConfigManager.getAdmobPopupId(context));

		// An empty part after the semicolon keeps the earlier popup id instead of clearing it.
		serve("{\"version\":\"2\",\"com.aldevik.flien\":\"bannerOnly;\"}");
		assertTrue(ConfigManager.loadConfigure(context));
		assertEquals("bannerOnly", ConfigManager.getAdmobBannerId(context));
		assertEquals("popupOnly", ConfigManager.getAdmobPopupId(context));

		// A new version with no other keys is not applied, so the stored version stays "2".
		Files.write(new File(data.getRoot(), "files.example/user1/configure_en.json").toPath(),
				"{\"version\":\"3\"}".getBytes("UTF-8"));
		assertFalse(ConfigManager.loadConfigure(context));
		assertEquals("2", ConfigManager.getVersion(context));
	}
}
