/*
 * Fetches a thread's reply form and then submits a reply, reporting each outcome to the caller's
 * Handler as a message code. getData posts the reply URL and stored cookie, saves the returned
 * cookie and web charset, and returns a ReplyInfoDataBean. postMsg sends that bean's form fields
 * back with the reply. postMsg can also upload pending pictures first and builds the text from the
 * message, image tags, a tail and the address. Both methods run their network work on a background
 * task.
 */
package com.torvivex.client.service;

import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.bean.PostMsgDataBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.bean.TailBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ReplyCommentService extends BasePostService {
	
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way in, and mContext
	 * is inherited from BasePostService.
	 */
	private final static ReplyCommentService instance = new ReplyCommentService();

	private ReplyCommentService() {
	}

	public static ReplyCommentService getInstance() {
		return instance;
	}

	/**
	 * The replyinfoPath pattern is filled with the web type and app version code as arguments 0
	 * and 1. A null HTTP response sends code 2. Unparsable JSON, missing data, status "1" or an
	 * unrecognised loginsign each send 4097.
	 */
	public void getData(final Handler handler, final String replyUrl) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("url", replyUrl);
						hm.put("cookie", SharedPreUtil.getCookie(mContext));
						
						String urlPath = MessageFormat.format(
								TorvivexConfig.getUrlPath(mContext, "replyinfoPath"),
								TorvivexConfig.getWebType(),
								AppInfoUtil.getVersionCode(mContext));
						String response = HttpDataUtil.postData(urlPath, hm);
						if (response == null) {
							handler.sendEmptyMessage(2);
							return 0;
						}

						ReplyInfoBean replyInfo = (ReplyInfoBean) JsonUtil
								.parseJson2Object(response, ReplyInfoBean.class);
						if (replyInfo != null && replyInfo.getData() != null) {
							if (!"1".equals(replyInfo.getStatus())) {
								Message msg = handler.obtainMessage();
								if ("0".equals(replyInfo.getData().getLoginsign())) {
									String message = replyInfo.getData().getMessage();
									msg.what = 6;
									msg.obj = message;
									handler.sendMessage(msg);
								} else if ("2".equals(replyInfo.getData().getLoginsign())) {
									String message = replyInfo.getData().getMessage();
									msg.what = 7;
									msg.obj = message;
									handler.sendMessage(msg);
								} else if ("1".equals(replyInfo.getData().getLoginsign())) {
									// cookie
									SharedPreUtil.saveCookie(mContext,replyInfo.getCookie());
									// webcharset
									SharedPreUtil.saveWebcharset(mContext,replyInfo.getData().getWebcharset());
									// data
									msg.obj = replyInfo.getData();
									// Cookie and charset are saved before code 4 goes out, so
									// postMsg, which reads both from SharedPreUtil, uses the
									// values from this response.
									msg.what = 4;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(4097);
								}
							} else {
								handler.sendEmptyMessage(4097);
							}
						} else {
							handler.sendEmptyMessage(4097);
						}
						return 0;
					}

				});
		asyncTask.execute(0);
	}
	
	/**
	 * picListData holds maps keyed "data". The entry at size-2 decides whether uploading is still
	 * needed, and the last entry never gets an image tag, so a list of size 1 or less means no
	 * pictures. Sends 8 before uploading, 2 on upload or post failure, 4 on success, 9 with a
	 * message when loginsign is "2", and 5 with the fail message when success is "0".
	 */
	public void postMsg(final Handler handler, final PostThreadBean postThread, final ReplyInfoDataBean replyInfoData, 
			final UploadPicListener uploadListener, final ArrayList<HashMap<String, AddPicItemBean>> picListData, final CharSequence address){
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext,
				handler);
		asyncTask
				.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

					@Override
					public Integer call(
							UserTask<Integer, Void, Integer> task,
							Integer[] params) throws Exception {
						StringBuilder threadMsgSB = new StringBuilder();
						threadMsgSB.append(postThread.getMessage());
						// Upload runs when the entry at size-2 lacks status 1. Beforehand, every
						// add-pic entry whose status is neither 1 nor 2 is set to 3.
						if (picListData != null && picListData.size() > 1 && 
								picListData.get(picListData.size() - 2).get("data").getUploadStatus() != 1) {
							// upload pic for thread
							
							for (int i = 0; i < picListData.size(); i++) {
								AddPicItemBean picItem = picListData.get(i).get("data");
								if (picItem.isAddPic()) {
									if (picItem.getUploadStatus() != 1 && picItem.getUploadStatus() != 2) {
										picItem.setUploadStatus(3);
									}
								}
							}

							Message startMsg = handler.obtainMessage();
							startMsg.what = 8;
							handler.sendMessage(startMsg);

							// there are images to upload,start upload
							UploadPicService upPicService = new UploadPicService(mContext,
									picListData, uploadListener);
							if (!upPicService.uploadPic()) {
								handler.sendEmptyMessage(2);
								return 0;
							}

						} 
						// Checked again after any upload, so tags are added only if the size-2
						// entry now has status 1. With three entries, indexes 0 and 1 each get an
						// [img] line plus any non-empty description, and index 2 is skipped.
						if (picListData != null && picListData.size() > 1 && 
								picListData.get(picListData.size() - 2).get("data").getUploadStatus() == 1) {
							// format image for post
							for (int i = 0; i < picListData.size() - 1; i++) {
								threadMsgSB.append("\n[img]");
								threadMsgSB.append(picListData.get(i).get("data").getImgUrl());
								threadMsgSB.append("[/img]");
								threadMsgSB.append("\n");
								if (picListData.get(i).get("data").getImgDesc() != null
										&& !"".equals(picListData.get(i).get("data").getImgDesc())) {
									threadMsgSB.append(picListData.get(i).get("data").getImgDesc());
									threadMsgSB.append("\n");
								}
							}
						}

						// thread content and tail
						TailBean tail = TailService.getInstance().getTail();
						// A non-empty tail adds its name in small text, linked when adurl is
						// neither empty nor the literal "null", then the address on its own grey
						// line. Without a tail, only the address follows a blank line.
						if (tail != null && !"".equals(tail.toString())) {
							String url = tail.getAdurl();
							if (!"".equals(url) && !"null".equals(url)) {
								threadMsgSB.append("\n\n[size=1][url=");
								threadMsgSB.append(url);
								threadMsgSB.append("]");
								threadMsgSB.append(tail.getAdname());
								threadMsgSB.append("[/url][/size]");
							} else {
								threadMsgSB.append("\n\n[size=1]" + tail.getAdname() + "[/size]");
							}
							threadMsgSB.append("\n[size=1][color=#898989]" + address + "[/color][/size]");
						} else {
							threadMsgSB.append("\n\n[size=1][color=#898989]" + address + "[/color][/size]");
						}
						
						// Fields echo the ReplyInfoDataBean from getData, plus the user's
						// verification code and the cookie and charset that getData stored.
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("message", threadMsgSB.toString());
						hm.put("formhash", replyInfoData.getFormhash());
						hm.put("seccodeverify", postThread.getVcode());
						hm.put("posttime", replyInfoData.getPosttime());
						hm.put("usesig", replyInfoData.getUsesig());
						hm.put("sechash", replyInfoData.getSechash());
						hm.put("url", replyInfoData.getPostUrl());
						hm.put("cookie", SharedPreUtil.getCookie(mContext));
						hm.put("webcharset", SharedPreUtil.getWebcharset(mContext));
						hm.put("wysiwyg", replyInfoData.getWysiwyg());
						hm.put("noticeauthor", replyInfoData.getNoticeauthor());
						hm.put("noticetrimstr", replyInfoData.getNoticetrimstr());
						hm.put("noticeauthormsg", replyInfoData.getNoticeauthormsg());
						hm.put("reppid", replyInfoData.getReppid());
						hm.put("reppost", replyInfoData.getReppost());
						hm.put("save", "");
						hm.put("connect_publish_t", "0");
						hm.put("unused[]", "");
						
						String urlPath = MessageFormat.format(
								TorvivexConfig.getUrlPath(mContext, "commentPath"),
								TorvivexConfig.getWebType());
						 PostMsgDataBean postMsg = (PostMsgDataBean) DataService.postData(urlPath, PostMsgDataBean.class, hm);
						 // A missing response or a status other than "0" sends 2 before the cookie
						 // is touched. Past this check, the returned cookie replaces the stored
						 // one whatever the posting result.
						 if(postMsg == null || !"0".equals(postMsg.getStatus())) {
							 handler.sendEmptyMessage(2);
							 return 0;
						 }
						 SharedPreUtil.saveCookie(mContext, postMsg.getCookie());
						 // A success other than "0", with loginsign other than "2", counts as
						 // posted: code 4 is sent and deleteData runs.
						 if(!"0".equals(postMsg.getData().getSuccess())) {
							 if(!"2".equals(postMsg.getData().getLoginsign())) {
								 handler.sendEmptyMessage(4);
								 deleteData();
							 } else {
								 Message msg = handler.obtainMessage();
								 msg.obj = postMsg.getData().getMessage();
								 msg.what = 9;
								 handler.sendMessage(msg);
							 }
						 } else {
							 Message msg = handler.obtainMessage();
							 msg.obj = postMsg.getData().getFailMsg();
							 msg.what = 5;
							 handler.sendMessage(msg);
						 }
						return 0;
					}

				});
		asyncTask.execute(0);
	}
}
