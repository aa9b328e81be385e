/*
 * Loads the forum index, showing a cached copy first and then fetching a fresh one from the
 * network. The constructor builds forumindexPath once, and that path serves as both the request
 * URL and the cache key. initData and updateCache each run on a background task and call
 * getNewData, which posts the site URL and cookie. getNewData parses the reply into a HomeBean and
 * reports the result to the Handler as a numeric message code. On success, transData turns the
 * forum list into parallel group and child lists, the cookie is stored, and saveData and
 * insertData write the raw JSON to ForumDBService on a separate task.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.bean.HomeBean;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.HomeDataBean;
import com.torvivex.client.bean.HomeListBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskNoProgress;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.NetHelper;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************************************
 * @功能描述:论坛服务
 **********************************************************************************/
public class HomeService {

	// 上下文
	private Context mContext = null;
	// 论坛url
	private String forumindexPath = null;

	// 构造函数
	public HomeService(Context c) {
		this.mContext = c;
		// Fills the configured URL template with the web type as argument 0 and the app version
		// code as argument 1. The cache row is keyed by this path, so a cached index only matches
		// one web type and version code.
		this.forumindexPath = MessageFormat.format(TorvivexConfig.getUrlPath(
				mContext, "forumindexPath"), TorvivexConfig.getWebType(), Integer
				.valueOf(AppInfoUtil.getVersionCode(mContext)));
	}

	/*******************************************************************
	 * @方法描述:初始化数据
	 * @参数描述:Handler
	 *********************************************************************/
	public void initData(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					// 获取缓存数据
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// Looks up the row that insertData wrote under the same forumindexPath
						// key.
						CacheBean cBean = ForumDBService.queryData(mContext,
								forumindexPath);
						if (cBean != null) {
							String response = cBean.getJsonData();
							// Besides null, the empty string and the literal text "null" are
							// treated as no cache.
							if (response != null && !"".equals(response)
									&& !"null".equals(response)) {
								HomeBean homeBean = (HomeBean) JsonUtil
										.parseJson2Object(response,
												HomeBean.class);
								// Only a cached reply with status "0" is shown; any other cached
								// status is skipped silently.
								if (homeBean != null
										&& "0".equals(homeBean
												.getStatus())) {
									HomeDataBean homeDataBean = homeBean
											.getData();
									List<HomeListBean> homeListBean = homeDataBean
											.getForumlist();
									if (homeListBean != null
											&& homeListBean.size() > 0) {
										CatAndForumList catAndForumlsit = transData(homeListBean);
										Message msg2 = handler
												.obtainMessage();
										// Message 4 carries the CatAndForumList. The network fetch
										// below can send a second message 4, so the handler may
										// first get cached data and then fresh data.
										msg2.what = 4;
										msg2.obj = catAndForumlsit;
										handler.sendMessage(msg2);
									}
								}
							}
						}
						// 缓存数据获取完毕再到网络获取数据
						if (NetHelper.isNetworkAvailable(mContext)) {
							getNewData(handler);
						} else {
							handler.sendEmptyMessage(2);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/*******************************************************************
	 * @方法描述:更新缓存
	 * @参数描述:Handler
	 *********************************************************************/
	public void updateCache(final Handler handler) {
		// Unlike initData, this reads no cache and checks no connectivity, so it relies on
		// getNewData's null-response path to report failure.
		AsyncTaskNoProgress asyncTask = new AsyncTaskNoProgress(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						getNewData(handler);
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/*******************************************************************
	 * @方法描述:获取网络数据
	 * @参数描述:Handler
	 *********************************************************************/
	private void getNewData(final Handler handler) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", TorvivexConfig.getWebUrl());
		postParams.put("cookie", SharedPreUtil.getCookie(mContext));
		// A null response means the request produced nothing, and it is reported as message 2.
		String response = HttpDataUtil.postData(forumindexPath, postParams);
		// 如果网络数据不存在,就发送无网络消息
		if (response == null) {
			handler.sendEmptyMessage(2);
		} else {
			HomeBean homeBean = (HomeBean) JsonUtil.parseJson2Object(response,
					HomeBean.class);
			// 如果解析的数据有错或者为空的情况下; an error reply (status "1") carries no data and goes
			// on to message 5.
			if (homeBean == null || !"1".equals(homeBean.getStatus())
					&& (homeBean.getData() == null
					|| homeBean.getData().getForumlist() == null
					|| homeBean.getData().getForumlist().size() < 0)) {
				// Because && binds tighter than ||, code 4104 is sent when parsing fails, or when
				// the status is not "1" and the data or forum list is missing. For example, status
				// "0" with null data gives 4104, while status "1" with null data falls through to
				// the status checks.
				handler.sendEmptyMessage(4104);
			} else if ("0".equals(homeBean.getStatus())) {
				HomeDataBean homeDataBean = homeBean.getData();
				Message msg1 = handler.obtainMessage();
				String permission = homeDataBean.getMessage();
				String loginsign = homeDataBean.getLoginsign();
				// loginsign "0" sends 4102 and "2" sends 4103, each with the server's message
				// text. Any other loginsign value goes on to build the list.
				if ("0".equals(loginsign)) {
					msg1.what = 4102;
					msg1.obj = permission;
					handler.sendMessage(msg1);
				} else if ("2".equals(loginsign)) {
					msg1.what = 4103;
					msg1.obj = permission;
					handler.sendMessage(msg1);
				} else {
					List<HomeListBean> homeListBean = homeDataBean
							.getForumlist();
					CatAndForumList catAndForumlsit = transData(homeListBean);
					if (catAndForumlsit != null) {
						// The cookie is saved before the group count is checked, so a reply with
						// an empty forum list still updates the stored cookie.
						SharedPreUtil.saveCookie(mContext,
								homeBean.getCookie());
						// An empty list sends 4104 and writes nothing, so the previous cache row
						// stays in place for the next initData.
						if (catAndForumlsit.getGroups().size() < 1) {
							handler.sendEmptyMessage(4104);
						} else {
							// The write runs on its own task, so message 4 can reach the handler
							// before the row is stored.
							saveData(response);
							Message msg2 = handler.obtainMessage();
							msg2.what = 4;
							msg2.obj = catAndForumlsit;
							handler.sendMessage(msg2);
						}
					}
				}
			} else if ("1".equals(homeBean.getStatus())) {// 当错误码为1即操作错误时
				// A status other than "0" or "1" that carries a full forum list matches no branch
				// and sends no message at all.
				Message msg3 = handler.obtainMessage();
				msg3.what = 5;
				msg3.obj = homeBean.getMsg();
				handler.sendMessage(msg3);
			}
		}
	}

	/*******************************************************************
	 * @方法描述:转换数据
	 * @参数描述:List<HomeListBean>
	 * @返回值:CatAndForumList
	 *********************************************************************/
	private CatAndForumList transData(List<HomeListBean> homeList) {
		// Builds two parallel lists, where childs at index i holds the forums under groups at
		// index i. For example, two categories with three forums and zero forums give groups of
		// size 2 and childs shaped [[3 maps], []].
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		CatAndForumList catAndForumlsit = new CatAndForumList(groups, childs);
		for (int i = 0; i < homeList.size(); i++) {
			HomeListBean hBean = homeList.get(i);
			Map<String, String> group = new HashMap<String, String>();
			group.put("g", hBean.getTitle());
			group.put("urls", hBean.getUrls());
			groups.add(group);
			List<HomeChildren> chilList = hBean.getChildrens();
			List<Map<String, String>> childMapList = new ArrayList<Map<String, String>>();
			if (chilList != null && chilList.size() > 0) {
				for (int j = 0; j < chilList.size(); j++) {
					HomeChildren chilBean = chilList.get(j);
					Map<String, String> childMap = new HashMap<String, String>();
					childMap.put("title", chilBean.getTitle());
					childMap.put("urls", chilBean.getUrls());
					childMap.put("todayposts", chilBean.getTodayposts());
					// ====添加图片加载==
					childMap.put("imgurl", chilBean.getImgurl());
					childMapList.add(childMap);
				}
			}
			// An empty child list is still added when a category has no children, which keeps the
			// two lists index-aligned.
			childs.add(childMapList);
		}
		catAndForumlsit.setGroups(groups);
		catAndForumlsit.setChilds(childs);
		return catAndForumlsit;
	}

	/*******************************************************************
	 * @方法描述:添加数据到db
	 * @参数描述:String
	 *********************************************************************/
	private void saveData(final String response) {
		// This task has no Handler, so a failed insert is not reported to the UI.
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						insertData(response, forumindexPath);
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/*******************************************************************
	 * @方法描述:添加数据
	 *********************************************************************/
	private void insertData(String response, String url) {
		CacheBean cBean = new CacheBean();
		// cid表示该栏目的唯一标识，这里就用每个栏目的url来写，相应的type就是这里的重点
		cBean.setCid(url);
		cBean.setJsonData(response);
		// The cache time is stored as the epoch milliseconds in string form.
		cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cBean.setType("home");
		ForumDBService.insertData(mContext, cBean);
	}
}
