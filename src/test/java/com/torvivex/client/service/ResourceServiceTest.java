/*
 * Covers ResourceService reading the resource list fresh or from cache, and counting a download.
 * Message 4 carries the list. With nothing cached and no refresh, the only message is 2.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.ResourceBean;
import com.torvivex.client.bean.ResourceDataBean;

import java.util.List;

import org.junit.Test;

public class ResourceServiceTest extends ServerTestBase {

	/**
	 * With refresh true the list comes from the network. With false it is read from the cache.
	 */
	private List<ResourceDataBean> load(boolean refresh) {
		Recorder r = new Recorder();
		new ResourceService(app).getResource(r, refresh);
		return ((ResourceBean) r.await(4).obj).getResource();
	}

	/**
	 * Returns the download count of the first row with that name, or null if no row has it.
	 */
	private static String downloads(List<ResourceDataBean> list, String name) {
		for (ResourceDataBean bean : list) {
			if (name.equals(bean.getName())) {
				return bean.getDownloads();
			}
		}
		return null;
	}

	@Test
	public void freshThenCachedListAndCountedDownloads() {
		List<ResourceDataBean> fresh = load(true);
		// group "0" has no header row, an empty group is left out
		assertEquals(4, fresh.size());
		// The first row is a named resource. The second is a category header with a null name.
		assertEquals("论坛助手", fresh.get(0).getName());
		assertEquals("常用工具", fresh.get(1).getCategory());
		assertEquals(null, fresh.get(1).getName());
		// The cache is filled without blocking the fresh load, so the test polls until the cached
		// list also has four rows.
		waitFor(() -> load(false).size() == 4);

		int before = Integer.parseInt(downloads(fresh, "相册工具"));
		// The test relies on id "201" being the 相册工具 row. The count rises asynchronously, so the
		// test polls fresh lists until it is one higher.
		new ResourceService(app).UpdataDownloads("201");
		waitFor(() -> Integer.parseInt(downloads(load(true), "相册工具")) == before + 1);
	}

	@Test
	public void nothingCachedSendsTwo() {
		// Exactly one message arrives.
		new ResourceService(app).getResource(handler, false);
		handler.await(2);
		assertTrue(handler.got.size() == 1);
	}
}
