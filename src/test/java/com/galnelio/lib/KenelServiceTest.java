package com.galnelio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KenelServiceTest {

	@Test
	public void stopsAtEachStartAndCancelsItsAlarmFromTheSeventh() {
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(app, KenelService.class);
		alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000, 60000,
				PendingIntent.getService(app, 0, intent, 0));

		for (int start = 1; start <= 7; start++) {
			assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
			KenelService service = Robolectric.buildService(KenelService.class, intent).create().startCommand(0, start).get();
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}
}
