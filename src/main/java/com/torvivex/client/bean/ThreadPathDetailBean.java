/*
 * One path step of a thread: its text and link, both set-only.
 */
package com.torvivex.client.bean;

public class ThreadPathDetailBean {

	private String text;
	private String urls;

	public void setText(String text) {
		this.text = text;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}
