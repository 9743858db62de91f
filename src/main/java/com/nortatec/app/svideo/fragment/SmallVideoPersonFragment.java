/*
 * Drives a store profile page: a collapsing header with logo, name, follower count and follow
 * button above a ViewPager of SmallVideoListFragment pages. The tag argument picks the mode: 0
 * builds one untitled page for use inside SmallVideoDetailFragment, and 1 builds the tabbed
 * personal page with drafts, publish and edit controls. getStoreInfo fetches a
 * SmallVideoStoreInfoModel into storeInfo, and setHeadData renders it. Event-bus events swap the
 * video and store being shown. Child pages report selection and edit-button state through the
 * Handler into dealMessage, while edit mode, select-all and page changes are pushed back to
 * currentFragment.
 */
package com.nortatec.app.svideo.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.constant.Constant;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.request.SmallVideoStoreInfoRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoStoreInfoModel;
import com.nortatec.app.svideo.utils.DataUtils;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.utils.ImageUtils;
import com.nortatec.app.svideo.utils.storage.StorageUtil;
import com.nortatec.app.svideo.view.CircleImageView;
import com.nortatec.app.svideo.view.SmoothCheckBox;
import com.nortatec.app.svideo.view.dialog.SVDialog;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.basekit.adapter.CommonPagerStateAdapter;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 主页、我的主页Fragment
 */
public class SmallVideoPersonFragment extends BaseFragment implements DebounceOnClickListener
        , AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, SmoothCheckBox.OnCheckedChangeListener {

    /**
     * tag 小视频详情 0 ，我的主页 1
     */
    private int tag;
    /**
     * Store whose data is shown; empty selects the caller's own store in getStoreInfo, and
     * onEventBus replaces it when a different store's video arrives.
     */
    private String storeId = "";
    /**
     * Video the page was opened for; getStoreInfo reads the store id and uid from it when storeId
     * is set.
     */
    private SmallVideoModel videoData;

    /**
     * 显示编辑Handler标示
     */
    public final static int HANDLER_SEND_EDIT_SHOW = 0x1040;
    public final static int HANDLER_SEND_CHECKED_ALL = 0x1041;

    private Toolbar mTbPersonal;
    private TabLayout mTabPerson;
    private ViewPager mVpPerson;
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mCollTb;
    private TextView tvFollow, tvEdit, tvToolBarFollow, tvToolBarDrafts;
    private Button tvDelete;
    private LinearLayout llDrafts, llEditBottomTool;
    private ImageView ivPublish;
    private ImageView ivToolBarMore;
    private SmoothCheckBox cbCheckedAll;

    /**
     * 点击“编辑”
     */
    private boolean isEditModel;

    /**
     * 编辑底部布局
     */
    private ViewStub vsBottom;
    /**
     * Backed by the fragments and pageTitles lists, which initData fills and then announces with
     * notifyDataSetChanged.
     */
    private CommonPagerStateAdapter mVpAdapter;
    private List<String> pageTitles;
    private List<Fragment> fragments;

    /**
     * 选择状态改变时回调保存
     */
    private List<SmallVideoModel> selectList;
    /**
     * Follow and cancel-follow labels; the follow button's current text is compared to these to
     * decide the follow state.
     */
    private String strFollow, strCancelFollow;
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvFollowNum;
    /**
     * Page that edit mode and select-all act on; set only in onPageSelected, so the callers check
     * it for null.
     */
    private SmallVideoListFragment currentFragment;
    private int currentPosition;

    private TextView draftsCountTv;
    /**
     * Null until the first successful store fetch; the share dialog opens only once it is set.
     */
    private SmallVideoStoreInfoModel storeInfo;

    /**
     * Defaults storeId to empty, which makes getStoreInfo request the caller's own store.
     */
    public static SmallVideoPersonFragment newInstance(int tag) {
        return newInstance(tag, "");
    }

    /**
     * @param tag     小视频详情 0 ，我的主页 1
     * @param storeId 店铺id
     */
    public static SmallVideoPersonFragment newInstance(int tag, String storeId) {
        return newInstance(tag, storeId, null);
    }

    /**
     * @param tag     小视频详情 0 ，我的主页 1
     * @param storeId 店铺id
     * @param model   小视频数据
     */
    public static SmallVideoPersonFragment newInstance(int tag, String storeId, SmallVideoModel model) {
        // Arguments go into a Bundle under the keys that onCreate reads back.
        SmallVideoPersonFragment fragment = new SmallVideoPersonFragment();
        Bundle args = new Bundle();
        args.putInt("Tag", tag);
        args.putString("storeId", storeId);
        args.putParcelable("videoModel", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_person;
    }

    /**
     * Reads the mode, store id and video from the arguments before any view exists, so initData
     * can branch on tag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getInt("Tag");
            storeId = getArguments().getString("storeId");
            videoData = getArguments().getParcelable("videoModel");
        }
    }

    /**
     * Recounts the files in the video storage directory on every resume, so the drafts badge
     * follows files added or removed elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (draftsCountTv != null) {
            int dirFileCount = FileUtils.getDirFileCount(StorageUtil.getVideoPath());
            draftsCountTv.setText(String.valueOf(dirFileCount));
        }
        if (mCollTb != null && videoData != null && videoData.getStoreInfo() != null) {
            mCollTb.setTitle(videoData.getStoreInfo().getStoreName());
        }
    }

    /**
     * Finds the views first, because initView, initMenu and initData all use these fields;
     * initMenu must run before initData, which touches ivToolBarMore and tvEdit.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTbPersonal = view.findViewById(R.id.tb_sv_person);
        mTabPerson = view.findViewById(R.id.tab_sv_person);
        mVpPerson = view.findViewById(R.id.vp_sv_person);
        mAppBar = view.findViewById(R.id.app_bar_layout_sv_person);
        mCollTb = view.findViewById(R.id.collapsing_toolbar_layout);
        tvFollow = view.findViewById(R.id.tv_sv_person_top_follow);
        llDrafts = view.findViewById(R.id.ll_sv_top_drafts);
        draftsCountTv = (TextView) view.findViewById(R.id.tv_drafts_count);
        civAvatar = view.findViewById(R.id.civ_sv_person_top_avatar);
        tvName = view.findViewById(R.id.tv_sv_person_top_name);
        tvFollowNum = view.findViewById(R.id.tv_sv_person_top_follow_num);
        ivPublish = view.findViewById(R.id.iv_sv_publish);
        vsBottom = view.findViewById(R.id.vs_bottom);
        initView();
        initMenu();
        initData();
    }

    /**
     * The adapter holds the same list objects that initData fills later, so filling them and
     * calling notifyDataSetChanged is enough to show the pages.
     */
    private void initView() {
        pageTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        mVpAdapter = new CommonPagerStateAdapter(getChildFragmentManager(), fragments, pageTitles);
        mVpPerson.setAdapter(mVpAdapter);
        mVpPerson.setOverScrollMode(View.OVER_SCROLL_NEVER);

        CollapsingToolbarLayout.LayoutParams layoutParams = ((CollapsingToolbarLayout.LayoutParams) mTbPersonal.getLayoutParams());
        // Pushes the toolbar down by the status bar height so it is not drawn underneath the
        // status bar.
        layoutParams.setMargins(0, DeviceInfoUtils.getStatusBarHeight(getContextActivity()), 0, 0);
        mTabPerson.setupWithViewPager(mVpPerson);

        tvFollow.setOnClickListener(this);
        llDrafts.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
        mAppBar.addOnOffsetChangedListener(this);
        mVpPerson.addOnPageChangeListener(this);

        strFollow = getString(R.string.svideo_personal_follow);
        strCancelFollow = getString(R.string.svideo_cancel_follow);
    }

    /**
     * When the menu item has no action view, the four toolbar control fields stay null.
     */
    private void initMenu() {
        mTbPersonal.inflateMenu(R.menu.menu_sv_toolbar);
        MenuItem item = mTbPersonal.getMenu().findItem(R.id.menuRight);
        mTbPersonal.setNavigationOnClickListener(view -> onBack());
        if (item.getActionView() != null) {
            tvToolBarFollow = item.getActionView().findViewById(R.id.tv_sv_toolbar_follow);
            tvToolBarDrafts = item.getActionView().findViewById(R.id.tv_sv_toolbar_drafts);
            ivToolBarMore = item.getActionView().findViewById(R.id.iv_sv_toolbar_more);
            tvEdit = item.getActionView().findViewById(R.id.tv_sv_toolbar_edit);
            tvToolBarFollow.setOnClickListener(this);
            tvToolBarDrafts.setOnClickListener(this);
            ivToolBarMore.setOnClickListener(this);
            tvEdit.setOnClickListener(this);
        }
    }

    /**
     * A ViewStub inflates only once, so the bottom bar is inflated only while one of its fields is
     * still null; later calls reuse the inflated views.
     */
    private void initViewBottom() {
        if (tvDelete == null || llEditBottomTool == null || cbCheckedAll == null) {
            llEditBottomTool = (LinearLayout) vsBottom.inflate();
            tvDelete = llEditBottomTool.findViewById(R.id.tv_svideo_person_delete);
            cbCheckedAll = llEditBottomTool.findViewById(R.id.cb_svideo_person_check_all);
            cbCheckedAll.setOnCheckedChangeListener(this);
            tvDelete.setOnClickListener(this);
        }
    }

    /**
     * Tag 0 gets a single untitled page with the tab strip hidden; tag 1 gets one page per
     * Constant.SV_PERSON_TAB title and keeps three off-screen pages alive. Any other tag adds no
     * pages.
     */
    private void initData() {
        switch (tag) {
            case 0:
                llDrafts.setVisibility(View.GONE);
                pageTitles.add("");
                mTabPerson.setVisibility(View.GONE);
                if (ivToolBarMore != null) {
                    ivToolBarMore.setVisibility(View.VISIBLE);
                }
                // Opened for a video's store (the user center), no detail page sends the store: load it here.
                if (videoData != null) {
                    getStoreInfo();
                    // After the first layout, when the store's list page exists, as the detail page would.
                    mVpPerson.post(() -> {
                        EventBusUtils.sendEvent(new Event<>("EVENT_SV_SEND_PERSON_DATA", videoData));
                        EventBusUtils.sendEvent(new Event<>("EVENT_SV_PERSON_LOAD"));
                    });
                }
                break;
            case 1:
                mTabPerson.setBackgroundColor(getResources().getColor(R.color.sv_list_bg));
                mVpPerson.setOffscreenPageLimit(3);
                getStoreInfo();
                llDrafts.setVisibility(View.VISIBLE);
                llDrafts.setOnClickListener(this);
                pageTitles.addAll(Arrays.asList(Constant.SV_PERSON_TAB));
                ivPublish.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        for (int i = 0; i < pageTitles.size(); i++) {
            // Each page gets its index, the mode and this fragment's Handler, so its messages come
            // back through dealMessage.
            fragments.add(SmallVideoListFragment.newInstance(1, i, tag, getHandler()));
        }
        mVpAdapter.notifyDataSetChanged();

        if (mVpPerson != null) {
            mVpPerson.setCurrentItem(0);
            // Sets the edit button's visibility for the first tab; showEdit returns at once in
            // mode 0.
            showEdit(0);
        }
    }

    /**
     * 改变TableLayout
     *
     * @param tab 所要切换的tab
     */
    public void changeTab(String tab) {
        // Finds the page by its title; the contains check rules out an index of -1. After
        // switching, the page is asked to reload.
        if (pageTitles == null) {
            return;
        }
        if (!pageTitles.contains(tab)) {
            return;
        }
        int index = pageTitles.indexOf(tab);
        if (mVpPerson != null && mVpPerson.getAdapter() != null && index < mVpPerson.getAdapter().getCount()) {
            mVpPerson.setCurrentItem(index);
        }
        if (fragments != null && index < fragments.size()) {
            SmallVideoListFragment fragment = (SmallVideoListFragment) fragments.get(index);
            if (fragment == null) {
                return;
            }
            fragment.reloadData();
        }
    }

    /**
     * 点击关注按钮处理。关注/取消关注
     */
    private void setFollowStore() {
        // Without a store id no request is sent and no loading indicator is shown.
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        showLoading();

        // Cancel-follow text on the button means the store is already followed, so the call below
        // unfollows it.
        boolean isFollow = tvFollow.getText().equals(strCancelFollow);

        SmallVideoServices services = HttpManager.getInstance().build().create(SmallVideoServices.class);


        LiveData<Resource<ResponseModel<Object>>> liveData;
        if (isFollow) {
            liveData = services.cancelFollowStore(storeId);
        } else {
            liveData = services.followStore(storeId);
        }
        liveData.observe(this, new ResponseLiveDataObserver<Object>() {
            @Override
            protected void onSuccess(String message, Object model) {
                // On success both follow buttons switch to the opposite label, and setFollowStatus
                // then matches the background to it. Errors only hide the loading indicator, so
                // the label stays unchanged.
                getHandler().post(() -> {
                    dismissLoading();
                    tvFollow.setText(isFollow ? strFollow : strCancelFollow);
                    tvToolBarFollow.setText(isFollow ? strFollow : strCancelFollow);
                    setFollowStatus();
                });
            }

            @Override
            protected void onError(int code, String message) {
                getHandler().post(() -> dismissLoading());
            }

            @Override
            protected void onFailure(String message) {
                getHandler().post(() -> dismissLoading());
            }
        });
    }

    /**
     * 设置关注样式
     */
    private void setFollowStatus() {
        // Reads the state back from the labels: if neither button shows the follow text, both get
        // the followed label and background; otherwise both are reset to follow. So one follow
        // label is enough to reset both buttons.
        if (!(tvFollow.getText().toString().equals(strFollow) || tvToolBarFollow.getText().toString().equals(strFollow))) {
            tvFollow.setText(strCancelFollow);
            tvFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_followed_bg));
            tvToolBarFollow.setText(strCancelFollow);
            tvToolBarFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_followed_bg));
        } else {
            tvFollow.setText(strFollow);
            tvFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_follow_bg));
            tvToolBarFollow.setText(strFollow);
            tvToolBarFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_follow_bg));
        }
    }

    /**
     * 初始化店铺数据
     */
    public void getStoreInfo() {
        // With a store id, the request is built from videoData and sent only when videoData is
        // present; the store id there must parse as an int. Without one, the caller's own store is
        // fetched.
        SmallVideoServices services = HttpManager.getInstance().build().create(SmallVideoServices.class);

        LiveData<Resource<ResponseModel<SmallVideoStoreInfoModel>>> liveData;
        if (!TextUtils.isEmpty(storeId)) {
            if (videoData == null) {
                return;
            }
            SmallVideoStoreInfoRequestModel requestModel = new SmallVideoStoreInfoRequestModel();
            requestModel.setStoreId(Integer.parseInt(videoData.getStoreInfo().getStoreId()));
            requestModel.setUid(videoData.getUid());
            liveData = services.getStoreInfo(requestModel);
        } else {
            liveData = services.getStoreInfoMine("3");
        }
        liveData.observe(this, new ResponseLiveDataObserver<SmallVideoStoreInfoModel>() {
            @Override
            protected void onSuccess(String message, SmallVideoStoreInfoModel model) {
                getHandler().post(() -> {
                    // Drops the result when it is null or the fragment is detached or being
                    // removed, so the header is not updated after the page is gone.
                    if (model == null || mContext == null || isDetached() || isRemoving()) {
                        return;
                    }
                    storeInfo = model;
                    setHeadData();
                });
            }

            // Errors and failures are ignored; the header keeps whatever it showed before.
            @Override
            protected void onError(int code, String message) {

            }

            @Override
            protected void onFailure(String message) {

            }
        });
    }

    /**
     * A back event runs the same path as the toolbar back button. New video data reloads the
     * header only when its store differs from storeId; for the same store the app bar is just
     * expanded again.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getAction().equals("EVENT_SV_DETAILS_BACK")) {
            onBack();
        } else if (event.getAction().equals("EVENT_SV_SEND_PERSON_DATA")) {
            videoData = (SmallVideoModel) event.getData();
            if (videoData == null) {
                return;
            }
            if (videoData.getStoreInfo() == null) {
                return;
            }
            if (!videoData.getStoreInfo().getStoreId().equals(storeId)) {
                storeId = videoData.getStoreInfo().getStoreId();
                getStoreInfo();
            } else {
                if (mAppBar != null)
                    mAppBar.setExpanded(true);
            }
        }
    }

    /**
     * 设置头布局数据
     */
    private void setHeadData() {
        // Requires storeInfo to be set, which is why it runs only from the success callback in
        // getStoreInfo. The name falls back to empty for the toolbar title.
        if (mTbPersonal != null) {
            mTbPersonal.setTitle(storeInfo.getName() != null ? storeInfo.getName() : "");
        }
        if (civAvatar != null) {
            Glide.with(this)
                    .load(ImageUtils.verImageUrl(storeInfo.getLogo()))
                    .placeholder(android.R.color.black)
                    .into(civAvatar);
        }
        if (tvName != null) {
            tvName.setText(storeInfo.getName());
        }
        if (tvFollowNum != null) {
            tvFollowNum.setText(getString(R.string.svideo_personal_follow_num, DataUtils.numToString(storeInfo.getFocus_num())));
        }
    }

    /**
     * 分享处理
     */
    private void showMoreDialog() {
        // Passes an empty QR code when the store has no share data; nothing opens before the first
        // store fetch succeeds.
        if (storeInfo != null) {
            SmallVideoPersonShareDialogFragment.getInstance(storeInfo.getName(),
                    storeInfo.getLocation(),
                    storeInfo.getDesc(),
                    storeInfo.getCover(),
                    storeInfo.getLogo(),
                    storeInfo.getShare()!=null?storeInfo.getShare().getQrcode():"",
                    storeId).show(getChildFragmentManager(), "personShareDialog");
        }
    }

    /**
     * 返回
     */
    private void onBack() {
        // In mode 0 it moves the parent SmallVideoDetailFragment's pager back to its first page;
        // in mode 1 it finishes the activity.
        if (tag == 0) {
            if (getParentFragment() != null && getParentFragment() instanceof SmallVideoDetailFragment) {
                ((SmallVideoDetailFragment) getParentFragment()).viewPager.setCurrentItem(0);
            }
        } else if (tag == 1) {
            getContextActivity().finish();
        }
    }

    /**
     * Broadcasts a load request every time the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventBusUtils.sendEvent(new Event<>("EVENT_SV_PERSON_LOAD"));
        }
    }

    /**
     * The header and toolbar copies of the follow button share one handler, so both stay in step
     * through setFollowStatus.
     */
    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sv_person_top_follow || id == R.id.tv_sv_toolbar_follow) {
            setFollowStore();
        } else if (id == R.id.ll_sv_top_drafts || id == R.id.tv_sv_toolbar_drafts || id == R.id.iv_sv_publish) {
            // 暂不处理
        } else if (id == R.id.iv_sv_toolbar_more) {
            showMoreDialog();
        } else if (id == R.id.tv_sv_toolbar_edit) {
            edit();
        } else if (id == R.id.tv_svideo_person_delete) {
            showDeleteDialog();
        }
    }

    /**
     * 点击编辑
     */
    private void edit() {
        // Runs before isEditModel is flipped, so every step below sees the old state. For example,
        // entering edit mode with isEditModel false gives the page false, sets 48dp bottom padding
        // for the bar and shows the finish label; the flip to true comes last.
        initViewBottom();
        showOrHideView();
        if (currentFragment != null) {
            currentFragment.isEditModel(isEditModel);
            if (isEditModel && cbCheckedAll.isChecked()) {
                cbCheckedAll.checked(false);
            }
        }
        mVpPerson.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, isEditModel ? 0F : 48F));

        if (isAdded()) {
            tvEdit.setText(isEditModel ? getString(R.string.svideo_personal_edit) : getString(R.string.svideo_personal_edit_finished));
        }

        isEditModel = !isEditModel;
    }

    /**
     * 动画显示隐藏相应button
     */
    private void showOrHideView() {
        // Reads the old isEditModel: false slides the publish button out by its width and the
        // bottom bar up from its height to 0; true reverses both moves. Does nothing until the
        // bottom bar has been inflated.
        if (llEditBottomTool == null || ivPublish == null) {
            return;
        }

        ObjectAnimator animatorAdd = ObjectAnimator.ofFloat(ivPublish, "translationX",
                0, ivPublish.getWidth());

        if (isEditModel) {
            animatorAdd = ObjectAnimator.ofFloat(ivPublish, "translationX",
                    ivPublish.getWidth(), 0);
        }

        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(llEditBottomTool, "translationY",
                0, llEditBottomTool.getHeight());
        if (!isEditModel) {
            animatorBottom = ObjectAnimator.ofFloat(llEditBottomTool, "translationY",
                    llEditBottomTool.getHeight(), 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.setDuration(300);

        animatorSet.playTogether(animatorAdd, animatorBottom);//设置动画
        animatorSet.start();
    }

    /**
     * 返回所要删除的id
     *
     * @return 以逗号分隔的id，未选中时为null
     */
    private String getDeleteIds() {
        // Each id is followed by a comma, so ids 5 and 9 give "5,9,"; with no selection the result
        // is null.
        if (selectList == null || (selectList.size() <= 0)) {
            return null;
        }
        StringBuilder sbIds = new StringBuilder();

        for (SmallVideoModel model : selectList) {
            sbIds.append(model.getId()).append(",");
        }
        return sbIds.toString();
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog() {
        SVDialog.showMessagePrompt(getActivity(),
                "确认删除小视频？",
                "取消", (dialog, which) -> SVDialog.dismiss(),
                "确定", (dialog, which) -> SVDialog.dismiss(),
                true);
    }

    /**
     * Drops the selection list reference when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        selectList = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An offset of 0 means fully expanded; an absolute offset at or above the total scroll range
     * means fully collapsed, for example -400 with a 400px range. Partial offsets leave the
     * toolbar drafts button as it was; only mode 1 uses it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            // 展开状态
            if (tag == 1) {
                tvToolBarDrafts.setVisibility(View.GONE);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // 折叠状态
            if (tag == 1) {
                tvToolBarDrafts.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理子列表通过Handler发来的消息：选中状态、选中数据及编辑按钮显示
     */
    @Override
    public void dealMessage(Message msg) {
        // Selection messages need the bottom bar to exist, since they drive its check-all box and
        // delete button. The payload is either a map with optional "isChecked" and "selectList"
        // keys or a bare selection list. An empty or null list disables delete.
        super.dealMessage(msg);
        if (msg == null || msg.obj == null) {
            return;
        }
        if (msg.what == HANDLER_SEND_CHECKED_ALL && cbCheckedAll != null) {

            if (msg.obj instanceof HashMap) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                if (hashMap.containsKey("isChecked")) {
                    boolean isChecked = (boolean) hashMap.get("isChecked");
                    // The check-all box is changed only when its state differs from the reported
                    // one.
                    if (cbCheckedAll.isChecked() != isChecked) {
                        cbCheckedAll.checked(isChecked);
                    }
                }
                if (hashMap.containsKey("selectList")) {
                    selectList = (List<SmallVideoModel>) hashMap.get("selectList");
                    final boolean enable = selectList != null && (selectList.size() > 0);
                    tvDelete.setEnabled(enable);
                }
            } else {
                selectList = (List<SmallVideoModel>) msg.obj;
                final boolean enable = selectList.size() > 0;
                tvDelete.setEnabled(enable);
            }

        } else if (msg.what == HANDLER_SEND_EDIT_SHOW && tag == 1) {
            if ((msg.obj instanceof Boolean)) {
                boolean show = (boolean) msg.obj;
                if (tvEdit != null) {
                    tvEdit.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A page change while editing calls edit() before currentFragment is reassigned, so edit mode
     * is switched off on the page being left. The new page then becomes the target for later edit
     * and select-all actions.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentPosition != position) {
            if (isEditModel) {
                edit();
            }
        }
        if (fragments != null && fragments.size() > position) {
            if (fragments.get(position) instanceof SmallVideoListFragment) {
                currentFragment = (SmallVideoListFragment) fragments.get(position);
            }
        }
        currentPosition = position;
    }

    /**
     * 根据tab显示或隐藏编辑按钮
     *
     * @param position 显示位置
     */
    private void showEdit(int position) {
        // The edit button is shown only for the two tab titles compared here; a position beyond
        // SV_PERSON_TAB leaves it unchanged.
        if (tag == 0) {
            return;
        }

        if (Constant.SV_PERSON_TAB.length > position) {
            String name = Constant.SV_PERSON_TAB[position];
            if ("未发布".equals(name) || "已过期".equals(name)) {
                tvEdit.setVisibility(View.VISIBLE);
            } else {
                tvEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the check-all box state to the current page so that page can select or clear all of
     * its items.
     */
    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        if (currentFragment != null) {
            currentFragment.setCheckedAll(isChecked);
        }
    }
}
