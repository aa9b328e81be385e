/*
 * Loads the login verification settings from the server and, when a captcha is required, downloads
 * and resizes its image, reporting each step to a caller's Handler. getData posts the site url and
 * the saved cookie to the seccodePath endpoint and stores the returned cookie, auth data and
 * charset. It then sends 4100 with the data, 16 or 17 for the questions, and 4 with a flag. When
 * sechash is not "none" it also starts getVcodeImageData, whose message 6 runs on its own task and
 * may arrive before or after 4.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity3329.R;
import com.torvivex.client.bean.AuthCode;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 验证码逻辑处理
 */
public class VcodeService {
	private Context mContext;

	public VcodeService(Context context) {
		this.mContext = context;
	}

	public void getData(final Handler mHandler) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// This pattern is filled only with the web type as {0}.
				final String url = MessageFormat.format(TorvivexConfig.getUrlPath(mContext, "seccodePath"),TorvivexConfig.getWebType());
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("url", TorvivexConfig.getWebUrl());
				postParams.put("cookie", SharedPreUtil.getCookie(mContext));
				AuthCode authCode =  (AuthCode) DataService.postData(url,
						AuthCode.class, postParams);
	
				// A null result, a status other than "0" or missing data all fall through to the
				// single 5 message.
				if ((authCode != null)
						&& ("0".equals(authCode.getStatus()))
						&& authCode.getData() != null) {
					// 保存返回的cookie
					SharedPreUtil.saveCookie(mContext, authCode
							.getCookie());
					// 保存验证码的相关信息
					SharedPreUtil.saveAuthCode(mContext, authCode
							.getData());
					// 保存登录的相关信息(编码字符集)
					SharedPreUtil.saveWebcharset(mContext,
							authCode.getData().getWebcharset());
					Message d_msg = mHandler.obtainMessage();
					d_msg.what = 4100;
					d_msg.obj = authCode.getData();
					mHandler.sendMessage(d_msg);
					
					Message q_msg = mHandler.obtainMessage();
					// Questions are sent with 16 only when there are more than one; a list with
					// one entry is treated like none and gives 17 with no obj.
					if((authCode.getData().getQuestions() != null) && (authCode.getData().getQuestions().size() > 1)){
						q_msg.what = 16;
						q_msg.obj = authCode.getData().getQuestions();
					}else{
						q_msg.what = 17;
					}
					mHandler.sendMessage(q_msg);
					
					Message msg = mHandler.obtainMessage();
					msg.what = 4;
					// obj 1 tells the receiver that no image is needed, and 0 that an image fetch
					// has been started.
					if ("none".equals(authCode
							.getData().getSechash())) {
						//验证码默认状态码
						msg.obj = 1;
					} else {
						msg.obj = 0;
						// 得到验证码图片
						getVcodeImageData(mHandler, authCode
								.getData().getImgurl(), authCode
								.getData().getReferer());
					}
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(5);
				}
				return 0;
			}
		});
		asyncTask.execute(new Integer[] {0});		
	}

	public void getVcodeImageData(final Handler mHandler, final String url, final String referer) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(mContext);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				 Message msg = mHandler.obtainMessage();
				 msg.what = 6;

				 Bitmap bitmap = HttpDataUtil.getVcodeImageData(mContext, url, referer, CommonUtil._getDefaultUserAgent(mContext));
				 Bitmap nBitmap = null;
				 // When the download fails, the bundled novcode drawable is sent unscaled.
				 if (bitmap == null) {
				 	bitmap = BitmapFactory.decodeResource(
				 			mContext.getResources(), R.drawable.novcode);
				 	msg.obj = bitmap;
				 } else {
				 	int bw = bitmap.getWidth();
				 	int bh = bitmap.getHeight();
				 	int nw = mContext.getResources().getDimensionPixelSize(R.dimen.vcode_img_w);
				 	// Height follows the width's ratio to keep the aspect. For example, a 100x40
				 	// image with vcode_img_w 200 gives nh = 200*40/100 = 80, so both scales are
				 	// 2.0. Integer division truncates nh, so scaleHeight can be slightly below
				 	// scaleWidth.
				 	int nh = nw * bh / bw;
				 	float scaleWidth = ((float) nw) / bw;
				 	float scaleHeight = ((float) nh) / bh;
				 	Matrix matrix = new Matrix();
				 	matrix.postScale(scaleWidth, scaleHeight);
				 	nBitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix,
				 			true);
				 	msg.obj = nBitmap;
				 }
				 mHandler.sendMessage(msg);
				return 0;
			}
		});
		asyncTask.execute(new Integer[] {0});		
	}
}
