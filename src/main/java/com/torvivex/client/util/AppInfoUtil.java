/*
 * Reads this package's version code from the PackageManager. It also lists the name, package,
 * version and icon of every installed package.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvivex.client.bean.AppInfo;

import java.util.ArrayList;

public class AppInfoUtil {

	/**
	 * The manifest's versionCode; 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is also what a real versionCode of 0 returns, so callers can't tell a failed
			// lookup apart.
			return 0;
		}
	}

	public static ArrayList<AppInfo> getLocalAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
			AppInfo info = new AppInfo();
			// The label and icon are loaded for each package inside the loop, so the cost grows
			// with the number of installed packages.
			info.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			info.packageName = packageInfo.packageName;
			info.versionName = packageInfo.versionName;
			info.versionCode = packageInfo.versionCode;
			info.appIcon = packageInfo.applicationInfo.loadIcon(pm);
			appInfos.add(info);
		}
		return appInfos;
	}
}
