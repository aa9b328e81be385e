package com.torvivex.client.service;

import com.torvivex.client.bean.TailBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;

import java.util.HashMap;

/**
 * The tail (signature advert) that posts carry, from the product server.
 */
public class TailService {

	/**
	 * Created when the class loads. It holds no state, so one shared instance serves every caller.
	 */
	private static final TailService instance = new TailService();

	private TailService() {
	}

	public static TailService getInstance() {
		return instance;
	}

	/**
	 * The tail, or null when the server gives none.
	 */
	public TailBean getTail() {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// The uid and aid are read on every call, so a changed value applies to the next request.
		postParams.put("uid", TorvivexConfig.getUid());
		postParams.put("aid", TorvivexConfig.getAid());
		return (TailBean) DataService.postData(TorvivexConfig.getTorvivexPath("tailPath"),
				TailBean.class, postParams);
	}
}
