/*
 * One forum group on the home list: its title, its link, and its child forums as HomeChildren.
 */
package com.torvivex.client.bean;

import java.util.List;

public class HomeListBean {

	private String title;
	private String urls;
	private List<HomeChildren> childrens;

	public String getTitle() {
		return title;
	}

	public String getUrls() {
		return urls;
	}

	public List<HomeChildren> getChildrens() {
		return childrens;
	}
}
