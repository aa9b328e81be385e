/*
 * Answer to deleting a favourite: status, cookie and message strings, plus a nested Data whose
 * success and message fields are strings rather than booleans.
 */
package com.torvivex.client.bean;

public class DelMyFavForumDataBean {

	private String status;
	private String cookie;
	private String msg;
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String success;
		private String message;

		public String getSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}
}
