package com.nortatec.lib.im.model;

/**
 * 云信 [LoginSyncStatus] 配置封装
 */

public enum IMLoginSyncStatus {

    /**
     * 还没有开始同步
     */
    NO_BEGIN,


    /**
     * 开始同步数据
     */
    BEGIN_SYNC,

    /**
     * 同步完成
     */
    SYNC_COMPLETED,


}
