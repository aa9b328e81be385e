/*
 * Server answer carrying captcha data: a status, a cookie and a nested Data with page charset,
 * question list, security hash, image URL and referer.
 */
package com.torvivex.client.bean;

import java.util.List;

public class AuthCode {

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

	/**
	 * A read-only holder whose fields have getters only.
	 */
	public static class Data {
		private String webcharset;
		private List<String> questions;
		private String sechash;
		private String imgurl;
		private String referer;

		public String getWebcharset() {
			return webcharset;
		}

		public List<String> getQuestions() {
			return questions;
		}

		public String getSechash() {
			return sechash;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getReferer() {
			return referer;
		}
	}
}
