/*
 * Shows a web page whose address comes from the launching intent's "url" extra. A query string is
 * added to that address; it carries the package name, the UMENG_CHANNEL manifest meta-data value,
 * the default locale and a device identifier. The identifier is the telephony device id, or the
 * Wi-Fi MAC address when that id is null, blank or refused. The layout is built in code: a centred
 * progress bar, with a WebView added after it in a RelativeLayout. The static getWebView gives
 * other classes access to the private WebView.
 */
package com.galnelio.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

import unnamed.RedirectWebViewClient;

public class WebPageActivity extends Activity {

    private RelativeLayout rootLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private String packageName;
    private String targetUrl = "";

    public static WebView getWebView(WebPageActivity activity) {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        packageName = getPackageName();

        // This value stays only when the package lookup throws. If the meta-data holds no such
        // key, getString returns null and the query gets "ch=null".
        String channel = "Google";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String params = "id=" + packageName + "&ch=" + channel;
        // Locale.toString gives forms such as en_US, so at this point the string reads like
        // id=pkg&ch=Google&l=en_US.
        params = params + "&l=" + Locale.getDefault();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 on an app without the privileged permission gets no device id
        }

        // Fall back to the Wi-Fi MAC address when no device id is available
        if (imei == null || "".equals(imei.trim())) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // If this also returns null, the concatenation below writes "dd=null".
            imei = wifiInfo.getMacAddress();
        }

        String deviceId = "dd=" + imei;
        params = params + "&" + deviceId;

        Intent intent = getIntent();
        targetUrl = intent.getStringExtra("url");
        // The parameters always follow a "?". With package pkg, channel Google, locale en_US and
        // id 123, the result is url?id=pkg&ch=Google&l=en_US&dd=123.
        targetUrl = targetUrl + "?" + params;

        setContentView(rootLayout);

        progressBar = new ProgressBar(this);
        // Sizes here are raw pixels, so the spinner is 30 by 30 px at any screen density.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(30, 30);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressParams);
        rootLayout.addView(progressBar);

        webView = new WebView(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The WebView is added after the progress bar, so it is drawn above it. Its height wraps
        // the content.
        rootLayout.addView(webView, webParams);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This overrides the true set three lines above, so built-in zoom controls end up off.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        webView.loadUrl(targetUrl);
        // The client is built with this activity as its argument.
        webView.setWebViewClient(new RedirectWebViewClient(this));
    }
}
