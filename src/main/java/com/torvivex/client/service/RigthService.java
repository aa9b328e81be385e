/*
 * Loads three thread lists ("new", "hot" and "newReply"), first from a local cache and then from
 * the server, merges them into one list without duplicates and reports the outcome to a Handler as
 * numbered messages. initData picks cache or network in a background task. getNSaveNewData fetches
 * all three lists through getNewData, stores them via saveData and insertData, and passes them to
 * parseFocus for merging. The one shared instance holds the Context set by initService, which must
 * be called before initData because every database, network and preference call uses it. Cached
 * and fresh data go through the same parseFocus, so a screen may receive two results in a row.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.NetHelper;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注类
 * 
 */
public class RigthService {
	/**
	 * Prefix for the cache row id and type; it is joined directly with the list type, so "new" is
	 * stored under "focus_threadnew".
	 */
	private String FOCUS_THREAD = "focus_thread";
	private Context mContext;
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to obtain it.
	 */
	private static final RigthService instance = new RigthService();

	private RigthService() {

	}

	public static RigthService getInstance() {
		return instance;
	}

	/**
	 * Replaces the Context for all later calls on the shared instance, so the last caller's
	 * Context is the one used.
	 */
	public void initService(Context c) {
		mContext = c;
	}

	/**
	 * 从数据库读取数据
	 */
	public void initData(Handler handler, boolean isrefresh) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// Without a refresh the cache is tried first, so something can be shown
						// before the network answers.
						if (!isrefresh) {// 如果是非刷新状态则从数据库中读取数据
							String newResponse = getDataFromDB("new");
							String hotResponse = getDataFromDB("hot");
							String replyResponse = getDataFromDB("newReply");
							// Only when all three cache rows are missing does the result depend on
							// the network alone; with no connection, code 7 is sent and nothing
							// else happens.
							if (newResponse == null && hotResponse == null
									&& replyResponse == null) {
								if (NetHelper.isNetworkAvailable(mContext)) {
									getNSaveNewData(handler);
								} else {
									handler.sendEmptyMessage(7);
								}
							} else {
								// Cached data is shown even if only one list was cached, and the
								// fresh fetch that follows can send a second message to the same
								// handler.
								parseFocus(newResponse, hotResponse, replyResponse,
										handler, false);

								if (NetHelper.isNetworkAvailable(mContext))
									getNSaveNewData(handler);
							}
						} else {// 刷新状态就直接加载动态数据
							// A refresh ignores the cache and fetches without first checking for a
							// network.
							getNSaveNewData(handler);
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 获取服务器上的数据
	 * 
	 * @param handler
	 */
	private void getNSaveNewData(Handler handler) {
		String newResponse = getNewData("newThreadPath");
		String hotResponse = getNewData("hotThreadPath");
		String replyResponse = getNewData("newReplyPath");
		// One successful request is enough to save and show results; only when all three are null
		// is code 2 sent. Example: new and hot succeed and reply fails, so reply is absent from
		// the merge and its old cache row stays.
		if (newResponse != null || hotResponse != null || replyResponse != null) {
			// 保存数据及缓存时间到数据库中去
			saveData(newResponse, hotResponse, replyResponse);
			// Parsing starts right after saveData hands its inserts to another task, so it does
			// not wait for the writes.
			parseFocus(newResponse, hotResponse, replyResponse, handler, true);
		} else {
			handler.sendEmptyMessage(2);
		}

	}

	private void saveData(final String newResponse, final String hotResponse,
			final String replyResponse) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						insertData(newResponse, "new");
						insertData(hotResponse, "hot");
						insertData(replyResponse, "newReply");
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 解析数据
	 * 
	 * @param newResponse
	 * @param hotResponse
	 * @param replyResponse
	 * @param handler
	 * @param isNew
	 */

	private void parseFocus(String newResponse, String hotResponse,
			String replyResponse, Handler handler, boolean isNew) {
		try {
			JSONObject newJsonObject = null;
			JSONObject hotJsonObject = null;
			JSONObject replyJsonObject = null;

			// Each status defaults to "1", so a list whose response is null counts as failed in
			// the checks below.
			String newStatus = "1";
			String hotStatus = "1";
			String replystatus = "1";

			if (newResponse != null) {
				newJsonObject = new JSONObject(newResponse);
				newStatus = newJsonObject.getString("status");
			}
			if (hotResponse != null) {
				hotJsonObject = new JSONObject(hotResponse);
				hotStatus = hotJsonObject.getString("status");
			}
			if (replyResponse != null) {
				replyJsonObject = new JSONObject(replyResponse);
				replystatus = replyJsonObject.getString("status");
			}

			Message msg = handler.obtainMessage();

			// Code 5 is sent only when no list has status "0"; one good list is enough to
			// continue.
			if (!"0".equals(newStatus) && !"0".equals(hotStatus)
					&& !"0".equals(replystatus)) {
				msg.what = 5;
				handler.sendMessage(msg);
			} else {

				JSONObject newDataObject = null;
				JSONObject hotDataObject = null;
				JSONObject replyDataObject = null;

				String nloginsign = null;
				String hLoginsign = null;
				String rLoginsign = null;

				if (newJsonObject != null && "0".equals(newStatus)) {
					newDataObject = newJsonObject.getJSONObject("data");
					nloginsign = newDataObject.getString("loginsign");
				}

				if (hotJsonObject != null && "0".equals(hotStatus)) {
					hotDataObject = hotJsonObject.getJSONObject("data");
					hLoginsign = hotDataObject.getString("loginsign");
				}

				if (replyJsonObject != null && "0".equals(replystatus)) {
					replyDataObject = replyJsonObject.getJSONObject("data");
					rLoginsign = replyDataObject.getString("loginsign");
				}
				// Code 6 needs all three signs to be "0", which in turn needs all three lists
				// present with status "0"; the message text then comes from the new list.
				if ("0".equals(nloginsign) && "0".equals(hLoginsign)
						&& "0".equals(rLoginsign)) {
					String message = newDataObject.getString("message");
					msg.what = 6;
					msg.obj = message;
					handler.sendMessage(msg);
				} else {
					PostsDataBean postsData = new PostsDataBean();
					// The result carries only the new list's sign, which is null when that list
					// was missing or failed.
					postsData.setLoginsign(nloginsign);

					int nSize = 0;
					int hSize = 0;
					int rSize = 0;

					JSONArray newThreadlist = null;
					JSONArray hotThreadlist = null;
					JSONArray replyThreadlist = null;

					if (newDataObject != null) {
						// A list without a readable "forumlist" array keeps size 0 and is skipped
						// instead of failing the whole parse.
						try {
							newThreadlist = newDataObject
									.getJSONArray("forumlist");
							nSize = newThreadlist.length();
						} catch (Exception e) {

						}
					}
					if (hotDataObject != null) {
						try {
							hotThreadlist = hotDataObject
									.getJSONArray("forumlist");
							hSize = hotThreadlist.length();
						} catch (Exception e) {

						}
					}
					if (replyDataObject != null) {
						try {
							replyThreadlist = replyDataObject
									.getJSONArray("forumlist");
							rSize = replyThreadlist.length();
						} catch (Exception e) {

						}
					}
					List<Map<String, Object>> thlist = new ArrayList<Map<String, Object>>();
					String threadlistStr;
					PostsBean pb;
					Map<String, Object> map;
					// Holds every URL and title already taken as keys in one map; only whether a
					// key exists is checked, never its value.
					HashMap<String, String> uniq = new HashMap<String, String>();
					// The break fires only once i exceeds currentItems, so up to 21 entries
					// (indices 0 to 20) are read from each list.
					int currentItems = 20;

					// Entries from the new list are always added and recorded, without any
					// duplicate check.
					for (int i = 0; i < nSize; i++) {
						if (i > currentItems) {
							break;
						}
						map = new HashMap<String, Object>();
						threadlistStr = newThreadlist.getString(i);
						pb = (PostsBean) JsonUtil.parseJson2Object(
								threadlistStr, PostsBean.class);
						pb.setType("new");
						uniq.put(pb.getUrls(), "uniq_urls");
						uniq.put(pb.getTitle(), "uniq_title");
						// isClick is true when the database has a row keyed by this post's URL.
						if (ForumDBService.queryData(mContext, pb.getUrls()) != null) {
							map.put("isClick", true);
						} else {
							map.put("isClick", false);
						}
						map.put("pb", pb);
						thlist.add(map);
					}
					for (int i = 0; i < hSize; i++) {
						if (i > currentItems) {
							break;
						}
						threadlistStr = hotThreadlist.getString(i);
						pb = (PostsBean) JsonUtil.parseJson2Object(
								threadlistStr, PostsBean.class);
						String urls = uniq.get(pb.getUrls());
						String title = uniq.get(pb.getTitle());
						// A hot entry is kept only if neither its URL nor its title was seen
						// before; matching either one drops it.
						if (urls == null && title == null) {
							uniq.put(pb.getUrls(), "uniq_urls");
							uniq.put(pb.getTitle(), "uniq_title");
							pb.setType("hot");
							map = new HashMap<String, Object>();
							if (ForumDBService.queryData(mContext, pb.getUrls()) != null) {
								map.put("isClick", true);
							} else {
								map.put("isClick", false);
							}
							map.put("pb", pb);
							thlist.add(map);
						} else {
							// Each dropped entry raises the limit by one. Example: three
							// duplicates among the first entries lift currentItems to 23, so the
							// loop reads up to index 23 and still keeps at most 21 hot entries.
							currentItems++;
						}
					}
					// Reset so the raised limit from dropped hot entries does not carry over into
					// the reply list.
					currentItems = 20;
					for (int i = 0; i < rSize; i++) {
						if (i > currentItems) {
							break;
						}
						threadlistStr = replyThreadlist.getString(i);
						pb = (PostsBean) JsonUtil.parseJson2Object(
								threadlistStr, PostsBean.class);
						String urls = uniq.get(pb.getUrls());
						String title = uniq.get(pb.getTitle());
						// Reply entries are checked against both earlier lists, so a thread
						// present in all three appears once, typed "new".
						if (urls == null && title == null) {
							uniq.put(pb.getUrls(), "uniq_urls");
							uniq.put(pb.getTitle(), "uniq_title");
							pb.setType("reply");
							map = new HashMap<String, Object>();
							if (ForumDBService.queryData(mContext, pb.getUrls()) != null) {
								map.put("isClick", true);
							} else {
								map.put("isClick", false);
							}
							map.put("pb", pb);
							thlist.add(map);
						} else {
							currentItems++;
						}
					}
					// Code 7 is sent when every list was empty, missing or entirely duplicated.
					if (thlist.size() < 1) {
						handler.sendEmptyMessage(7);// 数据问题
					} else {
						List<String> subforumlist = new ArrayList<String>();
						postsData.setPostdatainfo("");
						// The merged list keeps the order new, then hot, then reply.
						postsData.setForumlist(thlist);
						postsData.setSubforumlist(subforumlist);
						msg.what = 4;
						msg.obj = postsData;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any JSON or parsing error above ends with code 8 and no list.
			handler.sendEmptyMessage(8);
		}
	}

	/**
	 * 获取新的数据
	 * 
	 * @param threadPath
	 * @return
	 */
	private String getNewData(String threadPath) {
		// 获取接口
		String web_url = TorvivexConfig.getWebUrl();
		// The configured path is a MessageFormat pattern whose argument is the web type from
		// TorvivexConfig.
		String threadUrl = MessageFormat.format(
				TorvivexConfig.getUrlPath(mContext, threadPath),
				TorvivexConfig.getWebType());
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("url", web_url);
		postParams.put("cookie", SharedPreUtil.getCookie(mContext));
		// A null result here is what getNSaveNewData treats as a failed list.
		return HttpDataUtil.postData(threadUrl, postParams);
	}

	/**
	 * 通过type获取数据
	 * 
	 * @param type
	 * @return
	 */
	private String getDataFromDB(String type) {

		// The row id is the prefix plus the type, the same id insertData writes.
		CacheBean cBean = ForumDBService.queryData(mContext,
				FOCUS_THREAD + type);
		if (cBean != null) {
			return cBean.getJsonData();
		} else {
			return null;
		}
	}

	/**
	 * 插入数据到数据库中
	 * 
	 * @param response
	 * @param type
	 */
	private void insertData(String response, String type) {
		// A failed request leaves that list's earlier cache row in place.
		if (response == null) {
			return;
		}
		String time = String.valueOf(System.currentTimeMillis());
		CacheBean cBean = new CacheBean();
		cBean.setCid(FOCUS_THREAD + type);
		cBean.setJsonData(response);
		cBean.setCacheTime(time);
		cBean.setType(FOCUS_THREAD + type);
		// Id and type both carry the key that getDataFromDB looks up.
		ForumDBService.insertData(mContext, cBean);
	}
}
