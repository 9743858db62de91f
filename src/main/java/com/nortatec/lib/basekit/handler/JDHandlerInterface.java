/*
 * Contract for passing an android.os.Message to an object that processes it.
 */
package com.nortatec.lib.basekit.handler;

import android.os.Message;

/**
 * Description : DealHandler的接口
 */
public interface JDHandlerInterface {

    void dealMessage(Message msg);
}
