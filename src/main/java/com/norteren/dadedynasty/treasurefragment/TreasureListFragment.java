/*
 * Shows one tab's paged list of questions with pull-to-refresh, loading of further pages at the
 * end of the scroll, and an optional ad image above the list. The tab value read from the
 * arguments sets the question type sent to the server, the ad mark and the empty-state message.
 * Both the question and ad requests go to one shared response listener, which tells them apart by
 * their request tag. The question branch parses each page into beans, appends them to the adapter,
 * swaps the footer and toggles the empty-state views, while the ad branch builds, replaces or
 * removes the header image. The fields mPage, mLoading and mNoMore are shared between the refresh
 * handler, the scroll listener and the response callbacks to control paging.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.Answer;
import com.norteren.dadedynasty.bean.LabeList;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.publicClass.JumpScene;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TreasureListFragment extends Fragment {

    private View mView;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListview;
    /**
     * Tab value from the "INDEX" argument; sent as the "type" parameter, picks the ad mark for
     * values 1 to 3 and chooses the empty message (3 versus any other value).
     */
    private int index = 1;
    private TreasureListviewAdapter mAdapter;
    /**
     * One-based page number sent with each question request; reset to 1 on refresh, raised on
     * reaching the end of the list, lowered again when a later page fails.
     */
    private int mPage = 1;
    /**
     * True from when a question request is queued until its onFinish callback; while set, the
     * scroll listener asks for no further page.
     */
    private boolean mLoading;
    /**
     * Set after each parsed page that was null or held fewer than 10 items; blocks scroll paging
     * until a refresh clears it.
     */
    private boolean mNoMore;
    /**
     * The footer currently attached, kept so it can be removed before the next one is added.
     */
    private View footerView;
    /**
     * Tags passed with each queued request and handed back as what, so the shared listener can
     * route responses to the right branch.
     */
    private static final int QUESTION_LIST = 0x52;
    private static final int TREASURE_AD = 0x663;
    private ImageView noMsgIv;
    private TextView noMsgTv;
    /**
     * Created on the first non-empty ad response and reused on later ones.
     */
    private ImageView adverimageView;
    /**
     * Screen size captured once, when the ad header is first built.
     */
    private int width;
    private int height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_treasure_list, null);

        // initView must run before listener(), because listener() uses mRefreshLayout and
        // mListview, which are assigned there.
        initView();

        listener();

        return mView;
    }

    private void listener() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mRefreshLayout.setRefreshing(true);

                // Refresh clears the adapter, restarts at page 1 with paging re-enabled, then
                // reloads both the questions and the ad header.
                mAdapter.remove();
                mPage = 1;
                mNoMore = false;
                getAnswerData(index, mPage);
                initAdver();
            }
        });

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A new page is requested only when scrolling has stopped, no request is pending,
                // the last page was full, and the last visible position reaches the adapter's last
                // row; for example, with 10 rows and no header, last position 9 >= 9 asks for page
                // 2.
                if (scrollState == SCROLL_STATE_IDLE && !mLoading && !mNoMore && view.getLastVisiblePosition() >= mAdapter.getCount() - 1) {
                    // The page is raised before the request is sent; onFailed rolls it back.
                    mPage++;
                    getAnswerData(index, mPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Keeps a single footer: the previous one is removed, then page 1 gets an empty View, while
     * later pages get the no-more layout when flag is true and the progress layout otherwise.
     */
    private void addFooterView(boolean flag) {

        if (mListview.getFooterViewsCount() > 0) {
            mListview.removeFooterView(footerView);
        }

        if (mPage == 1) {
            footerView = new View(getActivity());
        } else {
            footerView = View.inflate(getActivity(), flag ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        }
        mListview.addFooterView(footerView);
    }

    /**
     * 初始化一些基本的控件
     */
    private void initView() {

        noMsgIv = (ImageView) mView.findViewById(R.id.image_logo);
        noMsgTv = (TextView) mView.findViewById(R.id.no_msg);
        mListview = (ListView) mView.findViewById(R.id.lv_treasure_list_listview);
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_treasure_list_refresh);

        // The fragment needs arguments carrying "INDEX"; without arguments getArguments() returns
        // null and this line throws.
        index = getArguments().getInt("INDEX");

        mAdapter = new TreasureListviewAdapter(getActivity() ,index);
        mListview.setAdapter(mAdapter);

        //下拉刷新进度的颜色
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first load waits for the first layout pass so the refresh spinner is shown on a
        // laid-out view; the listener removes itself so the load runs only once.
        mRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                mRefreshLayout.setRefreshing(true);

                getAnswerData(index, mPage);
                initAdver();
            }
        });
    }

    private void initAdver() {

        // The mark sent depends on index; for any index other than 1, 2 or 3 no mark is added.
        Request<String> request = NoHttp.createStringRequest("https://api.appraisal.example/index.php/v1/Ad/adData", RequestMethod.POST);


        if (index == 1) {

            request.add("mark", "index-certification-1");

        } else if (index == 2) {

            request.add("mark", "index-certification-2");

        } else if (index == 3) {

            request.add("mark", "index-certification-3");
        }
        request.add("plat_id", "7");
        MainApplication.getInstance().getRequestQueue().add(TREASURE_AD, request, onResponseListener);

    }

    /**
     * 联网请求 Question/queryList
     */
    private void getAnswerData(int type, int page) {

        // Posts the page request with the tab type, the page number and the current user token.
        Request<String> queryListRequest = NoHttp.createStringRequest("https://api.appraisal.example/index.php/v2/Question/queryList", RequestMethod.POST);

        queryListRequest.add("type", type);
        queryListRequest.add("page", page);
        queryListRequest.add("user_token", MainApplication.getInstance().getUserToken());

        // Set before queueing, so a scroll that stops before the response arrives does not request
        // the same page again.
        mLoading = true;

        MainApplication.getInstance().getRequestQueue().add(QUESTION_LIST, queryListRequest, onResponseListener);
    }

    /**
     * Single listener for both request kinds; what is the tag given when the request was queued.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            switch (what) {

                case TREASURE_AD:
                    // The response can arrive after the fragment has left its activity;
                    // getActivity() is then null and the ad is skipped.
                    if (getActivity() == null) {
                        break;
                    }
                    try {

                        // The ad body is parsed with org.json; a body that is not an array throws
                        // JSONException, caught below, leaving the header as it was.
                        org.json.JSONArray array = new org.json.JSONArray(response.get());

                        if (array != null && array.length() > 0) {
                            // The first ad builds a full-width header whose height is 336/1280 of
                            // the screen height, e.g. a 1920 px tall screen gives 1920 * 336 /
                            // 1280 = 504 px.
                            if (adverimageView == null) {
                                adverimageView = new ImageView(getActivity());

                                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                width = wm.getDefaultDisplay().getWidth();
                                height = wm.getDefaultDisplay().getHeight();

                                adverimageView.setLayoutParams(new AbsListView.LayoutParams(width, height * 336 / 1280));
                                adverimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                adverimageView.setPadding(0, 0, 0, 5);
                                adverimageView.requestLayout();

                            } else {
                                // A reused header is removed first so that re-adding it does not
                                // attach it twice.
                                if (mListview.getHeaderViewsCount() > 0) {
                                    mListview.removeHeaderView(adverimageView);
                                }
                            }
                            mListview.addHeaderView(adverimageView);

                            // Only the first ad entry is used, both for the image URL and as the
                            // click target.
                            final org.json.JSONObject obj = array.optJSONObject(0);
                            Picasso.with(getActivity())
                                    .load(obj.optString("ad_picture"))
                                    .placeholder(R.mipmap.logo_03)
                                    .error(R.mipmap.logo_03)
                                    .into(adverimageView);

                            adverimageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JumpScene scene = new JumpScene(getActivity());
                                    scene.JumpTo(obj, 0);
                                }
                            });
                        } else {
                            // An empty ad list removes any header already shown.
                            if (adverimageView != null) {
                                mListview.removeHeaderView(adverimageView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case QUESTION_LIST:
                    try {

                        mRefreshLayout.setRefreshing(false);

                        String text = response.get();
                        JSONArray array = JSON.parseArray(text);
                        // Page size is 10: for example, 7 items mark the last page, while exactly
                        // 10 leave paging on.
                        mNoMore = array == null || array.size() < 10;

                        // A null or empty page appends nothing and shows the "no more" footer.
                        // The empty-state check below still runs on the total adapter count.
                        if (array != null && array.size() > 0) {

                            List<QuestionList> list = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                QuestionList bean = new QuestionList();
                                bean.setId(obj.getInteger("questionId"));//提问ID
                                bean.setUserId(obj.getInteger("userId"));//用户ID
                                bean.setContent(obj.getString("content"));//提问内容
                                bean.setCreatedTime(obj.getString("createdTime"));//创建时间
                                bean.setAvatar(obj.getString("avatar"));//头像
                                bean.setNickname(obj.getString("nickname"));//用户名
                                bean.setAnswerNum(obj.getInteger("answerNum"));//鉴定数据
                                bean.setLikeNum(obj.getInteger("likeNum"));//点赞数
                                JSONArray photosArray = obj.getJSONArray("photos");
                                bean.setIsAppraiser(obj.getInteger("isAppraiser"));
                                if (photosArray != null && photosArray.size() > 0) {
                                    photos[] photoses = new photos[photosArray.size()];
                                    for (int j = 0; j < photosArray.size(); j++) {
                                        JSONObject obj1 = photosArray.getJSONObject(j);
                                        photos pho = new photos();
                                        pho.setUri(obj1.getString("uri"));
                                        pho.setThumbUri(obj1.getString("thumbUri"));
                                        photoses[j] = pho;
                                    }
                                    bean.setPhotos(photoses);
                                }

                                JSONArray answerArray = obj.getJSONArray("answer");
                                if (answerArray != null && answerArray.size() > 0) {
                                    // Only the first entry of the answer array is kept on the
                                    // bean.
                                    Answer answer = JSON.toJavaObject(answerArray.getJSONObject(0), Answer.class);
                                    bean.setAnswer(answer);
                                }

                                JSONArray labelListArray = obj.getJSONArray("labelList");
                                if (labelListArray != null && labelListArray.size() > 0) {
                                    LabeList[] labeListArray = new LabeList[labelListArray.size()];
                                    for (int j = 0; j < labelListArray.size(); j++) {
                                        JSONObject labelObj = labelListArray.getJSONObject(j);
                                        LabeList lab = JSON.toJavaObject(labelObj, LabeList.class);
                                        labeListArray[j] = lab;
                                    }
                                    bean.setLabeLists(labeListArray);
                                }

                                try {
                                    // getInteger returns null for a missing key, and unboxing null
                                    // into int throws NullPointerException, which the catch
                                    // swallows.
                                    int isLike = obj.getInteger("isLike");
                                    bean.setIsLike(isLike);
                                } catch (Exception e) {
                                    // isLike may be missing; leave the default
                                }
                                list.add(bean);
                            }
                            // With 10 or more items the progress footer is shown, with fewer the
                            // no-more footer; on page 1 addFooterView uses an empty view in either
                            // case.
                            addFooterView(list.size() >= 10 ? false : true);

                            mAdapter.addAll(list);
                        } else {
                            addFooterView(true);
                        }

                        // Tab 3 has its own empty-state text; every other tab shares the second
                        // one.
                        if (index == 3) {
                            setNoMsg(mAdapter.getCount(), "\u9274\u5b9d\u5e08\u6548\u7387\u592a\u9ad8\uff0c\u5f53\u524d\u5df2\u6ca1\u6709\u672a\u9274\u5b9a\u5566\uff01\u8d76\u5feb\u53d1\u5e03\u5427\uff01");
                        } else {
                            setNoMsg(mAdapter.getCount(), "\u8fd8\u6ca1\u6709\u4fe1\u606f\uff0c\u53bb\u522b\u5904\u770b\u770b\u5427\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

            switch (what) {

                case QUESTION_LIST:

                    mRefreshLayout.setRefreshing(false);
                    // Rolling back the increment makes the next scroll to the end ask for the same
                    // page again.
                    if (mPage > 1) {
                        mPage--;
                    }

                    break;
            }
        }

        @Override
        public void onFinish(int what) {

            switch (what) {

                case QUESTION_LIST:

                    // Clears the flag set in getAnswerData so the scroll listener may request
                    // again, and stops the spinner.
                    mLoading = false;
                    mRefreshLayout.setRefreshing(false);

                    break;
            }
        }
    };

    /**
     * A positive count shows the list and hides the empty-state views. Zero hides the list and
     * shows text as the message.
     */
    private void setNoMsg(int count, String text) {
        if (count > 0) {
            noMsgIv.setVisibility(View.GONE);
            noMsgTv.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        } else {
            noMsgTv.setText(text);
            noMsgTv.setVisibility(View.VISIBLE);
            noMsgIv.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
    }
}
