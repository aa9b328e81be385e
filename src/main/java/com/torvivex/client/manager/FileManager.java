package com.torvivex.client.manager;

import android.os.Environment;

import java.io.File;

public class FileManager {

	private static final String APP_DIR = "/torvivex";

	/**
	 * The app's folder on external storage plus sub, created if absent.
	 */
	public static String getTorvivexSDDirPath(String sub) {
		// sub must start with a slash: "/tmp" gives <external storage>/torvivex/tmp.
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + sub);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the path is returned even if creation
			// failed.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
