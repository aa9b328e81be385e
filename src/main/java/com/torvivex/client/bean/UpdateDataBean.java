/*
 * Update answer. Its Data holds neekUpdate, version code, version name and the package URL, with
 * getters only for neekUpdate and the URL.
 */
package com.torvivex.client.bean;

public class UpdateDataBean {

	private String status;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String neekUpdate;
		private String versionCode;
		private String versionName;
		private String url;

		public String getNeekUpdate() {
			return neekUpdate;
		}

		public String getUrl() {
			return url;
		}
	}
}
