package com.torvivex.client.task;

import android.content.Context;

/**
 * Only runs the callback; nobody is told when it ends or fails.
 */
public class AsyncTaskWithoutHandler extends UserTask<Integer, Void, Integer> {

	/**
	 * Kept for subclasses. Failures only reach the stack trace, because onCallFailed is not
	 * overridden here.
	 */
	protected Context mContext;

	public AsyncTaskWithoutHandler(Context context) {
		mContext = context;
	}
}
