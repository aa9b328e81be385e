/*
 * Loads a categorised resource list, either fetched fresh for the current uid or read from the
 * local cache. The list is flattened into header and item beans, paired with the installed apps
 * and sent to a Handler. A fresh response is written back to the cache only after it parses into
 * at least one item. UpdataDownloads separately reports a resource id to the server without
 * waiting for a reply.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AppInfo;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.ResourceBean;
import com.torvivex.client.bean.ResourceDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceService {
	private Context mContext;

	public ResourceService(Context c) {
		mContext = c;
	}

	/**
	 * Sends code 4 with a ResourceBean on success. A null or empty response, an empty resource
	 * array, no items across all lists, or a JSONException sends 2. Example: {category "A", list
	 * [x, y]}, {category "0", list [z]} and {category "B", empty list} give header A, then x and y
	 * in group 0, then z in group 1 with no header; B adds nothing.
	 */
	public void getResource(final Handler handler, final boolean refresh) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String response = null;
						if (refresh) {
							response = getNewData(TorvivexConfig.getTorvivexPath("getResource"));
						} else {
							response = getDataFromDB("getResource");
						}
						if (response != null && !"".equals(response)) {
							JSONObject jsonObject;

							try {
								jsonObject = new JSONObject(response);
								JSONArray resources = jsonObject.getJSONArray("resource");
								if (resources.length() < 1) {
									handler.sendEmptyMessage(2);
									return 0;
								}

								ResourceBean resourceBean = new ResourceBean();
								List<ResourceDataBean> dataBeans = new ArrayList<ResourceDataBean>();

								JSONArray list;
								JSONObject res;
								String category;
								for (int i = 0; i < resources.length(); i++) {
									res = resources.getJSONObject(i);

									list = res.getJSONArray("list");
									// Groups with empty lists are skipped entirely, so no header
									// appears without items. groupId is the index in the resource
									// array, so skipped groups leave gaps in the numbering.
									if (list.length() > 0) { // First Level
										category = res.getString("category");
										if (!"0".equals(category)) {// category
											ResourceDataBean groupBean = new ResourceDataBean();
											groupBean.setIsCategory(true);
											groupBean.setGroupId(i);
											groupBean.setCategory(category);
											dataBeans.add(groupBean);
										}
										for (int j = 0; j < list.length(); j++) { // subnode
											ResourceDataBean dataBean = (ResourceDataBean) JsonUtil
													.parseJson2Object(list.getString(j), ResourceDataBean.class);
											dataBean.setCategory(category);
											dataBean.setGroupId(i);
											dataBean.setIsCategory(false);
											dataBeans.add(dataBean);
										}
									}
								}
								if (dataBeans.size() < 1) {
									handler.sendEmptyMessage(2);
									return 0;
								}
								// cache data
								if (refresh) {
									saveData(response, "getResource");
								}
								// installed apps
								ArrayList<AppInfo> appInfos = AppInfoUtil
										.getLocalAppInfo(mContext);

								resourceBean.setResource(dataBeans);
								resourceBean.setAppInfos(appInfos);

								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = resourceBean;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
								return 0;
							}
						} else {
							handler.sendEmptyMessage(2);
						}
						return 0;
					}

				});
		asyncTask.execute(0);
	}

	/**
	 * Posts only the uid and returns the body from HttpDataUtil unchanged.
	 */
	private String getNewData(String path) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("uid", TorvivexConfig.getUid());
		String response = HttpDataUtil.postData(path, postParams);
		return response;
	}

	/**
	 * The response is discarded and no Handler is notified, so callers get no result.
	 */
	public void UpdataDownloads(final String id) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("uid", TorvivexConfig.getUid());
						postParams.put("id", id);
						HttpDataUtil.postData(
								TorvivexConfig.getTorvivexPath("setResource"),
								postParams);
						return 0;
					}

				});
		asyncTask.execute(0);
	}

	/**
	 * Returns the cached JSON stored under type, or null when no row exists, which getResource
	 * treats as a failure.
	 */
	private String getDataFromDB(String type) {
		CacheBean cBean = ForumDBService.queryData(mContext, type);
		if (cBean != null) {
			return cBean.getJsonData();
		} else {
			return null;
		}
	}

	private void saveData(final String response, final String type) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						insertData(response, type);
						return 0;
					}

				});
		asyncTask.execute(0);

	}

	/**
	 * Uses type as both cache id and type, and stamps the current time in milliseconds as a
	 * string.
	 */
	private void insertData(String response, String type) {

		String time = String.valueOf(System.currentTimeMillis());
		CacheBean cBean = new CacheBean();
		cBean.setCid(type);
		cBean.setJsonData(response);
		cBean.setCacheTime(time);
		cBean.setType(type);
		ForumDBService.insertData(mContext, cBean);
	}
}
