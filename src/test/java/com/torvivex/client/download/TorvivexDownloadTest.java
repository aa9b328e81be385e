/*
 * Drives TorvivexDownload against the test server, or against a server the test starts itself.
 * Progress is read from the app's broadcasts through their "status" extra. Failures surface either
 * as an ONFAIL broadcast or through the listener. The last test runs UpdateService until it stops
 * itself and checks the installer intent it leaves behind.
 */
package com.torvivex.client.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.activity3329.UpdateService;
import com.torvivex.client.manager.FileManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class TorvivexDownloadTest extends ServerTestBase {

	/**
	 * The test server serves a 150 KiB body at this URL. The length checks below depend on that
	 * size.
	 */
	static final String PACKAGE = "http://localhost:18080/product/package/torvivex-11.apk";
	final List<String> failed = new ArrayList<String>();
	/**
	 * Records the URI of each failure that is reported through the listener rather than by
	 * broadcast.
	 */
	final DownloadListener listener = (uri, extra) -> failed.add(uri);

	private DownloadOptions options(String uri, String name) {
		return new DownloadOptions(app, uri, FileManager.getTorvivexSDDirPath("/download") + "/" + name, listener);
	}

	/**
	 * Reads the most recent broadcast. This assumes at least one was sent.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void downloadsWholeThenResumesAPartialFile() throws Exception {
		File whole = TorvivexDownload.download(options(PACKAGE, "whole.apk"));
		assertEquals(150 * 1024, whole.length());
		assertEquals("ONCOMPLETE", lastBroadcast().getStringExtra("status"));
		byte[] expected = Files.readAllBytes(whole.toPath());
		// The overload that takes a File and a context must write the same bytes as the
		// options-based call.
		File simple = TorvivexDownload.download(PACKAGE, new File(whole.getParent(), "simple.apk"), app);
		assertArrayEquals(expected, Files.readAllBytes(simple.toPath()));

		// Cutting the finished file to 60000 bytes leaves a partial download. The next call must
		// continue from that length.
		try (RandomAccessFile cut = new RandomAccessFile(whole, "rw")) {
			cut.setLength(60000);
		}
		// Clearing the broadcasts makes the index-based reads below refer only to the resumed run.
		shadowOf(app).clearBroadcastIntents();
		File resumed = TorvivexDownload.download(options(PACKAGE, "whole.apk"));
		assertArrayEquals(expected, Files.readAllBytes(resumed.toPath()));
		// The second broadcast of the resumed run is the first progress report. It reports 60000
		// as current, which shows the transfer starts at the existing file length rather than at
		// zero.
		Intent first = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals("ONDOWNING", first.getStringExtra("status"));
		assertEquals(60000, first.getLongExtra("current", 0));
		assertEquals("ONCOMPLETE", lastBroadcast().getStringExtra("status"));
	}

	@Test
	public void resumeStartsAfreshWhenTheServerIgnoresTheRange() throws Exception {
		StringBuilder body = new StringBuilder();
		// The body is made of comma-separated counters and grows until it is at least 110 KiB, so
		// it stays larger than the 60000-byte cut.
		for (int i = 0; body.length() < 110 * 1024; i++) {
			body.append(i).append(',');
		}
		serve(body.toString());
		// The URI comes from the cdn preference, which points at the server started by serve().
		String uri = app.getSharedPreferences("cdn_path", 0).getString("cdn", null) + "whole.apk";
		File whole = TorvivexDownload.download(options(uri, "ignored.apk"));
		try (RandomAccessFile cut = new RandomAccessFile(whole, "rw")) {
			cut.setLength(60000);
		}
		// The server ignores the range, so the result must equal the body exactly. The 60000 old
		// bytes are not kept in front of a full copy.
		File again = TorvivexDownload.download(options(uri, "ignored.apk"));
		assertEquals(body.toString(), new String(Files.readAllBytes(again.toPath()), "UTF-8"));
	}

	@Test
	public void failuresBroadcastOrTellTheListener() {
		// A URL the server has no package for returns null and broadcasts ONFAIL.
		assertNull(TorvivexDownload.download(options("http://localhost:18080/product/package/none.apk", "none.apk")));
		assertEquals("ONFAIL", lastBroadcast().getStringExtra("status"));
		// An unreachable port also returns null but reaches the listener. The count of one shows
		// the earlier case did not call it.
		assertNull(TorvivexDownload.download(options("http://localhost:1/x.apk", "x.apk")));
		assertEquals(1, failed.size());
	}

	@Test
	public void updateServiceDownloadsTheOfferedPackageAndStartsTheInstaller() {
		// The service is started with flags 0 and start id 1. The test waits until it calls
		// stopSelf, then reads the view intent it started for the downloaded 150 KiB package.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(150 * 1024, new File(install.getData().getPath()).length());
	}
}
