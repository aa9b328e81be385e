/*
 * Checks the two cache tables. The forum table holds one row per cid. The other table is read by
 * type with an ordering clause, and its size can be trimmed.
 */
package com.torvivex.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CacheBean;

import java.util.Arrays;

import org.junit.Test;

public class CacheDBTest extends ServerTestBase {

	/**
	 * Builds a cache row from its four fields. Fields not passed here stay at the bean's defaults.
	 */
	private static CacheBean bean(String cid, String json, String time, String type) {
		CacheBean b = new CacheBean();
		b.setCid(cid);
		b.setJsonData(json);
		b.setCacheTime(time);
		b.setType(type);
		return b;
	}

	@Test
	public void forumCacheKeepsOneRowPerCid() {
		assertNull(ForumDBService.queryData(app, "home"));
		// A second insert with the same cid replaces the first row, so the query returns "new".
		// After delete, the lookup returns null again.
		ForumDBService.insertData(app, bean("home", "old", "1", "home"));
		ForumDBService.insertData(app, bean("home", "new", "2", "home"));
		assertEquals("new", ForumDBService.queryData(app, "home").getJsonData());
		ForumDBService.delete(app);
		assertNull(ForumDBService.queryData(app, "home"));
	}

	@Test
	public void torvivexCacheReadsPagesInOrderAndKeepsTheNewest() {
		// Rows go in out of cacheTime order so that the "cacheTime asc" clause, not insertion
		// order, decides the result.
		TorvivexDBService.insertData(app, bean("joke2", "p2", "200", "joke"));
		TorvivexDBService.insertData(app, bean("joke1", "p1", "100", "joke"));
		TorvivexDBService.insertData(app, bean("joke3", "p3", "300", "joke"));
		TorvivexDBService.insertData(app, bean("other", "o", "150", "other"));
		String[] joke = { "joke" };
		// Passing 1 as the third argument leaves out p1, the row with cacheTime 100.
		// ControlTableCount(2) then keeps only the two newest joke rows. Passing 0 removes all of
		// them and leaves the "other" type untouched.
		assertEquals(Arrays.asList("p2", "p3"), TorvivexDBService.queryTableData(app, joke, 1, "cacheTime asc"));
		TorvivexDBService.ControlTableCount(app, 2, joke);
		assertEquals(Arrays.asList("p2", "p3"), TorvivexDBService.queryTableData(app, joke, 0, "cacheTime asc"));
		TorvivexDBService.ControlTableCount(app, 0, joke);
		assertEquals(0, TorvivexDBService.queryTableData(app, joke, 0, "cacheTime asc").size());
		assertEquals(Arrays.asList("o"), TorvivexDBService.queryTableData(app, new String[] { "other" }, 0, "cacheTime asc"));
	}
}
