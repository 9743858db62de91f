/*
 * Registers a JavaScript module named "ImageCompress" whose imageCompress method passes a file
 * path and target width to ImageUtils.setImage and returns the outcome through a callback.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.ImageCompress;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.utils.ImageTool.ImageUtils;

import java.util.ArrayList;

public class ImageCompressModule extends ReactContextBaseJavaModule {
    private String[] imgPaths;
    private int tagWidth;
    private ArrayList<String> mImgPaths = new ArrayList<>();
    private Callback callBack;
    private Context context;

    public ImageCompressModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ImageCompress";
    }

    @ReactMethod
    public void imageCompress(String filePath, int tagWidth, Callback callBack) {
        // These fields are overwritten on every call, so they hold only the most recent request's
        // width and callback.
        this.tagWidth = tagWidth;
        this.callBack = callBack;
        String imgPath = ImageUtils.setImage(context, filePath, tagWidth);
        // A null path from ImageUtils.setImage means failure; either way JavaScript receives a
        // single string, a fixed failure message or the result path, and must tell them apart by
        // value.
        if (imgPath == null) {
            callBack.invoke("图片压缩失败");
        } else {
            callBack.invoke(imgPath);
        }
    }
}
