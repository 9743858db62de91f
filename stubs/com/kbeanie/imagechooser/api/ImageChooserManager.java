/*
 * Stand-in for image-chooser (com.kbeanie.imagechooser, not served): opens the picker the caller asks for from its
 * activity (type 291, REQUEST_PICK_PICTURE: a picture of the media store; 294, REQUEST_CAPTURE_PICTURE: the camera,
 * writing to a new file), with the type as request code. The activity hands the result back through
 * submit(requestCode, data); the chosen picture is then copied into the app's "bichooser" folder, a thumbnail is
 * made, and the listener is told on a worker thread (onImageChosen, or onError with the reason).
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private static final int REQUEST_PICK_PICTURE = 291;
    private static final int REQUEST_CAPTURE_PICTURE = 294;

    /** Longest side of a thumbnail, px. */
    static final int THUMBNAIL_SIZE = 480;

    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    /** The file the camera writes (capture only). */
    private File captureFile;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Opens the gallery or the camera; the result comes to the activity's onActivityResult. */
    public String choose() throws ChooserException {
        if (listener == null) {
            throw new ChooserException("ImageChooserListener not set");
        }
        Intent intent;
        if (type == REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        } else if (type == REQUEST_CAPTURE_PICTURE) {
            captureFile = new File(folder(), "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        } else {
            throw new ChooserException("unknown chooser type " + type);
        }
        try {
            activity.startActivityForResult(intent, type);
        } catch (ActivityNotFoundException e) {
            throw new ChooserException(e);
        }
        return captureFile == null ? null : captureFile.getAbsolutePath();
    }

    /** Takes the picker's result (request code = the type); other request codes are not this chooser's. */
    public void submit(int requestCode, final Intent data) {
        if (requestCode != type) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File original = type == REQUEST_CAPTURE_PICTURE ? captureFile : copyPicked(data);
                    if (original == null || !original.isFile() || original.length() == 0) {
                        listener.onError("no picture was chosen");
                        return;
                    }
                    listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail(original).getAbsolutePath()));
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                }
            }
        }, "image-chooser").start();
    }

    private File copyPicked(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        File target = new File(folder(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return target;
    }

    private File thumbnail(File original) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + original.getName());
        }
        File thumb = new File(folder(), "thumbnail_" + original.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return thumb;
    }

    private File folder() {
        File base = activity.getExternalFilesDir(null);
        File dir = new File(base != null ? base : activity.getFilesDir(), "bichooser");
        dir.mkdirs();
        return dir;
    }
}
