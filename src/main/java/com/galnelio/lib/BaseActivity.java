package com.galnelio.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the promotion screens: keeps the application and the activity's context for its views.
 */
public class BaseActivity extends Activity {

	public GameApplication application;
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GameApplication) getApplication();
		context = this;
	}
}
