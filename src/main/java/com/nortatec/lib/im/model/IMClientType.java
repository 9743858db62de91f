package com.nortatec.lib.im.model;

/**
 * 客户端类型
 */
public interface IMClientType {

    // 未知
    int UNKNOW = 0;
    // android
    int Android = 1;
    // ios
    int iOS = 2;
    // 电脑
    int Windows = 4;
    // REST接口
    int REST = 32;
    // 网页
    int Web = 16;
    // 微软phone
    int WP = 8;
    // mac
    int MAC = 64;
}
