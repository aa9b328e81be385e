/*
 * A forum's thread list: login sign, post data info string, threads as maps from field names to
 * values of any type, and sub-forum entries as strings. Only the thread list can be read back.
 */
package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

public class PostsDataBean {

	private String loginsign;
	private String postdatainfo;
	private List<Map<String, Object>> forumlist;
	private List<String> subforumlist;

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public void setPostdatainfo(String postdatainfo) {
		this.postdatainfo = postdatainfo;
	}

	public List<Map<String, Object>> getForumlist() {
		return forumlist;
	}

	public void setForumlist(List<Map<String, Object>> forumlist) {
		this.forumlist = forumlist;
	}

	public void setSubforumlist(List<String> subforumlist) {
		this.subforumlist = subforumlist;
	}
}
