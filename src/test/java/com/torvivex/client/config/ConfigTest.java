/*
 * Tests three things on the shared test app from ServerTestBase: the side effects of application
 * startup, the home and community frame settings, and URL building. Each test reads state back
 * through static helpers such as HomeConfig and TorvivexConfig. The assertions rely on the
 * defaults the app holds before a test changes anything. One example is home index 2.
 */
package com.torvivex.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.activity3329.UpdateService;
import com.torvivex.client.bean.CommunityConfigBean;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.util.JsonUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigTest extends ServerTestBase {

	@Test
	public void appStartSetsCrashHandlerUpdateServiceAndShowsTheMapKeyRefusal() throws Exception {
		// Startup has already run by the time the body starts. So the crash handler, the started
		// UpdateService and the map manager are only checked here, not created.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(UpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(((TorvivexApplication) app).mBMapManager);
		// Exactly two toasts are expected. One carries the literal text with code 300. The last
		// one is the init-error string resource.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("地图授权失败: 300"));
		assertEquals(app.getString(com.torvivex.client.activity3329.R.string.b_map_manager_init_error),
				ShadowToast.getTextOfLatestToast());

		// The handler is called directly instead of by a real crash. The count of one log file
		// assumes the crash directory starts empty for each test.
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File[] logs = new File(FileManager.getTorvivexSDDirPath("/crash")).listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
	}

	@Test
	public void homeConfigKeepsSettingsAndHidesFramesTheBeanDoesNotList() {
		assertEquals(2, HomeConfig.getHomeIndex(app));
		// A single save overwrites the plaza name, the home index and the context index together.
		// Example: the index goes from the default 2 to 1.
		HomeConfig.saveHomeConfig(app, "广场", 1, 3);
		assertEquals("广场", HomeConfig.getPlazaName(app));
		assertEquals(1, HomeConfig.getHomeIndex(app));
		assertEquals(3, HomeConfig.getContextIndex(app));

		// Id 1 with status 1 shows the read frame under its saved name. Id 2 with status 0 hides
		// the life frame. The id-9 entry with status 1 still leaves the resource frame hidden, and
		// that frame keeps its default name "资源".
		HomeConfig.saveCommunityConfig(app, (CommunityConfigBean) JsonUtil.parseJson2Object(
				"{data:[{id:1,status:1,name:'读书'},{id:2,status:0,name:'生活圈'},{id:9,status:1,name:'x'}]}",
				CommunityConfigBean.class));
		assertTrue(HomeConfig.showReadFrame(app));
		assertEquals("读书", HomeConfig.getReadFrameName(app));
		assertFalse(HomeConfig.showLifeFrame(app));
		assertFalse(HomeConfig.showResFrame(app));
		assertEquals("资源", HomeConfig.getResFrameName(app));

		// Opening all frames also resets the read frame name to its default "阅读". So the names
		// saved by saveCommunityConfig do not survive it.
		HomeConfig.openAllCommFrame(app);
		assertTrue(HomeConfig.showLifeFrame(app));
		assertEquals("阅读", HomeConfig.getReadFrameName(app));
	}

	@Test
	public void urlPathUsesBasePathOrTheSavedCdnPrefix() {
		// "searchPath" is resolved against the base path ending in forum/. A saved cdn of the
		// literal string "null" counts as unset. A real prefix replaces the whole base.
		// getTorvivexPath uses the product/ base and ignores the cdn.
		assertEquals("http://localhost:18080/forum/search?webtype={0}",
				TorvivexConfig.getUrlPath(app, "searchPath"));
		setCdn("null");
		assertEquals("http://localhost:18080/forum/search?webtype={0}",
				TorvivexConfig.getUrlPath(app, "searchPath"));
		setCdn("http://cdn.example/");
		assertEquals("http://cdn.example/search?webtype={0}", TorvivexConfig.getUrlPath(app, "searchPath"));
		assertEquals("http://localhost:18080/product/tail", TorvivexConfig.getTorvivexPath("tailPath"));
	}
}
