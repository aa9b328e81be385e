/*
 * Stand-in for the Baidu map SDK's manager (the SDK is not served): only what this project's
 * code calls. There is no map engine behind it; init refuses only a missing key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private static final int PERMISSION_NO_KEY = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		boolean ok = key != null && key.length() > 0;
		if (listener != null) {
			listener.onGetPermissionState(ok ? 0 : PERMISSION_NO_KEY);
		}
		return ok;
	}
}
