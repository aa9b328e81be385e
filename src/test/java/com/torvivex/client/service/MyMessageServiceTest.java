/*
 * Covers MyMessageService fetching private messages and notices. A message counts as read when a
 * ForumDBService row exists with the message's URL as its cid. The login and status answers turn
 * into messages 6 and 7.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.MyMessageDataBean;
import com.torvivex.client.db.ForumDBService;

import java.util.List;

import org.junit.Test;

public class MyMessageServiceTest extends ServerTestBase {

	@Test
	public void messagesAndNoticesWithReadMarks() {
		new MyMessageService(app).getMsg(handler);
		List<MyMessageBean> msgs = ((MyMessageDataBean.Data) handler.await(4).obj).getMyMessageBean();
		assertEquals(2, msgs.size());
		assertFalse(msgs.get(0).isRead());
		// A bare row keyed by the first message's URL is enough to mark it read. The second
		// message, with no such row, stays unread.
		CacheBean read = new CacheBean();
		read.setCid(msgs.get(0).getUrl());
		ForumDBService.insertData(app, read);
		Recorder again = new Recorder();
		new MyMessageService(app).getMsg(again);
		msgs = ((MyMessageDataBean.Data) again.await(4).obj).getMyMessageBean();
		assertTrue(msgs.get(0).isRead());
		assertFalse(msgs.get(1).isRead());
		Recorder notice = new Recorder();
		// Notices come through the same data bean. There is one notice.
		new MyMessageService(app).getNotice(notice);
		assertEquals(1, ((MyMessageDataBean.Data) notice.await(4).obj).getMyMessageBean().size());
	}

	@Test
	public void loginAndStatusBranches() throws Exception {
		// For notices, loginsign "0" gives 6 with the message.
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"0\",\"message\":\"请登录\",\"myMessageBean\":[{\"url\":\"u\"}]}}");
		new MyMessageService(app).getNotice(handler);
		assertEquals("请登录", handler.await(6).obj);
		stopOwn();
		// For messages, status "1" gives 7 even though data is present.
		serve("{\"status\":\"1\",\"data\":{\"myMessageBean\":[{\"url\":\"u\"}]}}");
		Recorder wrong = new Recorder();
		new MyMessageService(app).getMsg(wrong);
		wrong.await(7);
	}
}
