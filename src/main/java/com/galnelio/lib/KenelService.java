/*
 * Stops itself on every start and does no work, since run is empty. From the seventh start in a
 * process, when the static count is already six or more, it first cancels any alarm holding a
 * matching PendingIntent for this service.
 */
package com.galnelio.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KenelService extends Service implements Runnable {

	private boolean running = false;
	private static int startCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (startCount >= 6) {
			Intent restart = new Intent(this, KenelService.class);
			PendingIntent pendingRestart = PendingIntent.getService(this, 0, restart, 0);
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingRestart);
		}
		startCount++;
		stopSelf();
	}

	@Override
	public void run() {
	}
}
