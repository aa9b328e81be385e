package com.torvivex.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.torvivex.client.db.ForumDB;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumServer;

/**
 * Runs each test under Robolectric against the stand-in server, with a handler that records the
 * services' messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected Application app;
	protected Recorder handler;
	private HttpServer own;

	@BeforeClass
	public static void startServer() throws IOException {
		ForumServer.startOnce(ForumServer.configuredPort());
	}

	@Before
	public void resetDB() {
		app = RuntimeEnvironment.getApplication();
		// The previous test's database is closed and the singleton cleared, so each test opens a
		// new ForumDB for this test's application.
		ForumDB.getInstance(app).close();
		ForumDB._instance = null;
		handler = new Recorder();
	}

	@After
	public void stopOwn() {
		if (own != null) {
			own.stop(0);
		}
	}

	/** Points the forum API (through the saved CDN prefix) at a server that answers body. */
	protected void serve(String body) throws IOException {
		// Port 0 lets the system choose a free port. The actual port is read back for the CDN
		// prefix.
		own = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Every path answers 200 with the same body. The Content-Length is the UTF-8 byte count,
		// not the character count.
		own.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		own.start();
		setCdn("http://localhost:" + own.getAddress().getPort() + "/forum/");
	}

	protected void setCdn(String prefix) {
		app.getSharedPreferences("cdn_path", Context.MODE_PRIVATE).edit().putString("cdn", prefix).commit();
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms. The condition is checked after each idle, before the deadline test,
		// so a condition that became true on the last pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Recorder extends Handler {
		public final List<Message> got = new ArrayList<Message>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the Looper recycles the original once handleMessage
			// returns.
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			got.add(copy);
		}

		/** The first message recorded with this what, after waiting for it. */
		public Message await(int what) {
			waitFor(() -> find(what) != null);
			return find(what);
		}

		/** The whats recorded once count messages have come. */
		public List<Integer> whats(int count) {
			// May return more whats than count if more messages have already arrived.
			waitFor(() -> got.size() >= count);
			List<Integer> whats = new ArrayList<Integer>();
			for (Message m : got) {
				whats.add(m.what);
			}
			return whats;
		}

		private Message find(int what) {
			for (Message m : got) {
				if (m.what == what) {
					return m;
				}
			}
			return null;
		}
	}
}
