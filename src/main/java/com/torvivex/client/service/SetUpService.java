/*
 * Runs two settings actions in background tasks: clearing cached data and checking for an app
 * update. clearCache empties the forum database cache and three folders under the app's SD
 * directory. versionDetect asks the update endpoint first and asks the fix-version endpoint with
 * the same parameters only when the first reports nothing. A positive answer is stored in shared
 * preferences and signalled as code 4, and a negative one from both as code 5.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;

import com.torvivex.client.bean.UpdateDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.DataService;
import com.torvivex.client.manager.DataCleanManager;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.util.HashMap;

/**
 * 设置系统服务类
 */
public class SetUpService {
	private Context mContext;

	public SetUpService(Context c) {
		mContext = c;
	}

	/**
	 * 清除系统缓存数据
	 * 
	 * @param handler
	 */
	public void clearCache(Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// 删除CACHE中的内容
						ForumDBService.delete(mContext);
						// 删除sd缓存中的数据
						DataCleanManager.cleanApplicationData(
								mContext,
								FileManager.getTorvivexSDDirPath("/pic/image"),
								FileManager.getTorvivexSDDirPath("/pho"),
								FileManager.getTorvivexSDDirPath("/tmp"));
						// The callback sends no message of its own after the cleanup.
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 版本检测更新
	 * 
	 * @param handler
	 */
	public void versionDetect(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("uid", TorvivexConfig.getUid());
						postParams.put("versionCode", String.valueOf(AppInfoUtil.getVersionCode(mContext)));
						postParams.put("type", "2");
						postParams.put("aid", TorvivexConfig.getAid());
						postParams.put("fixVersion", TorvivexConfig.getFixVersion());
						UpdateDataBean updateBean = (UpdateDataBean) DataService
								.postData(TorvivexConfig.getTorvivexPath("updatePath"),
										UpdateDataBean.class, postParams);
						// Only the exact string "true" counts as an update; a null reply, missing
						// data or any other value falls through to the second endpoint.
						if (updateBean == null || updateBean.getData() == null
								|| !"true".equals(updateBean.getData().getNeekUpdate())) {
							
							// The same postParams map is sent again unchanged.
							UpdateDataBean updateBean1 = (UpdateDataBean) DataService
							.postData(TorvivexConfig.getTorvivexPath("getFixVersion"),
									UpdateDataBean.class, postParams);
							if (updateBean1 == null || updateBean1.getData() == null
									|| !"true".equals(updateBean1.getData().getNeekUpdate())) {
								// Code 5 is sent only when neither endpoint reports an update.
								handler.sendEmptyMessage(5);
							} else {
								SharedPreUtil.saveUpdateData(mContext,
										updateBean1.getData());
								handler.sendEmptyMessage(4);
							}
							
						} else {
							// Saving before code 4 lets whoever handles the message read the
							// update data from shared preferences.
							SharedPreUtil.saveUpdateData(mContext,
									updateBean.getData());
							handler.sendEmptyMessage(4);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
