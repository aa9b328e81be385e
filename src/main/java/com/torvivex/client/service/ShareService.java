/*
 * Builds the list of share targets offered to the user from the apps installed on the device and
 * passes it to a Handler. getAppInfo checks every installed package against five fixed package
 * names and turns each match into an AppInfo with its label, icon and version. It may add one
 * extra entry alongside com.tencent.mm. A closing "更多" entry is appended only when at least one
 * match was found.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity3329.R;
import com.torvivex.client.bean.AppInfo;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享逻辑服务
 * 
 */

public class ShareService {
	private Context mContext;
	/**
	 * Read once when the service is constructed, so this instance keeps the value it saw at that
	 * time.
	 */
	private String WEIXIN_KEY = TorvivexConfig.getSDKKey("weiXinID");

	public ShareService(Context c) {
		mContext = c;
	}

	/**
	 * 获取程序信息
	 */
	public void getAppInfo(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String[] packageNames = { "com.tencent.WBlog",
								"com.sina.weibo", "com.tencent.mobileqq",
								"com.qzone", "com.tencent.mm" };

						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

						PackageManager packManager = mContext
								.getPackageManager();
						// 获取手机里安装的所有应用程序
						List<PackageInfo> packages = packManager
								.getInstalledPackages(0);
						// Entries appear in the order the package manager lists packages, not in
						// the order of packageNames.
						for (int i = 0; i < packages.size(); i++) {
							PackageInfo packageInfo = packages.get(i);
							String packageName = packageInfo.packageName;
							for (int j = 0; j < packageNames.length; j++) {
								if (packageName.equals(packageNames[j])) {
									AppInfo tmpInfo = new AppInfo();
									// The com.tencent.mm app gets a fixed label instead of the one
									// loaded from the package.
									if (packageInfo.packageName
											.equals("com.tencent.mm")) {
										tmpInfo.appName = "微信好友";
									} else {
										tmpInfo.appName = packageInfo.applicationInfo
												.loadLabel(packManager)
												.toString();
									}
									tmpInfo.packageName = packageInfo.packageName;
									tmpInfo.versionName = packageInfo.versionName;
									tmpInfo.versionCode = packageInfo.versionCode;
									tmpInfo.appIcon = packageInfo.applicationInfo
											.loadIcon(packManager);
									appInfos.add(tmpInfo);

									// The extra entry needs that same app plus a key that is
									// non-null, non-empty and not "mdby"; its packageName
									// "com.tencent.mm.friends" is set here rather than read from
									// the device.
									if (packageInfo.packageName
											.equals("com.tencent.mm")
											&& WEIXIN_KEY != null
											&& !"".equals(WEIXIN_KEY)
											&& !"mdby".equals(WEIXIN_KEY)) {
										AppInfo wx_friends = new AppInfo();
										wx_friends.appIcon = mContext
												.getResources()
												.getDrawable(
														R.drawable.share_to_time_line_icon);
										wx_friends.packageName = "com.tencent.mm.friends";
										wx_friends.appName = "朋友圈";
										wx_friends.versionName = packageInfo.versionName;
										wx_friends.versionCode = packageInfo.versionCode;
										appInfos.add(wx_friends);
									}

									// A package name can equal at most one of the five names, so
									// the inner search stops at the first match.
									break;
								}
							}

						}
						// Code 2 is sent when none of the five apps is installed, so the "更多"
						// entry is never sent on its own.
						if (appInfos.size() < 1) {
							handler.sendEmptyMessage(2);
						} else {
							AppInfo more = new AppInfo();
							more.appIcon = mContext.getResources()
									.getDrawable(R.drawable.ic_share_more);
							more.appName = "更多";
							// This packageName is a fixed string that does not come from any
							// installed package.
							more.packageName = "com.torvivex.client.activiy";
							appInfos.add(more);
							Message msg = handler.obtainMessage();
							msg.what = 4;
							msg.obj = appInfos;
							handler.sendMessage(msg);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
