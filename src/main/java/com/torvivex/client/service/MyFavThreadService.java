/*
 * Lists the threads the user follows and removes follows, with each call run on a background task.
 * initData posts the site URL and cookie to the followed-thread endpoint and parses the reply into
 * a MyFavForumDataBean. It sends code 2 for no response, 17 for a parse failure or non-"0" status,
 * and 6 for an empty list. It then sends 5 with text for loginsign "0", or 4 with the data after
 * saving the cookie for loginsign "1". del builds one of two delete forms depending on how many
 * PostsBean items are chosen. It then reports 6, 8, 9 or 16, and it stores the returned cookie on
 * both status "0" and status "1".
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.DelMyFavForumDataBean;
import com.torvivex.client.bean.MyFavForumDataBean;
import com.torvivex.client.bean.MyFavForumListBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**********************************************************************************
 * @功能描述:我的关注服务
 **********************************************************************************/
public class MyFavThreadService {
	// 上下文
	private Context mContext = null;

	// 构造函数
	public MyFavThreadService(Context context) {
		this.mContext = context;
	}

	/*******************************************************************
	 * @方法描述:初始化数据
	 *********************************************************************/
	public void initData(final Handler mHandler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// This template is filled with the web type only, as argument 0.
						String urlPath = MessageFormat.format(TorvivexConfig
								.getUrlPath(mContext, "myFavThreadPath"),
								TorvivexConfig.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", TorvivexConfig.getWebUrl());
						postParams.put("cookie",
								SharedPreUtil.getCookie(mContext));
						String response = HttpDataUtil.postData(urlPath,
								postParams);
						// 如果网络数据不存在,就发送无网络消息
						if (response == null) {
							mHandler.sendEmptyMessage(2);
						} else {
							MyFavForumDataBean data = (MyFavForumDataBean) JsonUtil
									.parseJson2Object(response,
											MyFavForumDataBean.class);
							// 如果解析的数据有错或者为空的情况下
							if (data == null
									|| !"0".equals(data.getStatus())) {
								mHandler.sendEmptyMessage(17);
							} else {
								if (data.getData() == null
										|| data.getData().getThreadlist() == null
										|| data.getData().getThreadlist()
												.size() < 1) {
									mHandler.sendEmptyMessage(6);
								} else {
									// The login check comes after the emptiness check, so a
									// not-logged-in reply with an empty list gets 6 rather than 5.
									// A loginsign other than "0" or "1" sends nothing.
									Message msg = mHandler.obtainMessage();
									// 判断权限
									if ("0".equals(data.getData()
											.getLoginsign())) {
										msg.what = 5;
										msg.obj = data.getData().getMessage();
										mHandler.sendMessage(msg);
									} else if ("1".equals(data.getData()
											.getLoginsign())
											&& data.getData().getThreadlist() != null) {
										// 保存cookie
										SharedPreUtil.saveCookie(mContext,
												data.getCookie());
										msg.what = 4;
										msg.obj = data.getData();
										mHandler.sendMessage(msg);
									}
								}
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/*******************************************************************
	 * @方法描述:删除关注
	 *********************************************************************/
	public void del(final Handler mHandler,
			final MyFavForumListBean myFavForumListBean,
			final List<PostsBean> postsBeans) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				mHandler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						String urlPath = MessageFormat.format(TorvivexConfig
								.getUrlPath(mContext, "delfavoritePath"),
								TorvivexConfig.getWebType());
						HashMap<String, String> postParams = new HashMap<String, String>();
						// 当多选的时候,不管是删除url,都是同样的,如果选择的数量为1的时候,删除url有两种
						if (postsBeans.size() == 1) {
							PostsBean postsBean = postsBeans.get(0);
							postParams.put("url", postsBean.getDelPostUrl());
							postParams.put("cookie",
									SharedPreUtil.getCookie(mContext));
							postParams.put("handlekey",
									postsBean.getHandleKey());
							postParams.put("deletesubmit", "true");
							postParams.put("formhash",
									myFavForumListBean.getFormhash());
						}
						// An empty postsBeans list matches neither branch, and the request is
						// still posted with no parameters.
						if (postsBeans.size() > 1) {
							String baseStr = "mdbyfavorite[";
							postParams.put("url",
									myFavForumListBean.getDelPostUrl());
							postParams.put("cookie",
									SharedPreUtil.getCookie(mContext));
							postParams.put("formhash",
									myFavForumListBean.getFormhash());
							postParams.put("delfavorite", "true");
							for (int i = 0; i < postsBeans.size(); i++) {
								postParams.put(baseStr + i + "]",
										postsBeans.get(i).getDelValue());
							}
						}
						// DataService posts the form and parses the reply into the given bean
						// class in one call.
						DelMyFavForumDataBean data = (DelMyFavForumDataBean) DataService
								.postData(urlPath,
										DelMyFavForumDataBean.class, postParams);
						// 如果解析的数据有错或者为空的情况下
						if (data == null || !"0".equals(data.getStatus())
								&& !"1".equals(data.getStatus())) {
							// Because && binds tighter than ||, this branch runs when the reply is
							// null or its status is neither "0" nor "1".
							mHandler.sendEmptyMessage(6);
						} else {
							// 保存cookie
							SharedPreUtil.saveCookie(mContext,
									data.getCookie());
							Message msg = new Message();
							if ("1".equals(data.getStatus())) {// 错误码不等于0时，
								// Status "1" sends 8 with the server's msg text, and getData is
								// not read on this path.
								msg.what = 8;
								msg.obj = data.getMsg();
								mHandler.sendMessage(msg);
							} else {
								// 判断权限
								if ("1".equals(data.getData().getSuccess())) {
									// success "1" sends 9 and "0" sends 16, each with the server's
									// message. Any other success value sends nothing.
									msg.what = 9;
									msg.obj = data.getData().getMessage();
									mHandler.sendMessage(msg);
								} else if ("0".equals(data.getData()
										.getSuccess())) {
									msg.what = 16;
									msg.obj = data.getData().getMessage();
									mHandler.sendMessage(msg);
								}
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
