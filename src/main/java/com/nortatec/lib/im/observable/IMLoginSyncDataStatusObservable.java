/*
 * Singleton that reports the data-sync progress after login to java.util.Observer listeners.
 * observe and unObserve register and remove one inner listener with the SDK auth observer service.
 * Each status is logged when it is the begin or completed state, converted to IMLoginSyncStatus,
 * and broadcast.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMLoginSyncStatus;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.Observable;

/**
 * 名称：IM登陆数据同步观察
 **/
public class IMLoginSyncDataStatusObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM登陆数据同步观察";

    private static class InstanceHolder {
        final static IMLoginSyncDataStatusObservable instance = new IMLoginSyncDataStatusObservable();
    }

    private IMLoginSyncDataStatusObservable() {
    }

    @Override
    public void observe() {
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(observer, false);
    }

    public static IMLoginSyncDataStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<LoginSyncStatus> observer = new MyObserver();

    /**
     * 回调接口
     */
    private class MyObserver implements Observer<LoginSyncStatus> {

        @Override
        public void onEvent(LoginSyncStatus status) {
            // Only the begin and completed states are logged, but any status, including null,
            // still reaches the conversion and notification below.
            if (status == LoginSyncStatus.BEGIN_SYNC) {
                L.i(TAG, "login sync data begin");
            } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                L.i(TAG, "login sync data completed");
            }

            // Observers receive the library's own status type, so they do not depend on the SDK
            // enum.
            IMLoginSyncStatus imLoginSyncStatus = Utils.transLoginSyncStatus(status);
            setChanged();
            notifyObservers(imLoginSyncStatus);
        }
    }
}
