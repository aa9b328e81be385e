package com.torvivex.client.task;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background work is the registered callback.
 */
public class UserTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public interface TaskCallback<Params, Progress, Result> {
		Result call(UserTask<Params, Progress, Result> task, Params[] params)
				throws Exception;
	}

	/**
	 * Must be registered before execute. Without one, the call throws inside the try and is
	 * handled as a failure.
	 */
	private TaskCallback<Params, Progress, Result> mCallback = null;

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		mCallback = callback;
	}

	@Override
	protected Result doInBackground(Params... params) {
		try {
			return mCallback.call(this, params);
		} catch (Exception e) {
			e.printStackTrace();
			// Called before the null result reaches onPostExecute.
			onCallFailed(e);
			return null;
		}
	}

	/**
	 * Runs on the worker thread when the callback throws.
	 */
	protected void onCallFailed(Exception e) {
	}
}
