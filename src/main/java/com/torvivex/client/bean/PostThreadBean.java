/*
 * Message text and verification code for a post, both readable and settable.
 */
package com.torvivex.client.bean;

public class PostThreadBean {

	private String message;
	private String vcode;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
