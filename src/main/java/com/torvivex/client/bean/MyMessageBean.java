/*
 * One message: its link, its text, and a read flag that callers can set.
 */
package com.torvivex.client.bean;

public class MyMessageBean {

	private String url;
	private String message;
	private boolean isRead;

	public String getUrl() {
		return url;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
