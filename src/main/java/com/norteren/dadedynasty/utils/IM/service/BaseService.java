/*
 * Base Android Service that logs each lifecycle callback under TAG and, when created, looks up the
 * vibrator, power and notification system services and builds a partial wake lock, keeping them in
 * private fields; the other callbacks pass straight through to Service.
 */
package com.norteren.dadedynasty.utils.IM.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

/**
 * 这里是对一个service需要做的操作进行了封装。
 */
public class BaseService extends Service {

    public static final String TAG = BaseService.class.getSimpleName();

    /*
    震动服务
     */
    private Vibrator mVibrator;

    /*
    推送通知点击后打开的页面
     */
    private Intent mNotificationIntent;

    /*
    消息通知
     */
    private NotificationManager mNotificationManager;

    /*
    唤醒锁
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // getSystemService returns Object, so each looked-up service is cast to its concrete
        // manager type.
        mVibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        PowerManager powerManage = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off, and only while it
        // is held; the string is the tag the system reports for this lock.
        mWakeLock = powerManage.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nortatec");
        addNotificationMGR();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * 添加通知管理器
     */
    private void addNotificationMGR() {
        // Called from onCreate, so mNotificationManager is set for the rest of the service's life
        // after creation.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
}
