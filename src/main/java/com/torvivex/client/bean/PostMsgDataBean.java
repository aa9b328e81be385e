/*
 * Answer to sending a post: status and cookie strings, and a nested Data with a success string,
 * login sign, message and failure message.
 */
package com.torvivex.client.bean;

public class PostMsgDataBean {

	private String status;
	private String cookie;
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String success;
		private String loginsign;
		private String message;
		private String failMsg;

		public String getSuccess() {
			return success;
		}

		public String getLoginsign() {
			return loginsign;
		}

		public String getMessage() {
			return message;
		}

		public String getFailMsg() {
			return failMsg;
		}
	}
}
