/*
 * Fetches one page of a forum thread on a background task, turns the server's JSON into a flat
 * list of row beans for a list screen, and reports the outcome to a Handler. getData posts the
 * thread url and the saved cookie to a configured endpoint, then branches on status and loginsign.
 * For each post it adds one author row, then rows for its "block" entries, then rows for its
 * "message" entries, each tagged with an item type; static images are also gathered into a
 * separate list. Every result goes out through sendMsg with the caller's time in arg1, and
 * setCancle drops the handler so later results are discarded.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostDetialListBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.bean.ThreadPathDetailBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子详情页逻辑处理
 */
public class ThreadDetailService {

	private Context mContext;
	private String url;
	/**
	 * Volatile so that a handler cleared by setCancle is seen by sendMsg on the thread that runs
	 * the task callback.
	 */
	private volatile Handler handler = null;
	private AsyncTaskWithHandler asyncTask = null;
	/**
	 * Checked by sendMsg before each dispatch; once set, results are dropped.
	 */
	private volatile boolean isCancle = false;

	public ThreadDetailService(Context mContext, String url, Handler h) {
		this.mContext = mContext;
		this.url = url;
		this.handler = h;
	}

	/**
	 * time plays no part in the request; it is copied unchanged into arg1 of the result message so
	 * the receiver can match a reply to its call.
	 */
	public void getData(final int time) {
		asyncTask = new AsyncTaskWithHandler(mContext, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// The threadDisplayPath setting is a MessageFormat pattern: {0} is filled with the
				// web type and {1} with the app version code.
				String urlPath = MessageFormat.format(TorvivexConfig.getUrlPath(
						mContext,
						"threadDisplayPath"),
						TorvivexConfig.getWebType(),AppInfoUtil.getVersionCode(mContext));
				HashMap<String, String> postParams = new HashMap<String, String>();
				// HTML-escaped ampersands are restored before sending, for example "a=1&amp;b=2"
				// becomes "a=1&b=2"; the field itself is overwritten, so later calls send the
				// restored form.
				if(url.contains("&amp;")){
					url = url.replace("&amp;", "&");
				}
				postParams.put("url", url);
				postParams.put("cookie", SharedPreUtil.getCookie(mContext));
				String postdata = HttpDataUtil.postData(urlPath, postParams);
				// A null response is reported as 5, kept apart from the 2 that is used for every
				// status, content or parse failure.
				if (postdata == null) {
					sendMsg(5, null, time);
				} else {
					try {
						JSONObject objectData = new JSONObject(postdata);
						// Only status "0" counts as success. getString throws when a key is absent
						// rather than returning null, so a missing key ends in the catch below and
						// reports 2.
						if ((objectData != null)
								&& "0"
										.equals(objectData.getString("status"))) {
							// 正确请求数据后,判断请求的数据是否有正确
							JSONObject objectBeanData = objectData
									.getJSONObject("data");
							// A missing loginsign throws and reports 2 through the catch; an empty
							// one reports 2 through the else branch.
							if (objectBeanData != null
									&& objectBeanData.getString("loginsign") != null
									&& !"".equals(objectBeanData
											.getString("loginsign"))) {
								String logSign = objectBeanData
										.getString("loginsign");
								// loginsign "0" sends 4102 and "2" sends 4103, each with the
								// server's message; any other non-empty value is taken as a normal
								// page.
								if ("0".equals(logSign)) {
									String returnMsg = objectBeanData
											.getString("message");
									
									sendMsg(4102, returnMsg, time);
								} else if ("2".equals(logSign)) {
									String returnMsg = objectBeanData
											.getString("message");

									sendMsg(4103, returnMsg, time);
								} else {
									// The cookie is saved before the posts are parsed, so a
									// refreshed cookie is kept even when later parsing fails and 2
									// is sent.
									if (objectData.getString("cookie") != null) {
										SharedPreUtil.saveCookie(mContext,
												objectData.getString("cookie"));
									}
									JSONArray arrayBeanData = objectBeanData
											.getJSONArray("forummsginfo");

									// An empty forummsginfo array means the page has no posts and
									// reports 2.
									if (arrayBeanData != null
											&& arrayBeanData.length() >= 1) {
										PostDetialDataBean pdDataBean = new PostDetialDataBean();
										PostDetialListBean pdListBean = new PostDetialListBean();
										pdListBean.setFavoriteUrl(objectBeanData.getString("favoriteUrl"));
										// Each threadpaths entry becomes one path bean holding its
										// text and urls, in array order.
										JSONArray t_paths = objectBeanData.getJSONArray("threadpaths");
										List<ThreadPathDetailBean> t_pathlist = new ArrayList<ThreadPathDetailBean>();
										for (int n = 0; n < t_paths.length(); n++) {
											ThreadPathDetailBean tdBean = new ThreadPathDetailBean();
											tdBean.setText(t_paths.getJSONObject(n).getString("text"));
											tdBean.setUrls(t_paths.getJSONObject(n).getString("urls"));
											t_pathlist.add(tdBean);
										}
										pdListBean.setTitle(objectBeanData
												.getString("title"));
										List<ThreadDetailBean> tdList = new ArrayList<ThreadDetailBean>();
										ImgListBean imgListBean = new ImgListBean();
										List<PostDetailTypeBean> imgList = new ArrayList<PostDetailTypeBean>();
										// Rows per post: the author row has type 0; block rows use
										// 4 for text, 5 for an image and 6 for a gif; message rows
										// use 1, 2 and 3 for the same cases. For example, a post
										// with one text block and the messages [text, photo.jpg,
										// anim.gif] yields the types 0, 4, 1, 2, 3, and only
										// photo.jpg joins imgList.
										for (int k = 0; k < arrayBeanData
												.length(); k++) {
											JSONObject objectList = arrayBeanData
													.getJSONObject(k);
											ThreadDetailBean tdAuthorBean = new ThreadDetailBean();
											tdAuthorBean.setItemType(0);
											tdAuthorBean.setAuthor(objectList
													.getString("author"));
											tdAuthorBean
													.setAvatarUrl(objectList
															.getString("avatarUrl"));
											tdAuthorBean
													.setUserSpaceUrl(objectList
															.getString("userSpaceUrl"));
											tdAuthorBean.setTitle(objectList
													.getString("title"));
											tdAuthorBean.setUrls(objectList
													.getString("urls"));
											tdAuthorBean
													.setDateline(objectList
															.getString("dateline"));
											tdAuthorBean
													.setReplyUrl(objectList
															.getString("replyUrl"));
											tdAuthorBean
													.setNofollowUrl(objectList
															.getString("nofollowUrl"));
											tdAuthorBean.setFloor(objectList
													.getString("floor"));
											tdList.add(tdAuthorBean);

											JSONArray t_blocks = objectList
													.getJSONArray("block");
											for (int m = 0; m < t_blocks
													.length(); m++) {
												ThreadDetailBean tdBean = new ThreadDetailBean();
												tdBean.setAuthor(objectList
														.getString("author"));
												tdBean.setAvatarUrl(objectList
														.getString("avatarUrl"));
												tdBean.setTitle(objectList
														.getString("title"));
												tdBean.setUrls(objectList
														.getString("urls"));
												tdBean.setDateline(objectList
														.getString("dateline"));
												tdBean.setReplyUrl(objectList
														.getString("replyUrl"));
												tdBean.setNofollowUrl(objectList
														.getString("nofollowUrl"));
												tdBean.setFloor(objectList
														.getString("floor"));

												
												JSONObject b_obj = t_blocks
														.getJSONObject(m);
												PostDetailTypeBean b_pdBean = new PostDetailTypeBean();
												// An entry whose msgType is neither 0 nor 1 keeps
												// the bean's default item type and an empty
												// PostDetailTypeBean, but it is still added as a
												// row.
												if ((b_obj != null)
														&& (b_obj.getInt("msgType") == 0)) {
													tdBean.setItemType(4);
													// Block text is reduced from HTML to plain text and
													// trimmed; message text below is reduced the same
													// way but not trimmed.
													Spanned fromHtml = Html.fromHtml(b_obj
															.getString("msg"));
													b_pdBean.setImgType(b_obj
															.getInt("imgType"));
													b_pdBean.setMsg(fromHtml
																	.toString().trim());
													b_pdBean.setMsgType(b_obj
															.getInt("msgType"));
												} else if ((b_obj != null)
														&& (b_obj.getInt("msgType") == 1)) {
													b_pdBean.setImgType(b_obj
															.getInt("imgType"));
													b_pdBean.setMsg(b_obj.getString("msg"));
													b_pdBean.setMsgType(b_obj
															.getInt("msgType"));
													// The gif test is a case-sensitive suffix match on
													// msg. Gif rows stay out of imgList, so that list
													// holds only the non-gif images, in the order they
													// appear across all posts and both loops.
													if (b_obj.getString("msg") != null
															&& b_obj.getString(
																	"msg")
																	.endsWith(
																			"gif")) {
														tdBean.setItemType(6);
													} else {
														tdBean.setItemType(5);
														imgList.add(b_pdBean);
													}
												}

												 tdBean.setPdTypeBean(b_pdBean);
												tdList.add(tdBean);
											}

											JSONArray arrayList = objectList
													.getJSONArray("message");
											for (int i = 0; i < arrayList
													.length(); i++) {
												ThreadDetailBean tdBean = new ThreadDetailBean();
												tdBean.setAuthor(objectList
														.getString("author"));
												tdBean.setAvatarUrl(objectList
														.getString("avatarUrl"));
												tdBean.setUserSpaceUrl(objectList
														.getString("userSpaceUrl"));
												tdBean.setTitle(objectList
														.getString("title"));
												tdBean.setUrls(objectList
														.getString("urls"));
												tdBean.setDateline(objectList
														.getString("dateline"));
												tdBean.setReplyUrl(objectList
														.getString("replyUrl"));
												tdBean.setNofollowUrl(objectList
														.getString("nofollowUrl"));
												tdBean.setFloor(objectList
														.getString("floor"));

												JSONObject obj = arrayList
														.getJSONObject(i);
												PostDetailTypeBean pdTypeBean = new PostDetailTypeBean();
												if ((obj != null)
														&& (obj.getInt("msgType") == 0)) {
													tdBean.setItemType(1);
													Spanned fromHtml = Html.fromHtml(obj
																	.getString("msg"));
													pdTypeBean.setImgType(obj.getInt("imgType"));
													pdTypeBean
															.setMsg(fromHtml.toString());
													pdTypeBean
															.setMsgType(obj.getInt("msgType"));
												} else if ((obj != null)
														&& (obj.getInt("msgType") == 1)) {
													pdTypeBean.setImgType(obj
															.getInt("imgType"));
													pdTypeBean.setMsg(obj
															.getString("msg"));
													pdTypeBean.setMsgType(obj
															.getInt("msgType"));
													if (obj.getString("msg") != null
															&& obj.getString(
																	"msg")
																	.endsWith(
																			"gif")) {
														tdBean.setItemType(3);
													} else {
														tdBean.setItemType(2);
														imgList.add(pdTypeBean);
													}
												}

												tdBean.setPdTypeBean(pdTypeBean);
												tdList.add(tdBean);
											}
										}
										imgListBean.setImgList(imgList);
										pdListBean.setImgList(imgListBean);
										pdListBean.setForummsginfo(tdList);
										pdListBean.setThreadpaths(t_pathlist);
										// pageinfo is read as a string and mapped to PageInfo by
										// JsonUtil.
										PageInfo pageinfoBean = (PageInfo) JsonUtil.parseJson2Object(objectBeanData.getString("pageinfo"), PageInfo.class);
										
										pdListBean.setPageinfo(pageinfoBean);
										pdDataBean.setData(pdListBean);
										
										// Success is reported as 4, with the whole page wrapped in
										// a PostDetialDataBean.
										sendMsg(4, pdDataBean, time);
									} else {
										// 判断是否有数据
										sendMsg(2, null, time);
									}
								}
							} else {
								// 判断是否有数据
								sendMsg(2, null, time);
							}
						} else {
							sendMsg(2, null, time);
						}
					} catch (Exception e) {
						// Any exception, including a missing key or a value of the wrong type
						// anywhere in the payload, reports 2.
						e.printStackTrace();
						sendMsg(2, null, time);
					}
				}
				return 0;
			}
		});
		asyncTask.execute(new Integer[] { 0 });
	}

	/**
	 * The volatile field is copied to a local so that the null check and the send use the same
	 * reference even if setCancle clears the field in between.
	 */
	private void sendMsg(int messageType, Object obj, int time) {

		Handler handler = this.handler;
		if (!isCancle && handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageType;
			msg.obj = obj;
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	}

	public boolean isCancle() {
		return isCancle;
	}

	/**
	 * The handler and task reference are cleared whatever value is passed, so even
	 * setCancle(false) stops later messages. Only the reference is dropped here; a result that a
	 * running callback produces afterward is discarded by sendMsg.
	 */
	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
		this.handler = null;
		asyncTask = null;
		System.gc();
	}

}
