/*
 * Shows a full-width dialog at the bottom of the screen that hosts a two-page NoScrollViewPager: a
 * ShareFragment built from the arguments and a ShareFaceFragment built from a URL with the user id
 * appended. Both child pages call back through ChangeFragment to switch pages, and ShareFragment
 * also calls DismissListener to close the dialog with a result. The dialog also shows an ad image.
 * Cached JSON from SharePreference is parsed and preloaded in onCreate and shown in onViewCreated,
 * then refreshed from ShareServices.getShareAd, whose response replaces or clears the cache.
 * Clicking the ad passes the current model to shareListener.
 */
package com.nortatec.lib.share.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.share.R;
import com.nortatec.lib.share.adapter.ShareAdapter;
import com.nortatec.lib.share.http.ShareServices;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ChangeFragment;
import com.nortatec.lib.share.listener.DismissListener;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.preference.SharePreference;
import com.nortatec.lib.share.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements DismissListener, ChangeFragment,
        View.OnClickListener {

    // 分享标题
    private String title;
    // 分享描述
    private String description;
    // 分享链接
    private String url;
    // 分享Logo
    private String logo;
    // 用于跳转不同分享Fragment
    private NoScrollViewPager scrollViewPager;
    // 分享对象id
    private String objectId;
    // 小程序路径
    private String smallRoutinePath;
    // 小程序原始 ID
    private String smallRoutineUsername;

    /**
     * Keys passed to changeFragment. Only SHARE_FRAGMENT selects page 0; any other key selects
     * page 1.
     */
    public static String SHARE_FRAGMENT = "shareFragment";
    public static String SHARE_FACE_FRAGMENT = "shareFaceFragment";

    // 推广图
    private ImageView ivShareAd;
    /**
     * Read with a default of 0 when the key is absent and passed on to ShareFragment.
     */
    private int scene;
    // http response model
    private ShareAdResponseModel shareAdResponseModel;

    /**
     * The bundle keys must match those read in onCreate. The callback and listener are set through
     * setters rather than stored in the bundle.
     */
    public static ShareDialogFragment getInstance(String title, String description, String url, String logo,
                                                  String smallRoutinePath, String smallRoutineUsername, String objectId, int scene,
                                                  ShareCallBack callBack, ShareListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("logo", logo);
        bundle.putString("small_routine_path", smallRoutinePath);
        bundle.putString("small_routine_username", smallRoutineUsername);
        bundle.putString("objectId", objectId);
        bundle.putInt("scene", scene);
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setShareCallBack(callBack);
        shareDialogFragment.setShareListener(listener);
        shareDialogFragment.setArguments(bundle);
        return shareDialogFragment;
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        // Assigns the listener field used by onClick and handed to ShareFragment in initView.
        this.shareListener = shareListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // Runs before the arguments are read because it depends only on SharePreference.
        initAdImage();
        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            url = getArguments().getString("url");
            logo = getArguments().getString("logo");
            objectId = getArguments().getString("objectId");
            smallRoutinePath = getArguments().getString("small_routine_path");
            smallRoutineUsername = getArguments().getString("small_routine_username");
            scene = getArguments().getInt("scene", 0);
        }
    }

    // 提前加载推广图
    private void initAdImage() {
        // When the stored JSON yields no model, or the model has an empty cover, nothing is
        // preloaded and shareAdResponseModel may stay null.
        String json = SharePreference.getInstance().getAdData();
        shareAdResponseModel = JSONUtils.toBean(json, ShareAdResponseModel.class);
        if (shareAdResponseModel != null &&
                !TextUtils.isEmpty(shareAdResponseModel.getCover())) {
            Glide.with(this)
                    .load(shareAdResponseModel.getCover())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .preload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because setImage in getShareAd needs ivShareAd to be assigned.
        initView();
        getShareAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is transparent, anchored to the bottom, matches the parent width and wraps
        // its content height, with a slide animation.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取当前Dialog的属性
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置显示位置
        params.gravity = Gravity.BOTTOM;
        // 设置显示宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置显示高度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.ShareSlideAnimation;
        // 将属性设置给窗体
        window.setAttributes(params);
    }

    private void initView() {
        if (getView() == null) {
            return;
        }
        // Views are looked up only when the root view exists. The root rl_share_dialog and the ad
        // image both route to onClick.
        scrollViewPager = getView().findViewById(R.id.svp_share);
        ivShareAd = getView().findViewById(R.id.iv_share_ad);
        ivShareAd.setOnClickListener(this);
        getView().findViewById(R.id.rl_share_dialog).setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        ShareFragment shareFragment = ShareFragment.
                newInstance(title, description, url, logo, objectId,
                        smallRoutinePath, smallRoutineUsername, scene,
                        shareCallBack, shareListener);
        // Lets ShareFragment close this dialog with a result, and switch pages, through this
        // fragment.
        shareFragment.setDismissListener(this);
        shareFragment.setChangeFragment(this);
        // 二维码地址拼接用户id
        ShareFaceFragment shareFaceFragment = ShareFaceFragment.
                newInstance("https://share.example/app/page/sweepcode.html?uid=" +
                        DataBusManager.getInstance().getStringData("key_user_id", ""));
        // The face page receives a URL with the user id from DataBusManager appended as the uid
        // parameter.
        shareFaceFragment.setChangeFragment(this);
        // The order the pages are added sets their indices: the share page is 0 and the face page
        // is 1, matching changeFragment.
        fragments.add(shareFragment);
        fragments.add(shareFaceFragment);
        // The child fragment manager ties both pages to this dialog's lifecycle.
        ShareAdapter adapter = new ShareAdapter(getChildFragmentManager(), fragments);
        scrollViewPager.setAdapter(adapter);
    }

    @Override
    public void dismissDialog(boolean result) {
        // 设置弹窗消失的结果状态
        setFinish(result);
        // The result is recorded through setFinish before dismissing. dismissAllowingStateLoss
        // also works after the state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void changeFragment(String key) {
        if (scrollViewPager != null) {
            // 分享页为0，其余为面对面分享页
            int index = SHARE_FRAGMENT.equals(key) ? 0 : 1;
            // The index is checked against the pager's current child view count; when it is not
            // smaller, the call does nothing.
            if (index < scrollViewPager.getChildCount()) {
                scrollViewPager.setCurrentItem(index, true);
            }
        }
    }

    /**
     * 设置提前设置图片
     */
    private void getShareAd() {
        // 加载本地缓存图片
        if (shareAdResponseModel != null) {
            // The cached cover is shown immediately, before the network request returns.
            setImage(shareAdResponseModel.getCover());
        }
        if (getActivity() == null) {
            return;
        }

        // Observed with the view lifecycle owner, so callbacks stop once the view is destroyed.
        // Both failure and error wipe the cached ad data.
        HttpManager.getInstance()
                .build()
                .create(ShareServices.class)
                .getShareAd()
                .observe(getViewLifecycleOwner(), new ResponseLiveDataObserver<Object>() {
                    @Override
                    protected void onSuccess(String message, Object data) {
                        handleImage(data);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // 清除本地缓存
                        SharePreference.getInstance().saveAdData("");
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // 清除本地缓存
                        SharePreference.getInstance().saveAdData("");
                    }
                });
    }

    private void handleImage(Object data) {
        // A null payload clears the cache but leaves the image that is already shown.
        if (data == null) {
            // 清除本地缓存
            SharePreference.getInstance().saveAdData("");
            return;
        }
        try {
            // The payload is turned back into a string and parsed; any exception along the way is
            // caught and clears the cache.
            ShareAdResponseModel model = JSONUtils.toBean(data.toString(), ShareAdResponseModel.class);
            if (model == null) {
                // 清除本地缓存
                SharePreference.getInstance().saveAdData("");
                return;
            }
            // 更新图片 , 如果本地和新接口返回不一致则更新
            // 根据网络地址校验是否更新，更新分享图片
            if (shareAdResponseModel == null ||
                    !TextUtils.isEmpty(model.getCover()) && !model.getCover().equals(shareAdResponseModel.getCover())) {
                setImage(model.getCover());
            }
            // 赋值 便于点击分享时使用
            shareAdResponseModel = model;
            // 保存本地缓存
            SharePreference.getInstance().saveAdData(JSONUtils.toJSONString(model));
        } catch (Exception e) {
            // 清除本地缓存
            SharePreference.getInstance().saveAdData("");
        }
    }

    private void setImage(String url) {
        // The view is made visible only when a non-empty URL is actually loaded.
        if (getContext() != null && !TextUtils.isEmpty(url) && ivShareAd != null) {
            ivShareAd.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(ivShareAd);
        }
    }

    @Override
    public void onClick(View v) {
        // An ad click does nothing if either the listener or the model is missing. A click on the
        // root rl_share_dialog dismisses the dialog.
        if (v.getId() == R.id.iv_share_ad) {
            // 点击分享图
            if (shareListener != null && shareAdResponseModel != null) {
                shareListener.clickShareAd(shareAdResponseModel);
            }
        } else if (v.getId() == R.id.rl_share_dialog) {
            dismiss();
        }
    }
}
