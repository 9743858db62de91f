/*
 * Builds a one-off share request and runs it through one of several paths. Callers fill a Builder,
 * call build(), and then open the share dialog, send an SMS, or post the logo image to WeChat chat
 * or Moments. The Share holds the Builder itself, so the dialog and the share methods read its
 * fields when they are called. Only the image paths go through the Umeng SDK. Their result comes
 * back through OnUmShareListener, which hands the platform name from ShareUtils to the caller's
 * ShareCallBack.
 */
package com.nortatec.lib.share.manager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.preference.SharePreference;
import com.nortatec.lib.share.utils.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Share {
    /**
     * Holds the full class name and is used as the log tag by the nested listener as well.
     */
    private static String TAG = Share.class.getName();

    private @NonNull
    Builder builder;
    private OnUmShareListener onUmShareListener;

    /**
     * The field is always null at this point, so each Share gets its own listener. That listener
     * is bound to the callback the builder held at build time, so changing the callback on the
     * builder later does not reach the image share paths.
     */
    private Share(@NonNull Builder builder) {
        this.builder = builder;
        if (onUmShareListener == null) {
            onUmShareListener = new OnUmShareListener(builder.shareCallBack);
        }
    }

    /**
     * Each call returns a fresh Builder with scene 0 and every other field null.
     */
    public static Builder with() {
        return new Builder();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 分享弹出框
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 打开分享弹出框
     */
    public void share(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        // All builder values are passed as they stand, nulls included, and the dialog gets both
        // the callback and the listener.
        ShareDialogFragment.getInstance(builder.title, builder.description, builder.url, builder.logo
                , builder.smallRoutinePath, builder.smallRoutineUsername, builder.objectId, builder.scene, builder.shareCallBack, builder.shareListener)
                .show(fragmentManager, tag);
    }

    /**
     * 信息分享
     */
    public void shareToSMS(Activity context) {
        String shareContent = builder.description;
        // Returns without doing anything when the description is null. An empty description is
        // still sent.
        if (null == context || null == shareContent) {
            return;
        }
        ShareUtils.shareToSMS(context, shareContent);
    }

    /**
     * 分享微信图片
     */
    public void shareWXAsImage(Activity activity) {
        String logoPath = builder.logo;
        if (null == activity || null == logoPath)
            return;
        // The logo field is used here as the image path. Results go to onUmShareListener, and the
        // empty string is passed as the fourth argument.
        ShareUtils.shareToWechatCirclePoster(activity, logoPath, onUmShareListener, "", SHARE_MEDIA.WEIXIN);
    }

    /**
     * Same as shareWXAsImage, but targets WEIXIN_CIRCLE instead of WEIXIN.
     */
    public void shareWXMomentsAsImage(Activity activity) {
        String logoPath = builder.logo;
        if (null == activity || null == logoPath)
            return;
        ShareUtils.shareToWechatCirclePoster(activity, logoPath, onUmShareListener, "", SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static class Builder {

        public static final int SCENE_LIVE = 1;//视频直播间
        public static final int SCENE_SMALL_VIDEO = 2;//小视频播放
        public static final int SCENE_AUCTION = 3;//竞拍/专场详情页
        /**
         * 0 means no scene. SCENE_LIVE, SCENE_SMALL_VIDEO and SCENE_AUCTION give 1 to 3.
         */
        int scene = 0;//拍品场景，0-无场景
        String title;// 标题
        String description;//内容描述
        String url;//分享网页
        String logo;// 分享图片
        String smallRoutinePath;// 建议页面路径
        String smallRoutineUsername; // 小程序原始ID
        /**
         * What this id holds depends on the scene: the live id for live rooms, the video id for
         * videos, and otherwise the user id.
         */
        String objectId; //直播间：liveId 视频：videoId 普通：用户ID
        ShareCallBack shareCallBack;
        ShareListener shareListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder setSmallRoutinePath(String smallRoutinePath) {
            this.smallRoutinePath = smallRoutinePath;
            return this;
        }

        public Builder setSmallRoutineUsername(String smallRoutineUsername) {
            this.smallRoutineUsername = smallRoutineUsername;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        /**
         * SceneDef has source retention only, so nothing checks the value at run time and any int
         * is stored.
         */
        public Builder setScene(@SceneDef int scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Writes the path to SharePreference straight away rather than keeping it on the builder.
         * It takes effect even if build() is never called, and it applies beyond this one Share.
         */
        public Builder setSavePath(String path) {
            SharePreference.getInstance().saveImagePath(path);
            return this;
        }

        public Builder onShareCallBack(ShareCallBack shareCallBack) {
            this.shareCallBack = shareCallBack;
            return this;
        }

        public Builder onShareListener(ShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        /**
         * The new Share keeps this builder by reference, so setters called after build still
         * change what share() passes to the dialog.
         */
        public Share build() {
            return new Share(this);
        }

        @Retention(RetentionPolicy.SOURCE)
        @interface SceneDef {
        }
    }

    /**
     * Static nested class, so it holds no reference to the Share. It only logs the event and
     * forwards the mapped platform name when a callback is set.
     */
    private static class OnUmShareListener implements UMShareListener {
        /**
         * 分享回调
         */
        private ShareCallBack mShareCallBack;

        /**
         * A null callback is allowed, and then every event is only logged.
         */
        OnUmShareListener(ShareCallBack shareCallBack) {
            mShareCallBack = shareCallBack;
        }

        /**
         * @descrİption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The start event is only logged and has no matching ShareCallBack method.
            L.d(TAG, "分享回调 --> onStart: " + platform.getName());
        }

        /**
         * @descrİption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            L.d(TAG, "分享回调 --> onResult: " + platform.getName());
            if (mShareCallBack != null) {
                // The SHARE_MEDIA value is turned into the callback's platform string by
                // ShareUtils.getShareWhere.
                mShareCallBack.onSuccess(ShareUtils.getShareWhere(platform));
            }
        }

        /**
         * @descrİption 分享失败的回调
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable is only logged. The callback receives only the platform string.
            L.d(TAG, "分享回调 --> onError: " + platform.getName() + "   throwable: " + t.getMessage());
            if (mShareCallBack != null) {
                mShareCallBack.onError(ShareUtils.getShareWhere(platform));
            }

        }

        /**
         * @descrİption 分享取消的回调
         * @param platform 平台类型
         */

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            L.d(TAG, "分享回调 --> onCancel: " + platform.getName());
            // A null callback means the cancel event is only logged.
            if (mShareCallBack != null) {
                mShareCallBack.onCancel(ShareUtils.getShareWhere(platform));
            }
        }
    }
}
