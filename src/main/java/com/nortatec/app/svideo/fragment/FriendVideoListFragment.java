/*
 * Shows friend videos as full-screen pages in a vertical RecyclerView and plays the video on
 * whichever page is selected. Arguments from newInstance are read into fields by initData, and the
 * view model then feeds extra pages, download progress and statistics results back through
 * LiveData. That state is shared across methods: mDataList (the list given to the adapter),
 * mCurrentPosition, currVideo, and the player, title and like views of the current holder.
 * onViewCreated must call initData before bindListener, because bindListener scrolls to
 * mCurrentPosition and builds the adapter from mDataList. Counter changes made here are pushed out
 * through DataSynchronizerDelegate, and changes made elsewhere arrive as EventBus events.
 */
package com.nortatec.app.svideo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.FriendVideoListAdapter;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.impl.SmallVideoClickDelegate;
import com.nortatec.app.svideo.listener.OnViewPagerListener;
import com.nortatec.app.svideo.manage.SmallVideoStatisticsManage;
import com.nortatec.app.svideo.permissions.JDPermissionUtils;
import com.nortatec.app.svideo.preferences.SmallVideoPreference;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.view.ExpandableTextView;
import com.nortatec.app.svideo.view.ViewPagerLayoutManager;
import com.nortatec.app.svideo.viewmodel.FriendVideoListViewModel;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.DataChangeListener;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.EncodeUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.dialog.JDProgressDialog;
import com.nortatec.lib.mvvm.base.MVVMFragment;
import com.nortatec.lib.router.ARouterUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two viewOnClickListener overloads meet here: the one with a position handles taps inside a page,
 * and the one taking only a View handles buttons in the long-press tool dialog.
 */
public class FriendVideoListFragment extends MVVMFragment<FriendVideoListViewModel> implements FriendVideoListAdapter.ViewOnClickListener, SmallVideoDetailToolDialogFragment.ViewOnClickListener, DataChangeListener {
    private static final String TAG = "FriendVideoListFragment";
    /**
     * 是否单条视频详情进来的
     */
    private static final String PARAMS_KEY_SINGLE = "Single";
    /**
     * 进来的类型
     */
    private static final String PARAMS_KEY_TAG = "pageType";
    /**
     * 进来的Id
     */
    private static final String PARAMS_KEY_ID = "Id";

    /**
     * 请求参数的用户Id
     */
    private static final String PARAMS_KEY_USER_ID = "UserId";
    /**
     * 当前的索引
     */
    private static final String PARAMS_KEY_CURR_INDEX = "Index";
    /**
     * 初始化数据
     */
    private static final String PARAMS_KEY_VIDEO_LIST = "VideoList";
    private RecyclerView mRecyclerView;
    private ImageView imageBack;
    private ViewStub vsGuide;
    private ExpandableTextView tvTitle;
    private FriendVideoListAdapter mAdapter;
    private ViewPagerLayoutManager layoutManager;
    private String mSource;
    private String mId;
    /**
     * Holds the id of the video at the starting position, and is passed unchanged to every
     * nextPage call; it stays null when the start index is out of range.
     */
    private String mInitVideoId;
    /**
     * Index into mDataList of the page being played; onPageSelected moves it, and it is shifted
     * forward when older videos are inserted at the head.
     */
    private int mCurrentPosition;
    /**
     * When true, nextPage is never called, so the list keeps only the videos passed in.
     */
    private boolean mSingle;
    /**
     * Captured from the current page's holder in startPlay and kept until the next successful
     * startPlay; pause, resume and release act on whichever player was captured last.
     */
    private VideoView mVideoView;
    /**
     * Starts false, becomes true at the end of a successful initData, and follows
     * setUserVisibleHint after that; onPause, onResume and the adapter's pause callback check it.
     */
    private boolean isVisibleToUser;
    private Toast likeToast;
    private ImageView ivDoLike;
    private String mUid;
    /**
     * The list object the adapter is built with and handed again through setListAll after each
     * page load; the index fields refer to it.
     */
    private List<FriendVideoModel> mDataList;
    private FriendVideoModel currVideo;//当前播放视频
    private FriendVideoListAdapter.VideoHolder videoHolder;//当前播放的ViewHolder
    private JDProgressDialog mProgressDialog;
    /**
     * 参数
     *
     * @param single    单条视频详情进来，不需要分页；single的时候 userId 和 id 都要传进来
     * @param userId    不是默认值 "0" 且非空就直接用，否则用自己登录的id
     * @param listType  进来的类型
     * @param id        进来的Id
     * @param videoList 初始化数据
     */
    public static FriendVideoListFragment newInstance(boolean single, String userId, String listType, String id, ArrayList<FriendVideoModel> videoList) {
        // Only five keys are written here, so initData finds no Index key and the starting
        // position stays 0.
        Bundle args = new Bundle();
        args.putString(PARAMS_KEY_TAG, listType);
        args.putString(PARAMS_KEY_ID, id);
        args.putString(PARAMS_KEY_USER_ID, userId);

        args.putBoolean(PARAMS_KEY_SINGLE, single);
        args.putParcelableArrayList(PARAMS_KEY_VIDEO_LIST, videoList);
        FriendVideoListFragment pageFragment = new FriendVideoListFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        bindListener();
        bindViewModel();
        // Both buses are registered together and only unregistered in onDestroy, so this check
        // stops a second registration when the view is recreated within the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            DataBusManager.getInstance().register(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_friend_video_list;
    }

    @Override
    protected FriendVideoListViewModel initViewModel() {
        // create() builds the model directly, rather than looking one up through a
        // ViewModelProvider's get.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(FriendVideoListViewModel.class);
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sv_detail_list);
        imageBack = (ImageView) view.findViewById(R.id.iv_sv_detail_back);
        vsGuide = (ViewStub) view.findViewById(R.id.vs_guide);

        // showGuide clears this preference, so the guide appears on the first view only.
        if (SmallVideoPreference.getInstance().getFirstPlayVideo()) {
            showGuide();
        }
    }

    private void showGuide() {
        // A ViewStub can be inflated only once; this runs at most once per view because initView
        // calls it only while the preference is still true.
        View guideView = vsGuide.inflate();
        guideView.setOnClickListener(v -> hideGuide());
        vsGuide.setVisibility(View.VISIBLE);
        SmallVideoPreference.getInstance().saveFirstPlayVideo(false);
    }

    private void hideGuide() {
        // After inflation, a ViewStub's setVisibility is applied to the inflated guide view.
        vsGuide.setVisibility(View.GONE);
    }

    @SuppressWarnings(value = {"unchecked", "deprecation"})
    private void initData() {
        // On this early return mDataList stays null and isVisibleToUser stays false; bindListener
        // then replaces the list with an empty one.
        if (getArguments() == null || getActivity() == null)
            return;
        if (getArguments().containsKey(PARAMS_KEY_SINGLE)) {
            mSingle = getArguments().getBoolean(PARAMS_KEY_SINGLE, false);
        }
        if (getArguments().containsKey(PARAMS_KEY_TAG)) {
            mSource = getArguments().getString(PARAMS_KEY_TAG);
        }
        if (getArguments().containsKey(PARAMS_KEY_ID)) {
            //此处为具体条目的主键id
            mId = getArguments().getString(PARAMS_KEY_ID);
        }
        if (getArguments().containsKey(PARAMS_KEY_USER_ID)) {
            mUid = getArguments().getString(PARAMS_KEY_USER_ID);
        }
        if (getArguments().containsKey(PARAMS_KEY_CURR_INDEX)) {
            mCurrentPosition = getArguments().getInt(PARAMS_KEY_CURR_INDEX);
        }
        if (getArguments().containsKey(PARAMS_KEY_VIDEO_LIST)) {
            mDataList = getArguments().getParcelableArrayList(PARAMS_KEY_VIDEO_LIST);
        }
        // With no videos or no id the host activity is finished; onViewCreated still goes on to
        // bindListener and bindViewModel.
        if (mDataList == null || mDataList.isEmpty() || TextUtils.isEmpty(mId)) {
            //数据出问题了，直接关掉页面,避免后面执行问题
            getActivity().finish();
            return;
        }

        // An empty user id or "0" is replaced by the id stored under key_user_id, which defaults
        // to an empty string.
        if (TextUtils.isEmpty(mUid) || mUid.equals("0")) {
            mUid = DataBusManager.getInstance().getStringData("key_user_id", "");
        }
        if (mCurrentPosition >= 0 && mCurrentPosition < mDataList.size()) {
            mInitVideoId = String.valueOf(mDataList.get(mCurrentPosition).getId());
        }

        isVisibleToUser = true;
        if (!mSingle) {
            // Sends the first paging request with the starting index and current list size;
            // onPageSelected repeats the same call for every new page.
            viewModel.nextPage(mUid, mInitVideoId, mSource, mCurrentPosition, mDataList.size());
        }
    }


    private void bindListener() {
        imageBack.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        RelativeLayout.LayoutParams backLayoutParams = ((RelativeLayout.LayoutParams) imageBack.getLayoutParams());
        // Changes the existing params object in place, pushing the back button down by the status
        // bar height.
        backLayoutParams.setMargins(0, DeviceInfoUtils.getStatusBarHeight(mContext), 0, 0);
        // Reused when it already exists, so a recreated view keeps the pager listener set on it
        // earlier.
        if (layoutManager == null)
            layoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Requested before any adapter is attached, so the list opens on the starting page.
        mRecyclerView.scrollToPosition(mCurrentPosition);

        // Turns off change animations so the notifyItemChanged calls for counters rebind the
        // playing page without the default change animation.
        if (mRecyclerView.getItemAnimator() != null)
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (null == mAdapter) {
            mAdapter = new FriendVideoListAdapter(getActivity(), mDataList, new GestureListener() {
                @Override
                public void singleTap(MotionEvent e) {
                }

                @Override
                public void doubleTap(MotionEvent e) {
                    // Double taps are ignored until startPlay has set a video with a positive id
                    // and found its like view.
                    if (currVideo == null || currVideo.getId() <= 0 || ivDoLike == null) return;

                    // A like request is sent only when the like view's tag reads "false", and it
                    // carries the opposite of the video's collected flag.
                    if ("false".equals(ivDoLike.getTag().toString())) {
                        viewModel.statisticsLike(String.valueOf(currVideo.getId()), !currVideo.isCollected());
                    }
                }

                @Override
                public void longPress(MotionEvent e) {
                    // The tool dialog reports its button clicks back through
                    // viewOnClickListener(View).
                    SmallVideoDetailToolDialogFragment.getInstance(FriendVideoListFragment.this).show(getChildFragmentManager(), "SmallVideoDetailToolDialogFragment");
                }

            }, () -> {
                // Whenever the adapter invokes this callback while the fragment is hidden, the
                // current player is paused.
                if (!isVisibleToUser) {
                    if (mVideoView != null)
                        mVideoView.pause();
                }
            });
            mAdapter.setOnViewClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            // With an out-of-range start index this returns before the pager listener is attached,
            // so no page starts playing and no further pages are requested.
            if (mCurrentPosition < 0 || mCurrentPosition >= mDataList.size())
                return;
            layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                @Override
                public void onInitComplete() {
                    startPlay(mCurrentPosition);
                }

                @Override
                public void onPageRelease(boolean isNext, int position) {
                    // Only the page being left, if it is the current one, releases its player; an
                    // expanded title is collapsed first.
                    if (mCurrentPosition == position && mVideoView != null) {
                        if (tvTitle != null && tvTitle.isExpand()) {
                            tvTitle.reset();
                        }
                        mVideoView.release();
                    }
                }

                @Override
                public void onPageSelected(int position, boolean isBottom) {
                    // Selecting the same index again does nothing: at position 3,
                    // onPageSelected(3) returns, while onPageSelected(4) sets 4, plays it and
                    // requests more data.
                    if (mCurrentPosition == position) return;
                    mCurrentPosition = position;
                    startPlay(mCurrentPosition);
                    if (!mSingle) {
                        viewModel.nextPage(mUid, mInitVideoId, mSource, position, mDataList.size());
                    }
                }
            });
        } else {
            // When the adapter already exists it is only reattached; the listener on the reused
            // layoutManager stays in place.
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void bindViewModel() {
        // Prepare opens the dialog at 0 of 100, loading moves the bar, and success or failure
        // closes it with a toast.
        viewModel.getDownloadProcessLiveData().observe(this, event -> {
            if (event.isPrepare()) {
                showProgressDialog("视频保存中");
            } else if (event.isLoading()) {
                // The cast gives the dialog a whole number against its maximum of 100.
                updateProgressDialog((int) event.getCurrent());
            } else if (event.isSuccess()) {
                dismissProgressDialog();
                ToastUtils.shortToast("视频保存成功");
            } else if (event.isFailed()) {
                dismissProgressDialog();
                ToastUtils.shortToast(event.getMsg());
            }
        });
        viewModel.getVideoListLivaData().observe(this, listModel -> {
            switch (listModel.getType()) {
                // Inserting at the head moves every existing item down, so the index moves by the
                // same count: at 2 with 3 new videos it becomes 5, still on the same video.
                case 558:
                    // 前面的视频插到列表头部
                    mCurrentPosition += listModel.getData().size();
                    mDataList.addAll(0, listModel.getData());
                    mAdapter.setListAll(mDataList);
                    break;
                // Appended items leave existing indices unchanged, so mCurrentPosition is kept.
                case 758:
                    // 后面的视频追加到列表尾部
                    mDataList.addAll(listModel.getData());
                    mAdapter.setListAll(mDataList);
                    break;
            }
        });

        viewModel.getStatisticsVideoLivaData().observe(this, event -> {
            // Type 0 calls onCollect(false, -1), type 1 calls onCollect(true, 1), type 4 calls
            // onShare and type 2 calls onClick; any other type is ignored.
            switch (event.getStatisticsType()) {
                case 0:
                    onCollect(false, -1);
                    break;
                case 1:
                    onCollect(true, 1);
                    break;
                case 4:
                    onShare();
                    break;
                case 2:
                    onClick();
                    break;
            }
        });
    }

    //增加点击量
    private void onClick() {
        // Unlike onShare, the local model and adapter are left alone here; only the synced bean
        // carries the click count plus one, so 7 is sent as 8.
        DataSyncBean syncBean = new DataSyncBean.
                Builder(currVideo.getId()).
                setClickNum(currVideo.getClickNumber() + 1).
                build();
        DataSynchronizerDelegate.getInstance().syncFirendZoneData(syncBean);
    }


    private void onShare() {
        // Increments the local share count, redraws the current page and syncs the new value: 4
        // becomes 5 both here and in the bean.
        int num = currVideo.getShareNumber();
        currVideo.setShareNumber(num + 1);
        this.mAdapter.notifyItemChanged(this.mCurrentPosition);

        DataSyncBean syncBean = new DataSyncBean.
                Builder(currVideo.getId()).
                setShareNum(num + 1).
                build();
        DataSynchronizerDelegate.getInstance().syncFirendZoneData(syncBean);
    }

    private void onComment() {
        // Triggered by the comment event, and always applied to currVideo; the event's data is not
        // read.
        int num = currVideo.getCommentNumber();
        currVideo.setCommentNumber(num + 1);
        this.mAdapter.notifyItemChanged(this.mCurrentPosition);

        DataSyncBean syncBean = new DataSyncBean.
                Builder(currVideo.getId()).
                setCommentNum(num + 1).
                build();
        DataSynchronizerDelegate.getInstance().syncFirendZoneData(syncBean);
    }

    /**
     * 开始播放
     *
     * @param position 位置索引
     */

    private void startPlay(int position) {
        try {
            if (null == mRecyclerView || null == mRecyclerView.getLayoutManager()) {
                return;
            }

            FriendVideoModel video = null;
            if (position >= 0 && position < mDataList.size()) {
                video = mDataList.get(position);
            }
            if (video == null) return;

            // currVideo is set and the read statistic is sent before the view lookup, so a read is
            // counted even when the page's view is not laid out yet.
            currVideo = video;

            viewModel.statisticsRead(String.valueOf(currVideo.getId()));
            // Returns null when the page has no laid-out view, in which case the previous player
            // and views are kept.
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (null == itemView) {
                return;
            }
            // The cast assumes every page in this list uses VideoHolder.
            videoHolder = (FriendVideoListAdapter.VideoHolder) mRecyclerView.getChildViewHolder(itemView);
            if (null == videoHolder) {
                return;
            }
            this.mVideoView = videoHolder.videoView;
            this.tvTitle = videoHolder.tvTitle;
            this.ivDoLike = videoHolder.ivDetailLike;

            if (null == mVideoView) {
                return;
            }
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused or resumed only while the fragment counts as visible, so a hidden
        // page is not restarted by onResume.
        if (isVisibleToUser && mVideoView != null)
            mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser && mVideoView != null)
            mVideoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown happens at fragment destruction, not view destruction, matching the guarded
        // registration in onViewCreated.
        if (mVideoView != null) {
            mVideoView.release();
        }
        videoHolder = null;
        EventBus.getDefault().unregister(this);
        DataBusManager.getInstance().unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Updates every adapter video whose id matches the synced item; a null field in the bean
        // leaves that value unchanged, and each matched row is redrawn.
        if ("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED".equals(event.getAction())) {
            //视频点赞收藏，同步广场舞tab页数据
            DataSyncBean syncBean = (DataSyncBean) event.getData();
            for (int i = 0; i < mAdapter.getVideos().size(); i++) {
                FriendVideoModel videoModel = mAdapter.getVideos().get(i);
                if (syncBean.getItemId() == videoModel.getId()) {
                    if (syncBean.getCollect() != null)
                        videoModel.setCollected(syncBean.getCollect());
                    if (syncBean.getCollectNum() != null)
                        videoModel.setCollectNumber(syncBean.getCollectNum());
                    if (syncBean.getClickNum() != null)
                        videoModel.setClickNumber(syncBean.getClickNum());
                    if (syncBean.getCommentNum() != null)
                        videoModel.setCommentNumber(syncBean.getCommentNum());
                    if (syncBean.getShareNum() != null)
                        videoModel.setShareNumber(syncBean.getShareNum());

                    mAdapter.notifyItemChanged(i);
                }
            }
        } else if ("EVENT_SV_FRIEND_ZONE_ON_COMMENT".equals(event.getAction())) {
            //点评变更，同步广场舞tab页评论数
            onComment();
        }
    }


    @Override
    public void viewOnClickListener(int position, View view) {
        // Every click is applied to currVideo, not to the video at the position passed in.
        if (currVideo == null)
            return;
        int viewId = view.getId();
        if (viewId == R.id.iv_vip_bar) {
            // Publishes the current video on the data bus under KEY_VIP_CLICK.
            DataBusManager.getInstance().setData("KEY_VIP_CLICK", currVideo, false);
        } else if (viewId == R.id.iv_sv_detail_avatar) {//用户
            userSpace(currVideo);
        } else if (viewId == R.id.iv_sv_detail_like//点赞
                || viewId == R.id.tv_sv_detail_like_num) {
            doLike(currVideo);
        } else if (viewId == R.id.iv_sv_comment//中间框
                || viewId == R.id.tv_sv_comment_num) {
            detailInfo(currVideo);
        } else if (viewId == R.id.iv_sv_detail_share//分享
                || viewId == R.id.tv_sv_detail_bargain) {//底部分享框
            share(currVideo);
        }
    }

    private void doLike(FriendVideoModel model) {
        if (model == null)
            return;
        // The id comes from currVideo, while the toggled flag comes from model; the analytics type
        // is 1 for a new like and 0 for an unlike. The local count changes later, through
        // onCollect, when the statistics result arrives.
        String videoId = String.valueOf(currVideo.getId());
        viewModel.statisticsLike(videoId, !model.isCollected());
        SmallVideoStatisticsManage.onPostClick(videoId, "click_postlike", Collections.singletonMap("type", !model.isCollected() ? 1 : 0));
    }

    /**
     * @param model
     * @description 跳转到用户的个人中心
     */
    private void userSpace(FriendVideoModel model) {
        if (model == null)
            return;
        // The profile address is the stored base URL followed by the encoded profile path for the
        // video's author.
        ARouterUtils.build(mContext, DataBusManager.getInstance().getStringData("key_store_bbs_url", "") + EncodeUtils.encodeUrl("profile/" + model.getUserId() + "?isShowTitle=false"));
        SmallVideoStatisticsManage.onPostClick(String.valueOf(model.getId()), "click_userinfo", Collections.singletonMap("user_id", model.getUserId()));
    }

    private void detailInfo(FriendVideoModel model) {
        if (model == null) return;

        // The comment page address is the stored base URL plus the comment path and the video id.
        CommentDialogFragment.newInstance(DataBusManager.getInstance().getStringData("key_store_bbs_url", "") + "comment/" + model.getId() + "?isShowTitle=false").show(getChildFragmentManager(), "commentDialog");
        SmallVideoStatisticsManage.onPostClick(String.valueOf(model.getId()), "click_postcomment", null);
    }

    /**
     * @param model
     * @description 分享同时统计分享数量
     */
    private void share(FriendVideoModel model) {
        if (model == null) return;
        // statisticsShare is sent only from the share callback, after the share step reports back
        // with data.
        SmallVideoClickDelegate.getInstance().share(getActivity(), model.convertSmallVideoModel(), getFragmentManager(), data -> {
            viewModel.statisticsShare(String.valueOf(model.getId()));
        });
        SmallVideoStatisticsManage.onPostPopup(String.valueOf(model.getId()), "popup_share", null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the flag that onPause, onResume and the adapter callback check, then resumes or
        // pauses the current player right away.
        this.isVisibleToUser = isVisibleToUser;
        if (mVideoView != null)
            if (isVisibleToUser)
                mVideoView.resume();
            else
                mVideoView.pause();
    }

    /**
     * No data bus change is handled here, and neither is a removal.
     */
    @Override
    public <T> void onDataChange(String key, T data) {

    }

    @Override
    public void onDataRemoved(String key) {

    }

    /**
     * The toast is created lazily on first use and then reused, with only its text and duration
     * reset each time.
     */
    private void doLikeHint(boolean isLike) {
        if (mContext == null || !isAdded()) {
            return;
        }
        if (likeToast == null) {
            initLikeToast();
        }
        likeToast.setText(isLike ? R.string.svideo_like_hint : R.string.svideo_cancel_like_hint);
        likeToast.setDuration(Toast.LENGTH_SHORT);
        likeToast.show();
    }

    @SuppressLint("ShowToast")
    private void initLikeToast() {
        // The toast is centred, given the custom background, a minimum width of 200 dp and white
        // centred text.
        likeToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        likeToast.setGravity(Gravity.CENTER, 0, 0);
        View view = likeToast.getView();
        view.setBackground(getResources().getDrawable(R.drawable.small_video_toast_background));
        view.setMinimumWidth(DisplayUtils.dip2px(mContext, 200));
        TextView tv = (TextView) view.findViewById(android.R.id.message);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
    }

    @Override
    public void viewOnClickListener(View view) {
        // The index check only rejects positions past the end of the list; the video address is
        // read when permission is granted, so it belongs to the page current at that moment.
        if (view.getId() == R.id.tv_save) {
            //下载该视频
            if (mCurrentPosition >= mDataList.size()) {
                ToastUtils.shortToast("视频地址有误");
                return;
            }
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .rationale(JDPermissionUtils::showRationale)
                    .onDenied(permissions -> {
                        ToastUtils.shortToast("权限请求失败");
                    })
                    .onGranted(permissions -> {
                        // 存储权限申请成功
                        viewModel.downloadVideo(mDataList.get(this.mCurrentPosition).getVideoUri());
                    })
                    .start();
        }
    }

    /**
     * A cancelled dialog is dismissed and dropped, so the next download builds a new one; each
     * show resets the progress to 0 of 100.
     */
    private void showProgressDialog(String message) {
        if (mContext == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new JDProgressDialog(mContext);
            mProgressDialog.setOnCancelListener(dialog -> dismissProgressDialog());
        }
        updateProgressDialog(0);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressTextDisplayable(true);
        mProgressDialog.setProgressMax(100);
        mProgressDialog.show();
    }

    private void updateProgressDialog(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Clearing the field lets updateProgressDialog ignore late progress and makes
     * showProgressDialog build a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the toast makes doLikeHint build a new one for the next view.
        likeToast = null;
        super.onDestroyView();
    }

    /**
     * Only an Integer increment is added. With a count of 10, onCollect(true, 1) gives 11 and
     * marks the video collected, while onCollect(false, -1) gives 9 and clears the flag. The
     * synced bean carries the same resulting number.
     */
    private void onCollect(boolean collected, Object increment) {
        int num = currVideo.getCollectNumber();
        if (increment instanceof Integer) {
            num += (Integer) increment;
        }
        currVideo.setCollectNumber(num);
        currVideo.setCollected(collected);
        // The redrawn row is mCurrentPosition; startPlay takes currVideo from that index, and a
        // head insert moves the index along with the video.
        this.mAdapter.notifyItemChanged(this.mCurrentPosition);

        DataSyncBean syncBean = new DataSyncBean.
                Builder(currVideo.getId()).
                setCollect(collected, num).
                build();
        DataSynchronizerDelegate.getInstance().syncFirendZoneData(syncBean);
    }

}
