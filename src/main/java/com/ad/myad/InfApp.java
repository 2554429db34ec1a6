/*
 * Holds one promoted app's name, icon URL, banner URL and package name, and is Parcelable so lists
 * of it can travel in a Bundle from the service broadcast to the list screen.
 */
package com.ad.myad;

import android.os.Parcel;
import android.os.Parcelable;

public class InfApp implements Parcelable {

	public String name;
	public String iconUrl;
	public String bannerUrl;
	public String packageName;

	public InfApp() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads in this same order (name, iconUrl, bannerUrl, packageName), so
		// both must change together.
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeString(bannerUrl);
		dest.writeString(packageName);
	}

	public static final Parcelable.Creator<InfApp> CREATOR = new Creator<InfApp>() {

		@Override
		public InfApp[] newArray(int size) {
			return new InfApp[size];
		}

		@Override
		public InfApp createFromParcel(Parcel source) {
			InfApp app = new InfApp();
			app.name = source.readString();
			app.iconUrl = source.readString();
			app.bannerUrl = source.readString();
			app.packageName = source.readString();
			return app;
		}
	};
}
