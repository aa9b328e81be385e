/*
 * Checks that JokeService loads a page from the network and then serves a same-day cached page
 * instead. A page past the end yields message 2.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.JokeDataBean;
import com.torvivex.client.db.TorvivexDBService;

import org.junit.Test;

public class JokeServiceTest extends ServerTestBase {

	@Test
	public void firstFromTheNetworkThenFromTodaysCache() {
		// Page 1 of type "0" comes from the network with ten items. Storing it adds one joke row,
		// which the wait below polls for.
		new JokeService(app).getJokeInfo(handler, 1, "0");
		assertEquals(10, ((JokeDataBean) handler.await(4).obj).getData().size());
		String[] joke = { "joke" };
		waitFor(() -> TorvivexDBService.queryTableData(app, joke, 0, "cacheTime asc").size() == 1);
		// A row for cid "joke1" stamped with the current time and holding one item. The next call
		// returns one item, which proves it read this row instead of the network.
		CacheBean cached = new CacheBean();
		cached.setCid("joke1");
		cached.setType("joke");
		cached.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cached.setJsonData("{\"data\":[{\"id\":\"1\",\"content\":\"cached\"}]}");
		TorvivexDBService.insertData(app, cached);
		Recorder again = new Recorder();
		new JokeService(app).getJokeInfo(again, 1, "0");
		assertEquals(1, ((JokeDataBean) again.await(4).obj).getData().size());
	}

	@Test
	public void pastTheLastPageSendsTwo() {
		// Page 4 lies past the last page the test server offers.
		new JokeService(app).getJokeInfo(handler, 4, "0");
		handler.await(2);
	}
}
