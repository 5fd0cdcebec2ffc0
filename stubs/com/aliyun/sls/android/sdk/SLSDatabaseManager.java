/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): the local log database
 * (SQLite "slsdb" in the app's database dir). LOGClient keeps every posted log group here; nothing
 * leaves the machine.
 */
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SLSDatabaseManager {

    private static final String DB_NAME = "slsdb";
    private static final String TABLE = "slslog";

    private static SLSDatabaseManager sInstance;

    private Context mContext;

    private SLSDatabaseManager() {
    }

    public static synchronized SLSDatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new SLSDatabaseManager();
        }
        return sInstance;
    }

    public synchronized void setupDB(Context context) {
        mContext = context.getApplicationContext();
        SQLiteDatabase db = open(mContext);
        db.close();
    }

    /**
     * 保存一条日志组记录。每次打开、写入、关闭，不长期持有连接。
     */
    synchronized void insertRecord(Context context, String endpoint, String project, String store,
                                   String content) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        SQLiteDatabase db = open(mContext);
        try {
            ContentValues values = new ContentValues();
            values.put("endpoint", endpoint);
            values.put("project", project);
            values.put("store", store);
            values.put("content", content);
            values.put("timestamp", System.currentTimeMillis());
            db.insertOrThrow(TABLE, null, values);
        } finally {
            db.close();
        }
    }

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "endpoint TEXT, project TEXT, store TEXT, content TEXT, timestamp INTEGER)");
        return db;
    }
}
