package com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * One JS request of IntentModule that runs over one or more screens and answers a promise. The
 * module starts it with handRequest and hands it every activity result first.
 */
public abstract class BaseHandler {
    protected static final String ERROR = "error";

    private Promise mPromise;

    public BaseHandler(Promise promise) {
        mPromise = promise;
    }

    /**
     * Starts the first screen of the request; its result comes back under requestCode.
     */
    public abstract void handRequest(int requestCode);

    /**
     * @return false when the result belonged to this request and was used up here, true when the
     * module should handle it as usual.
     */
    public abstract boolean handResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The promise is settled once; later calls do nothing.
     */
    protected void resolve(WritableMap result) {
        if (mPromise != null) {
            mPromise.resolve(result);
            mPromise = null;
        }
    }

    protected void reject(String message) {
        if (mPromise != null) {
            mPromise.reject(ERROR, message);
            mPromise = null;
        }
    }

    protected boolean isSettled() {
        return mPromise == null;
    }

    /**
     * {"results": {"url": path, ...}} as the module's other pickers answer.
     */
    protected static WritableMap results(WritableMap item) {
        WritableMap resultKeyMap = new WritableNativeMap();
        resultKeyMap.putMap("results", item);
        return resultKeyMap;
    }
}
