/*
 * Checks HomeActivity's forum list against the test server. It covers the row layout and taps, the
 * fallback to the shipped layout when the external file is cut short or missing, and the toast
 * shown when the list can't load. Each test builds the activity through Robolectric, waits for the
 * list adapter, then checks views taken from the adapter.
 */
package com.torvivex.client.activity3329;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.view.BlueSectionFrame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

	@Test
	public void showsForumsInRowsOfTwoAndTakesTaps() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.mFrame.getInstance();
		waitFor(() -> list.getExpandableListAdapter() != null);
		// three forums in the first group: a full row and an odd last row
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		ViewGroup last = (ViewGroup) list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
		ViewGroup left = (ViewGroup) last.getChildAt(0);
		ViewGroup right = (ViewGroup) last.getChildAt(1);
		assertEquals("灌水闲聊", ((TextView) left.getChildAt(0)).getText());
		// The odd last row's right cell is blank and has no click listener, so tapping it does
		// nothing.
		assertEquals("", ((TextView) right.getChildAt(0)).getText());
		assertFalse(right.hasOnClickListeners());

		List<String> tapped = new ArrayList<String>();
		// The listener is set after loading, so the tap must reach whatever listener the frame
		// holds at the time of the tap.
		activity.mFrame.setItemClickListener((url, title) -> tapped.add(url + " " + title));
		left.performClick();
		assertEquals("http://localhost:18080/bbs/forum?fid=3 灌水闲聊", tapped.get(0));

		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// The group starts expanded, so the first click collapses it and the second expands it
		// again.
		group.performClick();
		assertFalse(list.isGroupExpanded(0));
		group.performClick();
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void aCutOrMissingLayoutFileFallsBackToTheShippedOne() throws Exception {
		byte[] shipped = app.getAssets().open(HomeActivity.CHILD_LAYOUT).readAllBytes();
		File layout = new File(FileManager.getTorvivexSDDirPath("/layout"), HomeActivity.CHILD_LAYOUT);
		// Writes the first half of the shipped layout bytes as the external file, so parsing
		// breaks mid-file. The activity must still show rows from the shipped asset.
		Files.write(layout.toPath(), Arrays.copyOf(shipped, shipped.length / 2));
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.mFrame.getInstance();
		waitFor(() -> list.getExpandableListAdapter() != null);
		ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("站务公告", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText());

		// The ".none" suffix names a file that doesn't exist, testing the missing case on a frame
		// built directly.
		BlueSectionFrame missing = new BlueSectionFrame(activity, layout.getPath() + ".none");
		Map<String, String> forum = new HashMap<String, String>();
		forum.put("title", "新手报到");
		// One group whose single child list holds the same forum map.
		missing.addData(new CatAndForumList(Arrays.asList(forum), Arrays.asList(Arrays.asList(forum))));
		ExpandableListView other = (ExpandableListView) missing.getInstance();
		row = (ViewGroup) other.getExpandableListAdapter().getChildView(0, 0, true, null, other);
		assertEquals("新手报到", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText());
	}

	@Test
	public void tellsTheUserWhenTheListCannotLoad() {
		// Redirects the forum requests to an address the test expects to fail, so the activity
		// must show its network toast.
		setCdn("http://localhost:1/");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast("网络不可用，请稍后再试"));
	}
}
