/*
 * Envelope of the home answer: status, cookie and message strings around a HomeDataBean payload.
 */
package com.torvivex.client.bean;

public class HomeBean {

	private String status;
	private String cookie;
	private String msg;
	private HomeDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public String getMsg() {
		return msg;
	}

	public HomeDataBean getData() {
		return data;
	}
}
