/*
 * Opens a SQLite file that holds one table of unique search names, each keyed by an autoincrement
 * id. Callers share one helper built lazily through getInstance. The table is created only when
 * the file is first made, and version 1 defines no upgrade steps.
 */
package com.nortatec.app.svideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @描述: Database--searchList帮助类
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    /**
     * 数据库相关信息
     */
    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;

    /**
     * 表名
     */
    public static final String TABLE_SEARCH = "search";
    public static final String TABLE_SEARCH_PRIMARY = "search_id";

    /**
     * Shared helper, built on the first getInstance call and reused for every later call.
     */
    private static SQLiteDbHelper sqLiteDbHelper = null;


    public static synchronized SQLiteDbHelper getInstance(Context context) {
        if (sqLiteDbHelper == null) {
            // Switching to the application context keeps the shared helper from holding on to
            // whichever activity made the first call.
            context = context.getApplicationContext();
            sqLiteDbHelper = new SQLiteDbHelper(context);
        }
        return sqLiteDbHelper;
    }

    public SQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer searchSql = new StringBuffer();
        // The UNIQUE constraint on name lets SearchDAO's replace call swap out an existing row
        // instead of adding a duplicate, and the new row gets a higher search_id.
        searchSql.append("create table ").append(TABLE_SEARCH).append("(")
                .append(TABLE_SEARCH_PRIMARY + " integer primary key autoincrement,")
                .append("name nvarchar(50) not null UNIQUE")
                .append(");");
        db.execSQL(searchSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.isReadOnly();
    }
}
