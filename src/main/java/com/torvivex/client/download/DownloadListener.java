package com.torvivex.client.download;

/**
 * Told when a download fails by an exception.
 */
public interface DownloadListener {

	/**
	 * Called only from the exception path of download(DownloadOptions), always with null as extra.
	 */
	void onDownloadFailed(String uri, Object extra);
}
