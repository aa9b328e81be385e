/*
 * A list of community config items, each with a numeric id, a numeric status and a name, all
 * read-only.
 */
package com.torvivex.client.bean;

import java.util.List;

public class CommunityConfigBean {

	private List<ItemBean> data;

	public List<ItemBean> getData() {
		return data;
	}

	public static class ItemBean {
		private int id;
		private int status;
		private String name;

		public int getId() {
			return id;
		}

		public int getStatus() {
			return status;
		}

		public String getName() {
			return name;
		}
	}
}
