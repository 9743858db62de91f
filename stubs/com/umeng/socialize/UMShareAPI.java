/*
 * Stand-in for the UMeng share SDK: the share target. There is no WeChat, QQ or Weibo client on
 * this JVM, so this class plays them:
 *  - isInstall looks the platform's client package up in the PackageManager (none is installed
 *    unless a test installs one there, or setInstalled says otherwise);
 *  - a share (ShareAction.share) is recorded as a ShareRecord, its listener gets onStart at once,
 *    and the platform's answer (onResult; onCancel / onError when setReply says so; onError when
 *    the client is not installed) arrives later on the main thread, or as soon as the host hands
 *    the client's return back through onActivityResult;
 *  - a sign-in (getPlatformInfo) answers with the account set through setAccount.
 * The static methods under "stand-in controls" are for tests and are not part of the SDK.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UMShareAPI {

    /** How the platform answers a share or sign-in whose client is installed. */
    public enum Reply { SUCCESS, CANCEL, ERROR }

    /** Action code passed to UMAuthListener for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private static final Map<SHARE_MEDIA, Boolean> INSTALLED = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);
    private static Reply reply = Reply.SUCCESS;
    private static final List<ShareRecord> SHARES = new ArrayList<>();
    private static ShareRecord lastBoard;
    /** Answers not yet given, oldest first. */
    private static final List<Pending> PENDING = new ArrayList<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (DeviceConfig.context == null && context != null) {
            DeviceConfig.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Whether the platform's client app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform == null) {
            return false;
        }
        synchronized (UMShareAPI.class) {
            Boolean set = INSTALLED.get(platform);
            if (set != null) {
                return set;
            }
        }
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in on the platform's client and answers with the account profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (platform == null || listener == null) {
            return;
        }
        final boolean installed = isInstall(activity, platform);
        final Reply answer;
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            answer = reply;
            Map<String, String> set = ACCOUNTS.get(platform);
            account = set == null ? null : new HashMap<>(set);
        }
        listener.onStart(platform);
        enqueue(new Pending(platform, activity, () -> {
            if (!installed) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform.getLabel() + "客户端未安装"));
            } else if (answer == Reply.CANCEL) {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            } else if (answer == Reply.ERROR) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("授权失败"));
            } else if (account == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform.getLabel() + "客户端未登录账号"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, account);
            }
        }));
    }

    /** The host hands back the client's return: every answer still waiting is given now. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver(null);
    }

    /** A client came back to the app (e.g. the Weibo callback screen): its waiting answers are given now. */
    public void onClientReturned(SHARE_MEDIA platform) {
        deliver(platform);
    }

    /** Drops the answers waiting for activities that are gone, so their listeners are not called. */
    public void release() {
        synchronized (UMShareAPI.class) {
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (p.activity == null || p.activity.isFinishing() || p.activity.isDestroyed()) {
                    p.delivered = true;
                    it.remove();
                }
            }
        }
    }

    void share(ShareAction action) {
        final SHARE_MEDIA platform = action.getPlatform();
        Activity activity = action.getActivity();
        final boolean installed = isInstall(activity, platform);
        final Reply answer;
        synchronized (UMShareAPI.class) {
            answer = installed ? reply : Reply.ERROR;
            SHARES.add(new ShareRecord(platform, action.getMedia(), action.getText(),
                    new ArrayList<>(action.getDisplayList()), activity.getClass().getName(),
                    PlatformConfig.getAppId(platform), installed, answer));
        }
        final UMShareListener listener = action.getCallback();
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        enqueue(new Pending(platform, activity, () -> {
            switch (answer) {
                case SUCCESS:
                    listener.onResult(platform);
                    break;
                case CANCEL:
                    listener.onCancel(platform);
                    break;
                default:
                    listener.onError(platform, new Throwable(installed ? "分享失败" : platform.getLabel() + "客户端未安装"));
                    break;
            }
        }));
    }

    static void recordBoard(ShareAction action, List<SHARE_MEDIA> platforms) {
        Activity activity = action.getActivity();
        synchronized (UMShareAPI.class) {
            lastBoard = new ShareRecord(null, action.getMedia(), action.getText(), platforms,
                    activity.getClass().getName(), null, false, null);
        }
    }

    private static void enqueue(final Pending pending) {
        synchronized (UMShareAPI.class) {
            PENDING.add(pending);
        }
        new Handler(Looper.getMainLooper()).post(pending::deliver);
    }

    private static void deliver(SHARE_MEDIA platform) {
        List<Pending> due = new ArrayList<>();
        synchronized (UMShareAPI.class) {
            for (Pending p : PENDING) {
                if (platform == null || p.platform == platform) {
                    due.add(p);
                }
            }
        }
        for (Pending p : due) {
            p.deliver();
        }
    }

    private static final class Pending {
        final SHARE_MEDIA platform;
        final Activity activity;
        final Runnable answer;
        boolean delivered;

        Pending(SHARE_MEDIA platform, Activity activity, Runnable answer) {
            this.platform = platform;
            this.activity = activity;
            this.answer = answer;
        }

        void deliver() {
            synchronized (UMShareAPI.class) {
                if (delivered) {
                    return;
                }
                delivered = true;
                PENDING.remove(this);
            }
            answer.run();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // stand-in controls (tests)
    ///////////////////////////////////////////////////////////////////////////

    /** Says whether the platform's client is installed, overriding the PackageManager lookup. */
    public static synchronized void setInstalled(SHARE_MEDIA platform, boolean installed) {
        INSTALLED.put(platform, installed);
    }

    /** The account the platform's client is signed in with (openid, unionid, name, ...). */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new HashMap<>(account));
        }
    }

    /** How installed platforms answer from now on (SUCCESS by default). */
    public static synchronized void setReply(Reply answer) {
        reply = answer == null ? Reply.SUCCESS : answer;
    }

    /** The last share handed to a platform, or null. */
    public static synchronized ShareRecord getLastShare() {
        return SHARES.isEmpty() ? null : SHARES.get(SHARES.size() - 1);
    }

    /** Every share handed to a platform since the last reset, oldest first. */
    public static synchronized List<ShareRecord> getShares() {
        return Collections.unmodifiableList(new ArrayList<>(SHARES));
    }

    /** The last share board opened, or null. */
    public static synchronized ShareRecord getLastBoard() {
        return lastBoard;
    }

    /** Forgets shares, boards, waiting answers, install and account settings and the reply. */
    public static synchronized void resetStandIn() {
        SHARES.clear();
        lastBoard = null;
        for (Pending p : PENDING) {
            p.delivered = true;
        }
        PENDING.clear();
        INSTALLED.clear();
        ACCOUNTS.clear();
        reply = Reply.SUCCESS;
    }
}
