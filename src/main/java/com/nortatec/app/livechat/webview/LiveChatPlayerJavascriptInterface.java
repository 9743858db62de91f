/*
 * Exposes methods that JavaScript in a WebView calls by name to drive the live chat player. Each
 * method returns early unless a listener is set and its JSON argument parses, and otherwise
 * forwards a typed call to OnLinkMicListener. The permission and flashlight requests also store
 * the page's "block" callback name in a field. The native side later answers that callback through
 * permissionRequestCallBack or flashLightStatusCallBack, so those must follow the matching
 * JavaScript request.
 */
package com.nortatec.app.livechat.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.livechat.bean.AVChatRoomInfo;
import com.nortatec.app.livechat.bean.ShareInfoModel;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.webview.JDJavascriptInterface;

import org.json.JSONObject;

public class LiveChatPlayerJavascriptInterface extends JDJavascriptInterface {
    private final static String TAG = "LiveChatJavascript";

    private OnLinkMicListener mListener = null;

    /**
     * Set by JD_RequestLinkMicPermission and overwritten by each later request, so
     * permissionRequestCallBack answers only the latest one. It stays null until the first
     * request.
     */
    private String mPermissionRequestMethod = null;

    /**
     * Set by JD_SwitchLamp and read by flashLightStatusCallBack, which answers only the latest
     * lamp request.
     */
    private String mFlashLightRequestMethod = null;

    public LiveChatPlayerJavascriptInterface(Context context) {
        super(context);
    }

    public interface OnLinkMicListener {

        /**
         * 同步房间数据
         *
         * @param roomInfo
         */
        void syncChatRoomInfo(AVChatRoomInfo roomInfo);

        /**
         * 申请链接麦权限
         */
        void requestLinkMicPermission();

        /**
         * 摄像头切换
         */
        void switchCamera();

        /**
         * 分享
         *
         * @param shareInfo
         */
        void liveChatShare(ShareInfoModel shareInfo);

        /**
         * 同意观众链接麦
         */
        void agreeLinkMicRequest();

        /**
         * 主播结束观众连麦
         */
        void masterEndLinkMic();

        /**
         * 主播关闭直播间
         */
        void masterLeaveChatRoom();

        /**
         * 切换闪光灯
         */
        public void switchFlashLight(boolean isOn);
    }

    public void setOnLinkMicListener(OnLinkMicListener listener) {
        this.mListener = listener;
    }


    @JavascriptInterface
    public void JD_SyncChatRoomInfo(String json) {
        if (mListener == null) {
            return;
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }

        // If conversion yields null, the call is dropped and the listener is not notified.
        AVChatRoomInfo roomInfo = JSONUtils.toBean(json, AVChatRoomInfo.class);
        if (roomInfo == null) {
            return;
        }

        mListener.syncChatRoomInfo(roomInfo);
    }

    /**
     * 获取连麦权限申请
     *
     * @param json
     */
    @JavascriptInterface
    public void JD_RequestLinkMicPermission(String json) {
        if (mListener == null) {
            return;
        }

        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        if (jsonObject == null) {
            return;
        }

        // For example, {"block":"cb"} stores "cb". A missing or empty block still overwrites the
        // field with "" before the early return, so the listener is never asked.
        mPermissionRequestMethod = jsonObject.optString("block", "");

        if (TextUtils.isEmpty(mPermissionRequestMethod)) {
            return;
        }

        mListener.requestLinkMicPermission();
    }

    @JavascriptInterface
    public void JD_SwitchCamera() {
        if (mListener == null) {
            return;
        }

        mListener.switchCamera();
    }

    @JavascriptInterface
    public void JD_LiveChatShare(String json) {
        // Logs the raw share JSON before any check, even when no listener is set.
        L.e(TAG, "share:" + json);

        if (mListener == null) {
            return;
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }

        ShareInfoModel shareInfo = JSONUtils.toBean(json, ShareInfoModel.class);
        if (shareInfo == null) {
            return;
        }

        mListener.liveChatShare(shareInfo);
    }

    /**
     * The json argument is ignored, and the listener receives no data.
     */
    @JavascriptInterface
    public void JD_AgreeLinkMicRequest(String json) {
        if (mListener == null) {
            return;
        }

        mListener.agreeLinkMicRequest();
    }

    @JavascriptInterface
    public void JD_MasterEndLinkMic(String json) {
        if (mListener == null) {
            return;
        }
        mListener.masterEndLinkMic();
    }

    @JavascriptInterface
    public void JD_MasterLeaveChatRoom() {
        if (mListener == null) {
            return;
        }
        mListener.masterLeaveChatRoom();
    }

    @JavascriptInterface
    public void JD_SwitchLamp(String json) {
        if (mListener == null) {
            return;
        }

        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        if (jsonObject == null) {
            return;
        }

        // Unlike the permission request, an empty block is stored here and the listener is still
        // called.
        mFlashLightRequestMethod = jsonObject.optString("block", "");

        // Only a status of 1 turns the light on. Any other value, including a missing key (optInt
        // gives 0), turns it off.
        int status = jsonObject.optInt("status");
        mListener.switchFlashLight(status == 1 ? true : false);
    }

    public void permissionRequestCallBack() {
        // Sends a null argument to the stored callback name.
        callbackMethod(mPermissionRequestMethod, null);
    }

    /**
     * Reports the state as "1" for on and "0" for off, so {"status":1,"block":"cb"} followed by a
     * successful switch ends with cb receiving "1".
     */
    public void flashLightStatusCallBack(boolean isOn) {
        if (isOn) {
            callbackMethod(mFlashLightRequestMethod, "1");
        } else {
            callbackMethod(mFlashLightRequestMethod, "0");
        }
    }
}
