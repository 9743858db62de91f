/*
 * Keeps search history names in the search table, with an optional cap on how many rows it holds.
 * insert counts the rows and checks whether the name already exists before writing, and drops one
 * row when a new name would push the table past the cap. query returns names newest first by
 * descending search_id. Every method gets its database from the shared SQLiteDbHelper, so all
 * instances work on the same file.
 */
package com.nortatec.app.svideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nortatec.lib.basekit.L;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: Database searchList增删查改封装
 */
public class SearchDAO {
    private static String TAG = SearchDAO.class.getSimpleName();

    private SQLiteDbHelper databaseHelper;
    /**
     * Zero, the default from the one-argument constructor, means no cap. Any positive value caps
     * the row count.
     */
    private int maxCount;

    public SearchDAO(Context mContext, int maxCount) {
        this.maxCount = maxCount;
        databaseHelper = SQLiteDbHelper.getInstance(mContext);
    }

    public SearchDAO(Context mContext) {
        databaseHelper = SQLiteDbHelper.getInstance(mContext);
    }

    /**
     * 添加
     *
     * @param name
     
     */
    public void insert(String name) {
        // 获得一个可写的数据库引用
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Null or empty names are ignored without writing anything.
        if (db != null && !TextUtils.isEmpty(name)) {
            if (maxCount > 0) {
                // The count is taken before the replace. Re-adding a name that already exists
                // does not grow the table, so no row is removed for it.
                if (getAllCount() >= maxCount && queryByName(name).isEmpty()) {
                    deleteFirstRow();
                }
            }
            // Replacing an existing name deletes its old row and inserts a new one with a higher
            // search_id, which moves that name to the front of query's result. Example: with
            // maxCount 3 and rows a, b and c, inserting d finds 3 >= 3 and no d, so one row is
            // removed and then d is added.
            db.replace(SQLiteDbHelper.TABLE_SEARCH, null, getContentValues(name));
        }
    }

    private long getAllCount() {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // A count(*) query always yields exactly one row, so moveToFirst needs no check.
        Cursor cursor = database.query(SQLiteDbHelper.TABLE_SEARCH, new String[]{"count(*)"}, null, null, null, null, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

    private void deleteFirstRow() {
        try {
            SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
            // There is no ORDER BY, so the row removed is whichever one this scan returns first.
            // An empty table returns no row and nothing is deleted.
            Cursor cursor = database.query(SQLiteDbHelper.TABLE_SEARCH, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                database.delete(SQLiteDbHelper.TABLE_SEARCH, SQLiteDbHelper.TABLE_SEARCH_PRIMARY + "=?",
                        new String[]{cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.TABLE_SEARCH_PRIMARY))});
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "数据库删除第一条异常");
        }
    }

    /**
     * 查询
     *
     * @param limit
     
     */
    public List<String> query(int limit) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        List<String> list = new ArrayList<>();
        if (db != null) {
            // 查询获得游标
            Cursor cursor = db.query(SQLiteDbHelper.TABLE_SEARCH, null, null, null,
                    null, null, SQLiteDbHelper.TABLE_SEARCH_PRIMARY + " desc "+(limit>0?"limit "+limit:""));
            // 遍历游标
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                list.add(name);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询
     *
     * @param name
     * @return
     */
    private List<String> queryByName(String name) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        List<String> list = new ArrayList<>();
        if (db != null) {
            // 查询获得游标
            Cursor cursor = db.query(SQLiteDbHelper.TABLE_SEARCH, null, "name=?", new String[]{name}, null, null, null);
            // 遍历游标
            while (cursor.moveToNext()) {
                String searchName = cursor.getString(cursor.getColumnIndex("name"));
                list.add(searchName);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 清空
     */
    public void delete() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            // A null where clause removes every row but keeps the table.
            db.delete(SQLiteDbHelper.TABLE_SEARCH, null, null);
        }
    }

    /**
     * 删除
     *
     * @param name
     */
    public void deleteByName(String name) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            db.delete(SQLiteDbHelper.TABLE_SEARCH, "name=?", new String[]{name});
        }
    }

    private ContentValues getContentValues(String v) {
        ContentValues values = new ContentValues();
        values.put("name", v);
        return values;
    }
}
