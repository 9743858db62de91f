/*
 * Shows a paged, pull-to-refresh list of questions fetched by POST, with the endpoint and
 * empty-state text chosen by the "INDEX" argument. onCreateView inflates the layout, initView
 * binds the views and builds the adapter, and listener wires refresh, scroll-to-end and a one-shot
 * first load. getData queues a page request, and onResponseListener parses the JSON into
 * QuestionList items, appends them to the adapter and updates the footer. The fields mPage,
 * mLoading and mNoMore are shared between the scroll listener and these callbacks, so a load-more
 * request only goes out when no load is pending and more pages are expected.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 到我回答的
 */
public class TreasureToAnswerFragment extends Fragment {
    /**
     * Root of the inflated layout; initView finds every child view through it, so it must be
     * assigned before initView runs.
     */
    private View mView;
    private SwipeRefreshLayout mRefresh;
    /**
     * 1-based page. It is incremented before a load-more request and decremented again on failure
     * or a non-1 status, so the next scroll asks for the same page.
     */
    private int mPage = 1;// 当前页数
    /**
     * Set in getData and cleared only in onFinish; while it is true the scroll listener requests
     * nothing.
     */
    private boolean mLoading;// 是否正在加载
    /**
     * Set when a page returns fewer than 10 items or none, and reset by pull-to-refresh.
     */
    private boolean mNoMore;// 是否没有更多
    private ListView mListView;
    /**
     * Read from the arguments. 0 selects the to-answer endpoint and its empty text, and any other
     * value selects the answered endpoint; it is also handed to the adapter.
     */
    private int index;
    private TextView noMsgTv;
    private ImageView noMsgIv;
    /**
     * Kept so addFooterView can remove the current footer before adding its replacement.
     */
    private View footerView;
    private TreasureToAnswerListViewAdapter mTreasureToAnswerListViewAdapter;
    /**
     * Tag passed with each request; onSucceed only handles responses that carry it.
     */
    private final static int ANSWER_QUESTIONS = 0x56;
    /**
     * Screen height, passed through the adapter to the answer popup.
     */
    private int mHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_treasure_to_answer, null);
        // Must run before listener(), which uses mRefresh, mListView and the adapter that initView
        // creates.
        initView();
        listener();

        return mView;
    }

    private void listener() {
        mRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The first load starts on the first global layout pass instead of during onCreateView.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes don't request page 1
                // again.
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getData(mPage);
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(true);
                // The rows are cleared before page 1 is requested, so the list stays empty until
                // the response arrives.
                mTreasureToAnswerListViewAdapter.remove();
                mPage = 1;
                mNoMore = false;
                getData(mPage);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当滚动停止时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading && !mNoMore && view.getLastVisiblePosition() >= mTreasureToAnswerListViewAdapter.getCount() - 1) {
                    // The page is advanced before the request; the failure paths roll it back.
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView() {
        Bundle bundle = getArguments(); //取出bundle数据
        // A missing "INDEX" key defaults to 0, the to-answer list.
        index = bundle.getInt("INDEX", 0); // 0到我回答的 1已回答

        mHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度 用于定位popupwindow位置

        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_treasure_to_answer_refresh);
        mListView = (ListView) mView.findViewById(R.id.lv_treasure_to_answer_listview);
        noMsgTv = (TextView) mView.findViewById(R.id.no_msg);
        noMsgIv = (ImageView) mView.findViewById(R.id.image_logo);
        mTreasureToAnswerListViewAdapter = new TreasureToAnswerListViewAdapter(getActivity(), index, mHeight);
        mListView.setAdapter(mTreasureToAnswerListViewAdapter);
    }

    // 获取后台数据
    private void getData(int page) {
        // Set before queuing, so a scroll that stops during the request does not queue a
        // duplicate.
        mLoading = true;

        String url = "";
        if (index == 0) {
            url = "https://api.shop.example/index.php/v2/User/toAnswerQuestions";
        } else {
            url = "https://api.shop.example/index.php/v2/User/answeredQuestions";
        }

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The user token and page number are sent as POST form parameters.
        request.add("user_token", MainApplication.getInstance().getUserToken());
        request.add("page", page);

        // Responses come back through onResponseListener, tagged with ANSWER_QUESTIONS.
        MainApplication.getInstance().getRequestQueue().add(ANSWER_QUESTIONS, request, onResponseListener);
    }

    // 回调
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case ANSWER_QUESTIONS:
                    // The spinner is stopped before the detach check, so it is cleared even when
                    // no views are updated.
                    mRefresh.setRefreshing(false);
                    // When the fragment is detached, getActivity() is null; parsing is skipped
                    // because addFooterView needs the activity.
                    if (getActivity() == null) {
                        break;
                    }
                    String responseText = response.get();
                    JSONObject jsonObject = JSON.parseObject(responseText);
                    int status = jsonObject.getInteger("status");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only status 1 adds rows. Any other status falls through to the page
                    // rollback.
                    if (status == 1) {
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<QuestionList> mList = new ArrayList<QuestionList>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                QuestionList questionList = new QuestionList();
                                questionList.setId(jsonObject1.getInteger("questionId"));
                                questionList.setContent(jsonObject1.getString("content"));
                                questionList.setExplanation(jsonObject1.getString("explanation"));
                                questionList.setCreatedTime(jsonObject1.getString("createdTime"));
                                questionList.setNickname(jsonObject1.getString("nickname"));
                                questionList.setAnswerNum(jsonObject1.getInteger("answerNum"));
                                questionList.setAnswerStatus(jsonObject1.getString("answerStatus"));
                                questionList.setAvatar(jsonObject1.getString("avatar"));
                                // 获取图片列表
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("photos");
                                // A question without photos keeps its photos unset, and the
                                // adapter treats that as an empty grid.
                                if (jsonArray1 != null && jsonArray1.size() > 0) {
                                    photos[] mPhotos = new photos[jsonArray1.size()];
                                    for (int j = 0; j < jsonArray1.size(); j++) {
                                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                        photos mPhotos1 = new photos();
                                        mPhotos1.setUri(jsonObject2.getString("uri"));
                                        mPhotos1.setThumbUri(jsonObject2.getString("thumbUri"));
                                        mPhotos[j] = mPhotos1;
                                    }
                                    questionList.setPhotos(mPhotos);
                                }
                                mList.add(questionList);// 添加 数据

                            }
                            // 10 is the expected page size. Example: 7 items on page 3 show the
                            // "no more" footer and set mNoMore. Exactly 10 items keep the progress
                            // footer, so the next scroll requests page 4, which may come back
                            // empty and reach the else branch.
                            addFooterView(mList.size() < 10);
                            mNoMore = mList.size() < 10;
                            // Appends rather than replaces; pull-to-refresh clears the adapter
                            // beforehand.
                            mTreasureToAnswerListViewAdapter.addAll(mList);
                        } else {
                            addFooterView(true);
                            mNoMore = true;
                        }
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    // Runs after every response with this tag and checks the adapter's total
                    // count, so the empty message only shows when no rows are loaded at all.
                    if (index == 0)
                        setNoMsg(mTreasureToAnswerListViewAdapter.getCount(), "效率太高，当前已没有未鉴定啦！点赞！");
                    else
                        setNoMsg(mTreasureToAnswerListViewAdapter.getCount(), "还没有信息，去别处看看吧！");
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mRefresh.setRefreshing(false);
            // Same rollback as a non-1 status. For example, a failed page 3 resets mPage to 2, and
            // the next scroll asks for 3 again.
            if (mPage > 1) {
                mPage--;
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after both success and failure and clears mLoading, so load-more works again.
            mRefresh.setRefreshing(false);
            mLoading = false;
        }
    };

    /**
     * 提示 无信息
     *
     * @param count 数据条数
     * @param texts 提示语
     */
    private void setNoMsg(int count, String texts) {
        // With any rows, the text and logo are hidden; otherwise the given message and the logo
        // are shown.
        if (count > 0) {
            noMsgIv.setVisibility(View.GONE);
            noMsgTv.setVisibility(View.GONE);
        } else {
            noMsgTv.setText(texts);
            noMsgTv.setVisibility(View.VISIBLE);
            noMsgIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加底部的footerView
     *
     * @param isLastPage 判断是不是没有更多
     */
    private void addFooterView(boolean isLastPage) {
        // Keeps at most one footer by removing the previous one before adding a new one.
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footerView);
        }
        // Page 1 always gets a blank View whatever isLastPage says. Later pages get the "no more"
        // layout or the progress layout.
        if (mPage == 1) {
            footerView = new View(getActivity());
        } else {
            footerView = View.inflate(getActivity(), isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        }
        mListView.addFooterView(footerView);

    }

}
