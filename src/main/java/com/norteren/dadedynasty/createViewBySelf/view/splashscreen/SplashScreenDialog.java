/*
 * Shows a splash advert in a Dialog: onCreate inflates the layout, reads the stored advert fields
 * from the "NortatecRn" preferences, loads the cover with Glide and starts a countdown shown on
 * the tip button. A tap on the image or the button cancels the countdown and emits events to
 * JavaScript through MainApplication's React context; the countdown ending calls finished, which
 * emits the same "hideDialog" event. The advert fields are shared between getData, which fills
 * them, and onClick and setPhoto, which read them.
 */
package com.norteren.dadedynasty.createViewBySelf.view.splashscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.utils.RecyclerImageView.RecyclerImageView;
import com.norteren.dadedynasty.utils.WelcomeTimeCountUtils;

public class SplashScreenDialog extends Dialog implements View.OnClickListener, WelcomeTimeCountUtils.CallBack {
    private android.content.SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEdit;

    private Activity mActivity;
    private TextView tipBtn;
    private RecyclerImageView groundIv;
    private WelcomeTimeCountUtils welcomeTimeCountUtils;

    private boolean isAdClick = false;

    /**
     * All five fields default to "" and are filled by getData with "" as the fallback, so the map
     * sent from onClick carries empty strings rather than nulls for missing keys.
     */
    private String navigate = "";
    private String url = "";
    private String title = "";
    private String params = "";
    private String cover = "";

    @SuppressLint("CommitPrefEdits")
    public SplashScreenDialog(Activity context) {
        super(context);
        this.mActivity = context;
        mSharedPreferences = mActivity.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
    }

    /**
     * Both constructors set mActivity and the preferences, and onCreate relies on both.
     */
    @SuppressLint("CommitPrefEdits")
    public SplashScreenDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
        mSharedPreferences = mActivity.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init finds groundIv and tipBtn, getData loads cover, and setPhoto needs
        // both before it can load the image and start the countdown.
        init();
        getData();
        setPhoto();
    }

    private void init() {
        // With a null activity no layout is inflated, and the view fields stay unset.
        if (mActivity != null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.splashscreen_layout, null);
            setContentView(view);
            tipBtn = view.findViewById(R.id.btn_splashScreen_tip);
            groundIv = view.findViewById(R.id.iv_splashScreen_ground);
            tipBtn.setOnClickListener(this);
            groundIv.setOnClickListener(this);
        }
    }

    public void setPhoto() {
        // TextUtils.isEmpty is true for both null and "", so cover is always a non-null string by
        // the time Glide loads it.
        if (TextUtils.isEmpty(cover)){
            cover = "";
        }
            Glide.with(mActivity)
                    .load(cover)
                    .into(groundIv);
            groundIv.setVisibility(View.VISIBLE);
            tipBtn.setVisibility(View.VISIBLE);
            // Passes 4000 ms and 1000 ms together with tipBtn and this dialog as the CallBack, so
            // the timer can reach finished().
            welcomeTimeCountUtils = new WelcomeTimeCountUtils(mActivity, 4000L, 1000L, tipBtn, this);
            welcomeTimeCountUtils.start();
    }

    public void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // A null context means the event is dropped, unlike LeadDialog's version, which falls back
        // to the current React context.
        if (null != reactContext) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    private void getData() {
        url = mSharedPreferences.getString("url", "");
        title = mSharedPreferences.getString("title", "");
        params = mSharedPreferences.getString("params", "");
        cover = mSharedPreferences.getString("cover", "");
        navigate = mSharedPreferences.getString("navigate", "");
    }

    @Override
    public void onClick(View v) {
        // Both branches cancel the countdown first; the image tap additionally sends the advert
        // data, while the tip button only asks JavaScript to hide the dialog.
        switch (v.getId()) {
            case R.id.iv_splashScreen_ground:
                isAdClick = true;
                welcomeTimeCountUtils.cancel();
                // The map carries the five values read by getData under their preference key
                // names.
                WritableMap map = Arguments.createMap();
                map.putString("navigate", navigate);
                map.putString("url", url);
                map.putString("title", title);
                map.putString("params", params);
                map.putString("cover", cover);
                // "hideDialog" goes out before "dData", so JavaScript receives the hide request
                // ahead of the advert payload.
                sendEvent(MainApplication.reactApplication, "hideDialog", null);
                sendEvent(MainApplication.reactApplication, "dData", map);
                break;
            case R.id.btn_splashScreen_tip:
                welcomeTimeCountUtils.cancel();
                sendEvent(MainApplication.reactApplication, "hideDialog", null);
                break;
        }
    }

    @Override
    public void finished() {
        // Uses the same static reactApplication field as onClick, reached through the instance.
        sendEvent(MainApplication.getInstance().reactApplication, "hideDialog", null);
    }
}
