/*
 * Stands in for the device media store in Robolectric tests. `install` registers this provider
 * under the media authority, and `onCreate` then builds an in-memory SQLite database with an
 * images table and a video table. Query, insert, delete and update all go to one of those two
 * tables, chosen from the URI path by `table`. `addImage` and `addVideo` first write a real file,
 * then build its row in `row` and insert it through the application's ContentResolver. Rows
 * therefore reach the database only through the registered provider, so `install` must run before
 * either add method.
 */
package com.nortatec.app.imagepicker;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: the device's media store for Robolectric, an SQLite-backed provider under the "media" authority with
 * the image and video tables the picker queries (rows go in through ContentResolver.insert), plus small media files.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Set in `onCreate`. A new provider is built for each `install`, so each test starts from
     * empty tables.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Any URI whose path contains "/video/" maps to the video table; all others, including a null
     * path, map to images. For example, the external video content URI has "/video/" in its path
     * and so maps to "video".
     */
    private static String table(Uri uri) {
        return uri.getPath() != null && uri.getPath().contains("/video/") ? "video" : "images";
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so nothing outlives the provider instance.
        db = SQLiteDatabase.create(null);
        // Both tables get the same columns, so video-only columns such as duration also exist in
        // the images table and stay null there.
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, _size INTEGER, date_added INTEGER, duration INTEGER)");
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Projection, selection and sort order go straight to SQLite, with no grouping or having
        // clause.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. A failed insert
        // therefore yields a URI ending in -1 rather than null.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    /** Writes a small file in folder [bucket] and adds its media store row; returns the path. */
    public static String addImage(String bucket, String name, long dateAdded) throws IOException {
        // Images are 64 zero bytes. The MIME type depends only on a ".gif" suffix; every other
        // name is recorded as JPEG.
        File file = writeFile(bucket, name, 64);
        ContentValues values = row(file, bucket, name.endsWith(".gif") ? "image/gif" : "image/jpeg", dateAdded);
        resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** A video row of the given length (ms) and size (bytes); the file holds [size] bytes at most 4 KB. */
    public static String addVideo(String bucket, String name, long dateAdded, long durationMs, long size) throws IOException {
        // The file length is capped at 4096 bytes before the int cast, so a declared size of 5 000
        // 000 writes only 4096 bytes while the row keeps 5 000 000.
        File file = writeFile(bucket, name, (int) Math.min(size, 4096));
        ContentValues values = row(file, bucket, "video/mp4", dateAdded);
        // This replaces the file length that `row` stored in the same size column, so size filters
        // see the declared size, not the bytes on disk.
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        resolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static ContentValues row(File file, String bucket, String mime, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The bucket id is the folder name's String hash as text, so images and videos in the same
        // folder share one id.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        // This is read after the file is written, so it equals the bytes written: 64 for every
        // image.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        return values;
    }

    private static File writeFile(String bucket, String name, int size) throws IOException {
        // The folder is created under the app's external files directory and named after the
        // bucket.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The max with 1 keeps a declared size of zero from producing an empty file.
            out.write(new byte[Math.max(1, size)]);
        }
        return file;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
