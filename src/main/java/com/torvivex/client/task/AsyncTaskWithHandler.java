package com.torvivex.client.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Like AsyncTaskNoProgress, and shows a progress dialog while it runs when its context is an
 * Activity; the dialog closes when the callback has ended.
 */
public class AsyncTaskWithHandler extends AsyncTaskNoProgress {

	private ProgressDialog mDialog = null;

	public AsyncTaskWithHandler(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void onPreExecute() {
		// A finishing Activity, or any context that is not an Activity, gets no dialog.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mDialog = ProgressDialog.show(mContext, null, "正在加载...", true);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
