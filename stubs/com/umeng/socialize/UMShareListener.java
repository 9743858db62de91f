/*
 * Stand-in for the UMeng share SDK: the share result callback. UMShareAPI calls onStart when a
 * share is handed to the platform, then one of onResult / onError / onCancel when it answers.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
