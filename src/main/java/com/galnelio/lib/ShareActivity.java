/*
 * Runs only the base onCreate and has an empty click handler; the share template's placeholders
 * {0} to {2} are not filled here.
 */
package com.galnelio.lib;

import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private String shareText = "Playing {0} on my {1}, https://market.android.com/details?id={2}";

	public ShareActivity() {
		new SimpleDateFormat("yyyyMMdd");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onClick(View v) {
	}
}
