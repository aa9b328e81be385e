/*
 * Uploads a post's pictures one at a time as multipart POSTs and changes each item's status in the
 * caller's list. After each attempt it tells the listener. uploadPic walks the list and skips
 * entries that are not added pictures or are already up. upload sends one file with the saved
 * session cookie and reads the image URL from the server's JSON reply. Items are changed in place,
 * so a second call only retries those whose status is not 1.
 */
package com.torvivex.client.service;

import android.content.Context;

import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads a post's pictures to the forum server, one multipart request each.
 */
public class UploadPicService {

	private Context mContext;
	/**
	 * Each map holds its picture under the key "data".
	 */
	private ArrayList<HashMap<String, AddPicItemBean>> mPicList;
	private UploadPicListener mListener;

	public UploadPicService(Context context,
			ArrayList<HashMap<String, AddPicItemBean>> picList, UploadPicListener listener) {
		mContext = context;
		mPicList = picList;
		mListener = listener;
	}

	/**
	 * Uploads every picture not yet up (status other than 1): status 1 and its URL on success, 2
	 * on failure. True when all pictures are up.
	 */
	public boolean uploadPic() {
		// The configured upload path is a MessageFormat pattern, and getWebType fills any {0} in
		// it.
		String url = MessageFormat.format(
				TorvivexConfig.getUrlPath(mContext, "uploadPicPath"),
				TorvivexConfig.getWebType());
		boolean allUp = true;
		for (int i = 0; i < mPicList.size(); i++) {
			AddPicItemBean picItem = mPicList.get(i).get("data");
			// Entries that are not added pictures are skipped without telling the listener.
			if (!picItem.isAddPic() || picItem.getUploadStatus() == 1) {
				continue;
			}
			String imgUrl = upload(url, new File(picItem.getLocalPath()));
			if (imgUrl != null) {
				picItem.setImgUrl(imgUrl);
				picItem.setUploadStatus(1);
			} else {
				picItem.setUploadStatus(2);
				allUp = false;
			}
			if (mListener != null) {
				// i is the position in the whole list, counting skipped entries.
				mListener.onPicUploaded(i, picItem);
			}
		}
		return allUp;
	}

	/**
	 * The URL the server gives the uploaded file, or null.
	 */
	private String upload(String url, File file) {
		CloseableHttpClient client = HttpDataUtil.getHttpClient();
		CloseableHttpResponse response = null;
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(MultipartEntityBuilder.create()
					.addTextBody("cookie", SharedPreUtil.getCookie(mContext))
					.addBinaryBody("pic", file).build());
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// Only a status of "0" counts as success. optString gives "" when the status is
			// absent, which counts as failure. A missing imgurl makes getString throw, and the
			// catch turns that into null.
			return "0".equals(json.optString("status")) ? json.getString("imgurl") : null;
		} catch (Exception e) {
			return null;
		} finally {
			// The finally block closes the response and the client on every path, including the
			// early null returns.
			HttpDataUtil.responseClose(response);
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
