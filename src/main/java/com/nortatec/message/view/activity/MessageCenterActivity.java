/*
 * Builds a list whose first entry is a null placeholder and whose remaining entries are recent IM
 * contacts. onCreate wires the adapter and click routing once. onResume reloads the contacts every
 * time the page comes back to the front, rewriting the same list object in place and telling the
 * adapter to redraw.
 */
package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.lib.im.callback.IMRequestCallbackWrapper;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageCenterListAdapter;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.view.baseview.BaseMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：第一行是联系客服（进入客服列表），其下是最近会话（进入聊天）。每次回到本页都重新读取最近会话。
 */
@Route(path = "/Message/Center")
public class MessageCenterActivity extends BaseMessageActivity {

    /**
     * The adapter receives this exact list object, so loadRecentContacts must mutate it rather
     * than assign a new list. Index 0 always holds null.
     */
    private final List<IMRecentContact> mContacts = new ArrayList<>();
    private MessageCenterListAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle(R.string.message_center_title);

        ListView listView = findViewById(R.id.list_view);
        // the null entry is the customer service row
        mContacts.add(null);
        mAdapter = new MessageCenterListAdapter(this, mContacts);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A null item can only be the placeholder at index 0. A real contact passes its
            // contact id to the chat page under EXTRA_SESSION_ID.
            IMRecentContact contact = mAdapter.getItem(position);
            if (contact == null) {
                ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION_LIST).navigation(this);
            } else {
                ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                        .withString(MessageSessionActivity.EXTRA_SESSION_ID, contact.getContactId())
                        .navigation(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this single call serves both the first load
        // and every later return to the page.
        loadRecentContacts();
    }

    private void loadRecentContacts() {
        IMUtils.queryRecentContacts(new IMRequestCallbackWrapper<List<IMRecentContact>>() {
            @Override
            public void onResult(int code, List<IMRecentContact> result, Throwable exception) {
                // Only code 200 counts as success. On any other code, or once the activity is
                // finishing, the rows already shown stay as they are.
                if (code != 200 || isFinishing()) {
                    return;
                }
                mContacts.clear();
                // Re-added after clear so the service row survives every reload. A null result
                // leaves only that row.
                mContacts.add(null);
                if (result != null) {
                    mContacts.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
