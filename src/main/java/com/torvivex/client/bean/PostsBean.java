/*
 * One thread in a list: title, link and type, plus the delete-post URL, handle key and delete
 * value that go with it. Type can only be set, and the rest can only be read.
 */
package com.torvivex.client.bean;

public class PostsBean {

	private String title;
	private String urls;
	private String type;
	private String delPostUrl;
	private String handleKey;
	private String delValue;

	public String getTitle() {
		return title;
	}

	public String getUrls() {
		return urls;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDelPostUrl() {
		return delPostUrl;
	}

	public String getHandleKey() {
		return handleKey;
	}

	public String getDelValue() {
		return delValue;
	}
}
