/*
 * Holds string keys for values kept in the app's shared preferences, such as user id, token,
 * nickname and a first-run flag, plus the name of the store itself. Changing a key's text leaves
 * data saved under the old text unread.
 */
package com.norteren.dadedynasty.application;

/**
 * 描述：常量类
 * 类名：Constants
 */
public class Constants {
    //shared preference常量
    public static final String USER_ID = "user_id";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_NAME = "user_name";
    public static final String USER_TOKEN = "user_token";
    public static final String AVATAR = "avatar";
    public static final String USER_IS_FIRST_RUN = "user_is_first_run";
    public static final String ONLINE = "online";
    public static final String PHONE_NUMBER="phone_number";
    public static final String SHARED_PREFERENCE_NAME="JadeDynasty";
    public static final String IS_TREASURE_DIVISION="is_treasure_division";
    public static final String RED_CARD_NO_READ_NUM="red_card_no_read_num";
    public static final String PASSWORD="password";
}
