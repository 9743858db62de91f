/*
 * Shows a vertically paged list of short videos, one per screen, playing the video on the selected
 * page and fetching more pages as the user nears the end. The factory methods pack the entry
 * arguments into a Bundle, and onViewCreated reads them back through initData. After that, init
 * wires up the ViewPagerLayoutManager, whose callbacks drive startPlay, loadNextPage and
 * sendPersonData. New pages come either from the HTTP service in loadData or from the data bus
 * under KEY_NEXT_PAGE_DATA; both paths append to mDataList and share the isLoading flag. Clicks
 * and gestures on the current item lead to the buy, share, like, store and chat flows, and like,
 * share and view counts are reported through videoStatistics, which broadcasts the updated counts
 * when the report succeeds.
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
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.activity.SmallVideoDetailActivity;
import com.nortatec.app.svideo.adapter.SmallVideoDetailAdapter;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.bean.SmallVideoDetailBackBean;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.request.SmallVideoMainListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoUserListRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.StatisticsInfoModel;
import com.nortatec.app.svideo.impl.SmallVideoClickDelegate;
import com.nortatec.app.svideo.listener.OnViewPagerListener;
import com.nortatec.app.svideo.listener.VideoPlayerStatusListener;
import com.nortatec.app.svideo.manage.SmallVideoDownLoadManage;
import com.nortatec.app.svideo.manage.SmallVideoStatisticsManage;
import com.nortatec.app.svideo.permissions.JDPermissionUtils;
import com.nortatec.app.svideo.preferences.SmallVideoPreference;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.view.ViewPagerLayoutManager;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.DataChangeListener;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.EncodeUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.dialog.JDProgressDialog;
import com.nortatec.lib.basekit.listener.DownLoadListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.oss.OSSUtils;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SmallVideoDetailListFragment extends BaseFragment implements
        SmallVideoDetailAdapter.ViewOnClickListener, SmallVideoDetailToolDialogFragment.ViewOnClickListener,
        GestureListener, VideoPlayerStatusListener, DownLoadListener, DataChangeListener {
    /**
     * Log tag used only when startPlay catches an exception.
     */
    private static final String TAG = "SmallVideoDetailList";
    /**
     * Created once in init and bound to mDataList; later loads push the grown list into it through
     * setListAll.
     */
    private SmallVideoDetailAdapter mAdapter;
    /**
     * Pages one item per screen and reports the initial layout, page release and page selection
     * back to the listener set in init.
     */
    private ViewPagerLayoutManager layoutManager;
    /**
     * Set before a page request is sent and cleared on success, error, failure or data-bus
     * delivery, so that at most one page load is in flight at a time.
     */
    private boolean isLoading;
    /**
     * Also gates onResume and onPause, so a fragment the host has marked hidden does not resume or
     * pause its video.
     */
    private boolean isVisibleToUser;//判断是否可见
    /**
     * Read from the arguments and passed on to the adapter unchanged.
     */
    private boolean isServer;

    private RecyclerView mRecyclerView;
    private ImageView imageBack;
    private ImageView ivDoLike;
    private ViewStub vsGuide;
    /**
     * Player and holder of the page that startPlay last bound; they are released on page release
     * and in onDestroy.
     */
    private VideoView mVideoView;
    private SmallVideoDetailAdapter.VideoHolder videoHolder;

    /**
     * Index of the page being shown; onPageSelected compares against it before updating, so
     * reselecting the same page does nothing.
     */
    private int mCurrentPosition;
    /**
     * Decides the adapter's setIsCeneter flag (true when it equals 1) and is returned in the back
     * event.
     */
    private int mClientTag;
    /**
     * Example: with 20 loaded items and the default of 5, loadNextPage fires for positions 16 to
     * 19; setData sets it to 0, which stops further loads because no valid position can exceed the
     * list size.
     */
    private int refreshTag = 5; //刷新临界值计算
    /**
     * One-based page number for the next request; it is advanced only when a load succeeds.
     */
    private int mNextPage = 1;
    /**
     * When 0 and the host is SmallVideoDetailActivity, page changes broadcast the current item;
     * when 1, tapping the avatar opens the store page directly instead of posting an event.
     */
    private int mScrollFlag;
    /**
     * A non-empty value switches loadData to the per-user list endpoint and makes onViewCreated
     * try a load at once.
     */
    private String mConsouerId;
    private String mVideoId;
    private String mListName;
    private List<SmallVideoModel> mDataList;
    /**
     * Model of the video that startPlay last bound; all click, gesture and statistics handlers act
     * on it rather than on mCurrentPosition.
     */
    private SmallVideoModel currVideo;
    /**
     * Page size sent with every list request and used to work out mNextPage from the size of the
     * handed-in list.
     */
    private static final int PAGE_COUNT = 10;

    /**
     * Created lazily by initLikeToast and reused, so each like hint replaces the text of a single
     * toast instead of stacking new ones.
     */
    private Toast likeToast;

    private static final String PARAMS_KEY_CLIENT_TAG = "PARAMS_KEY_CLIENT_TAG";
    private static final String PARAMS_KEY_INDEX = "PARAMS_KEY_INDEX";
    private static final String PARAMS_KEY_SCROLL_FLAG = "PARAMS_KEY_SCROLL_FLAG";
    private static final String PARAMS_KEY_DATA = "PARAMS_KEY_DATA";
    private static final String PARAMS_KEY_IS_SERVER = "PARAMS_KEY_IS_SERVER";
    private static final String PARAMS_KEY_VIDEO_ID = "PARAMS_KEY_VIDEO_ID";
    private static final String PARAMS_KEY_LIST_NAME = "PARAMS_KEY_LIST_NAME";
    private static final String PARAMS_KEY_ENTRANCE = "PARAMS_KEY_ENTRANCE";
    private static final String PARAMS_KEY_CONSUMER_ID = "PARAMS_KEY_CONSUMER_ID";

    /**
     * 从 视频ID 进入视频详情
     *
     * @param list          视频列表数据
     */
    public static SmallVideoDetailListFragment newInstance(int clientTag, String videoId, int index, int scrollFlag,
                                                           boolean isServer, ArrayList<SmallVideoModel> list) {
        // Opens at a given video ID: no list name, entrance 0 and no consumer ID, so loads use the
        // main list endpoint.
        return newInstance(clientTag, index, scrollFlag, isServer, videoId, null, 0, null, list);
    }

    /**
     * 从视频列表进入视频详情
     *
     * @param list       视频列表数据
     */
    public static SmallVideoDetailListFragment newInstance(int clientTag, int index, int scrollFlag,
                                                           ArrayList<SmallVideoModel> list) {
        // Opens from a list without a video ID or list name; an empty list makes init finish the
        // activity.
        return newInstance(clientTag, index, scrollFlag, false, null, null, 0, null, list);
    }

    /**
     * 从视频列表进入视频详情(带上列表类型)
     *
     * @param list       视频列表数据
     */
    public static SmallVideoDetailListFragment newInstance(int clientTag, int index, int scrollFlag, String listName, int entrance, String consumerId,
                                                           ArrayList<SmallVideoModel> list) {
        // With a consumer ID, loads go to the user list endpoint instead of the main list.
        return newInstance(clientTag, index, scrollFlag, false, null, listName, entrance, consumerId, list);
    }

    /**
     * Every overload delegates here, so each argument key is always present in the Bundle, even
     * when its value is null.
     */
    public static SmallVideoDetailListFragment newInstance(int clientTag, int index, int scrollFlag, boolean isServer,
                                                           String videoId, String smallVideoType, int entrance,
                                                           String consumerId, ArrayList<SmallVideoModel> list) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_KEY_CLIENT_TAG, clientTag); //0 推荐小视频  1 个人页
        bundle.putInt(PARAMS_KEY_INDEX, index);
        bundle.putInt(PARAMS_KEY_SCROLL_FLAG, scrollFlag);
        bundle.putBoolean(PARAMS_KEY_IS_SERVER, isServer);
        bundle.putString(PARAMS_KEY_LIST_NAME, smallVideoType);//小视频列类型
        bundle.putInt(PARAMS_KEY_ENTRANCE, entrance);
        bundle.putString(PARAMS_KEY_CONSUMER_ID, consumerId);//用户id
        bundle.putString(PARAMS_KEY_VIDEO_ID, videoId);
        bundle.putParcelableArrayList(PARAMS_KEY_DATA, list);
        SmallVideoDetailListFragment fragment = new SmallVideoDetailListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_video_detail_list;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for data-bus changes so that onDataChange can receive pages pushed under
        // KEY_NEXT_PAGE_DATA; onDestroy unregisters.
        DataBusManager.getInstance().register(this);
        mRecyclerView = view.findViewById(R.id.rv_sv_detail_list);
        imageBack = view.findViewById(R.id.iv_sv_detail_back);
        vsGuide = view.findViewById(R.id.vs_guide);
        imageBack.setOnClickListener(v -> onBack());
        // initData must run before init, because init reads mDataList, mVideoId and
        // mCurrentPosition.
        initData();
        init();
        // The guide is inflated only while the first-play preference is set, and showGuide clears
        // that preference, so the guide shows at most once.
        if (SmallVideoPreference.getInstance().getFirstPlayVideo()) {
            showGuide();
        }
        if (!TextUtils.isEmpty(mConsouerId)) {
            // Passing 0 only triggers a load when the list is shorter than refreshTag. For
            // example, with an empty list 0 > -5 holds and a load starts; with 10 items 0 > 5
            // fails. If init has already started a load, the isLoading guard skips this one.
            loadNextPage(0);
        }
    }

    /**
     * Copies each argument into its field only when the key is present, so missing keys leave the
     * field defaults, and replaces a null list with an empty one so later code can index it
     * without null checks.
     */
    public void initData() {
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey(PARAMS_KEY_SCROLL_FLAG)) {
            mScrollFlag = getArguments().getInt(PARAMS_KEY_SCROLL_FLAG);
        }
        if (getArguments().containsKey(PARAMS_KEY_INDEX)) {
            mCurrentPosition = getArguments().getInt(PARAMS_KEY_INDEX);
        }
        if (getArguments().containsKey(PARAMS_KEY_CLIENT_TAG)) {
            mClientTag = getArguments().getInt(PARAMS_KEY_CLIENT_TAG);
        }
        if (getArguments().containsKey(PARAMS_KEY_VIDEO_ID)) {
            mVideoId = getArguments().getString(PARAMS_KEY_VIDEO_ID);
        }
        if (getArguments().containsKey(PARAMS_KEY_IS_SERVER)) {
            isServer = getArguments().getBoolean(PARAMS_KEY_IS_SERVER, false);
        }
        if (getArguments().containsKey(PARAMS_KEY_LIST_NAME)) {
            mListName = getArguments().getString(PARAMS_KEY_LIST_NAME);
        }
        if (getArguments().containsKey(PARAMS_KEY_CONSUMER_ID)) {
            mConsouerId = getArguments().getString(PARAMS_KEY_CONSUMER_ID);
        }
        if (getArguments().containsKey(PARAMS_KEY_DATA)) {
            mDataList = getArguments().getParcelableArrayList(PARAMS_KEY_DATA);
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Example: 20 handed-in items (an exact multiple of 10) give 20/10+1 = page 3; 25 items
        // give 25/10+2 = page 4.
        mNextPage = mDataList.size() % PAGE_COUNT == 0 ? (mDataList.size() / PAGE_COUNT + 1) : (mDataList.size() / PAGE_COUNT + 2);
    }

    private void init() {
        // With neither items nor a video ID there is nothing to show, so the host activity is
        // closed before any view setup.
        if (mDataList.isEmpty() && TextUtils.isEmpty(mVideoId)) {
            getContextActivity().finish();
            return;
        }
        isVisibleToUser = true;
        if (TextUtils.isEmpty(mVideoId)) {// 非指定视频ID进入时，接近列表末尾则请求下一页
            int sub = mDataList.size() - mCurrentPosition;
            // Example: 10 items opened at index 7 gives sub 3, which is below 5; loadNextPage(7)
            // then passes its own check, since 7 > 10-5.
            if (sub < refreshTag) {
                loadNextPage(mCurrentPosition);
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
        // Pushes the back button below the status bar by the status bar's height.
        layoutParams.setMargins(0, DeviceInfoUtils.getStatusBarHeight(getContextActivity()), 0, 0);

        // Layout manager and adapter are created only when null, so running init again on the same
        // instance reuses them instead of attaching duplicate listeners.
        if (layoutManager == null) {
            layoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.scrollToPosition(mCurrentPosition);
        // 关闭条目变更动画
        if (mRecyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        if (mAdapter == null) {
            mAdapter = new SmallVideoDetailAdapter(getActivity(), mDataList, isServer, this, this);
            mAdapter.setOnViewClickListener(this);
            mAdapter.setIsCeneter(mClientTag == 1);
            mRecyclerView.setAdapter(mAdapter);

            layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                // Called once the first layout is done, so the holder at mCurrentPosition exists
                // and startPlay can find its VideoView.
                @Override
                public void onInitComplete() {
                    startPlay(mCurrentPosition);
                    sendPersonData();
                }

                @Override
                public void onPageRelease(boolean isNext, int position) {
                    // Releases the player only when the released page is the current one, because
                    // mVideoView belongs to that page.
                    if (mCurrentPosition == position && mVideoView != null) {
                        mVideoView.release();
                    }
                }

                @Override
                public void onPageSelected(int position, boolean bottom) {
                    if (mCurrentPosition == position) {
                        return;
                    }
                    // startPlay runs before mCurrentPosition is updated, and sendPersonData runs
                    // after it, because sendPersonData reads the item at mCurrentPosition.
                    startPlay(position);
                    mCurrentPosition = position;
                    sendPersonData();
                    loadNextPage(position);
                    if (currVideo != null) {
                        // 埋点 商品视频滑动
                        SmallVideoStatisticsManage.onVideoScroll(isProductVideo(),String.valueOf(currVideo.getId()), "scroll_product",null);
                    }
                }
            });
        }
    }

    /**
     * 滑动到距列表末尾 refreshTag 个以内时请求下一页
     */
    private void loadNextPage(int position) {
        // Example: 10 items and refreshTag 5 load on positions 6 to 9; a position of 5 or less, or
        // a load already in flight, does nothing.
        if (!isLoading && position > (mDataList.size() - refreshTag)) {
            isLoading = true;
            loadData();
        }
    }

    private void loadData() {
        // A new service proxy is built for each request; the consumer ID decides which endpoint
        // and request model are used, and both ask for page mNextPage with PAGE_COUNT items.
        SmallVideoServices smallVideoServices = HttpManager.getInstance().build().create(SmallVideoServices.class);
        LiveData<Resource<ResponseModel<List<SmallVideoModel>>>> liveData;
        // 点播或用户小视频列表
        if (TextUtils.isEmpty(mConsouerId)) {
            SmallVideoMainListRequestModel requestModel = new SmallVideoMainListRequestModel();
            requestModel.setCurrPage(mNextPage);
            requestModel.setListName(mListName);
            requestModel.setPageSize(PAGE_COUNT);
            liveData = smallVideoServices.getSmallVideoList(requestModel);
        } else {
            SmallVideoUserListRequestModel requestModel = new SmallVideoUserListRequestModel();
            requestModel.setCurrPage(mNextPage);
            requestModel.setConsumerId(mConsouerId);
            requestModel.setPageSize(PAGE_COUNT);
            liveData = smallVideoServices.getUserSmallVideoList(requestModel);
        }

        // The LiveData is observed with this fragment as owner, so the callbacks run on the main
        // thread while the fragment is active. Each path clears isLoading so the next threshold
        // crossing can request again.
        liveData.observe(this, new ResponseLiveDataObserver<List<SmallVideoModel>>() {
            @Override
            protected void onError(int errorCode, String s) {
                isLoading = false;
            }

            @Override
            protected void onFailure(String result) {
                isLoading = false;
            }

            @Override
            protected void onSuccess(String msg, List<SmallVideoModel> datas) {
                // The page counter advances on any success, even when datas is null and nothing is
                // appended.
                mNextPage++;
                if (datas != null) {
                    mDataList.addAll(datas);
                }
                mAdapter.setListAll(mDataList);
                isLoading = false;
            }
        });
    }

    private void sendPersonData() {
        // Only the detail activity with scroll flag 0 receives the current item's data.
        if (getActivity() instanceof SmallVideoDetailActivity && mScrollFlag == 0) {
            EventBusUtils.sendEvent(new Event<>("EVENT_SV_SEND_PERSON_DATA", mDataList.get(mCurrentPosition)));
        }
    }

    /**
     * Binds the page at position: it records currVideo, reports a view (type 2), then looks up
     * that page's holder to take its VideoView and like icon. Playback starts only when the item
     * has specification info. Any exception is logged and swallowed.
     */
    private void startPlay(int position) {
        try {
            if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
                return;
            }
            SmallVideoModel videoBean = null;
            // An index beyond the loaded list, such as a video-ID entry with an empty list, leaves
            // currVideo unchanged and returns.
            if (position < mDataList.size()) {
                videoBean = mDataList.get(position);
            }
            if (videoBean == null) {
                return;
            }
            currVideo = videoBean;
            // The view is reported before the item view is looked up, so it is counted even when
            // the page is not laid out yet and nothing plays.
            videoStatistics(2);

            // The view can be null when the row is not laid out yet; in that case mVideoView keeps
            // pointing at the previous page's player.
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            videoHolder = (SmallVideoDetailAdapter.VideoHolder) mRecyclerView.getChildViewHolder(itemView);
            if (videoHolder == null) {
                return;
            }
            mVideoView = videoHolder.videoView;
            ivDoLike = videoHolder.ivDetailLike;
            if (mVideoView == null) {
                return;
            }
            if (videoBean.getSpecificationInfo() != null) {
                mVideoView.start();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (mVideoView != null) {
            if (isVisibleToUser) {
                mVideoView.resume();
            } else {
                mVideoView.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and drops the holder before unregistering from the data bus
        // registered in onViewCreated.
        if (mVideoView != null) {
            mVideoView.release();
        }
        videoHolder = null;
        DataBusManager.getInstance().unRegister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser && mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser && mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getAction().equals("EVENT_SV_DETAILS_BACK")) {
            // onBackPressed returning true means the player consumed back, so the fragment stays.
            // With no bound player, the event is ignored.
            if (mVideoView != null && !mVideoView.onBackPressed()) {
                if (isVisibleToUser) {
                    onBack();
                }
            }
        } else if ("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED".equals(event.getAction())) {
            DataSyncBean model = (DataSyncBean) event.getData();
            // Walks the adapter's list and updates every item whose ID matches, copying only the
            // non-null counters. Collect count maps to likeNum and click count maps to
            // attentionNum. videoStatistics and synchronizationDoLike send this same action.
            for (int i = 0; i < mAdapter.getVideos().size(); i++) {
                SmallVideoModel data = mAdapter.getVideos().get(i);
                if (model.getItemId() == data.getId()) {
                    // A missing statistics object is created first so that the setters below have
                    // a target.
                    if (data.getStatisticsInfo() == null) {
                        data.setStatisticsInfo(new StatisticsInfoModel());
                    }
                    if (model.getCollect() != null) {
                        data.setCollect(model.getCollect());
                    }
                    if (model.getCollectNum() != null) {
                        data.getStatisticsInfo().setLikeNum(model.getCollectNum());
                    }
                    if (model.getClickNum() != null) {
                        data.getStatisticsInfo().setAttentionNum(model.getClickNum());
                    }
                    if (model.getCommentNum() != null) {
                        data.getStatisticsInfo().setCommentNum(model.getCommentNum());
                    }
                    if (model.getShareNum() != null) {
                        data.getStatisticsInfo().setShareNum(model.getShareNum());
                    }
                    // Only the changed row is rebound; change animations were turned off in init,
                    // so the rebind does not flash.
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void onBack() {
        // Reports the current position and client tag to listeners before closing the host
        // activity.
        EventBusUtils.sendEvent(new Event<>("EVENT_SV_DETAIL_BACK", new SmallVideoDetailBackBean(mCurrentPosition, mClientTag)));
        getContextActivity().finish();
    }

    /**
     * Applies a payload from the data bus. A String acts as a marker: the fixed marker string sets
     * refreshTag to 0, which stops paging, and any other string restores it to 5. Anything else is
     * cast to a list and appended; the adapter is refreshed only when mCurrentPosition is still
     * inside the grown list.
     */
    private void setData(Object data) {
        if (data instanceof String) {
            if ("无数据".equals(data)) {
                refreshTag = 0;
            } else {
                refreshTag = 5;
            }
        } else {
            List<SmallVideoModel> smallVideoModels = (List<SmallVideoModel>) data;
            if (smallVideoModels != null) {
                mDataList.addAll(smallVideoModels);
                if (mCurrentPosition < mDataList.size()) {
                    mAdapter.setListAll(mDataList);
                }
            }
            refreshTag = 5;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void viewOnClickListener(int pos, View view) {
        // All actions target currVideo, so clicks before the first startPlay are ignored.
        if (currVideo == null) {
            return;
        }
        int viewId = view.getId();
        // The VIP check is a separate if, so a VIP click posts to the data bus and then still
        // falls through the chain below, where no other branch matches its ID.
        if (viewId == R.id.iv_vip_bar) {
            DataBusManager.getInstance().setData("KEY_VIP_CLICK", currVideo, false);
            // 埋点 商品视频vip点击
            SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(currVideo.getId()), "click_vip",null);
        }
        if (viewId == R.id.tv_sv_detail_buy) {
            buy(currVideo);
        } else if (viewId == R.id.iv_sv_detail_avatar) {
            storeInfo();
        } else if (viewId == R.id.iv_sv_detail_share || viewId == R.id.tv_sv_detail_bargain) {
            share(currVideo);
        } else if (viewId == R.id.iv_sv_detail_like) {
            doLike(currVideo);
        } else if (viewId == R.id.iv_sv_detail_sold_out) {
            // 已售罄不处理
        } else if (viewId == R.id.tv_sv_detail_service) {
            contactServices(currVideo);
        } else if (viewId == R.id.tv_sv_detail_living || viewId == R.id.iv_sv_detail_living) {
            if (getContextActivity() != null) {
                ARouterUtils.build(getContextActivity(),"jadeking://Live?liveId=" + currVideo.getLive());
            }
        } else if (viewId == R.id.tv_sv_detail_title) {
            showDetailPage(currVideo);
        }
    }

    private void doLike(SmallVideoModel model) {
        if (model != null) {
            // Toggles the like: an item already collected sends 0 (unlike), otherwise 1 (like).
            // The count and icon change only after the server call succeeds, in videoStatistics.
            int type = model.isCollect() ? 0 : 1;
            videoStatistics(type);
            // 埋点 商品视频点赞
            SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(model.getId()), "click_productlike",Collections.singletonMap("type", type));
        }
    }

    /**
     * 跳转店铺
     */
    private void storeInfo() {
        // With scroll flag 1 the store page opens directly, using a URL prefix read from the data
        // bus plus the encoded uid and store ID; otherwise an event asks another component to open
        // it.
        if (mScrollFlag == 1) {
            if (currVideo != null && currVideo.getStoreInfo() != null) {
                String storeUrl = DataBusManager.getInstance().getStringData("key_store_page_url", "");
                ARouterUtils.build(mContext, storeUrl+EncodeUtils.encodeUrl("?isShowTitle=false&uid="
                            + currVideo.getUid()
                            + "&storeId="
                            + currVideo.getStoreInfo().getStoreId()
                            ));
            }
        } else {
            // 通知跳转店铺详情
            EventBusUtils.sendEvent(new Event<>("EVENT_SV_GO_STORE_DETAIL"));
        }
        // The avatar click is reported only when both statistics and store info are present; the
        // store ID is sent as the user ID.
        if(currVideo != null && currVideo.getStatisticsInfo() != null && currVideo.getStoreInfo() != null){
            // 埋点 商品视频主播头像点击
            SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(currVideo.getId()), "click_userinfo",Collections.singletonMap("user_id", currVideo.getStoreInfo().getStoreId()));
        }
    }

    /**
     * 跳转商品详情
     */
    private void showDetailPage(SmallVideoModel item) {
        if (item != null) {
            // Page URL prefix comes from the data bus with an empty default; the encoded query
            // carries the video ID as the item ID.
            String storeUrl = DataBusManager.getInstance().getStringData("key_commodity_detail_url", "");
            ARouterUtils.build(mContext,storeUrl+EncodeUtils.encodeUrl("?isShowTitle=false&id=" + item.getId()));
            // 埋点 商品视频点击查看详情
            SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(item.getId()),"click_productdetail",null);
        }
    }

    /**
     * 分享
     * 跳转活动链接
     */
    private void share(SmallVideoModel item) {
        if (item == null) {
            return;
        }
        // Videos in an activity open the activity URL with its name added as a title parameter
        // instead of the share sheet; a missing activity info or empty URL does nothing.
        if (item.isParticipationActivity()) {
            if (item.getActivityInfo() == null) {
                return;
            }
            String url = item.getActivityInfo().getActivityUrl();
            if (mContext != null && !TextUtils.isEmpty(url) && getContextActivity() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("title", item.getActivityInfo().getActivityName());
                ARouterUtils.build(getContextActivity(),ARouterMapping.getInstance().getUrlWithParams(url, map));
            }
        } else {
            // The share count is reported only when the delegate invokes the callback, not when
            // the sheet opens.
            SmallVideoClickDelegate.getInstance().share(getContextActivity(), item, getFragmentManager(), (platform) -> {
                videoStatistics(4);
            });
            // 埋点 商品视频点击分享
            SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(item.getId()),"click_productshare",null);
        }
    }

    /**
     * 购买流程
     */
    private void buy(SmallVideoModel item) {
        // Goods and store info are both required, since the order URL below reads the price and
        // the store's contact fields.
        if (item == null || item.getGoodsInfo() == null || item.getStoreInfo() == null) {
            return;
        }

        Map<String, Object> goodsDataMap = new HashMap<>();
        // The video ID is used as both goods ID and goods serial.
        goodsDataMap.put("goodsId", item.getId());
        goodsDataMap.put("goodsSn", item.getId());
        goodsDataMap.put("goodsName", item.getTitle());
        goodsDataMap.put("goodsLogo", item.getGoodsLogo());
        goodsDataMap.put("actualPrice", item.getGoodsInfo().getPrice());

        if (getContextActivity() != null) {
            ARouterUtils.build(getContextActivity(),"jadeking://ConfirmOrder?orderType=8&title="
                    + EncodeUtils.encodeUrl(item.getStoreInfo().getStoreName())
                    + "&goods="
                    + EncodeUtils.encodeUrl(JSONUtils.toJSONString(goodsDataMap))
                    + "&serviceAccid="
                    + item.getStoreInfo().getAccId()
                    + "&serviceName="
                    + EncodeUtils.encodeUrl(item.getStoreInfo().getNickName())
                    + "&serviceAvatar="
                    + item.getStoreInfo().getServerAvatar());
        }

        // 埋点 商品视频点击购买
        SmallVideoStatisticsManage.onVideoClick(isProductVideo(), String.valueOf(item.getId()),"click_buy",null);
    }

    /**
     * 跳转到消息会话界面
     */
    private void contactServices(SmallVideoModel item) {
        // A chat needs a non-empty service account ID and a positive video ID; otherwise nothing
        // opens and no click is reported.
        if (item == null || item.getStoreInfo() == null || TextUtils.isEmpty(item.getStoreInfo().getAccId()) || item.getId() <= 0) {
            return;
        }
        Map<String, Object> content = new HashMap<>(16);
        content.put("goodsName", item.getTitle());
        content.put("type", item.getType());
        // The price is set only for commodity videos: the goods price as a string, or "0" when
        // goods info is missing; other types get an empty string.
        content.put("shopPrice", "commodity".equals(item.getType()) ? (item.getGoodsInfo() != null ? String.valueOf(item.getGoodsInfo().getPrice()) : "0") : "");
        content.put("goodsThumb", item.getGoodsLogo());
        content.put("goodsId", item.getId());
        //消息扩展类型
        Map<String, Object> remoteExt = new HashMap<>(16);
        remoteExt.put("messageType", "JDSessionMsgSVideoCard");
        remoteExt.put("content", content);

        //消息类型
        Map<String, Object> map = new HashMap<>(16);
        map.put("accid", item.getStoreInfo().getAccId());
        // The nested map is serialized to JSON and attached as EXTRA_DATA when the route is found,
        // so the chat screen can send a card message automatically.
        map.put("isSendMsg", true);     //是否自动发送消息
        map.put("text", "[小视频] " + item.getTitle());
        map.put("remoteExt", remoteExt);

        if (getContextActivity() != null) {
            ARouterUtils.build(getContextActivity(),"jadeking://MessageSessionDetail", new ARouterNavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    postcard.withString("EXTRA_DATA", JSONUtils.toJSONString(map));
                }
            });
        }

        // 埋点 商品视频点击联系客服
        SmallVideoStatisticsManage.onVideoClick(isProductVideo(),String.valueOf(item.getId()),"click_productcustomer",null);
    }

    /**
     * 单击事件
     */
    @Override
    public void singleTap(MotionEvent e) {
        // A tap is handed to the click delegate with the current video; before the first startPlay
        // it does nothing.
        if (currVideo != null) {
            SmallVideoClickDelegate.getInstance().videoClick(getContextActivity(), currVideo);
        }
    }

    /**
     * 双击事件
     */
    @Override
    public void doubleTap(MotionEvent e) {
        if (ivDoLike != null) {
            // Double tap only likes: it acts when the like icon's tag reads "false", so an already
            // liked video is never unliked by a double tap.
            if ("false".equals(ivDoLike.getTag().toString())) {
                doLike(currVideo);
            }
        }
    }

    /**
     * 点赞提示
     */
    private void doLikeHint(boolean isLike) {
        // Skipped when the fragment is detached, since the toast needs a context and resources.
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

    /**
     * toast
     */
    @SuppressLint("ShowToast")
    private void initLikeToast() {
        // The toast is centred and given the app's background, a minimum width of 200dp and white
        // centred text by styling the platform's default message view.
        likeToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        likeToast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = likeToast.getView();
        toastView.setBackground(getResources().getDrawable(R.drawable.small_video_toast_background));
        toastView.setMinimumWidth(DisplayUtils.dip2px(mContext, 200f));
        TextView v = toastView.findViewById(android.R.id.message);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
    }

    /**
     * 长按事件
     */
    @Override
    public void longPress(MotionEvent e) {
        // Passes this fragment as the dialog's click listener, so the dialog's buttons come back
        // through viewOnClickListener(View).
        SmallVideoDetailToolDialogFragment.getInstance(this).show(getChildFragmentManager(), "SmallVideoDetailToolDialogFragment");
    }

    /**
     * 从弹窗中的点击回调
     */
    @Override
    public void viewOnClickListener(View view) {
        if (view.getId() == R.id.tv_save) {
            // Bounds check before reading the list; the index is read again inside the grant
            // callback, when the permission is granted.
            if (mCurrentPosition >= mDataList.size()) {
                ToastUtils.shortToast("视频地址有误");
                return;
            }
            // Storage permission is requested at runtime; a denial shows a toast and starts no
            // download.
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .rationale(JDPermissionUtils::showRationale)
                    .onDenied(list -> ToastUtils.shortToast("权限请求失败"))
                    .onGranted(list -> saveVideo(mDataList.get(mCurrentPosition).getUrl()))
                    .start();
        }
    }

    /**
     * 下载视频
     */
    private void saveVideo(String url) {
        // The dialog is shown first, so its null state later tells whether the user cancelled
        // while the task was being created.
        showProgressDialog("视频保存中");
        // The download is started on a worker thread; its handle is handed back to the main thread
        // so that downloadTask is only touched there.
        JDThreadExecutor.getInstance().execute(() -> {
            Object task = SmallVideoDownLoadManage.downLoadVideo(mContext, url, "", "", this);
            getHandler().post(() -> {
                downloadTask = task;
                // If the dialog is already gone (cancelled, finished or failed), the new task is
                // cancelled straight away.
                if (mProgressDialog == null) {
                    cancelDownloadAsync();
                }
            });
        });
    }

    /**
     * 下载中
     */
    @Override
    public void onProgress(long progress) {
        // Posted to the main thread and cast to int; the dialog maximum is 100, so the value is
        // read as a percentage.
        getHandler().post(() -> updateProgressDialog((int) progress));
    }

    /**
     * 下载完成
     */
    @Override
    public void onFinish(String path, String fileName) {
        getHandler().post(() -> {
            dismissProgressDialog();
            ToastUtils.shortToast("视频保存成功");
            // Clears the handle so that a later cancelDownloadAsync does not cancel a finished
            // task.
            downloadTask = null;
        });
    }

    /**
     * 下载失败
     *
     * @param mess 错误内容描述
     */
    @Override
    public void onError(String mess) {
        getHandler().post(() -> {
            dismissProgressDialog();
            ToastUtils.shortToast(mess);
            downloadTask = null;
        });
    }

    /**
     * Non-null only while a save is running; dismissProgressDialog nulls it, and saveVideo checks
     * that to detect cancellation.
     */
    private JDProgressDialog mProgressDialog;

    /**
     * 显示 ProgressDialog
     *
     * @param message 描述
     */
    private void showProgressDialog(String message) {
        if (mContext == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new JDProgressDialog(mContext);
            // Cancelling the dialog, for example with back, also cancels the running download.
            mProgressDialog.setOnCancelListener(dialog -> {
                dismissProgressDialog();
                cancelDownloadAsync();
            });
        }
        // Reset on every show, since the same dialog instance is reused across saves.
        updateProgressDialog(0);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressTextDisplayable(true);
        mProgressDialog.setProgressMax(100);
        mProgressDialog.show();
    }

    /**
     * 设置 ProgressDialog 进度（下载进度）
     *
     * @param progress 进度（百分比数值）
     */
    private void updateProgressDialog(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * 隐藏 ProgressDialog
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any running download before dismissing the dialog and clears the toast tied to
        // this view's context.
        likeToast = null;
        cancelDownloadAsync();
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Held as Object because the download manager may return either an OSS task or a Retrofit
     * Call.
     */
    private Object downloadTask;

    /**
     * Cancels the download using the API of whichever type the handle is; a handle of any other
     * type is just dropped. The field is always cleared afterwards.
     */
    private void cancelDownloadAsync() {
        if (downloadTask != null) {
            if (downloadTask instanceof OSSAsyncTask) {
                OSSUtils.cancelAsyncTask((OSSAsyncTask) downloadTask);
            } else if (downloadTask instanceof Call) {
                ((Call) downloadTask).cancel();
            }
            downloadTask = null;
        }
    }

    @Override
    public void playing() {

    }

    /**
     * Reports an action for currVideo and, on success, applies it to the local counters and
     * broadcasts the change. Videos without a positive ID are skipped.
     */
    private void videoStatistics(int type) { //0：取消点赞操作  1：点赞操作 2点击操作 4分享操作
        if (currVideo != null && currVideo.getId() > 0) {
            LiveData<Resource<ResponseModel<Object>>> videoStatistics = HttpManager.getInstance().build().create(SmallVideoServices.class).videoStatistics(String.valueOf(currVideo.getId()), type);
            videoStatistics.observe(this, new ResponseLiveDataObserver<Object>() {
                @Override
                protected void onError(int errorCode, String s) {
                }

                @Override
                protected void onFailure(String result) {
                }

                @Override
                protected void onSuccess(String msg, Object datas) {
                    // The counters are applied to currVideo at callback time and to the row at
                    // mCurrentPosition.
                    if (currVideo != null && currVideo.getStatisticsInfo() != null) {
                        StatisticsInfoModel statisticsInfoModel = currVideo.getStatisticsInfo();
                        if (type == 1) {
                            setLikeNum(true);
                        } else if (type == 0) {
                            setLikeNum(false);
                        } else if (type == 4) {
                            // Example: a share count of 7 becomes 8, the row is redrawn, and 8 is
                            // sent both as a detail share event and as a shared data-change.
                            int shareNum = statisticsInfoModel.getShareNum() + 1;
                            statisticsInfoModel.setShareNum(shareNum);
                            mAdapter.notifyItemChanged(mCurrentPosition);
                            SmallVideoSyncNumBean bean = new SmallVideoSyncNumBean();
                            bean.setObjectNum(shareNum);
                            bean.setPosition(mCurrentPosition);
                            EventBusUtils.sendEvent(new Event<>("EVENT_SV_DETAIL_SHARE", bean));

                            DataSyncBean dataSyncBean = new DataSyncBean.Builder(currVideo.getId()).setShareNum(shareNum).build();
                            DataSynchronizerDelegate.getInstance().syncTreasureFilterData(dataSyncBean);
                            EventBusUtils.sendEvent(new Event<>("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED", dataSyncBean));
                        } else if (type == 2){
                            // A view bumps attentionNum by one and syncs it as the click count;
                            // the row is not redrawn.
                            int clickNum = statisticsInfoModel.getAttentionNum() + 1;
                            statisticsInfoModel.setAttentionNum(clickNum);
                            DataSyncBean dataSyncBean = new DataSyncBean.Builder(currVideo.getId()).setClickNum(clickNum).build();
                            DataSynchronizerDelegate.getInstance().syncTreasureFilterData(dataSyncBean);
                            EventBusUtils.sendEvent(new Event<>("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED", dataSyncBean));
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a confirmed like or unlike. Example: 12 likes becomes 13 with collect true, or 11
     * with collect false. The row is redrawn and the new state is broadcast.
     */
    private void setLikeNum(boolean isLike) {
        int likeNum = currVideo.getStatisticsInfo().getLikeNum();
        if (isLike) {
            likeNum++;
        } else {
            likeNum--;
        }
        currVideo.getStatisticsInfo().setLikeNum(likeNum);
        currVideo.setCollect(isLike);
        mAdapter.notifyItemChanged(mCurrentPosition);
        synchronizationDoLike(likeNum, isLike);
    }

    /**
     * The new count is published three ways: a detail event keyed by position, the synchronizer
     * delegate, and the shared data-change event keyed by video ID.
     */
    private void synchronizationDoLike(int likeNum, boolean isLike) {
        SmallVideoSyncNumBean bean = new SmallVideoSyncNumBean();
        bean.setObjectNum(likeNum);
        bean.setCollect(isLike);
        bean.setPosition(mCurrentPosition);
        EventBusUtils.sendEvent(new Event<>("EVENT_SV_DETAIL_DOLIKE", bean));

        // 变化新的收藏数据
        DataSyncBean dataSyncBean = new DataSyncBean.Builder(currVideo.getId()).setCollect(isLike, likeNum).build();
        DataSynchronizerDelegate.getInstance().syncTreasureFilterData(dataSyncBean);
        EventBusUtils.sendEvent(new Event<>("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED", dataSyncBean));
    }

    private void showGuide() {
        // A ViewStub can inflate only once, which holds here because the cleared preference
        // prevents a second call.
        View inflate = vsGuide.inflate();
        inflate.setOnClickListener(v -> hideGuide());
        vsGuide.setVisibility(View.VISIBLE);
        SmallVideoPreference.getInstance().saveFirstPlayVideo(false);
    }

    private void hideGuide() {
        // Hides the stub rather than removing the inflated view.
        vsGuide.setVisibility(View.GONE);
    }

    @Override
    public <T> void onDataChange(String key, T data) {
        // Pages pushed by the list screen arrive as a JSON string and are parsed and applied on
        // the main thread. isLoading is then cleared so loadNextPage can fire again.
        if (key.equals("KEY_NEXT_PAGE_DATA")) {
            try {
                if (data != null) {
                    getHandler().post(() -> {
                        setData(JSONUtils.toList((String) data, SmallVideoModel.class));
                        isLoading = false;
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("小视频列表页回传数据到详情：", e.getMessage());
            }
        }
    }

    @Override
    public void onDataRemoved(String s) {

    }

    /**
     * Statistics calls pass this flag to tell commodity videos apart from the rest; with no
     * current video it is false.
     */
    private boolean isProductVideo(){
        return currVideo != null && "commodity".equals(currVideo.getType());
    }
}
