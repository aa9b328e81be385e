/*
 * A tail entry made of an ad name and its URL.
 */
package com.torvivex.client.bean;

public class TailBean {

	private String adname;
	private String adurl;

	public String getAdname() {
		return adname;
	}

	public String getAdurl() {
		return adurl;
	}
}
