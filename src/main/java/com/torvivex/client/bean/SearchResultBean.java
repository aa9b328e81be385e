/*
 * Search answer: status and cookie strings, and the found threads as PostsBean items.
 */
package com.torvivex.client.bean;

import java.util.List;

public class SearchResultBean {

	private String status;
	private String cookie;
	private List<PostsBean> data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public List<PostsBean> getData() {
		return data;
	}
}
