/*
 * Uploads an avatar file together with a user token as a POST through the app's shared NoHttp
 * request queue and reports the outcome to an UploadCallBack. A caller builds the object with a
 * callback and calls upload, which returns at once. The queue later calls onResponseListener with
 * the AVATAR code; a JSON reply with status 0 counts as success, while any other status, a parse
 * error or a failed request gives a failure message.
 */
package com.norteren.dadedynasty.utils;

import android.util.Log;

import com.norteren.dadedynasty.MainApplication;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class RequestUpload {

    /**
     * Request code passed to the queue; the listener acts only when the callback's what matches
     * it.
     */
    private static final int AVATAR = 0x55;
    private static final String TAG = "RequestUpload";
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case AVATAR: {
                    String str = response.get();
                    Log.i(TAG, str);
                    try {
                        JSONObject obj = new JSONObject(str);
                        // If "info" or "data" is missing, this throws and is caught below, and the
                        // callback reports failure.
                        String url = obj.optJSONObject("info").optJSONObject("data").optString("avatar");
                        // optInt yields 0 when "status" is absent, so a reply with info.data but
                        // no status counts as success.
                        int status = obj.optInt("status");
                        if (status == 0) {
                            mCallback.onResponse(true, "头像保存成功");
                        } else {
                            mCallback.onResponse(false, "头像保存失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCallback.onResponse(false, "头像保存失败");
                    }
                }
                break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request is reported to the callback as a failure.
            switch (what) {
                case AVATAR:
                    if (response != null) {
                        String s = response.get();
                    }
                    mCallback.onResponse(false, "头像保存失败");
                    break;
            }
        }

        @Override
        public void onFinish(int what) {

        }
    };
    /**
     * Called on every handled response, success or failure, so it must be non-null when a response
     * arrives.
     */
    UploadCallBack mCallback;

    public RequestUpload(UploadCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * If adding the parameters throws, the exception is printed and the request is still queued
     * without them.
     */
    public void upload(File tmpFile, String userToken) {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/setAvatar", RequestMethod.POST);
        try {
            request.add("avatar", tmpFile);
            request.add("user_token", userToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().getRequestQueue().add(AVATAR, request, onResponseListener);
    }

    /**
     * Reads the file in 1000-byte chunks into memory; returns null when the file cannot be opened
     * or read.
     */
    private byte[] getBytes(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }


    /**
     * isSuccess tells the outcome, and msg is the fixed text for it.
     */
    public interface UploadCallBack {
        void onResponse(boolean isSuccess, String msg);
    }

}
