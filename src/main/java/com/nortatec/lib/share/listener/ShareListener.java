package com.nortatec.lib.share.listener;

import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;

/**
 * Hooks for the host of the share dialog: an ad click and the dialog closing.
 */
public interface ShareListener {

    /**
     * 是否显示分享广告View
     * @param shareAdResponseModel 分享广告信息
     */
    void clickShareAd(ShareAdResponseModel shareAdResponseModel);

    /**
     * 判断Dialog是否关闭
     * @param isDismiss 是否消失
     */
    void onDismiss(boolean isDismiss);
}
