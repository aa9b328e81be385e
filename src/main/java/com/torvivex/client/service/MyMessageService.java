/*
 * Fetches the user's message reminders and site notices for display. getMsg and getNotice are
 * identical except for the config key that selects the endpoint, so a change to one usually has to
 * be made in both. Each posts the site URL and cookie on a background task and parses the reply
 * into a MyMessageDataBean. It sends 2 when there is no response and 7 for a parse failure, an
 * empty list or status "1". When loginsign is "1" it marks each entry read or unread and sends 4
 * with the data; otherwise it sends 6 with the server's message text.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.MyMessageDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**********************************************************************************
 * @功能描述:我的消息服务
 **********************************************************************************/
public class MyMessageService {
	// 上下文
	private Context mContext = null;

	// 构造函数
	public MyMessageService(Context c) {
		mContext = c;
	}

	/**
	 * 功能描述:获取消息提醒
	 */
	public void getMsg(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// 获取消息提醒地址
						String url = MessageFormat.format(TorvivexConfig
								.getUrlPath(mContext, "myMessagePath"),
								TorvivexConfig.getWebType());
						// The endpoint template is filled with the web type as argument 0.
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", TorvivexConfig.getWebUrl());
						postParams.put("cookie",
								SharedPreUtil.getCookie(mContext));
						String response = HttpDataUtil
								.postData(url, postParams);
						// 如果网络数据不存在,就发送超时消息
						if (response == null) {
							handler.sendEmptyMessage(2);
						} else {
							MyMessageDataBean myMsgData = (MyMessageDataBean) JsonUtil
									.parseJson2Object(response,
											MyMessageDataBean.class);
							// 如果解析的数据有错或者为空的情况下
							if (myMsgData == null
									|| myMsgData.getData() == null
									|| myMsgData.getData().getMyMessageBean() == null
									|| myMsgData.getData().getMyMessageBean()
											.size() < 1
									|| "1".equals(myMsgData
											.getStatus())) {
								// Status "1" is the only status rejected here, so any other status
								// with a non-empty list goes on to the login check.
								handler.sendEmptyMessage(7);
							} else {
								Message msg = new Message();
								// 判断权限
								if ("1".equals(myMsgData.getData()
										.getLoginsign())) {
									List<MyMessageBean> messageList = myMsgData
											.getData().getMyMessageBean();
									List<MyMessageBean> rMBean = new ArrayList<MyMessageBean>();
									for (int i = 0; i < messageList.size(); i++) {
										MyMessageBean myMessageBean = messageList
												.get(i);
										// 是否已读
										if (ForumDBService.queryData(mContext,
												myMessageBean.getUrl()) != null) {
											// An entry counts as read when ForumDBService holds
											// any cache row whose key equals the entry's URL.
											// Nothing here writes such a row.
											myMessageBean.setIsRead(true);
										} else {
											myMessageBean.setIsRead(false);
										}
										rMBean.add(myMessageBean);
									}
									// The new list holds the same entry objects in the same order,
									// now with their read flags set.
									myMsgData.getData().setMyMessageBean(rMBean);
									// 传入返回包
									msg.obj = myMsgData.getData();
									msg.what = 4;
									handler.sendMessage(msg);
								} else {
									// Message 6 passes the server's explanatory text as a String
									// instead of the data object.
									msg.obj = myMsgData.getData().getMessage();
									msg.what = 6;
									handler.sendMessage(msg);
								}
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}

	/**
	 * 功能描述:获取公告提醒
	 */
	public void getNotice(final Handler handler) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
					@Override
					public Integer call(UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						// 获取公告提醒地址
						String url = MessageFormat.format(TorvivexConfig
								.getUrlPath(mContext, "noticePath"),
								TorvivexConfig.getWebType());
						// The request and parsing match getMsg, with only the endpoint differing.
						HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("url", TorvivexConfig.getWebUrl());
						postParams.put("cookie",
								SharedPreUtil.getCookie(mContext));
						String response = HttpDataUtil
								.postData(url, postParams);
						// 如果网络数据不存在,就发送超时消息
						if (response == null) {
							handler.sendEmptyMessage(2);
						} else {
							MyMessageDataBean myMsgData = (MyMessageDataBean) JsonUtil
									.parseJson2Object(response,
											MyMessageDataBean.class);
							// 如果解析的数据有错或者为空的情况下
							if (myMsgData == null
									|| myMsgData.getData() == null
									|| myMsgData.getData().getMyMessageBean() == null
									|| myMsgData.getData().getMyMessageBean()
											.size() < 1
									|| "1".equals(myMsgData
											.getStatus())) {
								// The rejection rules are the same as in getMsg: no data, an empty
								// list or status "1" all send 7.
								handler.sendEmptyMessage(7);
							} else {
								Message msg = new Message();
								// 判断权限
								if ("1".equals(myMsgData.getData()
										.getLoginsign())) {
									List<MyMessageBean> messageList = myMsgData
											.getData().getMyMessageBean();
									List<MyMessageBean> rMBean = new ArrayList<MyMessageBean>();
									for (int i = 0; i < messageList.size(); i++) {
										MyMessageBean myMessageBean = messageList
												.get(i);
										// 是否已读
										if (ForumDBService.queryData(mContext,
												myMessageBean.getUrl()) != null) {
											// Read state is worked out as in getMsg, from the
											// presence of a cache row keyed by the entry URL.
											myMessageBean.setIsRead(true);
										} else {
											myMessageBean.setIsRead(false);
										}
										rMBean.add(myMessageBean);
									}
									myMsgData.getData().setMyMessageBean(rMBean);
									// 传入返回包
									msg.obj = myMsgData.getData();
									// The notice list is delivered as message 4 as well, so the
									// handler cannot tell notices from messages by code alone.
									msg.what = 4;
									handler.sendMessage(msg);
								} else {
									// A notice reply that is not logged in sends 6 with the
									// server's text, as getMsg does.
									msg.obj = myMsgData.getData().getMessage();
									msg.what = 6;
									handler.sendMessage(msg);
								}
							}
						}
						return 0;
					}
				});
		asyncTask.execute(0);
	}
}
