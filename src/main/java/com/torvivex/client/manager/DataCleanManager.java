/*
 * Empties the app's cache folder and any extra folders passed in, deleting their contents while
 * the named folders themselves stay.
 */
package com.torvivex.client.manager;

import android.content.Context;

import java.io.File;

/**
 * Clears cached files; the database and the preferences stay.
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... dirs) {
		deleteFilesByDirectory(context.getCacheDir());
		for (String dir : dirs) {
			deleteFilesByDirectory(new File(dir));
		}
	}

	public static void deleteFilesByDirectory(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// A subfolder is emptied first because File.delete fails on a folder that still
				// holds files.
				deleteFilesByDirectory(f);
			}
			f.delete();
		}
	}
}
