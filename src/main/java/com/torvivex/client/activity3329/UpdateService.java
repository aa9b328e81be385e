/*
 * Runs one update check per start. versionDetect reports back through the main-thread handler: a
 * what of 4 reads the saved update data and starts a background download, and any other what stops
 * the service. The download task builds the target path, fetches the file through
 * TorvivexDownload, opens the package installer when a file comes back, and stops the service
 * either way. A download exception arrives through onDownloadFailed, which also stops it.
 */
package com.torvivex.client.activity3329;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.torvivex.client.bean.UpdateDataBean;
import com.torvivex.client.download.DownloadListener;
import com.torvivex.client.download.DownloadOptions;
import com.torvivex.client.download.TorvivexDownload;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.service.SetUpService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;

/**
 * Checks for a new version at launch; when one is offered, downloads the package and hands it to
 * the package installer. Stops itself on any other outcome.
 */
public class UpdateService extends Service implements DownloadListener {

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				download(SharedPreUtil.getUpdateData(UpdateService.this));
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new SetUpService(this).versionDetect(mHandler);
		// Not sticky: a service killed by the system is not restarted, and the check runs again
		// only on the next start.
		return START_NOT_STICKY;
	}

	private void download(final UpdateDataBean.Data data) {
		if (data == null || data.getUrl() == null) {
			stopSelf();
			return;
		}
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(this);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				// The target is the download folder plus the URL's last path segment, so a URL
				// ending in /files/app-2.apk is saved as .../download/app-2.apk.
				String path = FileManager.getTorvivexSDDirPath("/download") + "/"
						+ Uri.parse(data.getUrl()).getLastPathSegment();
				File file = TorvivexDownload.download(new DownloadOptions(UpdateService.this,
						data.getUrl(), path, UpdateService.this));
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					// Needed because the activity is started from a Service context rather than
					// from an Activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				stopSelf();
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	@Override
	public void onDownloadFailed(String uri, Object extra) {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
