/*
 * Bridges JS chat calls (login, joining and leaving rooms, room and user messages, member lookup,
 * logout) to the IM service held by MainApplication, each sent as a Message whose what code comes
 * from CommonData. Every call except logout parks its JS callback in its own field before sending,
 * so only the latest callback per operation is kept and a second call before the reply replaces
 * the first. If send throws RemoteException the callback is answered with false at once. The
 * receiver field is registered in the constructor and unregistered in onCatalystInstanceDestroy,
 * so both steps must stay paired.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.XMPPManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.IM.CommonData;

/**
 * Forwards JS calls to the IM service as Messages. Results return later through the
 * "com.nortatec.imSerivceInfo" broadcast and are matched to the stored callbacks by its "from"
 * extra.
 */
public class XMPPManagerModule extends ReactContextBaseJavaModule {
    /**
     * One slot per operation: 1 login, 2 joinRoom, 3 outRoom, 4 sendMsgToRoom, 5 sendMsgToUser, 6
     * findMulitUser; each holds the JS callback until the service's reply for that operation
     * arrives.
     */
    Callback callback1;
    Callback callback2;
    Callback callback3;
    Callback callback4;
    Callback callback5;
    Callback callback6;

    public XMPPManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortatec.imSerivceInfo");
        // The receiver stays registered on the React context for the life of the module. The
        // sender is the app's own IM service, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(getIMServiceInfo, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            reactContext.registerReceiver(getIMServiceInfo, intentFilter);
        }
    }

    @Override
    public String getName() {
        return "ChatReactManager";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Matches the registration in the constructor; without it the receiver stays bound to the
        // context after the bridge is torn down.
        getReactApplicationContext().unregisterReceiver(getIMServiceInfo);
    }

    /**
     * 用户登陆
     */
    @ReactMethod
    public void Login(String Id,String domain,Callback success){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_LOGIN, 0, 0);
        Bundle data = new Bundle();
        // The service gets id and domain as one comma-joined string, e.g. Id "u1" and domain "srv"
        // give "u1,srv".
        data.putString("data",new StringBuilder(Id).append(',').append(domain).toString());
        msg.setData(data);
        try {
            // The callback is stored before send so the reply can find it; on RemoteException it
            // is answered false here instead.
            callback1 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }

    /**
     * 加入房间
     */
    @ReactMethod
    public void joinRoom(String nickName,String Jid,Callback success){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_JOINROOM, 0, 0);
        Bundle data = new Bundle();
        // Unlike Login and outRoom, which use a single "data" key, joinRoom sends two separate
        // keys.
        data.putString("nickName",nickName);
        data.putString("jid",Jid);
        msg.setData(data);
        try {
            callback2 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }

    /**
     * 离开房间
     */
    @ReactMethod
    public void outRoom(String jid,Callback success){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_OUTROOM, 0, 0);
        Bundle data = new Bundle();
        // The jid travels under the same "data" key that Login uses.
        data.putString("data",new StringBuilder(jid).toString());
        msg.setData(data);
        try {
            callback3 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }

    /**
     * 发信息给房间
     */
    @ReactMethod
    public void sendMsgToRoom(String content,String jid,Callback success){
        Log.e("data",">>>>sendMsgToRoom");
        Message msg = Message.obtain(null, CommonData.MODE_sendMsgToRoom, 0, 0);
        Bundle data = new Bundle();
        data.putString("content",content);
        data.putString("jid",jid);
        msg.setData(data);
        try {
            // Room messages use callback4; the receiver answers it on a "sendGroupMessage" reply.
            callback4 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }

    /**
     * 发信息给用户
     */
    @ReactMethod
    public void sendMsgToUser(String content,String jid,Callback success){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_sendMsgToUser, 0, 0);
        Bundle data = new Bundle();
        data.putString("content",content);
        data.putString("jid",jid);
        msg.setData(data);
        try {
            // User messages use callback5; the receiver answers it on a "sendChatMessage" reply.
            callback5 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void findMulitUser(Callback success){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_findMulitUser, 0, 0);
        // No Bundle is attached, so the service receives only the what code.
        try {
            callback6 = success;
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            success.invoke(false);
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void logout(){
        //发送本地服务
        Message msg = Message.obtain(null, CommonData.MODE_LOGOUT, 0, 0);
        // There is no callback and the receiver has no case for logout, so JS never learns the
        // result; a failure is only logged.
        try {
            MainApplication.getInstance().getIMService().send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public BroadcastReceiver getIMServiceInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply without a "type" extra counts as success, since the default is true.
            boolean result = intent.getBooleanExtra("type",true);
            String from = intent.getStringExtra("from");
            // The catch absorbs failures such as a null "from" (a switch on a null String throws
            // NullPointerException) or a reply for an operation whose callback was never stored.
            try {
                // A "from" value that matches no case changes nothing, apart from the log below.
                switch (from) {
                    case "login": {
                        callback1.invoke(result);
                    }
                    break;
                    case "joinRoom": {
                        callback2.invoke(result);
                    }
                    break;
                    case "outRoom": {
                        callback3.invoke(result);
                    }
                    break;
                    // The reply names differ from the JS method names: "sendChatMessage" answers
                    // sendMsgToUser and "sendGroupMessage" answers sendMsgToRoom.
                    case "sendChatMessage": {
                        callback5.invoke(result);
                    }
                    break;
                    case "sendGroupMessage": {
                        callback4.invoke(result);
                    }
                    break;
                    case "findMulitUser": {
                        callback6.invoke(result);
                    }
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("imservice",from);
        }
    };

}
