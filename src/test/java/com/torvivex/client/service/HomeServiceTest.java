/*
 * Covers HomeService loading the forum index. It reports through handler messages: 4 carries the
 * list, 5, 4102 and 4104 cover server states, and 2 covers failure. Each scenario uses a fresh
 * Recorder so earlier messages do not mix in.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.db.ForumDBService;

import java.text.MessageFormat;
import java.util.Arrays;

import org.junit.Test;

public class HomeServiceTest extends ServerTestBase {

	@Test
	public void initDataShowsTheCachedListThenTheFreshOne() {
		new HomeService(app).initData(handler);
		// The first call has nothing cached, so the first message 4 comes from the network. It
		// holds three groups.
		CatAndForumList list = (CatAndForumList) handler.await(4).obj;
		assertEquals(3, list.getGroups().size());
		assertEquals("社区中心", list.getGroups().get(0).get("g"));
		assertEquals("新手报到", list.getChilds().get(0).get(1).get("title"));
		// The first call filled the cache. A second initData therefore sends 4 twice, first from
		// the cache and then from the network.
		Recorder second = new Recorder();
		new HomeService(app).initData(second);
		assertEquals(Arrays.asList(4, 4), second.whats(2));
		Recorder update = new Recorder();
		// updateCache skips the cache. Its message 4 has two children in the second group.
		new HomeService(app).updateCache(update);
		assertEquals(2, ((CatAndForumList) update.await(4).obj).getChilds().get(1).size());
	}

	@Test
	public void serverStatesBecomeMessages() throws Exception {
		// Status "1" gives message 5 carrying the server's msg.
		serve("{\"status\":\"1\",\"msg\":\"站点关闭\",\"data\":{\"forumlist\":[]}}");
		new HomeService(app).updateCache(handler);
		assertEquals("站点关闭", handler.await(5).obj);
		// The test stops its own server before serving the next reply.
		stopOwn();
		// Loginsign "0" gives 4102 with the message. Loginsign "1" with an empty forumlist gives
		// 4104.
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"0\",\"message\":\"请登录\",\"forumlist\":[]}}");
		Recorder login = new Recorder();
		new HomeService(app).updateCache(login);
		assertEquals("请登录", login.await(4102).obj);
		stopOwn();
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"1\",\"forumlist\":[]}}");
		Recorder empty = new Recorder();
		new HomeService(app).updateCache(empty);
		empty.await(4104);
	}

	@Test
	public void noAnswerOrABrokenCacheSendsTwo() {
		// A cdn prefix on the unreachable port 1 makes the update fail with message 2.
		setCdn("http://localhost:1/");
		new HomeService(app).updateCache(handler);
		handler.await(2);
		// a cached reply with status 0 and no data makes the task fail, which the task reports
		String cid = MessageFormat.format(TorvivexConfig.getUrlPath(app, "forumindexPath"), "dz", 10);
		CacheBean bean = new CacheBean();
		bean.setCid(cid);
		bean.setJsonData("{\"status\":\"0\"}");
		ForumDBService.insertData(app, bean);
		Recorder broken = new Recorder();
		new HomeService(app).initData(broken);
		// The first message is 2, coming from the broken cached reply.
		assertEquals(Arrays.asList(2), broken.whats(1));
	}
}
