/*
 * Shows a paged two-column staggered grid of short videos, either the main feed (type 0) or a
 * personal or store list, and keeps it in step with the detail screen and a parent tab fragment.
 * The view is built in onViewCreated. After that, loadData picks one of three request models for
 * page indexPage, adds the results to videoList and hands the whole list to the adapter. A load
 * can start on first visibility, on pull-to-refresh or load-more, on a scroll-ahead preload, or on
 * event-bus actions; indexPage, isPreLoad and the visibility flags are the shared state that
 * decides when a load runs. A parent Handler gets messages saying whether to show an edit button.
 */
package com.nortatec.app.svideo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.SmallVideoListAdapter;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.bean.SmallVideoDetailBackBean;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.constant.Constant;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.request.SmallVideoMainListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoPersonListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoUserListRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.transition.TransitionParam;
import com.nortatec.app.svideo.transition.TransitionUtils;
import com.nortatec.app.svideo.utils.SpacesItemDecoration;
import com.nortatec.app.svideo.view.dialog.SVDialog;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Takes item tap, long-press and delete callbacks from the adapter; the positions it receives are
 * indexes into videoList.
 */
public class SmallVideoListFragment extends BaseFragment implements SmallVideoListAdapter.MyOnItemClickListener
        , SmallVideoListAdapter.MyOnLongClickListener
        , SmallVideoListAdapter.DeleteOnClickListener {

    /**
     * Argument key for the list kind: 0 selects the main feed request, and any other value selects
     * the personal or store request.
     */
    public static final String TYPE = "type";
    /**
     * Page size sent with every request; a page shorter than this is treated as the last one.
     */
    private static final int PAGE_COUNT = 10;
    private static final String INDEX = "index";
    private static final String LIST_NAME="listName";
    private static final String TAG="tag";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private SmallVideoListAdapter mAdapter;
    /**
     * One-based number of the page being requested. It is set to 1 for a refresh and raised by one
     * before each further page.
     */
    private int indexPage;
    /**
     * index picks entries in Constant.SV_PERSON_TAB, SV_PERSON_TAB_STATUS and SV_MAIN_TAB; tag is
     * only passed on to the detail screen.
     */
    private int type,index,tag;
    private List<SmallVideoModel> videoList;
    /**
     * Position of the last tapped item, removed from the list when a republish succeeds.
     */
    private int touchPosition;
    /**
     * isInitView and isVisible together let loadDataIfReady run once; isVisibleToUser holds the
     * latest hint; isLoad blocks a repeat personal load while the store stays the same.
     */
    private boolean isInitView = false,isVisible = false,isVisibleToUser = false,isLoad=false;

    /**
     * Also stays true after a short or empty page, which stops scrolling and load-more from asking
     * for more pages.
     */
    private boolean isPreLoad = false;//是否正在预加载
    /**
     * Store id from the last person-data event. When it is not empty, personal loads ask for that
     * store's videos instead of the status list.
     */
    private String storeId = "";
    private SmallVideoModel videoData;
    private String listName="";
    private List<Call> calls = new ArrayList<>();

    public SmallVideoListFragment() {
    }

    /**
     * The handler is held only in the field, not in the arguments bundle, so it is set only when
     * the fragment is built through newInstance.
     */
    private SmallVideoListFragment(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * These overloads fill in defaults: tag 0, no handler and an empty list name.
     */
    public static SmallVideoListFragment newInstance(int type,int index){
        return newInstance(type, index, 0);
    }
    public static SmallVideoListFragment newInstance(int type,int index,String listName){
        return newInstance(type, index, 0, null, listName);
    }
    public static SmallVideoListFragment newInstance(int type, int index, int tag){
        return newInstance(type, index, tag, null, "");
    }
    public static SmallVideoListFragment newInstance(int type, int index, int tag, Handler handler){
        return newInstance(type, index, tag, handler, "");
    }

    /**
     * Packs the list settings into the arguments so initData can read them back once the view
     * exists.
     */
    public static SmallVideoListFragment newInstance(int type, int index, int tag, Handler handler,String listName) {
        Bundle bundle = new Bundle();
        bundle.putInt(SmallVideoListFragment.TYPE, type);
        bundle.putInt(SmallVideoListFragment.INDEX, index);
        bundle.putInt(SmallVideoListFragment.TAG, tag);
        bundle.putString(SmallVideoListFragment.LIST_NAME,listName);
        SmallVideoListFragment mFragment = new SmallVideoListFragment(handler);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order matters: initView creates mAdapter, which initData then sets up, and isInitView
     * must be true before loadDataIfReady can run. Only the main feed tries to load here; other
     * lists load from setUserVisibleHint or from events.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.srl_sv_list);
        mRecyclerView = view.findViewById(R.id.rv_sv_list);

        initView();
        isInitView = true;
        initData();
        if (type==0)loadDataIfReady();
    }

    /**
     * Handles bus actions. The first group applies only when this list sits inside
     * SmallVideoPersonFragment; the rest apply to any list.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (getParentFragment() instanceof SmallVideoPersonFragment){
            // Loads page 1 once while this tab is visible; isLoad is cleared again when new person
            // data arrives.
            if (event.getAction().equals("EVENT_SV_PERSON_LOAD")&&!isLoad&&isVisible){
                indexPage = 1;
                loadData(true);
                isLoad=true;
            }
            //重新发布成功
            if (event.getAction().equals("EVENT_SV_REPUBLISH_SUCCESS")
                    &&index<Constant.SV_PERSON_TAB.length&&"已过期".equals(Constant.SV_PERSON_TAB[index])){
                // Removes the item last tapped in the "已过期" tab, since a republished video no
                // longer belongs in that tab.
                removeListItem(touchPosition);
            }
            // For fragments inside the person parent, a null payload ends handling here, so all
            // later actions are skipped for that event, including those below this block.
            if(event.getData()==null)return;
            //下架
            if (event.getAction().equals("EVENT_SV_SOLD_OUT_RESULT")
                    &&index<Constant.SV_PERSON_TAB.length&&"已发布".equals(Constant.SV_PERSON_TAB[index])){
                // The payload is the list position of the video taken off sale in the "已发布" tab.
                if (event.getData() instanceof Integer){
                    removeListItem((int)event.getData());
                }
            }
            //收到用户数据后判断是否需要重新加载
            if (event.getAction().equals("EVENT_SV_SEND_PERSON_DATA")){
                // If the payload is for the same store and the list has items, isLoad is set so
                // the next EVENT_SV_PERSON_LOAD is ignored. A different store has its id recorded
                // and the list cleared, so that event reloads it. Example: the list holds 8 items
                // for store "A"; a payload for "A" keeps them, and a payload for "B" empties the
                // list.
                isLoad=false;
                if (event.getData() instanceof SmallVideoModel){
                    videoData = (SmallVideoModel) event.getData();
                    if (videoData==null)return;
                    if (videoData.getStoreInfo()==null)return;
                    if (videoList!=null&&videoList.size()>0&&storeId.equals(videoData.getStoreInfo().getStoreId())){
                        isLoad=true;
                    }else {
                        storeId = videoData.getStoreInfo().getStoreId();
                    }
                }
                // Also reached when the payload is not a SmallVideoModel, which leaves isLoad
                // false and clears the list.
                if (!isLoad&&videoList!=null&&videoList.size()>0){
                        videoList.clear();
                        mAdapter.setListAll(videoList);
                }
            }
            //移除列表项
            if (event.getAction().equals("EVENT_SV_REFRESH_PERSON_LIST")){
                // The payload is a position; a position past the end of the list is ignored.
                int position = (int) event.getData();
                if (position < videoList.size()){
                    videoList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (videoList.isEmpty()){
                        showStatusView(getString(R.string.svideo_no_data), R.drawable.video_no_data
                                , getString(R.string.fresh));
                    }
                }
            }

        }
        // The parent asks the list whose type matches the payload to fetch its next page. Linkage
        // is on, so the result is posted back through sendLinkageResult. The payload's text is
        // parsed, so it must be a number.
        if (event.getAction().equals("EVENT_SV_MAIN_LIST_LOAD")&&Integer.parseInt(event.getData().toString())==type
                &&isVisibleToUser){
            indexPage++;
            loadData(false,true);
        }
        if (event.getAction().equals("EVENT_SV_DETAIL_BACK")
                && event.getData() instanceof SmallVideoDetailBackBean){
            SmallVideoDetailBackBean bean = (SmallVideoDetailBackBean) event.getData();
            // On return from the detail screen, scrolls to the video shown last. This happens only
            // in the visible list of the same type, and only for a position still in range.
            if (isVisibleToUser&&mRecyclerView!=null&&videoList!=null&&bean.getPosition()<videoList.size()
                    &&bean.getType()==type){
                mRecyclerView.scrollToPosition(bean.getPosition());
            }
        }
        // Copies the collect flag and the like count changed on the detail screen into the item at
        // the same position, then redraws only that cell.
        if (event.getAction().equals("EVENT_SV_DETAIL_DOLIKE")
                && event.getData() instanceof SmallVideoSyncNumBean){
            if (mAdapter==null)return;
            SmallVideoSyncNumBean syncNumBean = (SmallVideoSyncNumBean) event.getData();
            if (syncNumBean.getPosition()<videoList.size()){
                SmallVideoModel videoModel = videoList.get(syncNumBean.getPosition());
                videoModel.setCollect(syncNumBean.isCollect());
                videoModel.getStatisticsInfo().setLikeNum(syncNumBean.getObjectNum());
                mAdapter.notifyItemChanged(syncNumBean.getPosition());
            }
        }
        // Works like the like sync but copies only the share count.
        if (event.getAction().equals("EVENT_SV_DETAIL_SHARE")
                && event.getData() instanceof SmallVideoSyncNumBean){
            if (mAdapter==null)return;
            SmallVideoSyncNumBean syncNumBean = (SmallVideoSyncNumBean) event.getData();
            if (syncNumBean.getPosition()<videoList.size()){
                SmallVideoModel videoModel = videoList.get(syncNumBean.getPosition());
                videoModel.getStatisticsInfo().setShareNum(syncNumBean.getObjectNum());
                mAdapter.notifyItemChanged(syncNumBean.getPosition());
            }
        }
    }

    /**
     * Positions at or past the end are ignored. Removing the last item shows the empty view with a
     * refresh button.
     */
    private void removeListItem(int position){
        if (position >= videoList.size())return;
        videoList.remove(position);
        mAdapter.notifyItemRemoved(position);
        if (videoList.isEmpty()){
            showStatusView(getString(R.string.svideo_no_data), R.drawable.video_no_data
                    , getString(R.string.fresh));
        }
    }

    private void initView() {
        indexPage = 1;
        initRecycleView();
        initRefreshLayout();

    }

    /**
     * Two vertical spans with gap handling turned off, so the layout manager does not move items
     * between columns by itself.
     */
    private void initRecycleView() {

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0,0,0,0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView
                    , int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes span assignments on every scroll-state change, which lets the layout
                // redo gaps left by items of different heights.
                layoutManager.invalidateSpanAssignments();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Preloads when the furthest visible item in either column is within five of the
                // end while scrolling down. Example: with 20 items and last visible positions {14,
                // 17}, 17 >= 15, so page indexPage+1 is requested once; isPreLoad blocks repeats
                // until the response comes back.
                int[] ints = new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(ints);
                if (findMax(ints)>=layoutManager.getItemCount()-5&&dy>0&&!isPreLoad){
                    isPreLoad = true;
                    indexPage++;
                    loadData(false,"preLoad");
                }

            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter, its listeners, the padding and the spacing decoration are set up only while
        // mAdapter is null.
        if(mAdapter==null){
            mAdapter = new SmallVideoListAdapter(getActivity());
            mAdapter.setOnItemCickListener(this);
            mAdapter.setDeleteOnClickListener(this);
            mAdapter.setOnLongCickListener(this);
            mAdapter.setHandler(mHandler);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setPadding(getSize(1),getSize(0),getSize(1),getSize(1));
            SpacesItemDecoration decoration = new SpacesItemDecoration(getSize(4));
            mRecyclerView.addItemDecoration(decoration);
        }

    }

    /**
     * The array must not be empty; here its length is the span count.
     */
    private int findMax(int[] ints){
        int max = ints[0];
        for (int value : ints) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Converts dp to pixels for the current activity.
     */
    private int getSize(int size){
        return DensityUtils.dp2px(getActivity(),size);
    }

    private void initRefreshLayout() {

        // Scales how far the content follows the finger during a pull.
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // A refresh starts again at page 1 without the loading dialog, so onSuccess replaces the
        // list instead of adding to it.
        refreshLayout.setOnRefreshListener(refreshLayout -> {

            indexPage = 1;
            loadData(false);

        });
        // Load-more does nothing while a preload is running or after the last page, because
        // isPreLoad is true in both cases.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (!isPreLoad){
                indexPage++;
                loadData(false);
            }

        });
    }

    /**
     * Copies the arguments into fields; it must run after initView because it sets up mAdapter. A
     * tab title is passed only when index fits SV_PERSON_TAB.
     */
    private void initData() {
        if (getArguments() != null){
            type = getArguments().getInt(SmallVideoListFragment.TYPE);
            index = getArguments().getInt(SmallVideoListFragment.INDEX);
            tag = getArguments().getInt(SmallVideoListFragment.TAG);
            listName = getArguments().getString(SmallVideoListFragment.LIST_NAME,"");
        }
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.sv_list_background));
        mAdapter.setItemType(type);
        if (index<Constant.SV_PERSON_TAB.length){
            mAdapter.setTitle(Constant.SV_PERSON_TAB[index]);
        }
        videoList = new ArrayList<>();
    }

    /**
     * isLinkage is varargs: a true first element asks for the result to be posted on the bus, and
     * leaving it out means nothing is posted.
     */
    private void loadData(boolean showLoading,boolean... isLinkage){
        loadData(showLoading,"",isLinkage);
    }

    /**
     * Builds one of three requests for page indexPage. Type 0 asks for the main feed filtered by
     * listName. Otherwise, with no store id it asks for the status list from
     * SV_PERSON_TAB_STATUS[index], and with a store id it asks for that store's list by consumer
     * id. loadType "preLoad" marks requests whose preload flag must be reset on every outcome.
     */
    private void loadData(boolean showLoading,String loadType, boolean... isLinkage){
        if (showLoading) showLoading();

        if (videoList==null){
            videoList = new ArrayList<>();
        }
        LiveData<Resource<ResponseModel<List<SmallVideoModel>>>> liveData = null;
        SmallVideoServices services = HttpManager.getInstance().build()
                .create(SmallVideoServices.class);
        if (type==0){
            SmallVideoMainListRequestModel model = new SmallVideoMainListRequestModel();
            model.setCurrPage(indexPage);
            model.setListName(listName);
            model.setPageSize(PAGE_COUNT);
            liveData = services.getSmallVideoList(model);
        }else{
            if (TextUtils.isEmpty(storeId)){
                SmallVideoPersonListRequestModel model = new SmallVideoPersonListRequestModel();
                model.setCurrPage(indexPage);
                model.setPageSize(PAGE_COUNT);
                model.setStatus(Constant.SV_PERSON_TAB_STATUS[index]);
                liveData = services.getPersonSmallVideoList(model);
            }else{
                SmallVideoUserListRequestModel model = new SmallVideoUserListRequestModel();
                model.setCurrPage(indexPage);
                model.setConsumerId(storeId);
                model.setPageSize(PAGE_COUNT);
                liveData = services.getUserSmallVideoList(model);
            }
        }
        // The observer is bound to this fragment as its lifecycle owner.
        liveData.observe(this,new ResponseLiveDataObserver<List<SmallVideoModel>>() {

            @Override
            protected void onSuccess(String code, List<SmallVideoModel> model) {
                // The flag is reset before the detached check, so a response that arrives after
                // the fragment is gone still clears it.
                if ("preLoad".equals(loadType)) isPreLoad = false;
                if (mContext == null||isDetached()||isRemoving()) return;
                // Page 1 finishes the refresh header; later pages finish the load-more footer.
                finishRefreshLayout(indexPage == 1,true);
                dismissLoading();
                hideEmptyView();
                    if (model!=null&&model.size()>0){
                        // A non-empty first page of a personal tab tells the parent the edit
                        // button may show.
                        if (indexPage == 1
                                && index < Constant.SV_PERSON_TAB.length
                        ){
                            sendMsgToShowEdit(true);
                        }
                        // Page 1 replaces the old content; later pages are added after it.
                        if (indexPage == 1&&videoList.size()>0)videoList.clear();
                        if (model.size()<PAGE_COUNT){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Example: with PAGE_COUNT 10, a page of 7 marks no more data and leaves
                        // isPreLoad true, so scrolling and load-more stop asking; a full page of
                        // 10 clears the flag.
                        isPreLoad = model.size() < PAGE_COUNT;
                        videoList.addAll(model);
                        mAdapter.setListAll(videoList);
                        sendLinkageResult(model,isLinkage);
                    }else {
                        // An empty first page shows an empty state, with its own message for the
                        // main tab whose title matches the collect string, and hides the edit
                        // button.
                        if (indexPage == 1){
                            if (type == 0&&index<Constant.SV_MAIN_TAB.length
                                    &&getString(R.string.svideo_collect).
                                    equals(Constant.SV_MAIN_TAB[index])){
                                showStatusView(getString(R.string.svideo_no_collect)
                                        , R.drawable.video_no_data
                                        , getString(R.string.fresh));
                            }else {
                                showStatusView(getString(R.string.svideo_no_data)
                                        , R.drawable.video_no_data
                                        , getString(R.string.fresh));
                            }
                            sendMsgToShowEdit(false);
                        }
                        // Only a null body marks no more data. The next line then sets isPreLoad
                        // true for an empty list and false for a null one.
                        if (model == null){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        isPreLoad = model != null;
                        // The linkage listener gets the no-data text instead of a list.
                        sendLinkageResult(getString(R.string.svideo_no_data),isLinkage);
                    }

            }

            @Override
            protected void onFailure(String message) {
                if ("preLoad".equals(loadType)) isPreLoad = false;
                if (mContext == null||isDetached()||isRemoving()) return;
                    // A failed page 1 shows a retry view. For a later page indexPage is moved
                    // back, so the next load-more asks for the same page again. Example: page 3
                    // fails, indexPage returns to 2, and the next load-more requests 3.
                    finishRefreshLayout(indexPage == 1,false);
                    sendLinkageResult(getString(R.string.svideo_failed),isLinkage);
                    if (indexPage == 1) {
                        dismissLoading();
                        showStatusView(getString(R.string.svideo_error_data)
                                , R.drawable.video_no_data, getString(R.string.retry));
                    } else {
                        indexPage--;
                    }

            }

            @Override
            protected void onError(int code, String errorMessage) {
                // Error codes get the same handling as onFailure, including the preload reset
                // before the detached check.
                if ("preLoad".equals(loadType)) isPreLoad = false;
                if (mContext == null||isDetached()||isRemoving()) return;
                    finishRefreshLayout(indexPage == 1,false);
                    sendLinkageResult(getString(R.string.svideo_failed),isLinkage);
                    if (indexPage == 1) {
                        dismissLoading();
                        showStatusView(getString(R.string.svideo_error_data)
                                , R.drawable.video_no_data, getString(R.string.retry));
                    } else {
                        indexPage--;
                    }

            }

        });
    }

    /**
     * isRefresh picks whether the header or the footer stops; success decides how that indicator
     * finishes.
     */
    private void finishRefreshLayout(boolean isRefresh,boolean success){
        if (refreshLayout!=null){
            if (isRefresh){
                refreshLayout.finishRefresh(success);
            }else{
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    /**
     * 发送显示编辑按钮消息
     */
    private void sendMsgToShowEdit(boolean isShow){
        // A message is sent only for the "未发布" and "已过期" tabs, with isShow boxed in obj. An
        // index past SV_PERSON_TAB sends none.
        if (index < Constant.SV_PERSON_TAB.length && ("未发布".equals(Constant.SV_PERSON_TAB[index])
                ||Constant.SV_PERSON_TAB[index].equals("已过期"))){
            if (mHandler!=null){
                Message message = mHandler.obtainMessage();
                message.what = SmallVideoPersonFragment.HANDLER_SEND_EDIT_SHOW;
                message.obj = isShow;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posts an event whose action is the list type as text and whose data is the page or a
     * message, but only when the first isLinkage flag is true.
     */
    private void sendLinkageResult(Object value,boolean... isLinkage){
        if (isLinkage.length>0&&isLinkage[0]){
            EventBusUtils.sendEvent(new Event<>(String.valueOf(type),value));
        }
    }

    /**
     * Shows the empty or error state on the list background colour, with buttonText as the button
     * label.
     */
    private void showStatusView(String message,int imageResId,String buttonText) {

        showEmptyOrErrorView(message,imageResId,R.color.sv_list_background,true,buttonText);
    }

    /**
     * A tap on the status page reloads page 1 with the loading dialog.
     */
    @Override
    protected void onPageClick() {
        super.onPageClick();
        indexPage = 1;
        loadData(true);
    }

    /**
     * The tapped position is recorded even when opening the detail screen is skipped, so a later
     * republish event can remove that item. Opening is skipped for the "已过期" tab or for a video
     * whose status is "refund"; && binds before ||, so either condition alone is enough.
     */
    @Override
    public void myOnItemClickListener(int position, View v) {
        if (position>=videoList.size())return;
        SmallVideoModel itemModel = videoList.get(position);
        if (itemModel==null)return;
        touchPosition = position;
        if (index< Constant.SV_PERSON_TAB.length&&"已过期"
                .equals(Constant.SV_PERSON_TAB[index])||videoList.get(position).getStatus()!=null
                &&"refund".equals(videoList.get(position).getStatus()))return;
        TransitionParam transParam = TransitionUtils.getSourceViewParam(v);
        // Opens the detail route with the whole list, the tapped position and transition
        // parameters taken from the tapped view; the detail screen reports back later by position.
        ARouterUtils.build("jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withInt("type",type)
                        .withInt("PARAMS_KEY_TAG",tag)
                        .withInt("PARAMS_KEY_INDEX",position)
                        .withInt("PARAMS_KEY_TYPE",1)
                        .withParcelable("ANIM_PARAM",transParam)
                        .withParcelableArrayList("PARAMS_KEY_DATA"
                                , (ArrayList) videoList)
                        .withTransition(R.anim.sv_fade_in, R.anim.sv_fade_out);
            }
        });

    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean myOnLongClickListener(int position, View v) {
        return false;
    }

    /**
     * Every hint updates isVisibleToUser, and a visible hint also sets isVisible and tries the
     * first load. For type 1 the parent is told to show the edit button only when the list is
     * visible and has items.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser){
            isVisible = true;
            loadDataIfReady();
        }else {
            isVisible = false;
        }
        if (type==1){
            sendMsgToShowEdit(isVisible&&videoList!=null&&!videoList.isEmpty());
        }
    }

    /**
     * Runs only once: both flags are cleared after the first load, and isInitView is set only in
     * onViewCreated.
     */
    private void loadDataIfReady(){
        if (isInitView&&isVisible){
            indexPage = 1;
            loadData(true);
            isInitView = false;
            isVisible = false;
        }
    }

    /**
     * For a position in range, shows a confirm dialog; both of its buttons only dismiss it.
     */
    @Override
    public void deleteClickListener(int position, View v) {
        if (videoList==null||position>=videoList.size())return;
                SVDialog.showMessagePrompt(mContext, getString(R.string.svideo_delete_hint)
                        , getString(R.string.svideo_confirm), (dialog, which) -> {
                        SVDialog.dismiss();
                        }
                        , getString(R.string.svideo_cancel)
                        , (dialog, which) -> SVDialog.dismiss()
                        ,true);

    }

    /**
     * Before the view goes away, cancels every tracked call that has already executed, then
     * empties the list.
     */
    @Override
    public void onDestroyView() {
        if (!calls.isEmpty()){
            for (Call call:calls
                 ) {
                if (call!=null&&call.isExecuted()){
                    call.cancel();
                }
            }
            calls.clear();
        }
        super.onDestroyView();
    }

    /**
     * 是否处于编辑状态
     */
    public void isEditModel(boolean isEdit){
        refreshLayout.setEnableRefresh(isEdit);
        refreshLayout.setEnableLoadMore(isEdit);
        if(mAdapter!=null)mAdapter.setShowCheck(!isEdit);
    }

    /**
     * Passes select-all on to the adapter when it exists.
     */
    public void setCheckedAll(boolean isSelect){
        if (mAdapter!=null){
            mAdapter.setCheckedAll(isSelect);
        }
    }

    /**
     * Removes items through the adapter. When none are left, shows the empty view and tells the
     * parent to hide the edit button.
     */
    public void delete() {
        if (mAdapter!=null){
            mAdapter.deleteList();
            if (mAdapter.getItemCount()==0){
                showStatusView(getString(R.string.svideo_no_data), R.drawable.video_no_data, getString(R.string.fresh));
                sendMsgToShowEdit(false);
            }

        }

    }

    /**
     * Starts again from page 1 with the loading dialog, for callers outside the fragment.
     */
    public void reloadData(){
        indexPage = 1;
        loadData(true);
    }
}
