/*
 * Shows a pull-to-refresh, paged list of appraisal questions: followed questions when the "INDEX"
 * argument is 0, the user's published ones otherwise. Page 1 loads once the refresh layout is
 * first laid out, a pull clears the list and reloads page 1, and scrolling to the end while idle
 * asks for the next page. List and delete requests go through the application's shared request
 * queue to one listener, which tells them apart by their request code. The isRefresh flag is set
 * when a list request is queued and cleared in onFinish, so only one page load is in flight at a
 * time; isLastPage stops further paging.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.FollowQuestions;
import com.norteren.dadedynasty.view.CustomDialog;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴宝动态
 */
public class TreasureTheDynamicFragment extends Fragment {

    private View mView;
    private SwipeRefreshLayout mRefresh;
    private ListView mListView;
    private DynamicListViewAdapter mDynamicListViewAdapter;
    private ImageView imageView;
    private TextView textView;
    /**
     * Request code for list-page requests; onSucceed, onFailed and onFinish branch on it.
     */
    private final static int TREASURE_THE_DYNAMIC = 0x56;
    /**
     * 0 picks the followed-questions endpoint and the plain answer-count rows; 1 turns on the
     * audit-status rows and the edit/detail click split.
     */
    private int index = 0;
    /**
     * 1-based page number: raised before a scroll-triggered load, lowered again when that load
     * fails, reset to 1 on refresh or after a delete.
     */
    private int mPage = 1;
    /**
     * True while a list request is pending, so scroll events cannot queue a second page at the
     * same time.
     */
    private boolean isRefresh;
    /**
     * Set when a successful page returns fewer than 10 items; blocks scroll paging until the next
     * response clears it.
     */
    private boolean isLastPage;
    /**
     * Kept so the previous footer can be removed before a new one is added, leaving at most one
     * footer.
     */
    private View footerview;
    /**
     * Request code for delete requests.
     */
    private final static int DELETE_TREASURE = 0x73;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstancetate) {
        mView = inflater.inflate(R.layout.fragment_treasure_the_dynamic, null);

        initView();
        listener();

        return mView;
    }

    private void listener() {

        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first load waits for the first layout pass; the listener removes itself before
        // loading so later layouts do not reload.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getTreasureData(mPage);
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(true);
                // Clearing first makes the refreshed page 1 replace the list instead of being
                // appended after older pages.
                mDynamicListViewAdapter.remove();
                mPage = 1;
                getTreasureData(mPage);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The footer is counted as a list position, so with 10 items and a footer,
                    // reaching position 10 (>= 9) loads the next page.
                    if (!isRefresh && !isLastPage && view.getLastVisiblePosition() >= mDynamicListViewAdapter.getCount() - 1) {
                        // The flag is set before the page is raised, so a second idle event cannot
                        // skip a page.
                        isRefresh = true;
                        ++mPage;
                        getTreasureData(mPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

    }

    private void initView() {
        imageView = (ImageView) mView.findViewById(R.id.image_logo);
        textView = (TextView) mView.findViewById(R.id.no_msg);

        Bundle mBundle = getArguments();
        // Arguments must be set before the view is created; Bundle.getInt returns 0 when "INDEX"
        // is absent.
        index = mBundle.getInt("INDEX");
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_treasure_the_dynamic_refresh);
        mListView = (ListView) mView.findViewById(R.id.lv_treasure_the_dynamic_listview);
        mDynamicListViewAdapter = new DynamicListViewAdapter();
        mListView.setAdapter(mDynamicListViewAdapter);
    }

    private void getTreasureData(int page) {

        String url;

        if (index == 0) {
            url = "https://api.treasure.example/index.php/v2/User/followQuestions";
        } else {
            url = "https://api.treasure.example/index.php/v2/User/publishQuestions";
        }

        final Request<String> getTreasureTheDynamic = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The page number and user token are sent as POST form fields.
        getTreasureTheDynamic.add("page", page);
        getTreasureTheDynamic.add("user_token", MainApplication.getInstance().getUserToken());
        // Marks loading here as well, so the initial and pull-to-refresh loads also block scroll
        // paging.
        isRefresh = true;
        MainApplication.getInstance().getRequestQueue().add(TREASURE_THE_DYNAMIC, getTreasureTheDynamic, onResponseListener);
    }

    /**
     * <添加页脚>
     *
     * @param isLastPage 是否是最后一页
     */
    private void addFooterView(boolean isLastPage) {
        // Removes the old footer first so pages never stack footers.
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footerview);
        }

        // Page 1 gets an empty, invisible footer; later pages show the "no more" layout when
        // isLastPage is true, otherwise a progress footer.
        if (mPage == 1) {
            footerview = new View(getActivity());
        } else {
            footerview = View.inflate(getActivity(), isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        }

        mListView.addFooterView(footerview);
    }

    /**
     * Posts the question id with the user token; the result reaches onSucceed under
     * DELETE_TREASURE.
     */
    public void deleteTheTreasure(int questionId) {

        Request<String> deleteRequest = NoHttp.createStringRequest("https://api.treasure.example/index.php/v2/Question/delQuestion", RequestMethod.POST);
        deleteRequest.add("questionId", questionId);
        deleteRequest.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(DELETE_TREASURE, deleteRequest, onResponseListener);
    }

    /**
     * One listener serves both request types; onFinish runs after either onSucceed or onFailed.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            JSONObject jsonObject;
            switch (what) {
                case TREASURE_THE_DYNAMIC:
                    // The spinner is stopped before the detach check, so it stops even when the
                    // fragment has left its activity.
                    mRefresh.setRefreshing(false);
                    if (getActivity() == null) {
                        break;
                    }
                    String strig = response.get();
                    Log.e("string", strig);
                    jsonObject = JSON.parseObject(strig);
                    int status = jsonObject.getInteger("status");
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Example: a successful page of 7 items sets isLastPage true; 10 items leaves
                    // it false; a non-1 status leaves it false so paging can retry.
                    isLastPage = status == 1 && (null == data || data.size() < 10);

                    // A failed status or an empty page adds nothing and keeps earlier pages; an
                    // empty page shows the "no more" footer.
                    if (status == 1 && null != data && data.size() > 0) {
                        List<FollowQuestions> list = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            jsonObject = data.getJSONObject(i);
                            // Each array element is bound to a FollowQuestions by fastjson field
                            // mapping.
                            FollowQuestions followQuestions = JSON.toJavaObject(jsonObject, FollowQuestions.class);
                            list.add(followQuestions);
                        }

                        // A short page, fewer than 10 items, gets the "no more" footer from page 2
                        // on.
                        addFooterView(list.size() < 10);
                        mDynamicListViewAdapter.addAll(list);

                    } else if (status == 1) {
                        addFooterView(true);
                    }
                    // The empty state depends on the adapter's whole item count, so a failed or
                    // empty later page keeps earlier rows on screen.
                    if (mDynamicListViewAdapter.getCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);

                    } else {
                        textView.setText(index == 0 ? "还没有关注,去别处看看吧" : "还没有发布鉴宝，去发布吧");
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);

                    }
                    break;

                case DELETE_TREASURE:
                    String str = response.get();
                    jsonObject = JSON.parseObject(str);
                    // A status of 1 clears the list and reloads from page 1, so the deleted row
                    // disappears and paging starts over.
                    if (jsonObject.getInteger("status") == 1) {
                        mDynamicListViewAdapter.remove();
                        mPage = 1;
                        getTreasureData(mPage);
                    }
                    // The server's "data" text is shown as the toast on success and on failure.
                    String data1 = jsonObject.getString("data");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), data1, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

            mRefresh.setRefreshing(false);
            // Lowering the page lets the next scroll retry it: a failed page 3 sets mPage back to
            // 2, and the next scroll asks for 3 again. Page 1 is never lowered.
            if (what == TREASURE_THE_DYNAMIC && mPage > 1) {
                mPage--;
            }

            // Every failure, delete included, hides the list and shows the empty-state image and
            // text.
            mListView.setVisibility(View.GONE);
            textView.setText(index == 0 ? "还没有关注,去别处看看吧" : "还没有发布鉴宝，去发布吧");
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish(int what) {
            mRefresh.setRefreshing(false);
            // Only list requests release the paging guard; a finished delete leaves isRefresh as
            // its reload set it.
            if (what == TREASURE_THE_DYNAMIC) {
                isRefresh = false;
            }

        }
    };


    /**
     * Holds every loaded page in mList: remove() empties it, addAll() appends, and both notify the
     * ListView.
     */
    class DynamicListViewAdapter extends BaseAdapter {
        private List<FollowQuestions> mList = new ArrayList<>();
        /**
         * Treats an img tag's src as a drawable resource id, so transferBiaoQing can put an icon
         * inline in text.
         */
        private Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);//转换为int类型
                //根据id从资源文件中获取图片对象
                Drawable d = getActivity().getApplicationContext().getResources().getDrawable(id);
                d.setState(new int[]{id});
                // Bounds at intrinsic size make the inline icon draw at its natural dimensions.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };

        public void remove() {
            // Notifies only when rows were actually removed.
            if (mList.size() > 0) {
                mList.clear();
                notifyDataSetChanged();
            }
        }

        public void addAll(List<FollowQuestions> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Recycled rows keep the visibility and colours set for their last item, so each
            // branch below sets every view it uses.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_treasure_the_dynamic_listview, null);

                viewHolder.imageIv = (ImageView) convertView.findViewById(R.id.iv_item_treasure_the_dynamic_image);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_the_dynamic_title);
                viewHolder.explanationTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_the_dynamic_explanation);
                viewHolder.answerNumTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_the_dynamic_answernum);
                viewHolder.answerEditTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_the_edit);
                viewHolder.notPass = (TextView) convertView.findViewById(R.id.not_pass);
                viewHolder.notPassLine = (TextView) convertView.findViewById(R.id.not_pass_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FollowQuestions followQuestions = mList.get(position);
            viewHolder.contentTv.setText(followQuestions.getContent());
            viewHolder.explanationTv.setText(followQuestions.getExplanation());

            // For index 1, audit status 0 shows "0 answers", 1 shows the count or the new-answer
            // label, and 2 shows the failure reason with an edit link. Other values match no case
            // and leave the recycled views as they were.
            if (index == 1) {
                switch (followQuestions.getAuditStatus()) {
                    case 0://待审核
                        viewHolder.answerNumTv.setVisibility(View.VISIBLE);
                        viewHolder.answerNumTv.setTextColor(Color.parseColor("#B9B9BD"));
                        viewHolder.answerNumTv.setText("0个回答");
                        viewHolder.answerEditTv.setVisibility(View.GONE);
                        viewHolder.notPass.setVisibility(View.GONE);
                        viewHolder.notPassLine.setVisibility(View.GONE);
                        break;
                    case 1://通过审核
                        viewHolder.answerNumTv.setVisibility(View.VISIBLE);
                        if (followQuestions.getIsNew() == 0) {//是否有新回答
                            viewHolder.notPassLine.setVisibility(View.GONE);
                            viewHolder.notPass.setVisibility(View.GONE);
                            viewHolder.answerEditTv.setVisibility(View.GONE);
                            viewHolder.answerNumTv.setTextColor(Color.parseColor("#B9B9BD"));
                            viewHolder.answerNumTv.setText("有" + followQuestions.getAnswerNum() + "个回答");
                        } else {
                            viewHolder.notPassLine.setVisibility(View.GONE);
                            viewHolder.notPass.setVisibility(View.GONE);
                            viewHolder.answerEditTv.setVisibility(View.GONE);
                            viewHolder.answerNumTv.setTextColor(Color.parseColor("#EA6D68"));
                            viewHolder.answerNumTv.setText("有新回答");
                        }
                        break;
                    case 2://没有通过审核
                        viewHolder.notPassLine.setVisibility(View.VISIBLE);
                        viewHolder.notPass.setVisibility(View.VISIBLE);
                        // Puts the not_pass icon before the failure reason; the three spaces
                        // separate the icon from the text.
                        viewHolder.notPass.setText(transferBiaoQing("   " + followQuestions.getAuditFailureReason(), R.mipmap.not_pass));
                        viewHolder.answerEditTv.setVisibility(View.VISIBLE);
                        viewHolder.answerEditTv.setTextColor(Color.parseColor("#4d91e0"));
                        viewHolder.answerEditTv.setText("编辑");
                        viewHolder.answerNumTv.setVisibility(View.GONE);
                        break;
                }

            } else {
                // Followed rows always show the answer line: grey with the count when isNew is 0,
                // red "new answer" text otherwise.
                if (followQuestions.getIsNew() == 0) {//是否有新回答
                    viewHolder.answerNumTv.setTextColor(Color.parseColor("#B9B9BD"));
                    viewHolder.answerNumTv.setText("有" + followQuestions.getAnswerNum() + "个回答");
                } else {
                    viewHolder.answerNumTv.setTextColor(Color.parseColor("#EA6D68"));
                    viewHolder.answerNumTv.setText("有新回答");
                }
                convertView.setEnabled(true);
            }

            // Picasso shows the logo while loading and on error. With no image URL, any pending
            // load on the recycled ImageView is cancelled first, so an earlier row's image cannot
            // arrive late over the logo.
            if (!TextUtils.isEmpty(followQuestions.getImage())) {
                Picasso.with(getActivity()).
                        load(followQuestions.getImage()).
                        placeholder(R.mipmap.logo_03).
                        error(R.mipmap.logo_03).
                        into(viewHolder.imageIv);
            } else {
                Picasso.with(getActivity()).cancelRequest(viewHolder.imageIv);
                viewHolder.imageIv.setImageResource(R.mipmap.logo_03);
            }

            // Index 0 always opens the detail screen. Index 1 opens detail only for approved
            // questions, reopens the publish screen with the content for rejected ones, and does
            // nothing for pending ones.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
                        intent.putExtra("QUESTION_ID", followQuestions.getQuestionId());
                        startActivity(intent);
                    } else if (index == 1) {
                        if (followQuestions.getAuditStatus() == 1) {
                            Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
                            intent.putExtra("QUESTION_ID", followQuestions.getQuestionId());
                            startActivity(intent);
                        } else if (followQuestions.getAuditStatus() == 2) {
                            Intent intent = new Intent(getActivity(), PublishIdentificationActivity.class);
                            intent.putExtra("CONTENT", followQuestions.getContent());
                            startActivity(intent);
                        }
                    }

                }
            });

            // Every row offers deletion on long press; returning true consumes the event, so the
            // click listener does not also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialog(followQuestions.getQuestionId());
                    return true;
                }
            });

            return convertView;
        }

        public CharSequence transferBiaoQing(String commonStr, int bqId) {

            // Builds an img tag whose src is the resource id number, which imageGetter turns back
            // into a drawable.
            return Html.fromHtml("<img src=\"" + bqId + "\">" + commonStr, imageGetter, null);
        }

        class ViewHolder {
            ImageView imageIv;
            TextView contentTv;
            TextView explanationTv;
            TextView answerNumTv;
            TextView answerEditTv;
            TextView notPass;
            TextView notPassLine;
        }

        /**
         * Confirming dismisses the dialog and sends the delete; the reply comes back through the
         * shared listener.
         */
        private void showDialog(final int questionid) {
            final CustomDialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, R.layout.tip_delete_dialog);
            dialog.setTitle("温馨提示");
            dialog.setText("确定删除此条鉴宝？");
            dialog.setConfirmBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteTheTreasure(questionid);
                }
            }, "删除");
            dialog.setCancelBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, "取消");

            dialog.show();
        }
    }
}
