/*
 * Envelope of the reply-form answer: status and cookie around a ReplyInfoDataBean payload.
 */
package com.torvivex.client.bean;

public class ReplyInfoBean {

	private String status;
	private String cookie;
	private ReplyInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public ReplyInfoDataBean getData() {
		return data;
	}
}
