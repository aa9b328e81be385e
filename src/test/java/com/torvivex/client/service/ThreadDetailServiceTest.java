/*
 * Covers ThreadDetailService building the rows of a thread page. It checks the item type of each
 * row, the image list, and page info. A cancelled request sends nothing. An unknown thread yields
 * 2.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostDetialListBean;
import com.torvivex.client.bean.ThreadDetailBean;

import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ThreadDetailServiceTest extends ServerTestBase {

	static final String THREAD = "http://localhost:18080/bbs/thread?tid=";

	/**
	 * Loads one page and checks that arg1 echoes the value passed to getData.
	 */
	private PostDetialListBean load(String url, int time) {
		Recorder r = new Recorder();
		new ThreadDetailService(app, url, r).getData(time);
		Message m = r.await(4);
		assertEquals(time, m.arg1);
		return ((PostDetialDataBean) m.obj).getData();
	}

	private static List<Integer> types(PostDetialListBean page) {
		List<Integer> types = new ArrayList<Integer>();
		for (ThreadDetailBean row : page.getForummsginfo()) {
			types.add(row.getItemType());
		}
		return types;
	}

	@Test
	public void floorsImagesQuotesAndPages() {
		// The URL uses the escaped "&amp;" separator and still loads the page.
		PostDetialListBean photos = load(THREAD + "5&amp;page=1", 7);
		// header, image, text, gif; only the non-gif image is in the image list
		assertEquals(Arrays.asList(0, 2, 1, 3), types(photos));
		assertEquals(1, photos.getImgList().getImgList().size());
		// Thread 3 gives seven rows, including one of type 4.
		assertEquals(Arrays.asList(0, 1, 0, 1, 0, 4, 1), types(load(THREAD + "3&page=1", 1)));
		// Page 2 of thread 4 reports two pages in total. Its first row is floor 11.
		PostDetialListBean second = load(THREAD + "4&page=2", 2);
		assertEquals(2, second.getPageinfo().getTotalpage());
		assertEquals("11", second.getForummsginfo().get(0).getFloor());
	}

	@Test
	public void cancelledServiceStaysSilentAndUnknownThreadSendsTwo() {
		ThreadDetailService service = new ThreadDetailService(app, THREAD + "5", handler);
		// Cancelling right after getData suppresses that request's reply, so the only message is 2
		// from the unknown thread. After one more waitFor pass the count is still one.
		service.getData(0);
		service.setCancle(true);
		new ThreadDetailService(app, THREAD + "999", handler).getData(1);
		assertEquals(Arrays.asList(2), handler.whats(1));
		waitFor(() -> true);
		assertEquals(1, handler.got.size());
	}
}
