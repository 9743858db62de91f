/*
 * Integer codes for top-level message categories, comment content kinds, deletion kinds and like
 * or reply kinds, plus one string tag for short video; codes repeat across groups, so a value only
 * has meaning inside its own group.
 */
package com.nortatec.message.common;

/**
 * 消息类型常量
 */
public interface MsgType {

    /**
     * 顶级消息分类
     */
    // 通知管理
    int MSG_TYPE_NOTIFY = 1;
    // 优惠券
    int MSG_TYPE_DISCOUNT = 2;
    // 物流小助手
    int MSG_TYPE_LOGISTICS_HELPER = 7;
    //交互消息类型
    int MSG_TYPE_COMMENT = 9;
    /**
     * Listed under the interaction heading with MSG_TYPE_COMMENT, as the other interaction
     * category.
     */
    int MSG_TYPE_LIKE = 8;

    /**
     * 评论消息类型
     */
    int MSG_COMMENT_NORMAL_TYPE = 0;
    int MSG_COMMENT_TYPE_EXPERIENCE = 4;
    int MSG_COMMENT_TYPE_IAMGE_TEXT = 1;
    int MSG_COMMENT_TYPE_VIDEO = 2;
    int MSG_COMMENT_TYPE_ORDER = 3;
    /**
     * Same value 1 as MSG_COMMENT_TYPE_IAMGE_TEXT; the deletion codes are a separate value space.
     */
    int MSG_DELETE_COMMENT_TYPE = 1;
    int MSG_DELETE_ARTICAL = 2;

    /**
     * 点赞及回复消息类型
     */
    int LIKE_YOUR_CONTENT = 1;
    int LIKE_YOUR_COMMENT = 2;
    int REPLY_MY_CONTENT = 3;
    int REPLY_MY_COMMENT = 4;

    /**
     * 小视频专用
     */
    String MSG_TYPE_SMALL_VIDEO_COM = "smallVideoCom";
}
