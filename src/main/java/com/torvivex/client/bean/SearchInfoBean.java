/*
 * Envelope of the search-form answer: status and cookie around a SearchInfoDataBean.
 */
package com.torvivex.client.bean;

public class SearchInfoBean {

	private String status;
	private String cookie;
	private SearchInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public SearchInfoDataBean getData() {
		return data;
	}
}
