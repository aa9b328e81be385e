/*
 * Public fields describing one installed app: its name, package, version and icon.
 */
package com.torvivex.client.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {

	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Drawable appIcon;

}
