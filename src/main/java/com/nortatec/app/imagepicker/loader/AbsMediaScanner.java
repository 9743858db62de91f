/*
 * Template for content-provider scans. queryMedia runs one ContentResolver query built from the
 * subclass's URI, projection, selection, arguments and sort order, then maps each row through
 * parse into a list.
 */
package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 多媒体资源扫描器
 */
public abstract class AbsMediaScanner<T> {

    private Context mContext;

    public AbsMediaScanner(Context context){
        this.mContext = context;
    }

    /**
     * 扫描多媒体
     */
    public ArrayList<T> queryMedia(){
        ArrayList<T> list = new ArrayList<>();
        // The subclass hooks are called again on every queryMedia call, so they may return
        // different values each time.
        Cursor cursor = mContext.getContentResolver().query(getScanUri(), getProjection(), getSelection(), getSelectionArgs(), getOrder());
        // A null cursor yields an empty list rather than an error.
        if (cursor != null){
            while (cursor.moveToNext()){
                // parse must only read the current row and must not move the cursor, because this
                // loop advances it.
                list.add(parse(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取扫描Uri
     */
    protected abstract Uri getScanUri();

    /**
     * 获取扫描列
     */
    protected abstract String [] getProjection();

    /**
     * 获取筛选条件
     */
    protected abstract String getSelection();

    /**
     * 获取筛选参数
     */
    protected abstract String [] getSelectionArgs();

    /**
     * 查询后的结果集排序
     */
    protected abstract String getOrder();

    /**
     * 解析结果集数据
     */
    protected abstract T parse(Cursor cursor);
}
