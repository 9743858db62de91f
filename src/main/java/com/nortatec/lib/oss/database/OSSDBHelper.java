/*
 * SQLite helper for the OSS.db file, which holds one table of upload records: module, object key
 * and Base64 MD5, each stamped with its creation time. The schema version is the app's version
 * code, so any rise in the version code triggers onUpgrade. onUpgrade empties the table instead of
 * migrating it, so stored records do not survive an app update.
 */
package com.nortatec.lib.oss.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.L;

/**
 * OSS 数据库
 */
public class OSSDBHelper extends SQLiteOpenHelper implements OSSDBConstants{

    private static final String TAG = "OSS数据库";

    /**
     * The long version code is cast to int, keeping only its low 32 bits. A null context gives
     * version 0, and SQLiteOpenHelper rejects versions below 1 with an IllegalArgumentException.
     */
    public OSSDBHelper(@Nullable Context context) {
        //数据库版本号对应应用版本号
        super(context, DB_OSS, null, null == context ? 0 : (int) DeviceInfoUtils.getAppVersionCode(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d(TAG, " --> 数据库创建");

        StringBuilder sql = new StringBuilder();
        // The date defaults to local time as 'YYYY-MM-DD HH:MM:SS' text, which sorts
        // chronologically as a string; queries rely on this when ordering by date.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME_RESUME_UPLOAD)
                .append("(")
                .append(TABLE_FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(TABLE_RESUME_UPLOAD_FIELD_MODULE).append(" VARCHAR(10), ")
                .append(TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY).append(" VARCHAR(100), ")
                .append(TABLE_RESUME_UPLOAD_FIELD_BASE64MD5).append(" VARCHAR(50),")
                .append(TABLE_RESUME_UPLOAD_FIELD_DATE).append(" TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime'))")
                .append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d(TAG, " --> 数据库更新 当前版本: " + oldVersion + "      新版本: " + newVersion);

        if(oldVersion != newVersion){//版本不一致，清空数据表数据
            try{
                db.beginTransaction();

                // A null where clause deletes every row and returns how many were removed.
                int count = db.delete(TABLE_NAME_RESUME_UPLOAD, null, null);

                db.setTransactionSuccessful();

                L.d(TAG, " --> 数据库更新 删除表"+ TABLE_NAME_RESUME_UPLOAD +"数据 count: "+ count);
            }catch (Exception e){
                // The exception is only printed; because setTransactionSuccessful was skipped,
                // endTransaction rolls the delete back and the old rows stay.
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }
}
