package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.R;
import com.nortatec.message.adapter.CustomerServiceListAdapter;
import com.nortatec.message.bean.CustomerServiceModel;
import com.nortatec.message.bean.CustomerServicePlatformModel;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.view.baseview.BaseMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服列表：按平台分组的客服人员，点击客服进入与其聊天。
 */
@Route(path = "/Message/SeverList")
public class CustomerServiceListActivity extends BaseMessageActivity {

    private final List<CustomerServicePlatformModel> mPlatforms = new ArrayList<>();
    private CustomerServiceListAdapter mAdapter = null;
    private ExpandableListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_list);
        setTitle(R.string.message_service_list_title);

        mListView = findViewById(R.id.expandable_list_view);
        mAdapter = new CustomerServiceListAdapter(this, mPlatforms);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            CustomerServiceModel service = mAdapter.getChild(groupPosition, childPosition);
            ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                    .withString(MessageSessionActivity.EXTRA_SESSION_ID, service.getAccid())
                    .navigation(this);
            return true;
        });

        showLoadingDialog();
        loadData();
    }

    private void loadData() {
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .fetchCustomerServices()
                .observe(this, new ResponseLiveDataObserver<List<CustomerServicePlatformModel>>() {
                    @Override
                    protected void onSuccess(String message, List<CustomerServicePlatformModel> data) {
                        dismissLoadingDialog();
                        mPlatforms.clear();
                        if (data != null) {
                            mPlatforms.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (mPlatforms.isEmpty()) {
                            showEmptyView(R.drawable.message_indent, R.string.message_no_service, R.string.retry, false);
                            return;
                        }
                        // the first platform opens with its staff shown
                        mListView.expandGroup(0);
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissLoadingDialog();
                        showErrorView();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        dismissLoadingDialog();
                        showErrorView();
                    }
                });
    }

    @Override
    protected void emptyResultActionClick() {
        showLoadingDialog();
        loadData();
    }
}
