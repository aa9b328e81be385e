/*
 * Carries one download's context, source URI, target path and failure listener, plus a length and
 * status that the downloader sets as it runs. sendBroadcast packs a progress report into an Intent
 * for ACTION_DOWNLOAD and sends it through the stored context to any receiver registered for that
 * action.
 */
package com.torvivex.client.download;

import android.content.Context;
import android.content.Intent;

import com.torvivex.client.download.TorvivexDownload.DownStatus;

import java.io.File;
import java.io.Serializable;

/**
 * What one download needs (source, target file, context, listener) and its state; progress goes
 * out as broadcasts with the action ACTION_DOWNLOAD.
 */
public class DownloadOptions {

	/**
	 * This is private, so a receiver has to register for the same literal string.
	 */
	private static final String ACTION_DOWNLOAD = "com.torvivex.client.download.DOWNLOAD";

	private final Context context;
	private final String uri;
	private final String fPath;
	private final DownloadListener downloadListener;
	private long fLength;
	private DownStatus downStatus;

	public DownloadOptions(Context context, String uri, String fPath,
			DownloadListener downloadListener) {
		this.context = context;
		this.uri = uri;
		this.fPath = fPath;
		this.downloadListener = downloadListener;
	}

	public String getUri() {
		return uri;
	}

	public String getFPath() {
		return fPath;
	}

	public Context getContext() {
		return context;
	}

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}

	public void setfLength(long fLength) {
		this.fLength = fLength;
	}

	public void setDownStatus(DownStatus downStatus) {
		this.downStatus = downStatus;
	}

	public void sendBroadcast(DownStatus status, String uri, File file, long total,
			long current, Object extra) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		// The enum travels as its constant name, so a receiver turns it back into a value with
		// DownStatus.valueOf.
		intent.putExtra("status", status.name());
		intent.putExtra("uri", uri);
		intent.putExtra("path", file == null ? fPath : file.getAbsolutePath());
		intent.putExtra("total", total);
		intent.putExtra("current", current);
		// An extra that is null or not Serializable is left out, so the put never fails.
		if (extra instanceof Serializable) {
			intent.putExtra("extra", (Serializable) extra);
		}
		context.sendBroadcast(intent);
	}
}
