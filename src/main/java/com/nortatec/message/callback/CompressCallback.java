/*
 * Callback for a compression whose result is a File; onFailed is final and empty, so subclasses
 * handle only start, success and exception.
 */
package com.nortatec.message.callback;

import java.io.File;

/**
 * 文件压缩回调
 */
public abstract class CompressCallback implements CommonCallback<File> {

    @Override
    public final void onFailed(int errorCode) {
    }
}
