/*
 * Keeps one lazily created instance that opens forumindex.db at schema version 2 and hands its
 * writable database to ForumDBService and TorvivexDBService. openDB must run before isOpen, and
 * close releases the database and then the helper so that openDB can open them again.
 */
package com.torvivex.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Process-wide holder for one SQLite database shared by ForumDBService and TorvivexDBService.
 */
public class ForumDB {

    public static ForumDB createInstance(Context context) {
        if (_instance == null) {
            _instance = new ForumDB(context);
        }
        return _instance;
    }

    public static ForumDB getInstance(Context context) {
        if (_instance == null) {
            _instance = new ForumDB(context);
        }
        return _instance;
    }

    /**
     * Only the application context is kept, in a static field, so the instance does not hold on to
     * an activity.
     */
    private ForumDB(Context context) {
        mContext = context.getApplicationContext();
    }

    private SQLiteDatabase mDB;
    private static Context mContext;
    public static ForumDB _instance = null;

    private static class DataBaseHelper extends SQLiteOpenHelper {

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION); // 创建数据库
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 首次创建数据库时会执行该方法,这里执行表的初始化
            db.execSQL(ForumDBService.FORUM_TBL);
            // On a fresh install both tables are created; onUpgrade creates only the Torvivex table,
            // since the forum table already exists from version 1.
            db.execSQL(TorvivexDBService.FORUM_TBL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	db.execSQL(TorvivexDBService.FORUM_TBL);
        }
    }

    private DataBaseHelper mDBHelper;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "forumindex.db";

    /**
     * Each call builds a new helper; exceptions are swallowed, so after a failure mDB can stay
     * null and the services stay uninitialized.
     */
    public void openDB() {
        try {
            mDBHelper = new DataBaseHelper(mContext); // 实例化了DataBaseHelper
            mDB = mDBHelper.getWritableDatabase(); // 得到一个可写数据库
            // Both services get the same database, and only after getWritableDatabase has run
            // onCreate or onUpgrade, so their tables exist.
            ForumDBService.init(mDB);
            TorvivexDBService.init(mDB);
        } catch (Exception ex) {
        }
    }

    public boolean isOpen() {
        return mDB.isOpen();
    }

    public void close() {
    	try {
            // Nulling the field after closing lets a later openDB start from scratch.
            if (null != mDB && mDB.isOpen()) {
                mDB.close();
                mDB = null;
            }
        } catch (Exception e) {
        }
        // A separate try closes the helper even when closing the database threw.
        try {
            if (null != mDBHelper) {
                mDBHelper.close();
                mDBHelper = null;
            }
        } catch (Exception e) {
        }
    }
}
