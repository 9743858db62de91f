package com.sh.sdk.shareinstall.listener;

/**
 * 日志输出的接口声明
 */
public interface ILogger {

    /**
     * 发送异常信息
     */
    void sendException(Throwable t);

    /**
     * 发送反馈信息
     */
    void sendFeedback(String feedback);

    /**
     * 设置用户数据
     */
    void setUserData(String tag, String custom);

    /**
     * 输出日志信息
     */
    void log(String message);

}
