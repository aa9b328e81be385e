/*
 * Posts a reply through the ReplyCommentService singleton and reads it back through
 * ThreadDetailService. The reply form is fetched first with getData. postMsg then uploads each
 * picture entry, reports each one to the listener, and sends the text with the picture URL, the
 * client tail and the location. Failures turn into messages: 5 for an empty reply, 4097 for an
 * unknown thread, 7 when the server refuses.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.manager.FileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ReplyCommentServiceTest extends ServerTestBase {

	static final String REPLY_URL = "http://localhost:18080/bbs/reply?tid=6&floor=1";
	/**
	 * The instance is shared across tests, so init rebinds it to the current app before each one.
	 */
	final ReplyCommentService service = ReplyCommentService.getInstance();

	@Before
	public void init() {
		service.initService(app);
	}

	/**
	 * Fetches the reply form for thread 6, floor 1. It waits for message 4.
	 */
	private ReplyInfoDataBean form() {
		Recorder r = new Recorder();
		service.getData(r, REPLY_URL);
		return (ReplyInfoDataBean) r.await(4).obj;
	}

	/**
	 * Wraps the bean under the "data" key, the shape postMsg reads picture entries from.
	 */
	private static HashMap<String, AddPicItemBean> item(String path, boolean isPic) {
		AddPicItemBean bean = new AddPicItemBean();
		bean.setAddPic(isPic);
		bean.setLocalPath(path);
		HashMap<String, AddPicItemBean> map = new HashMap<String, AddPicItemBean>();
		map.put("data", bean);
		return map;
	}

	@Test
	public void postsAReplyWithAnUploadedPictureAndTheTail() throws Exception {
		File pic = new File(FileManager.getTorvivexSDDirPath("/tmp"), "pic.png");
		// The bytes start with the PNG signature, followed by a few filler bytes.
		Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		ArrayList<HashMap<String, AddPicItemBean>> pics = new ArrayList<HashMap<String, AddPicItemBean>>();
		pics.add(item(pic.getPath(), true));
		// The second entry is a non-picture item with no path. Only the real picture reaches the
		// listener, so it is told once.
		pics.add(item(null, false));
		List<Integer> told = new ArrayList<Integer>();
		UploadPicListener listener = (index, picItem) -> told.add(index);
		PostThreadBean thread = new PostThreadBean();
		thread.setMessage("九成新的话多少钱？");

		service.postMsg(handler, thread, form(), listener, pics, "上海");
		// Message 8 arrives before the final 4, as the first message.
		handler.await(4);
		assertEquals(8, handler.got.get(0).what);
		assertEquals(1, told.size());
		AddPicItemBean up = pics.get(0).get("data");
		// Upload status 1 is the state the uploaded picture ends in. The temporary file is removed
		// afterwards, so the test waits for that.
		assertEquals(1, up.getUploadStatus());
		waitFor(() -> !pic.exists());

		ThreadDetailService detail = new ThreadDetailService(app, REPLY_URL, handler);
		handler.got.clear();
		detail.getData(0);
		List<ThreadDetailBean> rows = ((PostDetialDataBean) handler.await(4).obj).getData().getForummsginfo();
		StringBuilder last = new StringBuilder();
		// The new reply is on floor 2. Its pd-type messages are joined with line breaks: text
		// first, then the uploaded image URL, then the tail and the location.
		for (ThreadDetailBean row : rows) {
			if ("2".equals(row.getFloor()) && row.getPdTypeBean() != null) {
				last.append(row.getPdTypeBean().getMsg()).append('\n');
			}
		}
		assertTrue(last.toString(), last.toString().startsWith("九成新的话多少钱？\n" + up.getImgUrl() + "\n"));
		assertTrue(last.toString(), last.toString().contains("来自论坛客户端"));
		assertTrue(last.toString(), last.toString().contains("上海"));
	}

	@Test
	public void failuresBecomeMessages() throws Exception {
		PostThreadBean empty = new PostThreadBean();
		empty.setMessage("");
		// An empty message gives 5 with the prompt text.
		service.postMsg(handler, empty, form(), null, null, "");
		assertEquals("回复内容不能为空", handler.await(5).obj);

		Recorder unknown = new Recorder();
		// An unknown thread id gives 4097.
		service.getData(unknown, "http://localhost:18080/bbs/reply?tid=999");
		unknown.await(4097);

		// Loginsign "2" gives 7 carrying the server's message.
		serve("{\"status\":\"0\",\"data\":{\"loginsign\":\"2\",\"message\":\"无权回复\"}}");
		Recorder noRight = new Recorder();
		service.getData(noRight, REPLY_URL);
		Message m = noRight.await(7);
		assertEquals("无权回复", m.obj);
	}
}
