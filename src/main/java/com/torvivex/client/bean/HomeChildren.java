/*
 * One child forum: its title, link, today's post count as a string, and image URL.
 */
package com.torvivex.client.bean;

public class HomeChildren {

	private String title;
	private String urls;
	private String todayposts;
	private String imgurl;

	public String getTitle() {
		return title;
	}

	public String getUrls() {
		return urls;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public String getImgurl() {
		return imgurl;
	}
}
