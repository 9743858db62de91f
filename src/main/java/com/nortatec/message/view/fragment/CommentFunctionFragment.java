/*
 * The first page of a comment action sheet, offering reply, view detail, report and cancel. The
 * sheet is driven by a CommentDialogListener: report asks it to switch to the report selector
 * page, and the other actions ask it to close. The comment model travels as a Serializable
 * argument, and its params JSON string is passed unparsed to the reply dialog but parsed here to
 * choose a detail screen by article type. Web-type details open a URL with extra query values, and
 * video details open a router path carrying a JSON params string.
 */
package com.nortatec.message.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.callback.CommentDialogListener;
import com.nortatec.message.view.dialog.CommentReplyDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class CommentFunctionFragment extends Fragment implements DebounceOnClickListener {

    public static final String TAG = "CommentFunctionFragment";

    private View rootView = null;
    private TextView mReplyTv = null;
    private TextView mCheckDetailTv = null;
    private TextView mReportTv = null;
    private TextView mCancelTv = null;
    /**
     * Set directly on the instance, not stored in the Bundle, so a fragment the system recreates
     * has none; every use checks for null.
     */
    private CommentDialogListener mDialogListener = null;
    private String mCommentParams = null; //评论参数
    /**
     * Read from the arguments in onViewCreated; its params string is the comment's JSON
     * parameters.
     */
    private MessageLikeCommentModel mCommentModel = null;

    public CommentFunctionFragment() {
    }

    /**
     * Only the model goes into the arguments, so it has to be Serializable; the listener is
     * attached to the instance.
     */
    public static CommentFunctionFragment newInstance(MessageLikeCommentModel model, CommentDialogListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("commentModel", model);

        CommentFunctionFragment fragment = new CommentFunctionFragment();
        fragment.setArguments(args);
        fragment.setDialogListener(listener);
        return fragment;
    }

    public void setDialogListener(CommentDialogListener listener) {
        this.mDialogListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a reused view is first detached from
        // its old parent so it can be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_comment_function, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments exist, which holds for instances built through newInstance.
        mCommentModel = (MessageLikeCommentModel) getArguments().getSerializable("commentModel");
        if (mCommentModel != null) {
            mCommentParams = mCommentModel.getParams(); //评论参数
        }
        initView();
        setListener();
    }

    private void initView() {
        mReplyTv = rootView.findViewById(R.id.reply);
        mCheckDetailTv = rootView.findViewById(R.id.check_detail);
        mReportTv = rootView.findViewById(R.id.report);
        mCancelTv = rootView.findViewById(R.id.cancel);
    }

    private void setListener() {
        mReplyTv.setOnClickListener(this);
        mCheckDetailTv.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (R.id.reply == id) { //回复
            // The reply dialog is attached to the activity's manager, so it outlives the host that
            // is told to close next.
            CommentReplyDialogFragment
                    .newInstance(mCommentParams)
                    .show(requireActivity().getSupportFragmentManager(), CommentReplyDialogFragment.TAG);
            // The reply dialog is shown even when mCommentParams is null; that dialog then falls
            // back to the generic hint and refuses to send.
            if (mDialogListener != null) {
                mDialogListener.onDismiss();
            }
        } else if (R.id.check_detail == id) { //查看详情
            checkDetail(); //查看详情
        } else if (R.id.report == id) { //举报
            if (mDialogListener != null) {
                mDialogListener.changeFragment(CommentReportSelectorFragment.TAG);
            }
        } else if (R.id.cancel == id) { //取消
            if (mDialogListener != null) {
                mDialogListener.onDismiss();
            }
        }
    }

    /**
     * 查看详情
     */
    private void checkDetail() {
        // A missing model or empty params string shows the empty-detail toast and leaves the sheet
        // open.
        if (mCommentModel == null || TextUtils.isEmpty(mCommentModel.getParams())) {
            //弹窗Toast提示
            ToastUtils.shortToast(R.string.message_comment_detail_empty);
            return;
        }

        MessageLikeCommentParams params = JSONUtils.toBean(mCommentModel.getParams(), MessageLikeCommentParams.class);
        if (params == null) {
            return;
        }

        // Types 1, 3 and 4 open a web page and type 2 opens the video detail; any other value does
        // nothing and the sheet stays open.
        switch (params.getArticleType()) {
            case 1: //查看文章详情
            case 3: //查看课程回放详情
            case 4: //麦克风直播
                enterWebPage(params);
                break;
            case 2: //查看视频详情
                enterVideoDetail(params); //短视频详情页面
                break;
            default:
                break;
        }
    }

    /**
     * 进入短视频详情页面
     */
    private void enterVideoDetail(final MessageLikeCommentParams params) {
        // The route is built with a callback whose onFound fills in the postcard before
        // navigation.
        ARouterUtils.build(getContext(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                Map<String, Object> params_ = new HashMap<>();
                params_.put("pageType", "celebrityTalk"); //名人讲话
                // The id is turned into a string by concatenation, so a reArticleId of 42 becomes
                // "42".
                params_.put("id", "" + params.getReArticleId()); //视频id
                params_.put("single", true); //单个视频详情
                postcard.withString("params", JSONUtils.toJSONString(params_));
            }
        });
        // The sheet closes right after the build call.
        if (mDialogListener != null) {
            mDialogListener.onDismiss();
        }
    }

    /**
     * 进入网页详情页面
     */
    private void enterWebPage(MessageLikeCommentParams params) {
        String url = params.getArticleUrl(); // 文章连接
        // An empty article URL shows the same empty-detail toast, and the sheet stays open.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.shortToast(R.string.message_comment_detail_empty);
            return;
        }

        Map<String, Object> params_ = new HashMap<>();
        // Both values are attached to the article URL through getUrlWithParams before routing.
        params_.put("isShowTitle", false); //不显示标题
        params_.put("comment", 1); //显示评论框
        String targetUrl = ARouterMapping.getInstance().getUrlWithParams(url, params_);
        ARouterUtils.build(getContext(), targetUrl);

        if (mDialogListener != null) {
            mDialogListener.onDismiss(); //关闭弹窗
        }
    }
}
