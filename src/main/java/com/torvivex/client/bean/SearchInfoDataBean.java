/*
 * What a search submission needs: the target URL, page charset, form hash and searchsubmit value.
 */
package com.torvivex.client.bean;

public class SearchInfoDataBean {

	private String url;
	private String webcharset;
	private String formhash;
	private String searchsubmit;

	public String getUrl() {
		return url;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public String getFormhash() {
		return formhash;
	}

	public String getSearchsubmit() {
		return searchsubmit;
	}
}
