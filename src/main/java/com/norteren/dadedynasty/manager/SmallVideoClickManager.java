/*
 * Implements the small-video module's share and activity-result hooks. share copies the video's
 * share info, including a mini-program user name and path, into a share builder. It sets the video
 * id as the object id and the scene as 2, then shows the sheet. On success it shows a toast and
 * calls the module callback with 4. onActivityResult passes activity results on to ShareUtils so a
 * mini-program share can report back.
 */
package com.norteren.dadedynasty.manager;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.svideo.fragment.SmallVideoDetailListFragment;
import com.nortatec.app.svideo.http.model.respone.ShareInfoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.impl.SmallVideoClickCallback;
import com.nortatec.app.svideo.impl.SmallVideoComClickImpl;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.nortatec.lib.share.utils.ShareUtils;

public class SmallVideoClickManager extends SmallVideoComClickImpl {


    @Override
    public void share(final Context context, SmallVideoModel smallVideoModel, FragmentManager fragmentManager, final SmallVideoClickCallback smallVideoClickCallback) {
        //小视频分享
        if (smallVideoModel.getShareInfo() != null) {
            // Reached only when the video carries share info; otherwise the method returns without
            // showing any UI.
            ShareInfoModel shareInfoModel = smallVideoModel.getShareInfo();
            String shareTitle = shareInfoModel.getShareTitle();
            String shareDes = shareInfoModel.getShareDes();
            String shareUrl = shareInfoModel.getShareUrl();
            String shareLogo = shareInfoModel.getShareGoodsLogo();
            //小程序分享
            String smallRoutineUsername = shareInfoModel.getUserName();
            // The user name and path feed the builder's mini-program fields, alongside the
            // ordinary web-share fields above.
            String smallRoutinePath = shareInfoModel.getPath();
            // This check runs after the fields are read, so a missing manager just discards them
            // without a toast.
            if (fragmentManager == null) {
                return;
            }
            // The sheet is shown under the simple name of SmallVideoDetailListFragment as its tag,
            // and the id is passed through String.valueOf.
            Share.with()
                    .setTitle(shareTitle)
                    .setDescription(shareDes)
                    .setUrl(shareUrl)
                    .setLogo(shareLogo)
                    .setSmallRoutinePath(smallRoutinePath)
                    .setSmallRoutineUsername(smallRoutineUsername)
                    .setObjectId(String.valueOf(smallVideoModel.getId()))
                    .setScene(2)
                    .onShareListener(new ShareListener() {
                        @Override
                        public void clickShareAd(ShareAdResponseModel shareAdsBean) {
                            // Ad clicks go through the same ShareAdsManager handling that the
                            // live-chat share uses.
                            ShareAdsManager.onClickShareAds(context, shareAdsBean);
                        }

                        @Override
                        public void onDismiss(boolean isShowAd) {

                        }
                    })
                    .onShareCallBack(new ShareCallBack() {
                        @Override
                        public void onSuccess(String platform) {
                            ToastUtils.shortToast("分享成功");
                            // The callback may be null. Only a successful share notifies it; error
                            // and cancel only show a toast.
                            if (smallVideoClickCallback != null) {
                                smallVideoClickCallback.callback(4);
                            }

                        }

                        @Override
                        public void onError(String platform) {
                            ToastUtils.shortToast("分享失败");
                        }

                        @Override
                        public void onCancel(String platform) {
                            ToastUtils.shortToast("分享取消");
                        }
                    })
                    .build()
                    .share(fragmentManager, SmallVideoDetailListFragment.class.getSimpleName());
        }

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // super runs first, so the base class handles the result before ShareUtils sees it.
        super.onActivityResult(context, requestCode, resultCode, data);
        //小程序分享回调
        ShareUtils.shareOnActivityResult(context, requestCode, resultCode, data);
    }


}
