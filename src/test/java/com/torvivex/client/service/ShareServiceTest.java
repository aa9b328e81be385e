/*
 * Covers ShareService listing the installed apps that can share. Packages are registered on the
 * Robolectric package manager before the call. An empty result gives message 2.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShareServiceTest extends ServerTestBase {

	/**
	 * Registers a package with the given label in the shadow package manager.
	 */
	private void install(String name, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void listsInstalledShareAppsWithTimelineAndMore() {
		// Two sharing apps and one unrelated package are installed. The result has four names: two
		// for the first package, 微博, and "更多" last. The unrelated app is left out, and the label
		// "WeChat" is not used as a name.
		install("com.tencent.mm", "WeChat");
		install("com.sina.weibo", "微博");
		install("com.example.other", "其他");
		new ShareService(app).getAppInfo(handler);
		@SuppressWarnings("unchecked")
		List<AppInfo> apps = (ArrayList<AppInfo>) handler.await(4).obj;
		List<String> names = new ArrayList<String>();
		for (AppInfo a : apps) {
			names.add(a.appName);
		}
		assertEquals(4, names.size());
		assertEquals(true, names.containsAll(List.of("微信好友", "朋友圈", "微博", "更多")));
		assertEquals("更多", names.get(3));
	}

	@Test
	public void noShareAppSendsTwo() {
		// With no sharing app installed, the result is message 2.
		new ShareService(app).getAppInfo(handler);
		handler.await(2);
	}
}
