package com.nortatec.lib.basekit.callback;

/**
 * 简单的方法执行的接口
 */
public interface SimpleExecutor {

    /**
     * 执行
     */
    void execute();

    /**
     * 取消执行
     */
    void cancel();

}
