/*
 * Covers the RigthService singleton merging three server lists into one forum list and serving the
 * cache before fresh data. Its status and login answers use codes 5, 6 and 7. These differ from
 * HomeService's codes.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class RigthServiceTest extends ServerTestBase {

	@Test
	public void mergesTheThreeListsWithoutDuplicatesThenServesTheCacheFirst() {
		// The singleton must be bound to the app before initData.
		RigthService.getInstance().initService(app);
		RigthService.getInstance().initData(handler, false);
		PostsDataBean data = (PostsDataBean) handler.await(4).obj;
		// A set of URLs as large as the list, six, shows the merge kept no duplicate URL.
		Set<String> urls = new HashSet<String>();
		for (Map<String, Object> m : data.getForumlist()) {
			urls.add(((PostsBean) m.get("pb")).getUrls());
		}
		assertEquals(6, data.getForumlist().size());
		assertEquals(6, urls.size());
		Recorder again = new Recorder();
		// The first load filled the cache, so the next call sends 4 twice: cached, then fresh.
		RigthService.getInstance().initData(again, false);
		assertEquals(Arrays.asList(4, 4), again.whats(2));
	}

	@Test
	public void statusAndLoginBranches() throws Exception {
		RigthService.getInstance().initService(app);
		// With refresh true, status "1" gives 5. Loginsign "0" gives 6 with the message. An empty
		// forumlist gives 7.
		serve("{\"status\":\"1\"}");
		RigthService.getInstance().initData(handler, true);
		handler.await(5);
		stopOwn();
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"0\",\"message\":\"请登录\"}}");
		Recorder login = new Recorder();
		RigthService.getInstance().initData(login, true);
		assertEquals("请登录", login.await(6).obj);
		stopOwn();
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"1\",\"forumlist\":[]}}");
		Recorder empty = new Recorder();
		RigthService.getInstance().initData(empty, true);
		empty.await(7);
	}
}
