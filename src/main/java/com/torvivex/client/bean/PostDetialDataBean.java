/*
 * Wrapper holding a thread's detail payload as a PostDetialListBean.
 */
package com.torvivex.client.bean;

public class PostDetialDataBean {

	private PostDetialListBean data;

	public PostDetialListBean getData() {
		return data;
	}

	public void setData(PostDetialListBean data) {
		this.data = data;
	}
}
