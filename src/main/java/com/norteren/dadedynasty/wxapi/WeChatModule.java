package com.norteren.dadedynasty.wxapi;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeChat for JS ("RCTWeChat"): JS registers the app id, and WeChat's answers, which arrive in
 * WXEntryActivity and reach handleIntent through the RN host, go back to JS as the "WeChat_Resp"
 * event (errCode, errStr, type, openId, transaction; for a login also code and state).
 */
public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

    public static final String EVENT_WECHAT_RESP = "WeChat_Resp";

    /* Module instances of the live React contexts; WeChat's answer goes to each. */
    private static final List<WeChatModule> modules = new CopyOnWriteArrayList<>();

    private IWXAPI api;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTWeChat";
    }

    @Override
    public void initialize() {
        super.initialize();
        modules.add(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (api != null) {
            api.detach();
            api = null;
        }
        modules.remove(this);
    }

    /**
     * Registers the app with WeChat; the callback gets (null, registered).
     */
    @ReactMethod
    public void registerApp(String appId, Callback callback) {
        api = WXAPIFactory.createWXAPI(getReactApplicationContext(), appId, true);
        boolean registered = api.registerApp(appId);
        if (callback != null) {
            callback.invoke(null, registered);
        }
    }

    /**
     * Hands WeChat's answer intent to every registered module.
     */
    public static void handleIntent(Intent intent) {
        for (WeChatModule module : modules) {
            if (module.api != null) {
                module.api.handleIntent(intent, module);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WritableMap map = Arguments.createMap();
        map.putInt("errCode", baseResp.errCode);
        map.putString("errStr", baseResp.errStr);
        map.putString("openId", baseResp.openId);
        map.putString("transaction", baseResp.transaction);
        map.putInt("type", baseResp.getType());
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            map.putString("code", resp.code);
            map.putString("state", resp.state);
        }
        RNUtils.sendEvent(getReactApplicationContext(), EVENT_WECHAT_RESP, map);
    }
}
