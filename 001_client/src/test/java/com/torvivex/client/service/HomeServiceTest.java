package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CatAndForumList;

import java.util.Arrays;

import org.junit.Test;

public class HomeServiceTest extends ServerTestBase {

	@Test
	public void initDataShowsTheCachedListThenTheFreshOne() {
		new HomeService(app).initData(handler);
		CatAndForumList list = (CatAndForumList) handler.await(4).obj;
		assertEquals(3, list.getGroups().size());
		assertEquals("社区中心", list.getGroups().get(0).get("g"));
		assertEquals("新手报到", list.getChilds().get(0).get(1).get("title"));
		Recorder second = new Recorder();
		new HomeService(app).initData(second);
		assertEquals(Arrays.asList(4, 4), second.whats(2));
	}
}
