package com.nortatec.app.livechat.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 直播间分享信息，由 H5 页面通过 JD_LiveChatShare 传入。Each getter turns null into an empty string,
 * so a share payload can be built without null checks.
 */
public class ShareInfoModel extends BaseModel {

    // 分享标题
    private String shareTitle;
    // 分享描述
    private String shareDes;
    // 分享商品logo
    private String shareGoodsLogo;
    // 分享链接
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle == null ? "" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        return shareDes == null ? "" : shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareGoodsLogo() {
        return shareGoodsLogo == null ? "" : shareGoodsLogo;
    }

    public void setShareGoodsLogo(String shareGoodsLogo) {
        this.shareGoodsLogo = shareGoodsLogo;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
