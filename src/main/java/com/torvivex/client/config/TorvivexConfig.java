package com.torvivex.client.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ResourceBundle;

/**
 * 读取配置文件信息
 */
public class TorvivexConfig {
	public static ResourceBundle getBundle() {
		// Each call looks up the torvivex_config bundle; a missing bundle or key throws
		// MissingResourceException from ResourceBundle.
		return ResourceBundle.getBundle("torvivex_config");
	}

	public static String getFixVersion() {
		return getBundle().getString("fixVersion");
	}

	public static String getBasePath() {
		return getBundle().getString("basePath");
	}

	public static String getWebType() {
		return getBundle().getString("webType");
	}

	public static String getWebUrl() {
		return getBundle().getString("url");
	}

	/**
	 * Builds a URL as prefix plus the value stored under applicationUrl in torvivex_config. The
	 * prefix is the saved "cdn" preference, or basePath when that is empty or the literal text
	 * "null".
	 */
	public static String getUrlPath(Context context, String applicationUrl) {
		ResourceBundle bundle = getBundle();
		SharedPreferences preferences = context.getSharedPreferences("cdn_path",
				Context.MODE_PRIVATE);
		String cdnPath = preferences.getString("cdn", "");
		StringBuilder sb = new StringBuilder();
		if (cdnPath == null || "".equals(cdnPath) || "null".equals(cdnPath)) {
			sb.append(bundle.getString("basePath"));
			sb.append(bundle.getString(applicationUrl));
		} else {
			sb.append(cdnPath);
			sb.append(bundle.getString(applicationUrl));
		}
		return sb.toString();
	}

	public static String getUid() {
		return getBundle().getString("uid");
	}

	public static String getSDKKey(String key) {
		ResourceBundle bundle = getBundle();
		return bundle.getString(key);
	}

	public static String getAid() {
		return getBundle().getString("aid");
	}

	public static String getTorvivexHost() {
		return getBundle().getString("productBasePath");
	}

	/**
	 * Same join as getUrlPath but always with productBasePath and no CDN override.
	 */
	public static String getTorvivexPath(String applicationUrl) {
		ResourceBundle bundle = getBundle();
		StringBuilder sb = new StringBuilder();
		sb.append(bundle.getString("productBasePath"));
		sb.append(bundle.getString(applicationUrl));
		return sb.toString();
	}

	public static String getDefaultStyle() {
		return getBundle().getString("defaultStyle");
	}

	public static String getDefaultSkin() {
		return getBundle().getString("defaultSkin");
	}
}
