/*
 * Base fragment for share screens that receives Umeng share results and can show a loading dialog.
 * Success, error and cancel are each forwarded to an optional ShareCallBack, with the platform
 * mapped by ShareUtils.getShareWhere, and then the empty onHandler hook runs. showLoading creates
 * a single ShareLoadingDialog on first use and reuses it afterwards; onDestroy hides the dialog
 * and drops it.
 */
package com.nortatec.lib.share.fragment;

import androidx.fragment.app.Fragment;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.utils.ShareUtils;
import com.nortatec.lib.share.view.ShareLoadingDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseFragment extends Fragment implements UMShareListener {

    ShareCallBack shareCallBack;
    private ShareLoadingDialog loadingDialog;
    ShareListener shareListener;
    void setShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * The text is set only when the dialog is first created, so later calls ignore loadingText;
     * e.g. showLoading("A") followed by showLoading("B") still shows A. With no attached context,
     * nothing is shown.
     */
    public void showLoading(String loadingText) {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        } else {
            if (getContext() != null) {
                loadingDialog = new ShareLoadingDialog(getContext());
                loadingDialog.setText(loadingText);
                loadingDialog.showLoading();
            }
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            // Hidden before the reference is dropped, so a visible dialog is not left on screen
            // after the fragment is destroyed.
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    public String getTAG() {
        return BaseFragment.class.getSimpleName();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onStart: " + share_media.getName());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onResult: " + share_media.getName());
        if (shareCallBack != null) {
            shareCallBack.onSuccess(ShareUtils.getShareWhere(share_media));
        }
        // onHandler runs after the callback for each of the three outcomes, but not for onStart.
        onHandler();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        L.d(getTAG(), "分享回调 --> onError: " + share_media.getName() + "   throwable: " + throwable.getMessage());
        if (shareCallBack != null) {
            shareCallBack.onError(ShareUtils.getShareWhere(share_media));
        }
        onHandler();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onCancel: " + share_media.getName());
        if (shareCallBack != null) {
            shareCallBack.onCancel(ShareUtils.getShareWhere(share_media));
        }
        onHandler();
    }

    /**
     * Empty here; an override runs after every success, error or cancel result, once any
     * ShareCallBack has been notified.
     */
    public void onHandler() {

    }
}
