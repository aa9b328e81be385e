/*
 * Builds the home screen: onCreate makes a BlueSectionFrame from a layout file copied out of the
 * assets, then asks HomeService to load data. The results arrive as messages on the main-thread
 * handler. A what of 4 carries a CatAndForumList for the frame, 2 and 4104 show fixed toasts, and
 * any other message with a non-null obj shows that obj as text.
 */
package com.torvivex.client.activity3329;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.service.HomeService;
import com.torvivex.client.util.FileUtil;
import com.torvivex.client.view.BlueSectionFrame;
import com.torvivex.client.view.HomeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: the home forum list, loaded through HomeService into a BlueSectionFrame.
 */
public class HomeActivity extends Activity implements HomeView.ItemListener {

	/**
	 * Used as both the asset name and the file name, so the copy keeps the asset's name.
	 */
	static final String CHILD_LAYOUT = "section_child_layout.xml";

	BlueSectionFrame mFrame;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				mFrame.addData((CatAndForumList) msg.obj);
			} else if (msg.what == 2) {
				toast("网络不可用，请稍后再试");
			} else if (msg.what == 4104) {
				toast("暂无论坛数据");
			} else if (msg.obj != null) {
				toast(String.valueOf(msg.obj));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrame = new BlueSectionFrame(this, childLayoutPath());
		mFrame.setItemClickListener(this);
		setContentView(mFrame.getInstance());
		// Must come after mFrame is set, because a what-4 message dereferences mFrame in the
		// handler.
		new HomeService(this).initData(mHandler);
	}

	/**
	 * The frame's child-row layout in the app's folder, copied there from the assets the first
	 * time.
	 */
	private String childLayoutPath() {
		File file = new File(FileManager.getTorvivexSDDirPath("/layout"), CHILD_LAYOUT);
		if (!file.exists()) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = getAssets().open(CHILD_LAYOUT);
				out = new FileOutputStream(file);
				byte[] b = new byte[4096];
				for (int len = in.read(b); len != -1; len = in.read(b)) {
					out.write(b, 0, len);
				}
			} catch (IOException e) {
				// Removes the partly written file so the exists check fails on the next launch and
				// the copy is retried instead of a truncated layout being kept.
				file.delete();
			} finally {
				FileUtil.ipStreamClose(in);
				FileUtil.fopStreamClose(out);
			}
		}
		return file.getAbsolutePath();
	}

	@Override
	public void onItemClick(String url, String title) {
		toast(title);
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
