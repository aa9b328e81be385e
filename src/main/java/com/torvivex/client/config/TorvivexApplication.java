/*
 * On process start, sets up the crash handler, starts UpdateService and initializes the Baidu map
 * manager, all with the application context.
 */
package com.torvivex.client.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.torvivex.client.activity3329.UpdateService;
import com.torvivex.client.location.ImpMKGeneralListener;

public class TorvivexApplication extends Application {

	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {

		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		final Intent intent = new Intent(getApplicationContext(),
				UpdateService.class);
		// A SecurityException from startService is swallowed, so map setup still runs.
		try {
			getApplicationContext().startService(intent);
		} catch (SecurityException e) {
		}
		initEngineManager(getApplicationContext());

	}

	public void initEngineManager(Context context) {
		// The null check makes repeat calls no-ops; after a failed init the manager object is
		// still kept.
		if (context != null && mBMapManager == null) {
			mBMapManager = new BMapManager(context);
			// A false init only shows a toast, and the app carries on.
			if (!mBMapManager.init(strKey, new ImpMKGeneralListener(context))) {
				Toast.makeText(context,
						com.torvivex.client.activity3329.R.string.b_map_manager_init_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
