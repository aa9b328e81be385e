package com.torvivex.client.location;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Tells the user when the map engine reports an error.
 */
public class ImpMKGeneralListener implements MKGeneralListener {

	private Context mContext;

	public ImpMKGeneralListener(Context context) {
		mContext = context;
	}

	@Override
	public void onGetPermissionState(int iError) {
		// Only a non-zero code is shown, as a long toast with the code added at the end.
		if (iError != 0) {
			Toast.makeText(mContext, "地图授权失败: " + iError, Toast.LENGTH_LONG).show();
		}
	}
}
