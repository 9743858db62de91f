package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * total is stored on its own and is not summed from the category objects. Each category may stay
 * null.
 */
public class UnReadNewsModel extends BaseModel {
    /**
     * 消息条数总和
     */
    public int total;

    /**
     * 多条点赞评论互动消息
     */
    public int hdtotal;

    /**
     * 物流消息
     */
    public UnReadBeanModel wuliu;

    /**
     * app 通知消息
     */
    public UnReadBeanModel notify;

    /**
     * 点赞消息
     */
    public UnReadBeanModel dz;

    /**
     * 评论消息
     */
    public UnReadBeanModel pl;

    /**
     * 活动通知
     */
    public UnReadBeanModel activity;
}
