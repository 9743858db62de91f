/*
 * Starts sharing from JavaScript in two ways. share stores its result callback as the success
 * field on the MainApplication singleton and launches a share activity with title, desc, url,
 * thumb and platfromId extras, leaving the answer to whatever reads that field. resellShare takes
 * no callback: it turns a JSON array of file paths into file Uris and sends them, with the text,
 * to one fixed external component through a system chooser.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.Share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.MainApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Module exposed to JS as "NortatecUShareRN".
 */
public class ShareModule extends ReactContextBaseJavaModule {
    private Context context;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;

    }

    @Override
    public String getName() {
        return "NortatecUShareRN";
    }

    /**
     * 分享
     *
     * @param title      标题
     * @param desc       描述
     * @param url        url
     * @param thumb      缩略图
     * @param platfromId 分享到
     * @param result     回调
     */
    @ReactMethod
    public void share(String title, String desc, String url, String thumb, int platfromId, Callback result) {
        // Only the success field is set, so a failure callback from an earlier request stays on
        // the singleton.
        MainApplication.getInstance().success = result;
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Resolved by name at run time; a ClassNotFoundException or launch error is
                // rethrown as a bridge error, and result is not called here.
                Class toActivity = Class.forName("com.norteren.dadedynasty.ui.activity.ShareActivity");
                Intent intent = new Intent(currentActivity, toActivity);
                intent.putExtra("title", title);
                intent.putExtra("desc", desc);
                intent.putExtra("url", url);
                intent.putExtra("thumb", thumb);
                intent.putExtra("platfromId", platfromId);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }


    /**
     * @param title     分享文字
     * @param imaPaths 图片地址
     */
    @ReactMethod
    public void resellShare(String title, String imaPaths) {
        try {
            JSONArray array = new JSONArray(imaPaths);
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (int i = 0; i < array.length(); i++) {
                    imageUris.add(Uri.parse("file://" + array.get(i).toString()));
                }
                // The text goes under the extra key Kdescription, so only a receiver that reads
                // that key sees it.
                shareIntent.putExtra("Kdescription", title);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setType("image/*");
                // Pins the share to one external component by package and class name; the chooser
                // below wraps this explicit intent.
                ComponentName mComponentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                shareIntent.setComponent(mComponentName);
                //开启Activity
                currentActivity.startActivity(Intent.createChooser(shareIntent, "分享图片"));
            }
        } catch (JSONException e) {
            // Only JSONException is caught; any other exception from building or starting the
            // intent propagates to the bridge.
            e.printStackTrace();
        }
    }

}
