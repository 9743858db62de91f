/*
 * A bottom-anchored dialog for typing and sending a reply to a comment. A JSON string passed to
 * newInstance is parsed in onCreate into mCommentParams, which sets the input hint and supplies
 * the article and comment ids for the request. About 250 ms after the activity is created, the
 * input takes focus and the soft keyboard is asked to show. The send button posts the text to the
 * reply service, and the isRepley flag blocks a second send until the request reports back. Hiding
 * the keyboard closes the dialog, and every dismiss first hides the keyboard and then dismisses
 * allowing state loss.
 */
package com.nortatec.message.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.KeyBoardUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.keyboard.SoftKeyBoardCol;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Registered as the send button's click listener, and clicks arrive in doClick.
 */
public class CommentReplyDialogFragment extends DialogFragment implements DebounceOnClickListener {
    public static final String TAG = "CommentReplyDialogFragment";
    private EditText mEditText = null;
    private TextView mSendTv = null;
    /**
     * Stays null when the arguments hold no JSON or an empty string; the hint then falls back to
     * the generic text, and sending stops with the failure toast.
     */
    private MessageLikeCommentParams mCommentParams = null; //回复评论参数
    private SoftKeyBoardCol mSoftKeyBoardCol = null;//软键盘弹起关闭监听工具类
    /**
     * True only from the moment a request is sent until one of its three callbacks runs; cleared
     * again each time the view is created.
     */
    private boolean isRepley; // 是否在回复评论状态

    public CommentReplyDialogFragment() {
    }

    /**
     * commentParams is the JSON form of MessageLikeCommentParams, stored under the same
     * "commentParams" key that onCreate reads back.
     */
    public static CommentReplyDialogFragment newInstance(String commentParams) {
        CommentReplyDialogFragment fragment = new CommentReplyDialogFragment();
        Bundle args = new Bundle();
        args.putString("commentParams", commentParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, when the dialog and its window exist. The
        // transparent background leaves only the layout's own background visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without an activity the method returns after the background is set, so gravity, size
            // and animation keep their defaults.
            if (getActivity() == null) {
                return;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); //获取屏幕宽高
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window pins to the bottom of the screen at full width, with height wrapping the
            // layout.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.MsgSlideAnimation;  //设置dialog动画
            window.setAttributes(lp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String commentParams = getArguments().getString("commentParams");
            if (!TextUtils.isEmpty(commentParams)) {
                mCommentParams = JSONUtils.toBean(commentParams, MessageLikeCommentParams.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_comment_reply_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting here lets a recreated view send again even if an earlier request never
        // reported back.
        isRepley = false;
        initView(view);
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The runnable is posted through a Handler with a 250 ms delay; mEditText already exists
        // because onViewCreated ran initView before this.
        new Handler().postDelayed(() -> showSoftKeyboard(),250);
    }

    private void initView(View view) {
        mEditText = view.findViewById(R.id.reply_et);
        mSendTv = view.findViewById(R.id.send_tv);
        String hintStr;
        // With nickname "Ann" the hint reads the reply label, a half space, then "Ann:"; a missing
        // or empty nickname uses the generic hint.
        if (mCommentParams != null && !TextUtils.isEmpty(mCommentParams.getNickname())) {
            hintStr = getResources().getString(R.string.message_reply) //"回复"
                    + getResources().getString(R.string.half_space) //" "
                    + mCommentParams.getNickname() + ":";
        } else {
            hintStr = getResources().getString(R.string.message_reply_hint); //我来说两句...
        }
        mEditText.setHint(hintStr);
    }

    /**
     * Listeners are attached only after initView, because all three use views it looks up.
     */
    private void setListener() {
        mSendTv.setOnClickListener(this);
        editTextChangedListener();
        onKeyBoardListener();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling, for example with back or an outside tap, toggles the soft input before the
        // usual cancel handling runs.
        KeyBoardUtils.toggleSoftInput(getActivity());
        super.onCancel(dialog);
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard() {
        // The field is made focusable in both modes and given focus so the keyboard call that
        // follows targets it.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        KeyBoardUtils.showKeyboard(getActivity(), mEditText);
    }

    /**
     * 隐藏软键盘
     */
    private void hidesoftKeyBoard() {
        //关闭软键盘
        if (getDialog() != null) {
            View softView = getDialog().getCurrentFocus();
            // When nothing has focus, getCurrentFocus returns null, so the instanceof test fails
            // and no close call is made.
            if (softView instanceof TextView) { //当EdittextView有焦点时才隐藏
                KeyBoardUtils.closeKeyboard(getActivity(), softView);
            }
        }
    }

    /**
     * 输入文本监听
     */
    private void editTextChangedListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //弹窗Toast提示
                if (s.length() >= 150) {
                    ToastUtils.longToast(R.string.message_reply_limit);
                }
            }
        });
    }

    /**
     * 软键盘弹起关闭监听
     */
    private void onKeyBoardListener() {
        // Created with the host activity; its listener is cleared in onDestroy.
        mSoftKeyBoardCol = new SoftKeyBoardCol(getActivity());
        mSoftKeyBoardCol.setOnSoftKeyBoardChangeListener(new SoftKeyBoardCol.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            /**
             * 软键盘被隐藏
             */
            @Override
            public void keyBoardHide(int height) {
                // Any keyboard hide closes the dialog, whether the user pressed back or the reply
                // succeeded; this goes through the overridden dismiss.
                dismiss();
            }
        });
    }

    @Override
    public void doClick(final View v) {
        // Only the send button is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.send_tv) {
            replyComment();
        }
    }

    /**
     * 回复评论
     */
    private void replyComment() {
        if (isRepley) {
            return; //防止过快点击
        }
        String reply = mEditText.getText().toString();//回复内容

        // isEmpty only tests for length zero, so text made of spaces alone is still sent.
        if (TextUtils.isEmpty(reply)) {
            //弹窗Toast提示
            ToastUtils.shortToast(R.string.message_reply_not_empty);
            return;
        }

        //检验参数
        if (mCommentParams == null) {
            ToastUtils.shortToast(R.string.message_reply_failed_tips);
            return;
        }

        // Set just before the request is built; each of the three callbacks below clears it.
        isRepley = true; //回复评论中
        Map<String, Object> map = new HashMap<String, Object>();
        // The server gets the article id, the id of the comment being answered, and the raw reply
        // text.
        map.put("articleId", mCommentParams.getReArticleId());
        map.put("replyCommentId", mCommentParams.getReCommentId());
        map.put("comment", reply);
        RequestBody body = HttpParams.getRequestBody(map);
        HttpManager.getInstance().build()
                .create(MessageApiServices.class)
                .replyForComment(body)
                .observe(this, new ResponseLiveDataObserver<String>() {
                    @Override
                    protected void onSuccess(String message, String data) {
                        //弹窗Toast提示
                        ToastUtils.longToast(R.string.message_reply_success_tips); //回复成功
                        // The flag is cleared before dismiss, so a reused instance can send again.
                        isRepley = false;//开放下次点击回复
                        dismiss();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        // On failure or error the dialog stays open with its text, so the user can
                        // press send again.
                        ToastUtils.shortToast(R.string.message_reply_failed_tips); //回复失败
                        isRepley = false;//开放下次点击回复
                    }

                    @Override
                    protected void onError(int errorCode, String error) {
                        ToastUtils.shortToast(R.string.message_reply_failed_tips); //回复失败
                        isRepley = false;//开放下次点击回复
                    }
                });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is closed while the dialog still holds the focused view, since the check
        // needs getDialog and its current focus.
        hidesoftKeyBoard();//隐藏软键盘
        // Dismissing with state loss allowed means a dismiss after the host has saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if (mSoftKeyBoardCol != null) {
            // Clearing the listener stops keyBoardHide from calling dismiss on a destroyed
            // fragment.
            mSoftKeyBoardCol.setOnSoftKeyBoardChangeListener(null);
        }
        super.onDestroy();
    }
}
