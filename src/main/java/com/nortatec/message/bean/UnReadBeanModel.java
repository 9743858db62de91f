package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Public fields with no accessors. num and time default to 0, and title defaults to null.
 */
public class UnReadBeanModel extends BaseModel {
    /**
     * 消息总的类型
     */
    public String title;

    /**
     * 消息总未读数
     */
    public int num;

    /**
     * 时间
     */
    public long time;
}
