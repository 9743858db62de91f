package com.nortatec.lib.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * Wrappers over the share SDK. The boolean methods return false and show a toast when the target
 * client is not installed, and return true once the share has been launched.
 */
public class ShareUtils {
    /**
     * 分享到短信
     *
     * @param activity 跳转Activity
     * @param message  短信内容
     */
    public static void shareToSMS(@NonNull Activity activity, String message) {
        // Opens a messaging app with sms_body pre-filled, and startActivity throws
        // ActivityNotFoundException if no app handles this type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        //预设短信的内容
        intent.putExtra("sms_body", message);
        activity.startActivity(intent);
    }

    /**
     * 分享到微博
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static void shareToWeibo(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        shareTo(SHARE_MEDIA.SINA, activity, title, description, targetUrl, thumbUrl, listener, statisticsFrom);
    }

    /**
     * 分享到微信
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToWechat(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        // The install check runs before any share object is built, so nothing is sent when the
        // client is missing.
        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.shortToast("您还没有安装微信客户端");
            return false;
        }

        shareTo(SHARE_MEDIA.WEIXIN, activity, title, description, targetUrl, thumbUrl, listener, statisticsFrom);
        return true;
    }

    /**
     * 分享到微信小程序
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl       跳转链接
     * @param thumbUrl       图标链接
     * @param path           程序
     * @param userName       小程序id
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToWechat(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl,String path, String userName,UMShareListener listener, String statisticsFrom) {
        // This runs the same install check as the web share, then hands path and userName to the
        // mini program share unchanged.
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.shortToast("您还没有安装微信客户端");
            return false;
        }

        shareToWxMinProject(activity, title, description, targetUrl, thumbUrl,path,userName, listener, statisticsFrom);
        return true;
    }

    /**
     * 分享到微信朋友圈
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToWechatCircle(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        // This checks WEIXIN_CIRCLE rather than WEIXIN, while the message still names the WeChat
        // client.
        if (!shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ToastUtils.shortToast("您还没有安装微信客户端");
            return false;
        }

        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, activity, title, description, targetUrl, thumbUrl, listener, statisticsFrom);
        return true;
    }

    /**
     * 分享到QQ好友
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToQQ(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        if (!shareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            ToastUtils.shortToast("您还没有安装QQ客户端");
            return false;
        }

        shareTo(SHARE_MEDIA.QQ, activity, title, description, targetUrl, thumbUrl, listener, statisticsFrom);
        return true;
    }

    /**
     * 分享到QQ空间
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToQZone(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        if (!shareAPI.isInstall(activity, SHARE_MEDIA.QZONE)) {
            ToastUtils.shortToast("您还没有安装QQ客户端");
            return false;
        }

        shareTo(SHARE_MEDIA.QZONE, activity, title, description, targetUrl, thumbUrl, listener, statisticsFrom);
        return true;
    }

    /**
     * 分享到微信朋友圈海报
     *
     * @param activity       跳转Activity
     * @param imagePath      要分享的图片路径
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    public static boolean shareToWechatCirclePoster(@NonNull Activity activity, String imagePath, UMShareListener listener, String statisticsFrom, SHARE_MEDIA shareMedia) {
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        if (!shareAPI.isInstall(activity, shareMedia)) {
            ToastUtils.shortToast("您还没有安装微信客户端");
            return false;
        }
        // The same image path serves as both the shared image and its thumbnail, and the toast
        // above names WeChat whichever platform shareMedia is.
        UMImage image = new UMImage(activity, imagePath);
        image.setThumb(new UMImage(activity, imagePath));
        new ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(image)
                .setCallback(listener)
                .share();
        // Statistics are recorded as soon as the share is launched, whether or not the listener
        // later reports success, failure or cancel.
        statistics(imagePath, shareMedia, statisticsFrom);
        return true;
    }

    private static void shareTo(SHARE_MEDIA shareMedia, @NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl, UMShareListener listener, String statisticsFrom) {
        // A null or empty description falls back to the fixed default text, while title is passed
        // as given.
        String shareDesc = TextUtils.isEmpty(description) ? "示例商城" : description;
        UMImage thumb = new UMImage(activity, thumbUrl);
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(shareDesc);
        web.setThumb(thumb);
        new ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(listener)
                .share();
        statistics(targetUrl, shareMedia, statisticsFrom);
    }

    /**
     * 分享到微信小程序
     *
     * @param activity       跳转Activity
     * @param title          标题
     * @param description    描述
     * @param targetUrl      跳转链接
     * @param thumbUrl       图标链接
     * @param path           跳转程序
     * @param userName       小程序id
     * @param listener       分享结果状态监听
     * @param statisticsFrom 统计来源
     */
    private static void shareToWxMinProject(@NonNull Activity activity, String title, String description, String targetUrl, String thumbUrl,String path, String userName, UMShareListener listener, String statisticsFrom) {
        // Unlike shareTo, the description gets no default here, so an empty one is passed as it
        // is, and mini program shares always go to WEIXIN.
        UMImage thumb = new UMImage(activity, thumbUrl);
        UMMin umMin = new UMMin(targetUrl);
        umMin.setPath(path);
        umMin.setUserName(userName);
        umMin.setThumb(thumb);
        umMin.setTitle(title);
        umMin.setDescription(description);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umMin)
                .setCallback(listener)
                .share();
        statistics(targetUrl, SHARE_MEDIA.WEIXIN, statisticsFrom);
    }

    /**
     * 分享统计
     *
     * @param targetUrl             跳转地址
     * @param shareMedia            分享平台
     * @param statisticsFrom 统计来源
     */
    private static void statistics(String targetUrl, SHARE_MEDIA shareMedia, String statisticsFrom) {
        if (SHARE_MEDIA.SINA == shareMedia) {

        } else if (SHARE_MEDIA.WEIXIN == shareMedia) {

        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {

        } else if (SHARE_MEDIA.QQ == shareMedia) {

        } else if (SHARE_MEDIA.QZONE == shareMedia) {

        }
    }

    public static void shareRelease(Context context) {
        // Releases what the share SDK holds for this context.
        UMShareAPI.get(context).release();
    }

    public static void shareOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Hands activity results to the SDK so that client replies reach the UMShareListener, so
        // it has to be fed from the hosting activity's onActivityResult.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public static String getShareWhere(SHARE_MEDIA shareMedia) {
        // Gives a display name for one of the five platforms, and any other platform, including
        // null, gives "".
        return shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE ? "微信朋友圈" : shareMedia == SHARE_MEDIA.WEIXIN ? "微信" : shareMedia == SHARE_MEDIA.QQ ? "QQ" : shareMedia == SHARE_MEDIA.QZONE ? "QQ空间" : shareMedia == SHARE_MEDIA.SINA ? "新浪微博" : "";
    }
}
