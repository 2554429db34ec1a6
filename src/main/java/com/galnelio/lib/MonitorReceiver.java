/*
 * Receives broadcasts but does nothing with them: onReceive is empty, and its fields are not read
 * in this class.
 */
package com.galnelio.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MonitorReceiver extends BroadcastReceiver {

	private static boolean initialized = false;
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private int sequence = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
