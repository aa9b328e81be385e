/*
 * Uses the same cache layout as ForumDBService in its own table and is opened the same way. Writes
 * go through ForumDBService.insert, so a row with an existing cid is replaced. Reads and trims
 * work on a set of types at once, with each type bound to its own placeholder.
 */
package com.torvivex.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivex.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cached pages of product data (jokes), kept by type and read back in order.
 */
public class TorvivexDBService {

	static final String TABLE = "torvivex_cache";
	public static final String FORUM_TBL = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (cid TEXT PRIMARY KEY, jsonData TEXT, cacheTime TEXT, type TEXT)";

	private static SQLiteDatabase mDB = null;

	public static void init(SQLiteDatabase db) {
		mDB = db;
	}

	private static synchronized SQLiteDatabase getDB(Context context) {
		if (mDB == null || !mDB.isOpen()) {
			ForumDB.getInstance(context).openDB();
		}
		return mDB;
	}

	public static void insertData(Context context, CacheBean bean) {
		ForumDBService.insert(getDB(context), TABLE, bean);
	}

	/**
	 * Builds one placeholder per type: three types give type IN (?,?,?).
	 */
	private static String typeIn(String[] types) {
		StringBuilder sb = new StringBuilder("type IN (");
		for (int i = 0; i < types.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	/**
	 * The stored JSON of rows of those types in orderBy's order, from position index on.
	 */
	public static List<String> queryTableData(Context context, String[] types, int index,
			String orderBy) {
		List<String> args = new ArrayList<String>(Arrays.asList(types));
		args.add(String.valueOf(index));
		Cursor c = getDB(context).rawQuery(
				"SELECT jsonData FROM " + TABLE + " WHERE " + typeIn(types) + " ORDER BY "
						+ orderBy + " LIMIT -1 OFFSET ?", args.toArray(new String[0]));
		List<String> list = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Keeps at most count rows of those types, the newest by cacheTime.
	 */
	public static void ControlTableCount(Context context, int count, String[] types) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(types));
		// The types are bound twice, once for each IN list, and then count is bound for the LIMIT:
		// types {a, b} with count 20 bind a, b, a, b, 20.
		args.addAll(Arrays.asList(types));
		args.add(count);
		getDB(context).execSQL(
				"DELETE FROM " + TABLE + " WHERE " + typeIn(types) + " AND cid NOT IN (SELECT cid FROM "
						+ TABLE + " WHERE " + typeIn(types) + " ORDER BY cacheTime DESC LIMIT ?)",
				args.toArray());
	}
}
