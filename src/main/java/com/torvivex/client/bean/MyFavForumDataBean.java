/*
 * Envelope of the favourites answer: status and cookie strings around a MyFavForumListBean
 * payload.
 */
package com.torvivex.client.bean;

public class MyFavForumDataBean {

	private String status;
	private String cookie;
	private MyFavForumListBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public MyFavForumListBean getData() {
		return data;
	}
}
