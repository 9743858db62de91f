package com.nortatec.lib.share.listener;

/**
 * 分享回调
 */
public interface ShareCallBack {

    /**
     * 分享完成
     * @param shareWhere share_where  wechat_circle(微信好友) || wechat_friend(微信朋友圈) || QZone(QQ空间) || sina（新浪微博）
     */
    void onSuccess(String shareWhere);

    /**
     * 分享错误
     * @param shareWhere share_where  wechat_circle(微信好友) || wechat_friend(微信朋友圈) || QZone(QQ空间) || sina（新浪微博）
     */
    void onError(String shareWhere);

    /**
     * 分享取消
     * @param shareWhere share_where  wechat_circle(微信好友) || wechat_friend(微信朋友圈) || QZone(QQ空间) || sina（新浪微博）
     */
    void onCancel(String shareWhere);
}
