package com.torvivex.client.service;

import android.content.Context;

import java.io.File;

import com.torvivex.client.manager.DataCleanManager;
import com.torvivex.client.manager.FileManager;

/**
 * Base of the posting services: holds the context and clears what a finished post leaves.
 */
public class BasePostService {

	protected Context mContext;

	/**
	 * Must be called before any other method, otherwise mContext is null.
	 */
	public void initService(Context c) {
		mContext = c;
	}

	/**
	 * Deletes the post's picture files in the /tmp folder.
	 */
	protected void deleteData() {
		// Clears the contents of the torvivex/tmp folder, first creating that folder if it is
		// absent. The folder itself is kept.
		DataCleanManager.deleteFilesByDirectory(new File(FileManager.getTorvivexSDDirPath("/tmp")));
	}
}
