/*
 * Opens two native video screens for JavaScript. Both methods store the JS callbacks on the
 * MainApplication singleton, where other code can read them, and then launch with
 * FLAG_ACTIVITY_CLEAR_TASK. If launching throws, failure is invoked at once and the error is also
 * rethrown to the bridge.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.IntentManager;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.ui.Activity.VideoRecord.SmallMediaRecorderActivity;

public class IntentModule extends ReactContextBaseJavaModule {

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "IntentModule";
    }

    /**
     * 进入小视频录制界面
     *
     * @param imgUrl 封面图片地址
     */
    @ReactMethod
    public void intentToSmallVideo(String imgUrl, Callback callback,Callback failure) {
        // The new pair replaces any callbacks stored by earlier requests; imgUrl reaches the
        // screen under the extra key imgUrl.
        MainApplication.getInstance().success = callback;
        MainApplication.getInstance().failure = failure;
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Resolved by name at run time, so a missing class shows up as
                // ClassNotFoundException in the catch below.
                Class toActivity = Class.forName("com.norteren.dadedynasty.ui.Activity.SmallVedioMainActivity");
                Intent intent = new Intent(currentActivity, toActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("imgUrl", imgUrl);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // failure runs first and the exception is thrown after, so JS sees both the callback
            // and a bridge error; with no current activity neither happens.
            failure.invoke("不能打开Activity");
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void SmallVideo(Callback callback,Callback failure){
        MainApplication.getInstance().success = callback;
        MainApplication.getInstance().failure = failure;
        //开启小视频
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Unlike intentToSmallVideo, the class is referenced directly and no extras are
                // sent.
                Intent intent=new Intent(currentActivity,SmallMediaRecorderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            failure.invoke("不能打开Activity");
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

}
