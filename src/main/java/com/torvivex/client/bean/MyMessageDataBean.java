/*
 * Messages answer: a status and a nested Data holding the login sign, the message text and the
 * list of MyMessageBean entries.
 */
package com.torvivex.client.bean;

import java.util.List;

public class MyMessageDataBean {

	private String status;
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Only the message list can be replaced from outside; the other fields are read-only.
	 */
	public static class Data {
		private String loginsign;
		private String message;
		private List<MyMessageBean> myMessageBean;

		public String getLoginsign() {
			return loginsign;
		}

		public String getMessage() {
			return message;
		}

		public List<MyMessageBean> getMyMessageBean() {
			return myMessageBean;
		}

		public void setMyMessageBean(List<MyMessageBean> myMessageBean) {
			this.myMessageBean = myMessageBean;
		}
	}
}
