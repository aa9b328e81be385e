/*
 * Paging state of a thread: its current and total page numbers.
 */
package com.torvivex.client.bean;

public class PageInfo {

	private int curpage;
	private int totalpage;

	public int getTotalpage() {
		return totalpage;
	}
}
