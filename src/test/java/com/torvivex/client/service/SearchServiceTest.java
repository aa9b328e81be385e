/*
 * Covers SearchService fetching the search form and then running a keyword search. Results come in
 * message 7, and failures come as 8 or 2.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;

import org.junit.Test;

public class SearchServiceTest extends ServerTestBase {

	@Test
	public void searchFormThenResults() {
		new SearchService(app).getData(handler);
		SearchInfoDataBean info = (SearchInfoDataBean) handler.await(4).obj;
		Recorder found = new Recorder();
		// The form from message 4 is passed back in. "相机" matches one thread.
		new SearchService(app).searchData(found, info, "相机", null);
		SearchResultBean result = (SearchResultBean) found.await(7).obj;
		assertEquals(1, result.getData().size());
		assertEquals("出一台旧相机", result.getData().get(0).getTitle());
	}

	@Test
	public void emptySearchOrNoFormFails() throws Exception {
		// An empty keyword gives 8 even with no form.
		new SearchService(app).searchData(handler, null, "", null);
		handler.await(8);
		serve("{\"status\":\"1\",\"msg\":\"关闭\"}");
		Recorder noForm = new Recorder();
		// With no form and a server answering status "1", a real keyword gives 2.
		new SearchService(app).searchData(noForm, null, "相机", null);
		noForm.await(2);
	}
}
