/*
 * Supplies the live-chat module's share and floating-window hooks. share reads the title,
 * description, URL and logo from the share model, builds a share sheet with them, and reports the
 * outcome with a toast. Ad clicks inside the sheet are forwarded to ShareAdsManager.
 * closeLiveFloatingWindow logs the request and stops the floating player through the
 * LivePlayerManager singleton.
 */
package com.norteren.dadedynasty.manager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.livechat.bean.ShareInfoModel;
import com.nortatec.app.livechat.impl.LiveChatCallback;
import com.nortatec.app.livechat.impl.LiveChatComImpl;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.norteren.dadedynasty.createView.VideoPlayer.LivePlayerManager;

//直播IM管理类
public class LiveChatManager extends LiveChatComImpl {


    @Override
    public void share(final Context context, FragmentManager manager, ShareInfoModel shareInfoModel, LiveChatCallback liveChatCallback) {
        // Either missing argument ends the call before any share UI is built, so no sheet and no
        // toast appear.
        if (manager == null || shareInfoModel == null) {
            return;
        }
        String shareTitle = shareInfoModel.getShareTitle();
        String shareDes = shareInfoModel.getShareDes();
        String shareUrl = shareInfoModel.getShareUrl();
        String shareLogo = shareInfoModel.getShareGoodsLogo();
        if (manager == null) {
            return;
        }
        // The sheet is shown under the tag "LiveChat". The three callback toasts read share
        // succeeded, share failed and share cancelled.
        Share.with().setTitle(shareTitle).setDescription(shareDes).setUrl(shareUrl).setLogo(shareLogo).onShareListener(new ShareListener() {
            @Override
            public void clickShareAd(ShareAdResponseModel shareAdResponseModel) {
                ShareAdsManager.onClickShareAds(context, shareAdResponseModel);
            }

            @Override
            public void onDismiss(boolean isShowAd) {
            }
        }).onShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(String platform) {
                ToastUtils.shortToast("分享成功");
            }

            @Override
            public void onError(String platform) {
                ToastUtils.shortToast("分享失败");
            }

            @Override
            public void onCancel(String platform) {
                ToastUtils.shortToast("分享取消");
            }
        }).build().share(manager, "LiveChat");
    }

    @Override
    public void closeLiveFloatingWindow() {
        //关闭小窗直播
        LivePlayerManager.log("LiveChatManager->closeLiveFloatingWindow", true);
        // Stopping goes through the shared player instance, so any floating playback started
        // through that instance ends here.
        LivePlayerManager.getInstance().stopFloatWindow();
    }
}
