/*
 * Stand-in for the UMeng share SDK: the screen the Weibo client returns to after a share. It hands
 * the return to UMShareAPI, which answers the waiting Weibo share's listener, and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onClientReturned(SHARE_MEDIA.SINA);
        finish();
    }
}
