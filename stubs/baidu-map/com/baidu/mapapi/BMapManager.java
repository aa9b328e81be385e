/*
 * Stand-in for the Baidu map SDK's manager (the SDK is not served): only what this project's
 * code calls. There is no map engine behind it, and its key check is a licence check of an
 * outside service that can't be had: init always refuses, whatever the key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private static final int PERMISSION_KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		}
		return false;
	}
}
