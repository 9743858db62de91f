/*
 * Singleton that reports deleted recent-contact sessions to java.util.Observer listeners. observe
 * and unObserve register and remove one shared listener on the SDK message observer service. Each
 * deleted session is logged as JSON, converted to IMRecentContact via Utils, and broadcast to
 * observers.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Observable;

/**
 * 名称：IM删除最近联系会话观察
 **/
public class IMRecentContactDeleteObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM删除最近联系会话观察";

    private static class InstanceHolder {
        final static IMRecentContactDeleteObservable instance = new IMRecentContactDeleteObservable();
    }

    private IMRecentContactDeleteObservable() {
    }

    @Override
    public void observe() {
        NIMSDK.getMsgServiceObserve().observeRecentContactDeleted(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeRecentContactDeleted(observer, false);
    }

    public static IMRecentContactDeleteObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<RecentContact> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<RecentContact> {
        @Override
        public void onEvent(RecentContact recentContact) {
            // The raw SDK object is logged before conversion, so the log shows the SDK's fields
            // rather than the converted ones.
            L.i(TAG, "收到会话删除消息: " + JSONUtils.toJSONString(recentContact));

            //把网易云信的会话转换为自定义的会话
            IMRecentContact imRecentContact = Utils.transRecentContact(recentContact);
            // setChanged must come before notifyObservers, or the deletion event would not be
            // delivered.
            setChanged();
            notifyObservers(imRecentContact);
        }
    }
}
