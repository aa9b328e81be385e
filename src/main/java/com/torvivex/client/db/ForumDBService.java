/*
 * Keeps one cached JSON answer per cid in a single table, through static methods on a shared
 * SQLiteDatabase. A caller may hand the database in with init; otherwise getDB asks ForumDB to
 * open it whenever the field is null or closed. Writes replace rows by cid through the
 * package-level insert, which TorvivexDBService reuses for its own table. queryData reads one row
 * back, and delete empties the table.
 */
package com.torvivex.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivex.client.bean.CacheBean;

/**
 * The cache of server answers, one row per cid.
 */
public class ForumDBService {

	static final String TABLE = "forum_cache";
	public static final String FORUM_TBL = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (cid TEXT PRIMARY KEY, jsonData TEXT, cacheTime TEXT, type TEXT)";

	private static SQLiteDatabase mDB = null;

	public static void init(SQLiteDatabase db) {
		mDB = db;
	}

	/**
	 * The database, opened through ForumDB on first use or after it was closed.
	 */
	private static synchronized SQLiteDatabase getDB(Context context) {
		if (mDB == null || !mDB.isOpen()) {
			ForumDB.getInstance(context).openDB();
		}
		// mDB is assigned only in init, so after openDB this returns the database that init last
		// received.
		return mDB;
	}

	public static CacheBean queryData(Context context, String cid) {
		Cursor c = getDB(context).query(TABLE, null, "cid = ?", new String[] { cid },
				null, null, null);
		try {
			// A cid with no row gives null; the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			CacheBean bean = new CacheBean();
			bean.setCid(c.getString(c.getColumnIndexOrThrow("cid")));
			bean.setJsonData(c.getString(c.getColumnIndexOrThrow("jsonData")));
			bean.setCacheTime(c.getString(c.getColumnIndexOrThrow("cacheTime")));
			bean.setType(c.getString(c.getColumnIndexOrThrow("type")));
			return bean;
		} finally {
			c.close();
		}
	}

	public static void insertData(Context context, CacheBean bean) {
		insert(getDB(context), TABLE, bean);
	}

	/**
	 * Writes the bean's row; a row with the same cid is replaced.
	 */
	static void insert(SQLiteDatabase db, String table, CacheBean bean) {
		ContentValues values = new ContentValues();
		values.put("cid", bean.getCid());
		values.put("jsonData", bean.getJsonData());
		values.put("cacheTime", bean.getCacheTime());
		values.put("type", bean.getType());
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void delete(Context context) {
		getDB(context).delete(TABLE, null, null);
	}
}
