/*
 * The favourites payload: login sign, message, form hash, delete-post URL, and the favourite
 * threads as PostsBean items.
 */
package com.torvivex.client.bean;

import java.util.List;

public class MyFavForumListBean {

	private String loginsign;
	private String message;
	private String formhash;
	private String delPostUrl;
	private List<PostsBean> threadlist;

	public String getLoginsign() {
		return loginsign;
	}

	public String getMessage() {
		return message;
	}

	public String getFormhash() {
		return formhash;
	}

	public String getDelPostUrl() {
		return delPostUrl;
	}

	public List<PostsBean> getThreadlist() {
		return threadlist;
	}
}
