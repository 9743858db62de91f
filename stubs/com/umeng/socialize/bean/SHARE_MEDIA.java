/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry here): the
 * share platforms the app names. Each knows its display label and the package of its client app,
 * which UMShareAPI.isInstall looks up.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    SINA("新浪微博", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    WEIXIN_FAVORITE("微信收藏", "com.tencent.mm");

    private final String label;
    private final String clientPackage;

    SHARE_MEDIA(String label, String clientPackage) {
        this.label = label;
        this.clientPackage = clientPackage;
    }

    /** Short platform name, e.g. "weixin_circle", as it appears in logs. */
    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    /** Name shown on the share board. */
    public String getLabel() {
        return label;
    }

    /** Package of the client app that receives shares for this platform. */
    public String getClientPackage() {
        return clientPackage;
    }
}
