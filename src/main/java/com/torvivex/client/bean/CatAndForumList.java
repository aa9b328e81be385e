/*
 * Group and child rows for the home forum list, which HomeActivity passes to
 * BlueSectionFrame.addData. groups is a flat list of string maps, and childs is a list of such
 * lists. The constructor and setters store the given lists without copying them.
 */
package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

public class CatAndForumList {

	private List<Map<String, String>> groups;
	private List<List<Map<String, String>>> childs;

	public CatAndForumList(List<Map<String, String>> groups,
			List<List<Map<String, String>>> childs) {
		this.groups = groups;
		this.childs = childs;
	}

	public List<Map<String, String>> getGroups() {
		return groups;
	}

	public void setGroups(List<Map<String, String>> groups) {
		this.groups = groups;
	}

	public List<List<Map<String, String>>> getChilds() {
		return childs;
	}

	public void setChilds(List<List<Map<String, String>>> childs) {
		this.childs = childs;
	}
}
