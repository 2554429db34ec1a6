package com.galnelio.lib.moreexchange.model;

import java.io.Serializable;

/**
 * One listed app. The adapter shows only name, description and iconUrl.
 */
public class AppInfo implements Serializable {

	/**
	 * the name of the apps to be exhibited
	 */
	public String name;

	/**
	 * short description
	 */
	public String description;

	/**
	 * the icon of the app
	 */
	public String iconUrl;

	public String packageName;

	public String price;

}
