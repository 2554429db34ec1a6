/*
 * Only runs the base onCreate; its cache names, duration, limit, date format and map are not read
 * anywhere in this class.
 */
package com.galnelio.lib;

import android.os.Bundle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class RecommendActivity extends BaseActivity {

	public String adCacheName = "recommend_ad";
	public String tempCacheName = "recommend_temp";
	private int cacheDuration = 6 * 3600;
	private int maxAds = 5;
	private boolean enabled = false;
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private Map cache = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
