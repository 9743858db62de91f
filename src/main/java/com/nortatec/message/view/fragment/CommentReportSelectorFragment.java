/*
 * The report page of the comment action sheet, listing reasons read from two parallel resource
 * arrays. A reason of type 0 opens a separate report screen through the router, carrying the
 * reason text, its type and the comment params JSON. Any other type is sent straight to the report
 * service with the comment id as sourceId, and the sheet closes only if that succeeds. The close
 * icon asks the CommentDialogListener to switch back to the function page instead of closing.
 */
package com.nortatec.message.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.message.R;
import com.nortatec.message.adapter.ReportAdapter;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.bean.ReportInfo;
import com.nortatec.message.callback.CommentDialogListener;
import com.nortatec.message.http.MessageApiServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CommentReportSelectorFragment extends Fragment implements DebounceOnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "CommentReportSelectorFragment";

    private View rootView = null;
    private ImageView mCloseImg = null;
    private ListView mListView = null;
    private CommentDialogListener mDialogListener = null;
    private ReportAdapter mAdapter = null;
    /**
     * Built in loadListView in the order of the resource arrays, so list positions match item
     * clicks.
     */
    private List<ReportInfo> mReportInfoList = null; //举报内容
    /**
     * The comment's JSON parameters, forwarded to the report screen or parsed in commitReport.
     */
    private String mCommentParams = null; //评论参数

    public CommentReportSelectorFragment() {

    }

    public static CommentReportSelectorFragment newInstance(String commentParams, CommentDialogListener listener) {
        Bundle args = new Bundle();
        args.putString("commentParams", commentParams);

        CommentReportSelectorFragment fragment = new CommentReportSelectorFragment();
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
        // As in the function page, the inflated view is cached and detached from any previous
        // parent before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_comment_report_selector, container, false);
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
        mCommentParams = getArguments().getString("commentParams"); //评论参数
        initView();
        setListener();
        loadListView();
    }

    private void initView(){
        mCloseImg = rootView.findViewById(R.id.close_report_img);
        mListView = rootView.findViewById(R.id.report_listview);
    }

    private void setListener() {
        mCloseImg.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 加载举报信息列表
     */
    private void loadListView() {
        String[] arrays = getResources().getStringArray(R.array.message_report_content_arrays); //举报内容数组
        // The two arrays are read in parallel by index, so the type array must be at least as long
        // as the content array.
        int[] intArrays = getResources().getIntArray(R.array.message_report_type_arrays); //举报类型数组
        String otherReason = getResources().getString(R.string.message_report_other);
        mReportInfoList = new ArrayList<>();
        for (int i = 0; i < arrays.length; ++i) {
            ReportInfo info = new ReportInfo();
            info.setContent(arrays[i]);
            info.setType(intArrays[i]);
            // The arrow appears only on the entry whose text matches the other-reason string
            // exactly.
            if (otherReason.equals(arrays[i])) { //其他原因，默认显示箭头
                info.setShowArrow(true);
            } else {
                info.setShowArrow(false);
            }

            mReportInfoList.add(info);
        }

        mAdapter = new ReportAdapter(getActivity(), mReportInfoList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only clicks from the report list are handled.
        int parentId = parent.getId();
        if (parentId == R.id.report_listview) {
            // Guards against a click before the list is built or a position past its end.
            if (mReportInfoList == null || position >= mReportInfoList.size()) {
                return;
            }

            // Type 0 opens the separate report screen; position is final so the router callback
            // can read the same entry.
            if (mReportInfoList.get(position).getType() == 0) { //举报点击实际跳转的界面
                //举报内容跳转界面
                ARouterUtils.build(getContext(), "jadeking://MessageReport", new ARouterNavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        postcard
                                .withString("reportContent",
                                mReportInfoList.get(position).getContent()) //举报内容
                                .withInt("reportType",
                                mReportInfoList.get(position).getType()) //举报类型
                                .withString("commentParams", mCommentParams); //评论参数
                    }
                });

                // The sheet closes right after routing, without waiting for the report screen.
                if (mDialogListener != null) {
                    mDialogListener.onDismiss(); //关闭弹窗
                }
            } else { //按内容提交举报
                // Any type other than 0 is reported directly, with no extra screen.
                commitReport(mReportInfoList.get(position));
            }
        }
    }

    /**
     * 提交举报评论
     * @param info 举报内容
     */
    private void commitReport(final ReportInfo info) {
        // Empty params or a failed parse end the report silently, with no toast.
        if (TextUtils.isEmpty(mCommentParams)) {
            return;
        }

        MessageLikeCommentParams params = JSONUtils.toBean(mCommentParams, MessageLikeCommentParams.class);
        if (params == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // The report targets the comment id from the parsed params, and sends the reason's type
        // and text.
        map.put("sourceId", params.getReCommentId()); //评论id
        map.put("type", info.getType());
        map.put("content", info.getContent());
        RequestBody body = HttpParams.getRequestBody(map);
        HttpManager.getInstance().build()
                .create(MessageApiServices.class)
                .reportForComment(body)
                .observe(this, new ResponseLiveDataObserver<String>() {
                    @Override
                    protected void onSuccess(String message, String data) {
                        //弹窗Toast提示
                        ToastUtils.shortToast(R.string.message_report_success);
                        // Only a successful report closes the sheet; on failure or error it stays
                        // open so another reason can be picked.
                        if (mDialogListener != null) {
                            mDialogListener.onDismiss(); //关闭弹窗
                        }
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        //弹窗Toast提示
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.shortToast(R.string.message_report_failed);
                        } else {
                            ToastUtils.shortToast(errorMessage);
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String error) {
                        // Same rule as for failure: the error text if present, otherwise the
                        // generic failure message.
                        if (TextUtils.isEmpty(error)) {
                            ToastUtils.shortToast(R.string.message_report_failed);
                        } else {
                            ToastUtils.shortToast(error);
                        }
                    }
                });
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        // The close icon leads back to the action page rather than closing the whole sheet.
        if (R.id.close_report_img == id) {
            if (mDialogListener != null) {
                mDialogListener.changeFragment(
                        CommentFunctionFragment.TAG);
            }
        }
    }
}
