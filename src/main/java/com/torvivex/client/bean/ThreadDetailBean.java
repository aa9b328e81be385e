/*
 * One item of a thread's detail list, filled through its setters. It holds an item type code, the
 * author with avatar and user space URLs, title and link, the date line, reply and no-follow URLs,
 * floor text, and a PostDetailTypeBean with the content. Only the item type, floor and content
 * have getters, so those three are all a reader of this bean can get back.
 */
package com.torvivex.client.bean;

public class ThreadDetailBean {

	private int itemType;
	private String author;
	private String avatarUrl;
	private String userSpaceUrl;
	private String title;
	private String urls;
	private String dateline;
	private String replyUrl;
	private String nofollowUrl;
	private String floor;
	private PostDetailTypeBean pdTypeBean;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setUserSpaceUrl(String userSpaceUrl) {
		this.userSpaceUrl = userSpaceUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setReplyUrl(String replyUrl) {
		this.replyUrl = replyUrl;
	}

	public void setNofollowUrl(String nofollowUrl) {
		this.nofollowUrl = nofollowUrl;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public PostDetailTypeBean getPdTypeBean() {
		return pdTypeBean;
	}

	public void setPdTypeBean(PostDetailTypeBean pdTypeBean) {
		this.pdTypeBean = pdTypeBean;
	}
}
