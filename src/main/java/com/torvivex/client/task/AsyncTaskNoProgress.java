package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

/**
 * Runs the callback without showing progress; a callback that throws sends message 2 (request
 * failed) to the handler.
 */
public class AsyncTaskNoProgress extends AsyncTaskWithoutHandler {

	protected Handler mHandler;

	public AsyncTaskNoProgress(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}

	/**
	 * Called on the worker thread. The message is handled on the handler's own thread.
	 */
	@Override
	protected void onCallFailed(Exception e) {
		// With no handler, the failure is not reported.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}
	}
}
