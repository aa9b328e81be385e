package com.torvivex.client.util;

import android.content.Context;
import android.webkit.WebSettings;

public class CommonUtil {

	/**
	 * The system WebView's user agent, or the VM's when there is none.
	 */
	public static String _getDefaultUserAgent(Context context) {
		// Any RuntimeException from the WebView lookup falls back to the http.agent system
		// property.
		try {
			return WebSettings.getDefaultUserAgent(context);
		} catch (RuntimeException e) {
			return System.getProperty("http.agent");
		}
	}
}
