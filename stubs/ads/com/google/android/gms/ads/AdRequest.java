/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): an ad request, built with the test
 * device it is made for. The stand-in has no inventory, so every request ends in ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private final String testDevice;

	private AdRequest(String testDevice) {
		this.testDevice = testDevice;
	}

	public static class Builder {
		private String testDevice;

		public Builder addTestDevice(String deviceId) {
			testDevice = deviceId;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevice);
		}
	}
}
