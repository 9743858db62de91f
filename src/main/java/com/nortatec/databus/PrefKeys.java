/*
 * Holds the string keys under which user and configuration values are shared through the data bus,
 * grouped in nested interfaces whose fields are implicitly public static final constants.
 */
package com.nortatec.databus;

/**
 * DataBus 中共享数据的键。
 * <p>用户信息由 RN 登录后写入（持久化），Native 模块按这些键读取。</p>
 */
public interface PrefKeys {

    /**
     * 用户信息
     */
    interface UserInfo {
        /**
         * Each constant must be a distinct string, or two names would read and overwrite the same
         * entry.
         */
        String USER_ID = "key_user_id";
        String USER_CODE = "key_user_code";
        String USER_TOKEN = "key_user_token";
        String NICK_NAME = "key_nick_name";
        String AVATAR = "key_avatar";
        String PHONE = "key_phone";
        /** 网易云信账号 */
        String EASE_ACCOUNT = "key_ease_account";
        /** 网易云信密码 */
        String EASE_PASSWORD = "key_ease_password";
        /** 会员状态 */
        String USER_VIP_STATUS = "key_user_vip_status";
        /** 会员信息（JSON） */
        String USER_VIP_INFO = "key_user_vip_info";
    }

    /**
     * 应用配置
     */
    interface Config {
        /** 是否开启会员功能，1 开启 */
        String IS_ENABLE_VIP = "key_is_enable_vip";
    }
}
