/*
 * Background Service that does instant-messaging work for clients that bind to it and send Message
 * objects through a Messenger. IncomingHandler reads each Message's what code and Bundle, then
 * calls login, joinGroup, outGroup, sendGroupMessage, sendChatMessage, findMulitUser, logout or
 * downLoadZip. No result goes back to the sender; outcomes are reported by sendIntentMsg as
 * broadcasts carrying a success flag and the operation's name. Login stores a UserManager in a
 * static field that the room, group-message, lookup and logout operations depend on, so login has
 * to succeed before any of them.
 */
package com.norteren.dadedynasty.utils.IM.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.util.Log;

import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.HttpUtils.DownLoadAsyncTask;
import com.norteren.dadedynasty.utils.HttpUtils.DownLoadListener;
import com.norteren.dadedynasty.utils.IM.CommonData;
import com.norteren.dadedynasty.utils.IM.manager.RoomManager;
import com.norteren.dadedynasty.utils.IM.manager.UserManager;
import com.norteren.dadedynasty.utils.IM.manager.XmppConnectionManager;

import java.io.File;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * 这里是对一个service需要做的操作进行了封装。
 */
public class IMService extends Service {

    /**
     * Static, so it is shared by every instance and outlives any one of them; login sets it, and
     * the other operations and onDestroy read it.
     */
    private static UserManager mUserManager;

    private static RoomManager mRoomManager;

    /**
     * Retry counters for joinGroup and login; each one counts failed attempts in the current run
     * of retries and goes back to 0 when that run ends.
     */
    private int joinNum = 0;
    private int loginNum = 0;

    private ChatManager chatManager;
    static {
    	try {
            // Class.forName initializes the class, which runs its static initializer before any
            // connection is used; a failure is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //定义通信参数【自定义，用于外部通信】
    final Messenger mMessenger=new Messenger(new IncomingHandler());

    @Override
    public void onCreate() {
        super.onCreate();
        // permitAll turns off StrictMode detection for this thread, so slow disk or network calls
        // made from the handler here are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // START_STICKY asks the system to recreate the service after it is killed; the start intent
       // itself is ignored.
       return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mMessenger.getBinder();
    }

    /**
     * Reports an outcome to receivers registered for this action: type is true on success, and
     * from names the operation, such as login or joinRoom.
     */
    public void sendIntentMsg(boolean type,String from){
        Intent in=new Intent();
        in.setAction("com.nortatec.imSerivceInfo");
        in.putExtra("type",type);
        in.putExtra("from",from);
        sendBroadcast(in);
    }
    public void login(String userName, String password) {
        // Stops after four failed attempts: loginNum is 0, 1, 2 and 3 during the first four tries
        // and reaches 4 after the fourth failure, so the next call resets it and broadcasts
        // failure.
        if(loginNum >3){
            loginNum = 0;
            sendIntentMsg(false,"login");
            return;
        }
        mUserManager = UserManager.getInstance(userName, password,this);
        if(!mUserManager.login()){
            // Each retry sleeps 500 ms on the calling thread (the handler's thread when a Message
            // drives it) and then recurses, so a failed run blocks that thread for about two
            // seconds.
            try {
                Thread.currentThread();
                Thread.sleep(500);
                loginNum++;
                login(userName, password);
            } catch (InterruptedException e) {
                e.printStackTrace();
                sendIntentMsg(false,"login");
            }
        }else {
            loginNum = 0;
            sendIntentMsg(true,"login");
        }
    }

    public void joinGroup(String jid,String nickName){
        // Uses the same four-attempt limit and 500 ms pause as login, counted in joinNum; it
        // depends on mUserManager having been set by an earlier login.
        if(joinNum > 3){
            joinNum = 0;
            sendIntentMsg(false,"joinRoom");
            return;
        }
        if(!mUserManager.joinRoom(jid,nickName)){
            try {
                Thread.currentThread();
                Thread.sleep(500);
                joinNum++;
                joinGroup(jid,nickName);
            } catch (InterruptedException e) {
                sendIntentMsg(false,"joinRoom");
                e.printStackTrace();
            }
        }else {
            joinNum = 0;
            sendIntentMsg(true,"joinRoom");
        }
    }

    public boolean outGroup(String roomName){
        return mUserManager.outRoom(roomName);
    }

    public List<String> findMulitUser() throws XMPPException {
        return mUserManager.findMulitUser();
    }

    public void createChatRoom(String roomName,String userName,String msg) throws XMPPException {
        mRoomManager = RoomManager.getInstance();
        mRoomManager.createChatRoom(roomName,userName,msg);
    }

    public void logout(){
        try{
            mUserManager.logout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ChatManager getChatManager() {

        // Created on first use from the current XMPP connection and cached here; sendChatMessage
        // also overwrites this cache.
        if(chatManager == null){
            chatManager = ChatManager.getInstanceFor(XmppConnectionManager.getConnection());
        }
        return chatManager;
    }

    public void sendGroupMessage(String roomName, String msgContent){
        if(!mUserManager.sendMessage(msgContent,roomName)){
            sendIntentMsg(false,"sendGroupMessage");
        }else {
            sendIntentMsg(true,"sendGroupMessage");
        }
    }

    public void sendChatMessage(String msgContent, String msgTo){
        try {
            // A fixed domain is appended to the recipient name to form a bare JID; any failure
            // while parsing, creating the chat or sending is caught and broadcast as a failed
            // sendChatMessage.
            EntityBareJid jid = JidCreate.entityBareFrom(msgTo + "@im.example");
            chatManager = ChatManager.getInstanceFor(XmppConnectionManager.getConnection());
            Chat newChat = chatManager.chatWith(jid);
            newChat.send(msgContent);
            sendIntentMsg(true,"sendChatMessage");
        } catch (Exception e) {
            e.printStackTrace();
            sendIntentMsg(false,"sendChatMessage");
        }
    }
// 定义消息获取类,区分不同消息分别处理
    class IncomingHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            String[] msgInfo;
            // Each case takes its arguments from the message's Bundle, either as comma-joined
            // fields under data or as separate jid, nickName and content keys.
            switch (msg.what){
                case  CommonData.MODE_DOWNLOAD:
                    // Expects md5, url and version, in that order, separated by commas.
                    msgInfo = msg.getData().getString("data").split(",");
                    downLoadZip(msgInfo[0],msgInfo[1],msgInfo[2]);
                    break;
                case CommonData.MODE_JOINROOM://加入群聊
                        Log.e("messageJoinRoom",msg.getData().getString("jid")+"       "+msg.getData().getString("nickName"));
                        joinGroup(msg.getData().getString("jid"),msg.getData().getString("nickName"));
                    break;
                case CommonData.MODE_LOGIN://用户登录
                    // Expects the user name and then the password, separated by a comma.
                    msgInfo = msg.getData().getString("data").split(",");
                    login(msgInfo[0],msgInfo[1]);
                    break;
                case CommonData.MODE_OUTROOM://退出群聊
                    Log.e("messageOutRoom",msg.getData().getString("data"));
                        sendIntentMsg(outGroup(msg.getData().getString("data")),"outRoom");
                    break;
                case CommonData.MODE_sendMsgToRoom: //发送群消息
                    sendGroupMessage(msg.getData().getString("jid"), msg.getData().getString("content"));
                    break;
                case CommonData.MODE_sendMsgToUser://发送单聊

                        sendChatMessage(msg.getData().getString("content"), msg.getData().getString("jid"));

                    break;
                case CommonData.MODE_findMulitUser:
                    try {
                        // Success only means a non-null list came back; an empty list still counts
                        // as success.
                        sendIntentMsg(findMulitUser() != null,"findMulitUser");
                    } catch (XMPPException e) {
                        sendIntentMsg(false,"findMulitUser");
                    }
                    break;
                case CommonData.MODE_LOGOUT://退出登录
                        logout();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public class MyBinder extends Binder {
        public IMService getIMService(){
            return IMService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Logs out the user stored by the most recent login, if there is one.
       if (mUserManager != null) {
           mUserManager.logout();
       }
    }

    public void downLoadZip(String zipMd5,String zipUrl,final String curVersion)
    {
        String sdPath=CommonUtils.getSDPath(this);
        // The file is saved as android.zip in a fixed subfolder of the storage path from
        // CommonUtils, and the md5 is passed to the task along with the URL.
        DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask(zipMd5,zipUrl,sdPath+"/nortatec/","android.zip",new DownLoadListener() {
            @Override
            public void downLoadStart() {
                Log.e("update","start");
            }

            @Override
            public void downLoadFileLength(int length) {
            }

            @Override
            public void downLoadProgress(int progress) {
                Log.e("update",""+progress);
            }

            @Override
            public void downLoadSuccess(File file) {
                // On success, the curVersion captured from the caller is broadcast under a
                // separate action for any receiver listening on it; a failure is only logged.
                Intent in=new Intent();
                in.putExtra("curVersion",curVersion);
                in.setAction("com.nortatec.unZip.unZipAsyncTaskBroadcast");
                sendBroadcast(in);
            }
            @Override
            public void downLoadProgressApk(int progress) {

            }
            @Override
            public void downLoadFailure(String err) {
                Log.e("update",err);
            }
        });
        downLoadAsyncTask.execute();
    }
}
