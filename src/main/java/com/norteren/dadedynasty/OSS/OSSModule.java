/*
 * React Native native module, registered to JavaScript as "OSS", that starts image uploads through
 * the OssService held by an InitOSS built in the constructor. Each upload method first registers
 * an anonymous listener on that shared service and then starts the upload. The listener answers
 * the JavaScript Callback once, with either the string "error" or the uploaded bucket and URL
 * data. While the upload runs, it forwards progress values as "progress" device events.
 */
package com.norteren.dadedynasty.OSS;

import androidx.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OSSModule extends ReactContextBaseJavaModule {
    private ReactContext reactContext;

    public OSSModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
        OSS = new InitOSS (reactContext);
    }
    @Override
    public String getName() {
        return "OSS";
    }
    private com.norteren.dadedynasty.OSS.InitOSS OSS;
    @ReactMethod
    public void upLoad(String notice, String url , final Callback callBack){
        // A one-element array gives the anonymous listener a flag it can change, so the JavaScript
        // callback runs at most once; React Native rejects a second invoke on the same Callback.
        final boolean[] answered = {false};
        OSS.ossService.setUploadImageCallback (new OssService.UploadImageCallback () {
            @Override
            public void uploadImageCallback(String bucket, String imgUrl, int number) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                // A bucket of "error" is the failure signal, and JavaScript then gets the plain
                // string "error" instead of a map with imgUrl and bucket.
                if(bucket.equals ("error")){
                    callBack.invoke ("error");
                } else {
                    WritableMap map = Arguments.createMap();
                    map.putString("imgUrl", imgUrl);
                    map.putString ("bucket", bucket);
                    callBack.invoke (map);
                }
            }
            @Override
            public void upLoadProgressCallback(int progress) {
                sendEvent (reactContext,"progress", progress);
            }
        });
        // The listener is set before the upload starts, so results and progress from this upload
        // reach this call's JavaScript callback.
        OSS.ossService.asyncPutImage (notice, url , 0);
    }
    @ReactMethod
    public void upLoadList(String notice, String url , final Callback callBack){
        JSONArray jsonArray = null;
        JSONArray jsonArray_notice = null;
        int number = 0;
        try {
            // Both arguments arrive as JSON array strings, but only the entries of url are turned
            // into the upload list.
            jsonArray_notice = new JSONArray (notice);
            jsonArray = new JSONArray (url);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        number = jsonArray.length ();
        final WritableArray arrayVerify = new WritableNativeArray();
        List<String> list = new ArrayList<String> ();
        for(int i=0; i<jsonArray.length(); i++){
            try {
                // Each element is stringified in order; for example, url '["a.jpg","b.jpg"]' gives
                // the list ["a.jpg", "b.jpg"].
                list.add (jsonArray.get (i).toString ());
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }
        final boolean[] answered = {false};
        OSS.ossService.setUploadImageCallbacks (new OssService.UploadImageCallbacks () {
            @Override
            public void uploadImageCallback(List<String> bucket, List<String> imgUrl, int sum) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                // The batch counts as failed if any bucket entry is "error"; JavaScript gets
                // "error" and an "index" event with -1.
                if(bucket.contains ("error")){
                    callBack.invoke ("error");
                    sendEvent (reactContext,"index", -1);
                } else {
                    // imgUrl and bucket are paired by position, one map per image, so both lists
                    // are expected to line up entry for entry.
                    for(int i=0; i< imgUrl.size (); i++){
                        Log.e ("upload", imgUrl.get (i) + "  " + bucket.get (i));
                        WritableMap map = Arguments.createMap();
                        map.putString("imgUrl", imgUrl.get (i));
                        map.putString ("bucket", bucket.get (i));
                        arrayVerify.pushMap (map);
                    }
                    callBack.invoke (arrayVerify);
                }
            }
            @Override
            public void upLoadProgressCallback(int progress) {
                sendEvent (reactContext,"progress", progress);
            }
        });
        OSS.ossService.ossUpload (list);
    }
    /**
     * Sends a numeric payload to JavaScript listeners by event name through RCTDeviceEventEmitter,
     * and does nothing when there is no context.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable int params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
