/*
 * Static query, delete and insert helpers over RESUME_UPLOAD, which maps a file's Base64 MD5,
 * optionally scoped by module, to an object key for resumable uploads. Each call opens its own
 * OSSDBHelper on the application context, runs one operation and closes the database, so no
 * connection is shared between calls. Failures inside the operation are printed, and callers see
 * them only as an empty key or -1.
 */
package com.nortatec.lib.oss.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

/**
 * OSS 数据库管理
 */
public class OSSDBManager implements OSSDBConstants {

    private static final String TAG = "OSSDBManager";

    /**
     * 断点续传缓存到本地 查询数据
     * <p>可以根据条件，单传base64md5
     *
     * @param module    模型
     * @param base64md5 文件base64md5值
     * @return 最新一条记录的objectKey，没有则为空字符串
     */
    public static String queryResumeUploadObjectKey(String module, @NonNull String base64md5) {

        String objectKey = "";

        String columns[] = {TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY, TABLE_RESUME_UPLOAD_FIELD_DATE};

        String selection = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 + " = ? ";
        String selectionArgs[] = new String[]{base64md5};

        // A null or empty module drops the module filter, so for example module null with MD5
        // "abc" matches rows with that MD5 from any module.
        if (!TextUtils.isEmpty(module)) {
            selection += (" and " + TABLE_RESUME_UPLOAD_FIELD_MODULE + " = ? ");
            // The args are rebuilt in placeholder order: MD5 first, then module.
            selectionArgs = new String[]{base64md5, module};
        }

        SQLiteOpenHelper dbHelper = new OSSDBHelper(BaseContextProvider.getApplication());
        // Try-with-resources closes the cursor first and then the database, even when the query
        // throws.
        try (SQLiteDatabase db = dbHelper.getReadableDatabase()) {

            // Sorting newest first makes the first row the latest record. Dates have one-second
            // resolution, so the order of two inserts made in the same second is not defined.
            try (Cursor cursor = db.query(TABLE_NAME_RESUME_UPLOAD, columns, selection, selectionArgs, null, null, TABLE_RESUME_UPLOAD_FIELD_DATE + " " + "desc")) {
                // When no row matches, moveToFirst returns false and the method returns the
                // initial empty string.
                if (null != cursor && cursor.moveToFirst()) {
                    objectKey = cursor.getString(cursor.getColumnIndex(TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        L.d(TAG, " --> 断点续传数据库 查询数据objectKey: " + objectKey);

        return objectKey;
    }

    /**
     * 清除本地缓存断点续传的数据
     * <p>可以根据条件，单传base64md5
     *
     * @param module 模型
     * @param base64md5 文件base64md5值
     * @return 删除的行数，失败为-1
     */
    public static int deleteResumeUpload(String module, @NonNull String base64md5) {
        // Stays -1 if the delete throws, which lets callers tell a failure apart from zero
        // matching rows.
        int count = -1;

        String selection = TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 + " = ? ";
        String selectionArgs[] = new String[]{base64md5};

        if (!TextUtils.isEmpty(module)) {
            selection += (" and " + TABLE_RESUME_UPLOAD_FIELD_MODULE + " = ? ");
            selectionArgs = new String[]{base64md5, module};
        }

        SQLiteOpenHelper dbHelper = new OSSDBHelper(BaseContextProvider.getApplication());
        // Opened outside the try, so a failure to open the database propagates to the caller
        // instead of returning -1.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            count = db.delete(TABLE_NAME_RESUME_UPLOAD, selection, selectionArgs);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close(); // 释放数据库连接
        }
        L.d(TAG, " --> 断点续传数据库 删除数据count: " + count);

        return count;
    }

    /**
     * 断点续传缓存到本地 新增数据
     *
     * @param module    模型
     * @param objectKey ossKey
     * @param base64md5 文件base64md5值
     * @return 新增行的rowID，失败为-1
     */
    public static long insertResumeUpload(String module, @NonNull String objectKey, @NonNull String base64md5) {

        ContentValues values = new ContentValues();
        // A null module is stored as SQL NULL, which a module filter never matches, so such rows
        // are found only by MD5-only lookups. No existing row is replaced; repeated inserts for
        // one MD5 add rows, and the query picks the newest.
        values.put(TABLE_RESUME_UPLOAD_FIELD_MODULE, module);
        values.put(TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY, objectKey);
        values.put(TABLE_RESUME_UPLOAD_FIELD_BASE64MD5, base64md5);

        long rowID = -1;
        SQLiteOpenHelper dbHelper = new OSSDBHelper(BaseContextProvider.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            // SQLiteDatabase.insert returns -1 on failure instead of throwing; the date column is
            // filled by its default.
            rowID = db.insert(TABLE_NAME_RESUME_UPLOAD, null, values);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close(); // 释放数据库连接
        }
        L.d(TAG, " --> 断点续传数据库 新增数据rowID: " + rowID);

        return rowID;
    }

}
