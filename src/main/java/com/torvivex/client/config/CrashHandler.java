package com.torvivex.client.config;

import android.content.Context;

import com.torvivex.client.manager.FileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's crash folder, then hands
 * the exception on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the handler it first replaced, so the chain never points at itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The name carries currentTimeMillis, so two crashes in the same millisecond write to one
		// file.
		File file = new File(FileManager.getTorvivexSDDirPath("/crash"), "crash-"
				+ System.currentTimeMillis() + ".log");
		// The writer is closed even when printing fails, and any exception is swallowed so the
		// handoff below still runs.
		try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
			pw.println("thread: " + thread.getName() + ", package: " + mContext.getPackageName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
		}
		// With no earlier handler, the exception ends here after logging.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
