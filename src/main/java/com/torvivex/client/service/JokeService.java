/*
 * Serves paged joke entries, fetching 10 per request and keeping each page as a cached JSON row.
 * getJokeInfo runs on a background task and reads the "joke" timestamp from preferences. If that
 * timestamp is from today it reads the page from TorvivexDBService through getDataFromDB;
 * otherwise, or when no timestamp exists, it calls getNewData. getNewData posts the id, page and
 * limit, and on page 1 calls ControlTableCount for the joke type. When a reply is non-empty,
 * saveData and insertData store it on another task and refresh the timestamp. The handler receives
 * message 4 with the JokeDataBean, or message 2 when nothing usable came back.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.JokeDataBean;
import com.torvivex.client.bean.JokeDetailBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.TorvivexDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

/**********************************************************************************
 * @功能描述:糗事服务
 **********************************************************************************/
public class JokeService {

	// 上下文
	private Context mContext = null;
	// 获取糗事 详情的url地址
	private String getJokeInfoUrl = null;

	// 构造函数
	public JokeService(Context c) {
		this.mContext = c;
	}

	/*******************************************************************
	 * @方法描述:获取糗事信息数据
	 * @参数描述:Handler,int,String
	 *********************************************************************/
	public void getJokeInfo(final Handler handler, final int pageNum,
			final String jokeId) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// getNewData reads this field, so it only has a URL once getJokeInfo has
						// reached this line.
						getJokeInfoUrl = TorvivexConfig
								.getTorvivexPath("getJokeInfoPath");
						JokeDataBean jokeDataBean = null;
						// insertData writes this value, and an empty string means no page has been
						// cached yet.
						String time = SharedPreUtil.getSetUpInfo(mContext,
								"joke");
						if (!("").equals(time)) {// 不为空继续判断是否为今天的糗事图片信息
							// 如果为今天就直接在数据库中找
							if (TimeUtil.isToday(time)) {
								// getDataFromDB falls back to the network itself when the page is
								// absent or unparsable.
								jokeDataBean = getDataFromDB(pageNum, jokeId);
							} else {// 从网络获取数据
								jokeDataBean = getNewData(pageNum, jokeId);
							}
						} else {// 从网络获取数据
							jokeDataBean = getNewData(pageNum, jokeId);
						}
						// A null result covers a failed request, an empty or "null" body, and a
						// failed parse, and all of these send message 2.
						if (jokeDataBean == null
								|| jokeDataBean.toString().equals("")
								|| jokeDataBean.toString().equals("null")) {
							handler.sendEmptyMessage(2);
						} else {
							List<JokeDetailBean> data = jokeDataBean.getData();
							if (data == null || data.size() < 1) {// 如果返回的数据中没有什么主题，就发送无更新消息
								handler.sendEmptyMessage(2);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = jokeDataBean;
								handler.sendMessage(msg);
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * @方法描述:获取网络数据
	 * @参数描述:int,String
	 *********************************************************************/
	private JokeDataBean getNewData(final int pageNum, final String jokeId) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("id", jokeId);
		// The page number is sent as a decimal string and the page size is fixed at 10.
		postParams.put("p", (pageNum) + "");
		postParams.put("limit", "10");
		String response = HttpDataUtil.postData(getJokeInfoUrl, postParams);
		JokeDataBean jokeDataBean = null;
		// Returns null before touching the database, so page-1 clearing and saving happen only for
		// a non-empty body.
		if (response == null || response.toString().equals("")
				|| response.toString().equals("null")) {
			return null;
		} else {
			jokeDataBean = (JokeDataBean) JsonUtil.parseJson2Object(response,
					JokeDataBean.class);
			if (pageNum == 1) {
				// Runs on every page-1 network fetch with non-empty text, even if parsing then
				// fails, before any save is queued.
				TorvivexDBService.ControlTableCount(mContext, 0,
						new String[] { "joke" });
			}
			// Only a reply with at least one entry is cached.
			if (jokeDataBean != null && jokeDataBean.getData() != null
					&& jokeDataBean.getData().size() > 0) {
				saveData(response, pageNum);
			}
		}
		return jokeDataBean;
	}

	/**
	 * @方法描述:从数据库取数据
	 * @参数描述:int,String
	 *********************************************************************/
	private JokeDataBean getDataFromDB(final int pageNum, final String jokeId) {
		JokeDataBean jokeDataBean;
		// 从数据库获取数据，没有时再到网络获取
		List<String> jsonList = TorvivexDBService.queryTableData(mContext,
				new String[] { "joke" }, (pageNum - 1), "cacheTime asc");
		// The query is given pageNum - 1 and cacheTime ascending order. For example, page 1 passes
		// 0, and only the first string returned is parsed.
		if (jsonList != null && jsonList.size() >= 1) {
			jokeDataBean = (JokeDataBean) JsonUtil.parseJson2Object(
					jsonList.get(0), JokeDataBean.class);
			if (jokeDataBean == null) {
				jokeDataBean = getNewData(pageNum, jokeId);
			}
		} else {
			jokeDataBean = getNewData(pageNum, jokeId);
		}
		return jokeDataBean;
	}

	/*******************************************************************
	 * @方法描述:添加数据到db
	 * @参数描述:String,int
	 *********************************************************************/
	private void saveData(final String response, final int pageNum) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(
				mContext);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						insertData(response, pageNum);
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/*******************************************************************
	 * @方法描述:添加数据
	 *********************************************************************/
	private void insertData(String response, int pageNum) {
		String time = String.valueOf(System.currentTimeMillis());
		// Any page being cached refreshes this date. Saving page 3 therefore also makes every
		// other page read from the database for the rest of the day, whether or not its own row
		// exists.
		SharedPreUtil.saveSetUpInfo(mContext, "joke", time);
		CacheBean cBean = new CacheBean();
		// The cid combines the type and page, for example "joke2" for page 2.
		cBean.setCid("joke" + pageNum);
		cBean.setJsonData(response);
		cBean.setCacheTime(time);
		cBean.setType("joke");
		TorvivexDBService.insertData(mContext, cBean);
	}
}
