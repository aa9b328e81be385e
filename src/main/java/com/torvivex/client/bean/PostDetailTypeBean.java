/*
 * One piece of a post's content: message and image type codes, and the message text, which is the
 * only field that can be read back.
 */
package com.torvivex.client.bean;

public class PostDetailTypeBean {

	private int msgType;
	private int imgType;
	private String msg;

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
