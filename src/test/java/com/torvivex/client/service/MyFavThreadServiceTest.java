/*
 * Covers MyFavThreadService listing and deleting favourites, and the message codes for each server
 * answer: 4 list, 9 deleted, 16 repeat delete, 6 empty, 5 login, 17 error.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.MyFavForumListBean;

import java.util.Arrays;

import org.junit.Test;

public class MyFavThreadServiceTest extends ServerTestBase {

	/**
	 * Waits for the first message and returns its bean only when that message is 4. Otherwise it
	 * returns null.
	 */
	private MyFavForumListBean list() {
		Recorder r = new Recorder();
		new MyFavThreadService(app).initData(r);
		waitFor(() -> !r.got.isEmpty());
		return r.got.get(0).what == 4 ? (MyFavForumListBean) r.got.get(0).obj : null;
	}

	@Test
	public void listDeleteOneThenDeleteSeveral() {
		MyFavForumListBean favs = list();
		assertEquals(3, favs.getThreadlist().size());
		// Deleting the first favourite gives 9. Deleting the same, already removed entry again
		// gives 16.
		new MyFavThreadService(app).del(handler, favs, favs.getThreadlist().subList(0, 1));
		handler.await(9);
		Recorder again = new Recorder();
		new MyFavThreadService(app).del(again, favs, favs.getThreadlist().subList(0, 1));
		again.await(16);
		favs = list();
		assertEquals(2, favs.getThreadlist().size());
		Recorder both = new Recorder();
		// Deleting both remaining favourites reports the count in its text. An empty list
		// afterwards gives 6 instead of 4.
		new MyFavThreadService(app).del(both, favs, favs.getThreadlist());
		assertEquals("已删除 2 个收藏", both.await(9).obj);
		Recorder none = new Recorder();
		new MyFavThreadService(app).initData(none);
		assertEquals(Arrays.asList(6), none.whats(1));
	}

	@Test
	public void loginAndStatusBranches() throws Exception {
		// Loginsign "0" gives 5 with the message even though the threadlist is not empty. Status
		// "1" gives 17.
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"0\",\"message\":\"请登录\",\"threadlist\":[{\"title\":\"t\"}]}}");
		new MyFavThreadService(app).initData(handler);
		assertEquals("请登录", handler.await(5).obj);
		stopOwn();
		serve("{\"status\":\"1\",\"msg\":\"错误\"}");
		Recorder wrong = new Recorder();
		new MyFavThreadService(app).initData(wrong);
		wrong.await(17);
	}
}
