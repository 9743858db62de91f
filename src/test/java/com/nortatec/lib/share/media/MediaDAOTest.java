/*
 * Checks that MediaDAO.insertImage inserts one row into the external MediaStore images table
 * carrying title, description, the jpeg MIME type and the file path, and that scanFile passes its
 * paths to the media scanner. A small ContentProvider registered under the MediaStore authority
 * receives the insert, so the test can compare the values recorded by the resolver with the ones
 * the provider got.
 */
package com.nortatec.lib.share.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** MediaDAO puts a saved picture into the album (MediaStore) and has the media scanner look at it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDAOTest {

    /** The album: keeps the rows inserted into the images table. */
    public static class Album extends ContentProvider {
        /**
         * Rows in insert order; the Uri returned for an insert ends in the row count after it.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert returns the given URI with "/1" appended, the second with "/2".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        /**
         * Only insert is exercised, so the other operations return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void insertsTheImageAndScansTheFile() {
        Context context = RuntimeEnvironment.getApplication();
        Album album = new Album();
        // Registering the provider under the MediaStore authority routes the resolver's insert
        // into album.rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, album);
        MediaDAO.insertImage(context, "/sdcard/DCIM/Camera/poster.jpeg", "poster", "Jade poster");
        // The shadow resolver records each insert; the first is the one from insertImage.
        ShadowContentResolver.InsertStatement insert = shadowOf(context.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("poster", values.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("Jade poster", values.getAsString(MediaStore.Images.Media.DESCRIPTION));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("/sdcard/DCIM/Camera/poster.jpeg", values.getAsString(MediaStore.Images.Media.DATA));
        // The provider got exactly the values the resolver recorded.
        assertEquals(values, album.rows.get(0));

        // The callback is null here; the shadow only saves the paths handed to the scanner.
        MediaDAO.scanFile(context, new String[]{"/sdcard/DCIM/Camera/poster.jpeg"}, new String[]{"image/jpeg"}, null);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/DCIM/Camera/poster.jpeg"));
    }
}
