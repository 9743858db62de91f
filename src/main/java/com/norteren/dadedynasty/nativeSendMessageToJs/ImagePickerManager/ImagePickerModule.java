/*
 * Bridges JavaScript to a native image picker and an image upload. The picker methods put the JS
 * success and failure callbacks on the MainApplication singleton and then start
 * ImagePickerActivity with the request as extras, so any answer comes later through those shared
 * fields rather than from this class. The images and path lists on the same singleton feed
 * uploadOSS, which sends each image through OSS.ossService and answers JS once. cleanImages
 * empties those lists, so uploadOSS needs them filled first and fails at once after a clean.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.ImagePickerManager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.OSS.InitOSS;
import com.norteren.dadedynasty.OSS.OssService;
import com.norteren.dadedynasty.ui.Activity.ImagePickerActivity;

public class ImagePickerModule extends ReactContextBaseJavaModule {
    /**
     * Built once per module instance; its ossService carries every upload made by uploadOSS.
     */
    private InitOSS OSS;

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OSS = new InitOSS(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name, so changing it breaks every JS call to
        // it.
        return "ImagePickers";
    }

    /**
     * 调用选择器，直接传数字就好了
     */
    // No @ReactMethod: React Native refuses two methods of one name, so JS reaches the getImages with the config.
    public void getImages(int params, Callback success, Callback failure) {
        // Overwrites the callback pair left by any earlier request, so only the latest caller can
        // be answered; this method itself invokes neither callback, even when there is no current
        // activity.
        MainApplication.getInstance().failure = failure;
        MainApplication.getInstance().success = success;
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, ImagePickerActivity.class);
                //传递数字
                intent.putExtra("params", params);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch error is rethrown to the bridge as an illegal-argument error instead of
            // going through failure.
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * Same launch as the int-only overload plus the picker config and a path string, but
     * exceptions here are only printed, so JS gets neither an error nor a callback from this
     * method.
     */
    @ReactMethod
    public void getImages(String pickerConfig, String path, int params, Callback success, Callback failure) {
        try {
            MainApplication.getInstance().failure = failure;
            MainApplication.getInstance().success = success;
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, ImagePickerActivity.class);
                //传递数字
                intent.putExtra("params", params);
                // The single path argument travels under the plural key paths.
                intent.putExtra("paths", path);
                intent.putExtra("pickerConfig", pickerConfig);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接显示图片
     */
    @ReactMethod
    public void showImages(int params, Callback success, Callback failure) {
        MainApplication.getInstance().failure = failure;
        MainApplication.getInstance().success = success;
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // The class is resolved by name at run time, so a missing class raises
                // ClassNotFoundException, which the catch turns into a bridge error.
                Class toActivity = Class.forName("com.norteren.dadedynasty.ui.Activity.ImagePickerActivity");
                //正常的意图，传递数字就好了
                Intent intent = new Intent(currentActivity, toActivity);
                //传递数字
                intent.putExtra("params", params);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 发表完成后清除缓存
     */
    @ReactMethod
    public void cleanImages() {
        // After this, uploadOSS finds images null and answers with failure straight away.
        MainApplication.getInstance().images = null;
        MainApplication.getInstance().path = null;
    }

    /**
     * 上传到OSS
     */
    @ReactMethod
    public void uploadOSS(Callback success, Callback failure) {
        // res gathers the returned strings, and failed lets failure run at most once, since a
        // React Native callback may be invoked only once.
        WritableArray res = new WritableNativeArray();
        AtomicBoolean failed = new AtomicBoolean(false);
        if (MainApplication.getInstance().images == null) {
            failure.invoke("上传失败!");
            return;
        }
        //上传阿里云
        for (int i = 0; i < MainApplication.getInstance().images.size(); i++) {
            // Every callback built in this loop shares res, failed, success and failure, so they
            // all behave alike whichever one the service ends up calling.
            OSS.ossService.setUploadImageCallback(new OssService.UploadImageCallback() {
                @Override
                public void uploadImageCallback(String files, String string, int number) {
                    if (files.equals("error")) {
                        Log.e("data", "callback failure");
                        // The failure message carries the index of the first image that failed.
                        if (failed.compareAndSet(false, true)) {
                            // number is the index the upload was started with, i in the loop
                            // below.
                            failure.invoke("上传失败!" + number);
                        }
                    } else {
                        Log.e("data", "callback success");
                        Log.e("data", "返回" + string);
                        // Strings are appended in arrival order, not by number; with 3 images the
                        // third success invokes success with all three, while after an error res
                        // stays short of the count, so success is not reached unless extra
                        // callbacks arrive.
                        res.pushString(string);
                        if (res.size() == MainApplication.getInstance().images.size()) {
                            Log.e("data", res.size() + ">>>>");
                            success.invoke(res);
                        }
                    }
                }

                @Override
                public void upLoadProgressCallback(int progress) {

                }
            });
            // Entry i of images and entry i of path are sent together, so path must hold at least
            // as many entries as images.
            OSS.ossService.asyncPutImage(MainApplication.getInstance().images.get(i).name, MainApplication.getInstance().path.get(i), i);
        }
    }
}
