package com.nortatec.lib.oss.database;

/**
 * OSS断点续传Constants
 */
public interface OSSDBConstants {

    //OSS.db
    public final static String DB_OSS = "OSS.db";

    //主建 id
    public final static String TABLE_FIELD_ID = "_id";

    /**========================= 断点续传数据库表信息 =================================**/
    //表名称
    public final static String TABLE_NAME_RESUME_UPLOAD = "RESUME_UPLOAD";

    //模型
    public final static String TABLE_RESUME_UPLOAD_FIELD_MODULE = "module";

    //objectKey
    public final static String TABLE_RESUME_UPLOAD_FIELD_OBJECTKEY = "object_key";

    //文件MD5
    public final static String TABLE_RESUME_UPLOAD_FIELD_BASE64MD5 = "base64md5";

    //日期
    public final static String TABLE_RESUME_UPLOAD_FIELD_DATE = "date";
}
