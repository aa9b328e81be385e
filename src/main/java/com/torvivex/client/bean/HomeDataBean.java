/*
 * Payload of HomeBean: a login sign, a message, and the forum groups as HomeListBean entries.
 */
package com.torvivex.client.bean;

import java.util.List;

public class HomeDataBean {

	private String loginsign;
	private String message;
	private List<HomeListBean> forumlist;

	public String getLoginsign() {
		return loginsign;
	}

	public String getMessage() {
		return message;
	}

	public List<HomeListBean> getForumlist() {
		return forumlist;
	}
}
