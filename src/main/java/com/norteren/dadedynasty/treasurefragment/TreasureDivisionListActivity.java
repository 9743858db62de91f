/*
 * Lists appraisers who can be invited to answer one question. After the first layout, and on each
 * pull-to-refresh, loadData posts the question id and the user token; the listener parses the JSON
 * array into TreasureDivisionList beans and hands them to InvitationRecycleViewAdapter. The
 * adapter receives the question id, title and photo from the intent, and calls back into
 * showWaitDialog and showInviteResult while an invitation is being sent.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.TreasureDivisionList;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.TopActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 珠宝品鉴师邀请页面
 */

public class TreasureDivisionListActivity extends TopActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, InvitationRecycleViewAdapter.CallBack {

    /**
     * Reused for every response; it is cleared after each successful parse and then handed to the
     * adapter.
     */
    private List<TreasureDivisionList> list;
    private ImageButton back;
    private TextView title;
    private static final int TREASURE_LIST = 67156;
    private int mPage = 1;
    private SwipeRefreshLayout mSwipRefreshLayout;
    private RecyclerView mRecycleView;
    private InvitationRecycleViewAdapter adapter;
    private CustomDialog mDialog;
    public Handler handler;
    private OnResponseListener<String> responseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            mSwipRefreshLayout.setRefreshing(false);
            switch (what) {
                case TREASURE_LIST:
                    try {
                        String msg = response.get();
                        // The body must be a top-level JSON array. Otherwise JSONException is
                        // caught and only logged, and the list and adapter stay as they were.
                        JSONArray data = new JSONArray(msg);
                        list.clear();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                TreasureDivisionList mInvitationList = new TreasureDivisionList();
                                // optInt and optString give 0 and "" for missing keys, so
                                // incomplete entries are still added.
                                mInvitationList.id = data.optJSONObject(i).optInt("id");
                                mInvitationList.user_id = data.optJSONObject(i).optInt("user_id");
                                mInvitationList.avatar = data.optJSONObject(i).optString("avatar");
                                mInvitationList.real_name = data.optJSONObject(i).optString("real_name");
                                mInvitationList.rank = data.optJSONObject(i).optString("rank");
                                mInvitationList.forte = data.optJSONObject(i).optString("forte");
                                mInvitationList.about = data.optJSONObject(i).optString("about");
                                mInvitationList.create_time = data.optJSONObject(i).optString("create_time");
                                mInvitationList.status = data.optJSONObject(i).optString("status");
                                mInvitationList.service_id = data.optJSONObject(i).optString("service_id");
                                mInvitationList.is_answer = data.optJSONObject(i).optInt("is_answer");
                                mInvitationList.is_request = data.optJSONObject(i).optInt("is_request");
                                list.add(mInvitationList);
                            }
                                // The adapter is only given data when the array has at least one
                                // element.
                                adapter.addAll(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mSwipRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFinish(int what) {
            mSwipRefreshLayout.setRefreshing(false);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_division_list);
        initView();
        initData();
    }

    private void initData() {
        // Runs after initView, so this single red colour replaces the four-colour scheme set
        // there.
        mSwipRefreshLayout.setColorSchemeColors(Color.rgb(251, 13, 28));
        mSwipRefreshLayout.setOnRefreshListener(this);
        // Triggers the first load once after layout, then removes itself so later layouts do not
        // reload.
        mSwipRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSwipRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

    }

    private void loadData() {
        String url = "https://api.shop.example/index.php/v2/Ggg/appraiserList";
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Posts the "questionId" intent extra, or 0 if it is missing, as question_id.
        mRequest.add("question_id",getIntent().getIntExtra("questionId",0));
        mRequest.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(TREASURE_LIST, mRequest, responseListener);
    }

    private void initView() {
        mRecycleView = (RecyclerView) findViewById(R.id.recycle_invitation);
        back = (ImageButton) findViewById(R.id.top_left);
        back.setOnClickListener(this);
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_treasure_division);
        mSwipRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        title = (TextView) findViewById(R.id.top_center);
        title.setText("邀请回答");
        list = new ArrayList<>();
        // The adapter takes this activity as its CallBack, plus the question id, title and photo
        // from the intent.
        adapter = new InvitationRecycleViewAdapter(R.layout.item_invitation_treasuredivision, this,getIntent().getIntExtra("questionId",0),getIntent().getStringExtra("title"),getIntent().getStringExtra("photo"));
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                // Returns result code 200 to the caller before closing.
                setResult(200);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mSwipRefreshLayout.setRefreshing(true);
        // The adapter's remove() runs before the new request is queued.
        adapter.remove();
       loadData();

    }

    @Override
    public void showWaitDialog() {
        // Creates a new dialog each time; showInviteResult dismisses only the most recently
        // created one.
        mDialog=new CustomDialog(this,R.style.WaitDialog,R.layout.tip_wait_dialog);
        mDialog.setText("邀请中，请稍等...");
        mDialog.show();
    }

    @Override
    public void showInviteResult(String message) {
        // The null check covers a result reported before any wait dialog was created.
        if (mDialog!=null){
            mDialog.dismiss();
        }
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
}
