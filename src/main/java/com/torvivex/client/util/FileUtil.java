/*
 * Closes streams and files, ignoring null and swallowing any exception from close. The three
 * public methods all pass through one Closeable helper.
 */
package com.torvivex.client.util;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Quiet, null-safe closes.
 */
public class FileUtil {

	public static void fopStreamClose(OutputStream os) {
		close(os);
	}

	public static void ipStreamClose(InputStream is) {
		close(is);
	}

	public static void raFileClose(RandomAccessFile raf) {
		close(raf);
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
