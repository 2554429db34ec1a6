/*
 * Checks that WebPageActivity loads its url extra with appended query parameters for the app
 * package, the channel, the locale and a device identifier, and checks how its WebViewClient
 * routes links. The identifier is the telephony device id when the phone state permission is
 * granted and the Wi-Fi MAC address when it is not. Market links start an activity, while other
 * links load in the same WebView.
 */
package com.galnelio.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	@Test
	public void loadsTheUrlWithAppChannelLocaleAndDeviceAndSendsMarketLinksToTheMarket() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the device id on the shadow TelephonyManager makes the dd parameter predictable.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Intent intent = new Intent(app, WebPageActivity.class).putExtra("url", "https://example.com/more");
		WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

		WebView webView = WebPageActivity.getWebView(activity);
		assertEquals("https://example.com/more?id=com.aldevik.flien&ch=Google&l=" + Locale.getDefault()
				+ "&dd=356938035643809", shadowOf(webView).getLastLoadedUrl());

		// The client is called directly, as the WebView would on a link tap, and the market link
		// is expected to leave the page through a started intent.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.game");
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		// any other link loads in the page itself, on the main thread as a WebView asks
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next");
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void withoutTheRightToTheDeviceIdTheWifiAddressIsSent() {
		Context app = RuntimeEnvironment.getApplication();
		// Withholding the permission makes the activity fall back from the device id to the Wi-Fi
		// address.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Intent intent = new Intent(app, WebPageActivity.class).putExtra("url", "https://example.com/more");
		WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

		// The address is read from the same WifiManager the activity uses, so the test only needs
		// the two to match, whatever the shadow returns.
		String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		assertEquals("https://example.com/more?id=com.aldevik.flien&ch=Google&l=" + Locale.getDefault()
				+ "&dd=" + mac, shadowOf(WebPageActivity.getWebView(activity)).getLastLoadedUrl());
	}
}
