/*
 * Keeps strings in one private preferences file, with each public pair of methods writing and
 * reading a fixed key. Setting keys are prefixed "setup_", and the update and auth data are stored
 * as Gson JSON. Every save commits synchronously, and every read of a never-saved key gives an
 * empty string.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torvivex.client.bean.AuthCode;
import com.torvivex.client.bean.UpdateDataBean;

/**
 * The session cookie, the forum's charset, setting values and saved server data, kept in one
 * private SharedPreferences file.
 */
public class SharedPreUtil {

	private static final String FILE_NAME = "torvivex_pref";

	private static SharedPreferences getFile(Context ctx) {
		return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context ctx, String key) {
		return getFile(ctx).getString(key, "");
	}

	private static void save(Context ctx, String key, String value) {
		// commit writes before returning, so a read straight after a save sees the new value.
		getFile(ctx).edit().putString(key, value).commit();
	}

	public static String getCookie(Context ctx) {
		return get(ctx, "cookie");
	}

	public static void saveCookie(Context ctx, String cookie) {
		save(ctx, "cookie", cookie);
	}

	public static String getWebcharset(Context ctx) {
		return get(ctx, "webcharset");
	}

	public static void saveWebcharset(Context ctx, String webcharset) {
		save(ctx, "webcharset", webcharset);
	}

	public static String getSetUpInfo(Context ctx, String key) {
		// The "setup_" prefix keeps setting names from clashing with the fixed keys such as
		// "cookie".
		return get(ctx, "setup_" + key);
	}

	public static void saveSetUpInfo(Context ctx, String key, String value) {
		save(ctx, "setup_" + key, value);
	}

	public static void saveUpdateData(Context ctx, UpdateDataBean.Data data) {
		save(ctx, "update_data", new Gson().toJson(data));
	}

	public static UpdateDataBean.Data getUpdateData(Context ctx) {
		return (UpdateDataBean.Data) JsonUtil.parseJson2Object(
				get(ctx, "update_data"), UpdateDataBean.Data.class);
	}

	public static void saveAuthCode(Context ctx, AuthCode.Data data) {
		save(ctx, "auth_code", new Gson().toJson(data));
	}
}
