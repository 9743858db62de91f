/*
 * Runs the chat screen for the account passed through start(). It loads up to HISTORY_LIMIT older
 * messages before an anchor, listens for incoming messages and sends typed text. History, incoming
 * and sent messages all go through add(), which keeps the one messages list free of repeats and
 * sorted by time, hands it to the adapter and scrolls to the end. Each row is drawn by a
 * MyMsgViewHolderBase subclass that MyMsgViewHolderFactory picks per message. onResume and onPause
 * tell the IM service which chat is open, and onDestroy removes the receive observer that onCreate
 * registers.
 */
package com.norteren.dadedynasty.kefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.norteren.dadedynasty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat with a customer-service agent (or appraiser): the history with the
 * contact, new messages as they arrive, and a text box to send. Opened by start() with the
 * contact's IM account.
 */
public class MyP2PMessageActivity extends Activity {

    /**
     * Intent extra keys written by start() and read back in onCreate.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_ANCHOR = "anchor";
    private static final int HISTORY_LIMIT = 100;

    private String account;
    /**
     * The single list the adapter shows; only add() writes to it.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private BaseMultiItemFetchLoadAdapter<IMMessage> adapter;
    private ListView listView;

    /**
     * @param anchor a message to start the history from (null: the latest ones)
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, MyP2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // A context that is not an activity, such as an application or service, can only start an
        // activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        final TextView title = (TextView) findViewById(R.id.tv_p2p_title);
        title.setText(account);
        // The title shows the raw account first and switches to the nickname once remote user info
        // arrives with a non-empty name. On a failure the account stays.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                if (!TextUtils.isEmpty(param.getName())) {
                    title.setText(param.getName());
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        findViewById(R.id.iv_p2p_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_p2p_messages);
        adapter = new BaseMultiItemFetchLoadAdapter<IMMessage>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is drawn by the holder the factory names (text, goods and question cards, media).
                try {
                    // A new holder is made for every row through its public constructor that takes
                    // the adapter. Recycled rows still work because the holder reuses convertView
                    // only when its own class made it. A holder class without that constructor
                    // fails here as an IllegalStateException.
                    return MyMsgViewHolderFactory.getViewHolderByType(getItem(position))
                            .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this)
                            .getView(convertView, parent, getItem(position));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        listView.setAdapter(adapter);
        final EditText input = (EditText) findViewById(R.id.et_p2p_input);
        findViewById(R.id.btn_p2p_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of whitespace sends nothing.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                input.setText("");
                // The sent message is shown at once; if it comes back again, add() drops the
                // repeat.
                add(message);
            }
        });
        // Passing true registers the observer; onDestroy passes false to remove it again.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor == null) {
            // An empty message stamped with the current time works as the anchor, so QUERY_OLD
            // returns the latest messages, at most HISTORY_LIMIT of them.
            anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
        }
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        if (param != null) {
                            for (IMMessage message : param) {
                                // History entries with null content are skipped; incoming and sent
                                // messages get no such check.
                                if (message.getContent() != null) {
                                    add(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(MyP2PMessageActivity.this, "聊天记录加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(MyP2PMessageActivity.this, "聊天记录加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> list) {
            for (IMMessage message : list) {
                // Only messages of this contact's P2P session are added; while account is null,
                // nothing is.
                if (account != null && account.equals(message.getSessionId())
                        && message.getSessionType() == SessionTypeEnum.P2P) {
                    add(message);
                }
            }
        }
    };

    private void add(IMMessage message) {
        for (IMMessage m : messages) {
            // isTheSame decides what counts as a repeat; the first match ends add() without any
            // change.
            if (m.isTheSame(message)) {
                return;
            }
        }
        messages.add(message);
        // Re-sorted on every add, because history can arrive after newer messages. A sent message
        // at time 200 followed by history at 100 gives the order 100, 200.
        java.util.Collections.sort(messages, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        adapter.setNewData(messages);
        // Scrolls to the last row, which after sorting is the newest message.
        listView.setSelection(messages.size() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this P2P chat as the one on screen while resumed; onPause sets it back to none.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
    }
}
