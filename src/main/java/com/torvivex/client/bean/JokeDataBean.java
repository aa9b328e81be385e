/*
 * Holds a page of jokes as a list of JokeDetailBean.
 */
package com.torvivex.client.bean;

import java.util.List;

public class JokeDataBean {

	private List<JokeDetailBean> data;

	public List<JokeDetailBean> getData() {
		return data;
	}
}
