/*
 * The start harness, standing in for the device: launches the manifest's launcher activity in
 * Robolectric beside the promotion server's stand-in, runs the main looper (and with it the
 * engine's frame loop) for -Dseconds seconds (10 by default), running each service the app
 * starts, then prints which scenes are running. Run it with the README's start command; the test
 * command leaves it out (its name matches none of surefire's test patterns).
 */
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHost {
	@Test
	public void start() throws Exception {
		promoserver.PromoServer server = promoserver.PromoServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Started " + launcher.getName());
		Robolectric.buildActivity(launcher, launch).setup();
		long seconds = Long.parseLong(System.getProperty("seconds", "10"));
		for (long ms = 0; ms < seconds * 1000; ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100); // in step with the real time that the app's own threads take to fetch
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				System.out.println("Started service " + service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
			}
		}
		System.out.println("After " + seconds + " s the running scene is: " + scenes(Director.getInstance().getRunningScene()));
		server.stop();
	}

	/** The class names of a scene and of the visible scenes in it, e.g. "Scene > MainScene > ZanTing". */
	private static String scenes(Node node) {
		String names = node.getClass().getSimpleName();
		for (Node child : node.getChildren()) {
			if (child instanceof Scene && child.isVisible()) {
				names += " > " + scenes(child);
			}
		}
		return names;
	}
}
