/*
 * One resource row: a category flag, a group id, the category name, id, name, URL and download
 * count as text. Only category, name and downloads can be read back.
 */
package com.torvivex.client.bean;

public class ResourceDataBean {

	private boolean isCategory;
	private int groupId;
	private String category;
	private String id;
	private String name;
	private String url;
	private String downloads;

	public void setIsCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getDownloads() {
		return downloads;
	}
}
