/*
 * Fetches the forum's search form data and runs searches with it, reporting to a Handler with
 * numbered messages. getSearchInfoData posts to the configured "searchPath". getData uses that
 * only to deliver the form, while searchData reuses a form passed in, or fetches one first, and
 * then posts the query. Both store the cookie and web charset returned by the server in shared
 * preferences, and later requests read them back from there, so each save must come before the
 * next request is built.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.SearchInfoBean;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 搜索功能服务类
 */
public class SearchService {

	private Context mContext;

	public SearchService(Context context) {
		mContext = context;
	}

	/**
	 * 获取搜索初使数据
	 * 
	 * @param mHandler
	 */
	public void getData(final Handler mHandler) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						SearchInfoBean searchInfo = getSearchInfoData();
						// A reply counts as usable only with status "0", a data object and a form
						// URL; anything else sends code 5.
						if (searchInfo == null
								|| !"0".equals(searchInfo.getStatus())
								|| searchInfo.getData() == null
								|| searchInfo.getData().getUrl() == null) {
							mHandler.sendEmptyMessage(5);
						} else {
							// 缓存Cookie信息
							SharedPreUtil.saveCookie(mContext,
									searchInfo.getCookie());
							SharedPreUtil.saveWebcharset(mContext, searchInfo
									.getData().getWebcharset());
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							// The form data object itself goes to the handler, so it can later be
							// passed back to searchData as searchInfo.
							msg.obj = searchInfo.getData();
							mHandler.sendMessage(msg);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 获取搜索结果
	 * 
	 * @param searchInfo
	 * @param mHandler
	 */
	public void searchData(final Handler mHandler,
			final SearchInfoDataBean searchInfo, final String srchtxt,
			final String url) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						SearchInfoDataBean data;
						// With no form data from the caller, it is fetched here first; a failure
						// sends code 2 and stops before any search is posted.
						if (searchInfo == null) {
							SearchInfoBean sInfo = getSearchInfoData();
							if (sInfo == null
									|| !"0".equals(sInfo.getStatus())
									|| sInfo.getData() == null
									|| sInfo.getData().getUrl() == null) {
								mHandler.sendEmptyMessage(2);
								return 0;
							} else {
								// 缓存Cookie信息
								SharedPreUtil.saveCookie(mContext,
										sInfo.getCookie());
								SharedPreUtil.saveWebcharset(mContext, sInfo
										.getData().getWebcharset());
								data = sInfo.getData();
							}
						} else {
							data = searchInfo;
						}
						// 获取接口
						String searchResultUrl = MessageFormat.format(TorvivexConfig
								.getUrlPath(mContext,
										"getSearchResultPath"), TorvivexConfig
								.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();

						// A non-null url argument takes priority over the URL in the form data.
						if (url != null) {
							postParams.put("url", url);
						} else {
							postParams.put("url", data.getUrl());
						}
						// Cookie and charset are read from shared preferences, so the values saved
						// above in this call are the ones sent.
						postParams.put("cookie",
								SharedPreUtil.getCookie(mContext));
						postParams.put("formhash", data.getFormhash());
						postParams.put("srchtxt", srchtxt);
						postParams.put("searchsubmit", data.getSearchsubmit());
						postParams.put("webcharset",
								SharedPreUtil.getWebcharset(mContext));
						SearchResultBean resultData = (SearchResultBean) DataService
								.postData(searchResultUrl,
										SearchResultBean.class, postParams);

						// Status must be "0" and data present; otherwise code 8 is sent and the
						// stored cookie is left unchanged.
						if (resultData == null
								|| !"0".equals(resultData.getStatus())
								|| resultData.getData() == null) {
							mHandler.sendEmptyMessage(8);
						} else {
							// 缓存cookie信息
							SharedPreUtil.saveCookie(mContext,
									resultData.getCookie());
							// The cookie returned with the results has replaced the stored one by
							// the time code 7 carries the whole result object.
							Message msg = mHandler.obtainMessage();
							msg.what = 7;
							msg.obj = resultData;
							mHandler.sendMessage(msg);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 获取搜索初始数据
	 * 
	 * @return
	 */
	private SearchInfoBean getSearchInfoData() {
		String searchUrl = MessageFormat.format(
				TorvivexConfig.getUrlPath(mContext, "searchPath"),
				TorvivexConfig.getWebType());
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", TorvivexConfig.getWebUrl());
		postParams.put("cookie", SharedPreUtil.getCookie(mContext));
		return (SearchInfoBean) DataService.postData(
				searchUrl, SearchInfoBean.class, postParams);
	}

}
