/*
 * Opens one peer-to-peer chat, identified by mSessionId. parseExtra resolves that id before any
 * view setup, and the activity finishes at once without it. onCreate then loads the peer's profile
 * (asynchronously when the synchronous lookup returns null), wires the list and bottom views,
 * subscribes to the message observables, loads history and may send a card message. Everything
 * from the bottom bar, and every received or status-changed message for this session, reaches
 * MessageListView. Revoked messages are removed by uuid. The resume/pause/destroy callbacks mark
 * the chat as active, stop audio and release the recorder and revoke observer.
 */
package com.nortatec.message.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.observable.IMMsgStatusObservable;
import com.nortatec.lib.im.observable.IMReceiveMessageObservable;
import com.nortatec.lib.im.observable.IMRevokeMessageObservable;
import com.nortatec.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.nortatec.lib.im.observable.viewmodel.IMReceiveMessageViewModel;
import com.nortatec.lib.im.provider.IMUserInfoProvider;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.nim.IMMessageFactory;
import com.nortatec.message.util.MsgPermissionUtils;
import com.nortatec.message.util.MsgUtils;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.nortatec.message.widget.MessageBottomView;
import com.nortatec.message.widget.MessageListView;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天会话：MessageListView 显示本会话的消息（本地记录、收到的、发出的），MessageBottomView 发文字、表情、
 * 语音、图片、视频。打开方式：路由 /Message/SessionDetail，参数 EXTRA_DATA（JSON：accid 对方账号，
 * isSendMsg 为 true 时进入即发出 text 与 remoteExt 组成的卡片消息），或参数 sessionId。
 */
@Route(path = "/Message/SessionDetail")
public class MessageSessionActivity extends BaseMessageActivity implements MessageBottomView.OnMessageBottomListener {

    /**
     * Intent extra holding a JSON string. parseExtra and onCreate read accid, isSendMsg, text and
     * remoteExt from it.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Plain session-id extra, used when EXTRA_DATA is missing, unparsable or has an empty accid.
     * MessageCenterActivity opens chats with this key.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";

    /**
     * Set only in parseExtra. Every observer compares incoming session ids against it, so messages
     * from other chats are ignored.
     */
    private String mSessionId = null;

    private MessageListView mMessageListView = null;
    private MessageBottomView mMessageBottomView = null;

    /**
     * The other side revoked one of its messages: it leaves the list (the revoke tip arrives as a
     * received message).
     */
    private final Observer mRevokeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof RevokeMsgNotification) {
                RevokeMsgNotification notification = (RevokeMsgNotification) arg;
                // A notification without a message is ignored, as is a revoke that belongs to
                // another session.
                if (notification.getMessage() != null && TextUtils.equals(mSessionId, notification.getMessage().getSessionId())) {
                    mMessageListView.deleteItem(notification.getMessage().getUuid());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_session);

        JSONObject extra = parseExtra();
        // The check runs before any view is looked up, so on this path both view fields stay null.
        // onDestroy still runs after finish() and checks mMessageBottomView for null for that
        // reason.
        if (TextUtils.isEmpty(mSessionId)) {
            finish();
            return;
        }

        IMUserInfoProvider userInfoProvider = new IMUserInfoProvider();
        IMUserInfo userInfo = userInfoProvider.getUserInfo(mSessionId);
        showUserName(userInfo);

        mMessageListView = findViewById(R.id.message_list_view);
        mMessageBottomView = findViewById(R.id.message_bottom_view);
        // userInfo may be null here. In that case the async fetch below later hands the real
        // profile to the list through notifyDataSetChange.
        mMessageListView.init(userInfo, MsgUtils.isServiceAccount(mSessionId));
        mMessageBottomView.setOnMessageBottomListener(this);
        if (userInfo == null) {
            // not cached yet: name and avatar follow once the profile is fetched
            userInfoProvider.getUserInfoAsync(mSessionId, (isSuccess, result, code) -> {
                // The result is dropped on failure, on a null profile, or once the activity is
                // finishing.
                if (isSuccess && result != null && !isFinishing()) {
                    showUserName(result);
                    mMessageListView.notifyDataSetChange(result);
                }
            });
        }

        observeMessages();

        // the newest page of the session, older pages load when the top is reached
        mMessageListView.initHistoryMessage(IMMessageFactory.createAnchorMessage(mSessionId));

        // With fastjson a missing isSendMsg reads as false, so a card is sent only when the flag
        // is true. An empty text makes sendCard return without sending anything.
        if (extra != null && extra.getBooleanValue("isSendMsg")) {
            sendCard(extra.getString("text"), extra.getJSONObject("remoteExt"));
        }
    }

    private void showUserName(IMUserInfo userInfo) {
        // Falls back to the raw session id when there is no profile or its name is empty.
        setTitle(userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : mSessionId);
    }

    /**
     * The session id comes from EXTRA_DATA's accid or from the sessionId extra.
     */
    private JSONObject parseExtra() {
        JSONObject extra = null;
        String data = getIntent().getStringExtra(EXTRA_DATA);
        if (!TextUtils.isEmpty(data)) {
            // Invalid JSON is swallowed and treated as no extra, so the sessionId extra is tried
            // next.
            try {
                extra = JSON.parseObject(data);
            } catch (Exception e) {
                extra = null;
            }
        }
        // Example: EXTRA_DATA {"accid":""} yields an empty accid, so the sessionId extra is read
        // instead. If both are empty, onCreate finishes.
        mSessionId = extra != null ? extra.getString("accid") : null;
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        }
        return extra;
    }

    private void observeMessages() {
        IMReceiveMessageObservable.getInstance().observe();
        IMMsgStatusObservable.getInstance().observe();
        IMRevokeMessageObservable.getInstance().observe();

        IMReceiveMessageViewModel receiveViewModel = ViewModelProviders.of(this).get(IMReceiveMessageViewModel.class);
        // A received batch may mix sessions. Only entries whose session id equals mSessionId reach
        // the list, and a null batch is skipped.
        receiveViewModel.getLiveData().observe(this, messages -> {
            if (messages == null) {
                return;
            }
            for (IMMessageWrapper message : messages) {
                if (TextUtils.equals(mSessionId, message.getSessionId())) {
                    mMessageListView.addMessage(message);
                }
            }
        });
        IMMsgStatusViewModel statusViewModel = ViewModelProviders.of(this).get(IMMsgStatusViewModel.class);
        // Only status updates for this session are passed on, one message at a time, to
        // updateMessage.
        statusViewModel.getLiveData().observe(this, message -> {
            if (message != null && TextUtils.equals(mSessionId, message.getSessionId())) {
                mMessageListView.updateMessage(message);
            }
        });
        // This is a java.util.Observer, not a lifecycle-bound LiveData observer, so onDestroy must
        // remove it. Otherwise the singleton observable keeps a reference to this activity.
        IMRevokeMessageObservable.getInstance().addObserver(mRevokeObserver);
    }

    private void sendCard(String text, JSONObject remoteExt) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // With remoteExt, the extra fields are attached to the text message as their JSON string.
        // Without it, a plain text message is built.
        IMMessageWrapper message = remoteExt == null
                ? IMMessageFactory.createTextMessage(mSessionId, text)
                : IMMessageFactory.createTextMessage(mSessionId, text, remoteExt.toJSONString());
        mMessageListView.addMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // messages of this session count as read while it is open
        IMUtils.setChattingAccount(mSessionId);
        // P2P because every chat on this page is one-to-one. Running this on every resume clears
        // unread counts that built up while the page was hidden.
        IMUtils.clearUnreadCount(mSessionId, IMSessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverses onResume's setChattingAccount while the page is covered, and stops any playing
        // voice message.
        IMUtils.clearChattingAccount();
        if (mMessageListView != null) {
            mMessageListView.stopAudioPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMRevokeMessageObservable.getInstance().deleteObserver(mRevokeObserver);
        if (mMessageBottomView != null) {
            mMessageBottomView.audioRecorderRelease();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded without filtering, so the bottom view must recognise the request
        // codes it handed to onClickPhotos and onClickRecord.
        mMessageBottomView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the bottom view reports that it handled the key, the activity stays open.
        if (mMessageBottomView != null && mMessageBottomView.onKeyBack()) {
            return;
        }
        super.onBackPressed();
    }

    // ------------------------------------------------------------ bottom bar

    @Override
    public void sendText(String text) {
        // Empty text is ignored. Each send builds a message addressed to mSessionId and hands it
        // to the list view.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mMessageListView.addMessage(IMMessageFactory.createTextMessage(mSessionId, text));
    }

    @Override
    public void sendImage(String file) {
        mMessageListView.addMessage(IMMessageFactory.createImageMessage(mSessionId, file));
    }

    @Override
    public void sendAudio(String file, long duration) {
        mMessageListView.addMessage(IMMessageFactory.createAudioMessage(mSessionId, file, duration));
    }

    @Override
    public void sendVideo(String file, long duration, int width, int height) {
        mMessageListView.addMessage(IMMessageFactory.createVideoMessage(mSessionId, null, file, duration, width, height));
    }

    @Override
    public void onClickPhotos(int requestCode) {
        // The picker allows up to 9 items, mixing images and videos, and opens only after both
        // storage permissions are granted. Its result returns through onActivityResult with the
        // given request code.
        requestPermissions(() -> ImagePicker.getInstance()
                        .reset()
                        .setMaxCount(9)
                        .setSingleType(false)
                        .showVideo(true)
                        .start(this, requestCode),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClickRecord(int requestCode) {
        // Camera, microphone and storage must all be granted before the capture screen opens.
        requestPermissions(() -> CaptureVideoActivity.start(this, requestCode),
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClickFeedback() {
        ARouterUtils.build(this, MsgRouter.OUT_ROUTE_FEEDBACK);
    }

    @Override
    public void onRecordReady() {
        // Stops voice playback before recording starts, so the two never run together.
        mMessageListView.stopAudioPlayer();
    }

    @Override
    public void onRecordFinish() {
    }

    /**
     * If all permissions are granted the action runs. Any denial only shows a toast.
     * MsgPermissionUtils supplies the rationale step.
     */
    private void requestPermissions(Runnable onGranted, String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(MsgPermissionUtils::showRationale)
                .onGranted(granted -> onGranted.run())
                .onDenied(denied -> ToastUtils.shortToast(R.string.message_permission_denied))
                .start();
    }

}
