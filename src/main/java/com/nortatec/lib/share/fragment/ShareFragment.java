/*
 * Lists the share channels of the share dialog in a four-column grid and carries out the one the
 * user taps. newInstance packs the share content into the arguments. onViewCreated first builds
 * the RecyclerView and adapter in initView, then initData reads the arguments, adds a uid to the
 * URL, fills mData with label and icon pairs and refreshes the adapter, so initView has to run
 * first. onItemClick picks the action by label text, calls ShareUtils or a ShareServices request,
 * and records a statistics event. Most paths close the dialog through the DismissListener, and
 * onPause hides loading and closes it too.
 */
package com.nortatec.lib.share.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.share.R;
import com.nortatec.lib.share.adapter.ShareRecycleViewAdapter;
import com.nortatec.lib.share.http.ShareServices;
import com.nortatec.lib.share.http.model.request.SharePostRequestModel;
import com.nortatec.lib.share.http.model.request.ShareShortRequestModel;
import com.nortatec.lib.share.listener.ChangeFragment;
import com.nortatec.lib.share.listener.DismissListener;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.nortatec.lib.share.utils.ShareUtils;
import com.nortatec.lib.share.utils.UriUtils;
import com.nortatec.statistics.StatisticsManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享弹窗中的分享渠道列表页
 */
public class ShareFragment extends BaseFragment implements ShareRecycleViewAdapter.OnItemClickListener {

    private static String TAG = "ShareFragment";

    /**
     * These poster type codes are sent as the type of SharePostRequestModel; getPosterTypeByScene
     * maps a scene to one of them.
     */
    private static final int POSTER_TYPE_LIVE = 1;
    private static final int POSTER_TYPE_SVIDEO = 2;
    private static final int POSTER_TYPE_AUCTION = 3;

    /**
     * Only the strings and scene go into the Bundle; the two callbacks are set on the instance
     * through setters, so they are not part of the arguments.
     */
    public static ShareFragment newInstance(String title, String description, String url, String logo,
                                            String objectId, String smallRoutinePath, String smallRoutineUsername,
                                            int scene, ShareCallBack shareCallBack, ShareListener shareListener){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("logo", logo);
        bundle.putString("small_routine_path", smallRoutinePath);
        bundle.putString("small_routine_username", smallRoutineUsername);
        bundle.putString("objectId", objectId);
        bundle.putInt("scene", scene);
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(bundle);
        shareFragment.setShareCallBack(shareCallBack);
        shareFragment.setShareListener(shareListener);
        return shareFragment;
    }

    private String title;
    private String description;
    private String url;
    private String logo;
    private String smallRoutinePath;
    private String smallRoutineUsername;
    private String objectId;
    private int scene;

    /**
     * Each entry pairs a visible label with a drawable id, and the label also serves as the key
     * that onItemClick and getItemIndex compare against, so renaming a label means changing those
     * string comparisons too.
     */
    private List<Pair<String,Integer>> mData = new ArrayList<>();
    private ShareRecycleViewAdapter recycleViewAdapter;
    private ChangeFragment changeFragment;

    public void setChangeFragment(ChangeFragment changeFragment) {
        this.changeFragment = changeFragment;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_dialog_shared, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * dismissDialog(true) is used to close the dialog; showPosterDialog passes false before it
     * opens the poster dialog.
     */
    private DismissListener dismissListener;
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void initView() {
        if (getView() == null){
            return;
        }
        View ivCancel = getView().findViewById(R.id.bt_cancel);
        ivCancel.setOnClickListener((DebounceOnClickListener) v -> {
            if (dismissListener != null){
                dismissListener.dismissDialog(true);
            }
        });
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        // 设置适配器的 GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(layoutManager);
        WindowManager windowManager = (WindowManager) getView().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int widthPX = outMetrics.widthPixels;
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.shared_item_width);

        // This is the width of one grid cell, the screen width divided by the span count; a 1080
        // px screen with 4 spans gives 270 px.
        int individuallyItemWidth = widthPX / layoutManager.getSpanCount();
        int itemSpace = DensityUtils.dp2px(getView().getContext(),8.0F);
        // initData calls notifyDataSetChanged on this adapter right after initView, so the adapter
        // has to exist before initData runs.
        if(recycleViewAdapter == null){
            recycleViewAdapter = new ShareRecycleViewAdapter(getActivity(), mData);
            recycleViewAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(recycleViewAdapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (!(parent.getLayoutManager() instanceof  GridLayoutManager)){
                        return;
                    }
                    int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
                    int position = parent.getChildAdapterPosition(view);
                    int column = position % spanCount;
                    // The spare width of each cell is spread so the gaps between items come out
                    // equal. With 270 px cells and 180 px items, the spare 90 px gives left
                    // offsets of 72, 54, 36 and 18 px for columns 0 to 3, which leaves 72 px
                    // between items and 72 px at the right edge.
                    float offsetRatio = (float)(spanCount - column)/(spanCount+1);
                    outRect.left = (int)((individuallyItemWidth - itemWidth)*offsetRatio);
                    // Rows are separated by 8 dp, converted to pixels above.
                    outRect.bottom = itemSpace;
                }
            });
        }
    }

    private void initData() {
        if (getArguments() == null){
            return;
        }
        title = getArguments().getString("title");
        description = getArguments().getString("description");
        url = getArguments().getString("url");
        // checkUrl has to run after url is read and before any channel uses it, because every
        // share and the copy action take the rewritten value.
        checkUrl();

        logo = getArguments().getString("logo");
        objectId = getArguments().getString("objectId");
        smallRoutinePath = getArguments().getString("small_routine_path");
        smallRoutineUsername = getArguments().getString("small_routine_username");
        scene = getArguments().getInt("scene", 0);
        Pair<String,Integer> wechatF = new Pair<>("微信", R.drawable.share_wx_friend);
        Pair<String,Integer> wechatC = new Pair<>("朋友圈", R.drawable.share_wx_moments);
        Pair<String,Integer> sms = new Pair<>("短信", R.drawable.share_msm);
        Pair<String,Integer> face = new Pair<>("面对面", R.drawable.share_face);
        Pair<String,Integer> qq = new Pair<>("QQ", R.drawable.share_qq);
        Pair<String,Integer> poster = new Pair<>("分享海报", R.drawable.share_poster);
        Pair<String,Integer> copyLink = new Pair<>("复制链接", R.drawable.share_copy_link);
        mData.add(wechatF);
        mData.add(wechatC);
        mData.add(sms);
        mData.add(face);
        mData.add(qq);

        // The poster entry needs both smallRoutinePath and smallRoutineUsername, the same test as
        // isSmallRoutine; without them the grid has six entries and the copy link entry moves up
        // one place.
        if (!TextUtils.isEmpty(smallRoutinePath) && !TextUtils.isEmpty(smallRoutineUsername)){
            mData.add(poster);
        }
        mData.add(copyLink);
        recycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by label that returns the first matching index, or -1 when no entry has that
     * label.
     */
    private int getItemIndex(String name){
        int size = mData.size();
        for (int i = 0; i < size; i++){
            if (mData.get(i).first.equals(name)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The action is chosen by the label text at the tapped position, not by the position
        // itself, so the poster entry being optional does not shift any action. The WeChat,
        // moments link and QQ paths show loading here, and the other paths handle loading
        // themselves.
        Pair<String,Integer> pair = mData.get(position);
        if ("微信".equals(pair.first)){
            showLoading("请稍候...");
            shareToWeChat();
            shareStatistics(1, url);
        }else if ("朋友圈".equals(pair.first)){
            // With smallRoutine data, the moments entry shares a generated poster instead of a
            // link.
            if (!isSmallRoutine()) {
                showLoading("请稍候...");
                shareToWeChatZone();
            }else {
                shareToWechatCirclePoster();
            }
            shareStatistics(2, url);
        }else if ("QQ".equals(pair.first)){
            showLoading("请稍候...");
            shareToQQ();
            shareStatistics(5, url);
        }else if ("短信".equals(pair.first)){
            shareToSMS();
            shareStatistics(3, url);
        }else if ("面对面".equals(pair.first)){
            shareToFace();
            shareStatistics(4, url);
        } else if ("分享海报".equals(pair.first)){
            shareToPoster();
            shareStatistics(6, url);
        } else if ("复制链接".equals(pair.first)){
            // An empty url shows a toast and returns before copying, so no statistics event is
            // recorded.
            if (TextUtils.isEmpty(url)){
                ToastUtils.shortToast("链接为空");
                return;
            }
            copy(url);
            shareStatistics(7, url);
        }
    }

    /**
     * Flags 1 to 7 map to the same labels onItemClick compares against, and any other flag records
     * nothing. The event carries the label and the shared link as a JSON map, with "{}" for the
     * two arguments in between.
     */
    private void shareStatistics(int flag, String shareLink){
        String shareType = null;
        switch (flag){
            case 1:
                shareType = "微信";
                break;
            case 2:
                shareType = "朋友圈";
                break;
            case 3:
                shareType = "短信";
                break;
            case 4:
                shareType = "面对面";
                break;
            case 5:
                shareType = "QQ";
                break;
            case 6:
                shareType = "分享海报";
                break;
            case 7:
                shareType = "复制链接";
                break;
        }
        if (shareType == null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", shareType);
        map.put("content", shareLink);
        StatisticsManager.onClick("share",
                "shareDialog",
                "{}",
                "{}",
                JSONUtils.toJSONString(map));
    }

    private boolean isSmallRoutine(){
        return !TextUtils.isEmpty(smallRoutinePath) && !TextUtils.isEmpty(smallRoutineUsername);
    }

    private void shareToWeChat() {
        if (getActivity() == null){
            return;
        }
        // Both overloads return false when the share cannot start, and the loading indicator is
        // then hidden at once; on true it stays up until onHandler or onPause closes the dialog.
        if (isSmallRoutine()){
            if (!ShareUtils.shareToWechat(getActivity(), title, description, url, logo, smallRoutinePath, smallRoutineUsername, this, objectId)){
                hideLoading();
            }
        }else {
            if (!ShareUtils.shareToWechat(getActivity(), title, description, url, logo, this, objectId)){
                hideLoading();
            }
        }
    }

    private void shareToWeChatZone() {
        if (!ShareUtils.shareToWechatCircle(getActivity(), title, description, url, logo, this, objectId)){
            hideLoading();
        }
    }

    /**
     * Before the request, the moments cell is put into its loading state; every response branch of
     * getPoster(0) calls stopLoadingView.
     */
    private void shareToWechatCirclePoster() {
        if (getActivity() == null){
            return;
        }
        int index = getItemIndex("朋友圈");
        recycleViewAdapter.startLoadingView(index);
        showLoading("请稍候...");
        getPoster(0);
    }

    /**
     * type 0 shares the poster to moments and falls back to a plain link share on failure, error
     * or an empty result. type 1 opens PosterDialogFragment, or shows a toast and closes the
     * dialog when no poster comes back.
     */
    private void getPoster(final int type){
        int posterType = getPosterTypeByScene(scene);
        String id = objectId;
        // Without objectId no poster can be requested, so for either type the dialog closes with a
        // failure toast.
        if (TextUtils.isEmpty(id)){
            dismissDialog();
            Toast.makeText(getActivity(), "海报获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        SharePostRequestModel sharePostRequestModel = new SharePostRequestModel();
        sharePostRequestModel.setType(posterType);
        // objectId has to be a decimal integer string, since parseInt throws NumberFormatException
        // for anything else.
        sharePostRequestModel.setSource_id(Integer.parseInt(id));
        // Observing with the activity ties delivery of the response to the activity's lifecycle.
        HttpManager.getInstance().build().create(ShareServices.class).getSmallRoutinePoster(sharePostRequestModel).observe(getActivity(), new ResponseLiveDataObserver<Object>() {
            @Override
            protected void onSuccess(String message, Object o) {
                if (type == 0 ) {
                    recycleViewAdapter.stopLoadingView();
                    // Only a non-empty String result counts as a poster; any other result takes
                    // the link share path.
                    if (o instanceof String && !TextUtils.isEmpty((String) o)){
                        if (!ShareUtils.shareToWechatCirclePoster(getActivity(), (String) o, ShareFragment.this, objectId, SHARE_MEDIA.WEIXIN_CIRCLE)){
                            hideLoading();
                        }
                    }else {
                        shareToWeChatZone();
                    }
                }else {
                    if (o instanceof String && !TextUtils.isEmpty((String) o)){
                        showPosterDialog((String)o);
                    }else {
                        dismissDialog();
                        Toast.makeText(getActivity(), "海报获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                if (type == 0 ) {
                    recycleViewAdapter.stopLoadingView();
                    shareToWeChatZone();
                }else {
                    Toast.makeText(getActivity(), "海报获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    dismissDialog();
                }
            }

            @Override
            protected void onError(int errorCode, String message) {
                if (type == 0 ) {
                    recycleViewAdapter.stopLoadingView();
                    shareToWeChatZone();
                }else {
                    Toast.makeText(getActivity(), "海报获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    dismissDialog();
                }
            }
        });
    }

    /**
     * The share dialog is closed with false before the poster dialog is shown with the same
     * objectId and callbacks; without an activity nothing happens.
     */
    private void showPosterDialog(String poster){
        if (getActivity() != null){
            if (dismissListener != null){
                dismissListener.dismissDialog(false);
            }
            PosterDialogFragment posterDialogFragment = PosterDialogFragment.getInstance(poster, objectId, shareCallBack, shareListener);
            posterDialogFragment.show(getActivity().getSupportFragmentManager(), ShareFragment.class.getSimpleName());
        }
    }


    private void shareToQQ() {
        if (!ShareUtils.shareToQQ(getActivity(), title, description, url, logo, this, objectId)){
            hideLoading();
        }
    }

    private void shareToQQZone() {
        ShareUtils.shareToQZone(getActivity(), title, description, url, logo, this, objectId);
    }

    private void shareToSMS() {
        if (getActivity() == null){
            return;
        }
        showLoading("请稍候...");

        ShareShortRequestModel model = new ShareShortRequestModel();
        // The uid comes from DataBusManager under "key_user_id", empty when unset, and "msg"
        // selects the SMS link type.
        model.setUid(DataBusManager.getInstance().getStringData("key_user_id", ""));
        model.setType("msg");
        HttpManager.getInstance().build().create(ShareServices.class).getShareShaortChain(model).observe(getActivity(), new ResponseLiveDataObserver<Object>() {
            @Override
            protected void onSuccess(String message, Object o) {
                // A non-String result, a failure or an error all go to goToSMS(""), so the SMS
                // share still goes ahead with the fixed fallback link.
                if(o instanceof String){
                    goToSMS((String) o);
                    return;
                }
                goToSMS("");
            }

            @Override
            protected void onFailure(String message) {
                goToSMS("");
            }

            @Override
            protected void onError(int errorCode, String message) {
                goToSMS("");
            }
        });


    }

    private void goToSMS(String url){
        hideLoading();
        // An empty link from the request is replaced by the fixed fallback link.
        if(TextUtils.isEmpty(url)){
            url = "http://short.example/46bb";
        }
        if (getActivity() == null){
            return;
        }
        // The message is the description with the link appended directly and no separator, so
        // "Look" plus a link gives "Look" immediately followed by that link.
        ShareUtils.shareToSMS(getActivity(), description + url);
        dismissDialog();
    }

    private void shareToPoster() {
        if (getActivity() == null){
            return;
        }
        showLoading("海报制作中...");
        getPoster(1);
    }

    /**
     * Switches the dialog to the face-to-face page without closing it.
     */
    private void shareToFace(){
        if(changeFragment != null){
            changeFragment.changeFragment(ShareDialogFragment.SHARE_FACE_FRAGMENT);
        }
    }

    private void shareToWeibo() {
        ShareUtils.shareToWeibo(getActivity(), title, description, url, logo, this, objectId);
    }

    private void copy(String shareLink) {
        if (TextUtils.isEmpty(shareLink)){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null){
            return;
        }
        ClipData clipData = ClipData.newPlainText("copy", shareLink);
        clipboard.setPrimaryClip(clipData);
        ToastUtils.shortToast("复制成功");
        // The dialog closes only after the link is actually placed on the clipboard.
        dismissDialog();
    }

    /**
     * After the base handling, the share dialog is closed.
     */
    @Override
    public void onHandler() {
        super.onHandler();
        dismissDialog();
    }

    /**
     * A uid parameter taken from "key_user_id" is added only when the URL has none, so an existing
     * uid is kept; with no uid to add, the URL still passes through getUrlWithParams with an empty
     * map.
     */
    private void checkUrl(){
        if (TextUtils.isEmpty(url)){
            return;
        }
        boolean isHaveUid = UriUtils.getUriParameter(url, "uid") != null;
        Map<String, String> params = new HashMap<>();
        if (!isHaveUid) {
            params.put("uid", DataBusManager.getInstance().getStringData("key_user_id", ""));
        }
        url = UriUtils.getUrlWithParams(url, params);
        L.d(TAG, "分享url初始化 --> " + url);
    }

    /**
     * Passes true and does nothing when no listener is set.
     */
    private void dismissDialog(){
        if (dismissListener != null){
            dismissListener.dismissDialog(true);
        }
    }

    /**
     * When the fragment pauses, such as when another app opens to receive the share, the loading
     * indicator is hidden and the dialog is closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
        dismissDialog();
    }

    /**
     * 根据scene获取海报类型
     */
    private int getPosterTypeByScene(int scene){
        // Scenes without a poster type return 0, which is still sent as the request's type.
        switch (scene){
            case Share.Builder.SCENE_LIVE:
                return POSTER_TYPE_LIVE;
            case Share.Builder.SCENE_SMALL_VIDEO:
                return POSTER_TYPE_SVIDEO;
            case Share.Builder.SCENE_AUCTION:
                return POSTER_TYPE_AUCTION;
            default:
                return 0;
        }
    }



}
