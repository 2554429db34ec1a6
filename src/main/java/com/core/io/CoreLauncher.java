package com.core.io;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galnelio.lib.KenelService;

/**
 * Sets the repeating alarm that starts KenelService. It uses the same PendingIntent that
 * KenelService cancels from its seventh start.
 */
public class CoreLauncher {

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, KenelService.class);
		PendingIntent service = PendingIntent.getService(activity, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				AlarmManager.INTERVAL_HOUR, service);
	}
}
