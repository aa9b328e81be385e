/*
 * Covers SetUpService clearing the cache and checking for a newer version.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;

import org.junit.Test;

public class SetUpServiceTest extends ServerTestBase {

	@Test
	public void clearCacheEmptiesTheCacheAndKeepsTheCookie() throws Exception {
		// Seeds a forum cache row and an image file. clearCache works asynchronously, so the test
		// polls until both are gone. The saved cookie must survive.
		CacheBean bean = new CacheBean();
		bean.setCid("home");
		ForumDBService.insertData(app, bean);
		File image = new File(FileManager.getTorvivexSDDirPath("/pic/image"), "a.jpg");
		assertTrue(image.createNewFile());
		SharedPreUtil.saveCookie(app, "sid=1");
		new SetUpService(app).clearCache(handler);
		waitFor(() -> !image.exists() && ForumDBService.queryData(app, "home") == null);
		assertEquals("sid=1", SharedPreUtil.getCookie(app));
	}

	@Test
	public void versionDetectSavesTheOfferedUpdate() {
		// After message 4 the stored update points at the same package URL the download tests
		// fetch.
		new SetUpService(app).versionDetect(handler);
		handler.await(4);
		assertEquals("http://localhost:18080/product/package/torvivex-11.apk",
				SharedPreUtil.getUpdateData(app).getUrl());
	}
}
