/*
 * Checks the caching rules of AsyncImageView.load. Icons are keyed by img- plus the hash code of
 * the URL's name after its last slash. A downloaded icon is saved under that key in
 * GameApplication.imageDir and kept in memory, so a later load of the same name from an
 * unreachable host shows at once, as does a file already on disk. When a view is given a new URL
 * before an earlier download ends, the late result must not replace the newer icon.
 */
package com.galnelio.lib.ui;

import static com.galnelio.lib.PromoTestSupport.base;
import static com.galnelio.lib.PromoTestSupport.servePng;
import static com.galnelio.lib.PromoTestSupport.waitFor;
import static com.galnelio.lib.PromoTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.galnelio.lib.GameApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

	/** Nothing listens here: an icon shown for this host came from the cache. */
	private static final String NO_SERVER = "http://127.0.0.1:9/elsewhere/";

	@Test
	public void iconsAreKeyedByTheNameAfterTheLastSlashInMemoryAndOnDisk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HttpServer server = servePng(Color.CYAN, new CopyOnWriteArrayList<String>());
		try {
			AsyncImageView downloaded = new AsyncImageView(context, null);
			// The download runs off the main thread, so the test polls until the drawable appears.
			downloaded.load(context, base(server) + "/icons/keyed.png");
			waitFor(() -> downloaded.getDrawable() != null);
		} finally {
			server.stop(0);
		}
		// keyed.png is the name after the last slash of /icons/keyed.png, so its hash gives the
		// file name.
		assertTrue(new File(GameApplication.imageDir, "img-" + "keyed.png".hashCode()).exists());
		AsyncImageView fromMemory = new AsyncImageView(context, null);
		fromMemory.load(context, NO_SERVER + "keyed.png");
		// No waiting here: an icon already held in memory must be set during load() itself.
		assertNotNull(fromMemory.getDrawable());

		// This file is written straight to disk, so only the disk lookup can supply ondisk.png.
		writePng(new File(GameApplication.imageDir, "img-" + "ondisk.png".hashCode()), Color.YELLOW);
		AsyncImageView fromDisk = new AsyncImageView(context, null);
		fromDisk.load(context, NO_SERVER + "ondisk.png");
		// A disk hit is also expected to be set during load(), with no download from the dead
		// host.
		assertNotNull(fromDisk.getDrawable());
	}

	@Test
	public void aDownloadEndingAfterTheViewMovedToAnotherIconIsNotShown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		writePng(new File(GameApplication.imageDir, "img-" + "kept.png".hashCode()), Color.YELLOW);
		List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = servePng(Color.CYAN, requests);
		try {
			AsyncImageView row = new AsyncImageView(context, null);
			// The stale download starts first, and the view is moved to kept.png, which is on
			// disk, before it can end.
			row.load(context, base(server) + "/icons/stale.png");
			row.load(context, NO_SERVER + "kept.png");
			// The wait lasts until the server has seen the request and the stale key has left
			// downloadingImages, meaning the download is over; idling then delivers any result it
			// posted.
			waitFor(() -> !requests.isEmpty() && !GameApplication.downloadingImages.containsKey("img-" + "stale.png".hashCode()));
			shadowOf(Looper.getMainLooper()).idle();
			// The view must still show the yellow disk image, not the cyan one that arrived late.
			assertEquals(Color.YELLOW, ((BitmapDrawable) row.getDrawable()).getBitmap().getPixel(0, 0));
		} finally {
			server.stop(0);
		}
	}
}
