/*
 * Copies a remote image into a fixed public picture folder and reports the local path to
 * JavaScript; it can also ask the media scanner to index a file. getStoragePath records the
 * callback and then runs an AsyncTask. Its background step downloads the original image through
 * Glide, and its main-thread step copies the file out of the cache with copy. It then invokes the
 * callback with the path, or with no arguments when anything fails. copy also registers the copy
 * with the media store and broadcasts a scan.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.LocalStorageImage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LoadStorageImage extends ReactContextBaseJavaModule {
    private Context context;
    /**
     * The latest callback. Each task captures its own copy when it is created.
     */
    private Callback callback;
    private String imgUrl;
    private String name;

    public LoadStorageImage(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return "LoadStorageImage";
    }

    /**
     *
     * @param url 网络url
     * @param name 文件名称
     * @param callback 回调
     */
    @ReactMethod
    public void getStoragePath(String url, String name, Callback callback) {
        //回调
        this.callback = callback;
        // 获取图片path
        new getImageCacheAsyncTask(context).execute(url, name);
    }

    /**
     * 刷新相册
     */
    @ReactMethod
    public void notifyAlbum(String filePath) {
        File file = new File(filePath);
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

    /**
     * 异步任务获取图片路径
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {

        private final Context context;
        /**
         * Set when the task is constructed, so getStoragePath must assign the outer callback
         * before creating the task; each pending task then answers its own caller even if a newer
         * request replaces the field.
         */
        private final Callback callback = LoadStorageImage.this.callback;
        private String name;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        /**
         * Runs off the main thread, which is why the blocking get() is allowed; params must hold
         * the url first and the name second, and any download error is printed and turned into
         * null.
         */
        @Override
        protected File doInBackground(String... params) {
            imgUrl = params[0];
            name = params[1];
            File result = null;
            try {
                // downloadOnly at SIZE_ORIGINAL fetches the unresized source into Glide's disk
                // cache, and get() returns that cached file.
                FutureTarget<File> target = Glide.with(context)
                        .load(imgUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                result = target.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(File result) {
            // A download error is reported with a no-argument callback, the same form used below
            // when the copy leaves no file.
            if (result == null) {
                Log.d("123", "onPostExecute: ");
                callback.invoke();
            } else {
                //图片缓存路径
                String path = CommonUtils.getSDPath(context) + "/DCIM/nortatec/fcwc";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //保存的图片名称
                String filename = "photo" + name;

                File file = new File(dir, filename);

                // 如果图片不存在（看具体喜好,不需要保存在本地的可以忽略）
                if (!file.exists()) {
                    //创建新的图片文件，并从缓存的目录下拷贝数据
                    copy(result, file, context, filename);
                }
                // An existing file is neither overwritten nor copied again, so a repeat request
                // with the same name returns the earlier file; a copy that leaves no file falls
                // through to the no-argument callback.
                if (file.exists()) {
                    callback.invoke(path + "/" + filename);
                } else {
                    callback.invoke();
                }
            }
        }
    }

    /**
     * 本地文件复制
     *
     * @param src 网络缓存地址
     * @param tar 要保存本地的路径
     */
    public static void copy(File src, File tar, Context context, String filename) {
        // If the source cannot be opened, the method returns before tar is created, so the caller
        // finds no file.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(src);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream fos = null;
        boolean copied = false;
        try {
            fos = new FileOutputStream(tar);
            byte[] bt = new byte[1024];
            int len;
            // Copies 1024-byte chunks until read reports end of stream.
            while ((len = fis.read(bt)) > 0) {
                fos.write(bt, 0, len);
            }
            // Both streams close before insertImage, so the media store reads a complete file;
            // copied is set only after that, so an error in insertImage or the broadcast keeps the
            // finished file.
            fis.close();
            fos.close();
            copied = true;
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    tar.getAbsolutePath(), filename, null);
            // 最后通知图库更新
            Uri uri = Uri.fromFile(tar);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            // Copy errors are printed, the streams are closed and a partial target is removed.
            e.printStackTrace();
            try {
                // fis cannot be null here because a failed open already returned.
                fis.close();
            } catch (Exception ignored) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            if (!copied) {
                tar.delete();
            }
        }
    }
}
