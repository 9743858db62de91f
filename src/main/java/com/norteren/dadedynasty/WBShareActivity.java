package com.norteren.dadedynasty;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪分享重写activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
