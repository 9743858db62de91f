/*
 * Collects a report about a comment (a type and label passed in through the Intent, a required
 * text description and optional picked images) and submits it to the server. doClick checks the
 * input and starts dealPic, which either commits straight away or runs an image pipeline step by
 * step through handler messages. In that pipeline, compressFile posts COMPRESS_FILE, the
 * compressed file is posted as UPLOAD_MEDIA_FILE, and the OSS success callback either starts the
 * next image or posts UPLOAD_MEDIA_FILE_FINISH, which calls commit. So images are compressed and
 * uploaded one at a time, in picker order. mIsCommitting blocks a second submit until a success or
 * failure message clears it, and onDestroy nulls mHandler so each later step stops.
 */
package com.nortatec.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.mediafilepreview.MediaFilePreviewManager;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.lib.oss.OSSUtils;
import com.nortatec.lib.oss.callback.ProgressCallback;
import com.nortatec.message.R;
import com.nortatec.message.bean.ImagePickerInfo;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.callback.CompressCallback;
import com.nortatec.message.handler.WeakHandler;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.oss.MessageOSSManage;
import com.nortatec.message.storage.StorageUtil;
import com.nortatec.message.util.ImageCompressUtils;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.nortatec.message.view.dialog.CommitProgressDialog;
import com.nortatec.message.widget.ImagePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Registered with ARouter under this path, so other modules can open the page by route and supply
 * the reportContent, reportType and commentParams extras.
 */
@Route(path = "/Message/Report")
public class ReportActivity extends BaseMessageActivity implements DebounceOnClickListener {
    // 压缩图片
    private static final int COMPRESS_FILE = 0;
    // 上传图片
    private static final int UPLOAD_MEDIA_FILE = COMPRESS_FILE + 1;
    // 上传图片完毕
    private static final int UPLOAD_MEDIA_FILE_FINISH = UPLOAD_MEDIA_FILE + 1;
    // 上传图片失败
    private static final int UPLOAD_MEDIA_FILE_FAILED = UPLOAD_MEDIA_FILE_FINISH + 1;

    // 提交成功
    private static final int COMMIT_SUCCESS = UPLOAD_MEDIA_FILE_FAILED + 1;
    // 提交失败
    private static final int COMMIT_FAILED = COMMIT_SUCCESS + 1;

    /**
     * View references are bound once in initView, which onCreate calls before any listener is set.
     */
    private TextView mReportTypeTv = null;
    private TextView mReportDesTv = null;
    private EditText mReportEt = null;
    private TextView mReportCountTv = null;
    private ImagePickerView mImagePickerView = null;
    private Button mCommitBtn = null;

    /**
     * Label text for the report type, shown as is in mReportTypeTv.
     */
    private String mReportContentStr = null;
    /**
     * Report category sent as the type field of the request, 0 when the extra is absent.
     */
    private int mReportType = 0;
    /**
     * Stays null when the commentParams extra is missing or empty, and doClick then refuses to
     * submit.
     */
    private MessageLikeCommentParams mCommentParams = null;

    /**
     * Description captured from the EditText at the moment the submit button is clicked, so later
     * edits do not change the request being sent.
     */
    private String mReportDes = null;

    /**
     * Local paths of the picked images, the input of the upload pipeline.
     */
    List<String> mPicList = null;
    /**
     * Full URLs of images already uploaded, filled in upload order; its size matching mPicList is
     * the signal that all uploads are done.
     */
    List<String> mOssPicList = null;

    /**
     * Index into mPicList of the image being processed; it starts at -1 so the first compressFile
     * call raises it to 0.
     */
    private int mCurUploadIndex = -1;

    /**
     * Every step that posts a message checks this for null first, so clearing it in onDestroy
     * halts the pipeline.
     */
    WeakHandler mHandler = null;

    /**
     * Only the most recent upload task is kept, and it is the one a dialog cancel or onDestroy
     * will cancel.
     */
    private OSSAsyncTask mOssAsyncTask = null;
    private CommitProgressDialog mProgressDialog = null;

    /**
     * Set just before dealPic runs and cleared by the upload-failed, commit-success and
     * commit-failed messages.
     */
    private boolean mIsCommitting = false;

    // 处理提交过程
    private Handler.Callback mCallback = (Message message) -> {
        // After onDestroy, messages already in flight are consumed here without acting on an
        // activity that is being torn down.
        if (null == mHandler) {
            return true;
        }

        switch (message.what) {
            case COMPRESS_FILE:     // 压缩图片
                String media = (String) message.obj;
                startCompressFile(media);
                break;
            case UPLOAD_MEDIA_FILE:     // 上传图片
                String filePath = (String) message.obj;
                uploadFileToOss(filePath);
                break;
            case UPLOAD_MEDIA_FILE_FINISH:   // 上传完毕
                // Reached only once every picked image has a URL in mOssPicList.
                commit();
                break;
            case UPLOAD_MEDIA_FILE_FAILED:  // 上传失败
                mIsCommitting = false;
                ToastUtils.shortToast(R.string.message_report_commit_failed);
                dismissProgressDialog();
                break;
            case COMMIT_SUCCESS:    // 提交成功
                mIsCommitting = false;
                dismissProgressDialog();
                ToastUtils.shortToast(R.string.message_report_commit_success);
                // Runs after the 800 ms delay posted by commit, so the full progress bar is
                // visible before the page closes.
                finish();
                break;
            case COMMIT_FAILED: // 提交失败
                mIsCommitting = false;
                String reason = (String) message.obj;
                // fail leaves obj null for an empty reason, so this falls back to the generic
                // failure text.
                String des = TextUtils.isEmpty(reason) ?
                        getResources().getString(R.string.message_report_commit_failed) : reason;

                ToastUtils.shortToast(des);
                dismissProgressDialog();
                break;
        }


        // Under the Handler.Callback contract, returning false also lets the handler's own
        // handleMessage run after this one.
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        setTitle(R.string.message_report_comment);

        // initData must run first because it creates mHandler and reads the extras that initView
        // displays.
        initData();
        initView();
        setListener();

        reportEditTextChangedListener();

    }

    private void initData() {
        // The handler routes every pipeline message to mCallback above.
        mHandler = new WeakHandler(mCallback);
        Intent intent = getIntent();

        mReportContentStr = intent.getStringExtra("reportContent");

        mReportType = intent.getIntExtra("reportType", 0);
        String params = intent.getStringExtra("commentParams");
        if (!TextUtils.isEmpty(params)) {
            // Parsed from a JSON string extra; only getReCommentId is read later, as the report's
            // sourceId.
            mCommentParams = JSONUtils.toBean(params, MessageLikeCommentParams.class);
        }
    }


    private void initView() {
        mReportTypeTv = findViewById(R.id.report_type_tv);
        mReportDesTv = findViewById(R.id.report_des_title);
        mReportEt = findViewById(R.id.report_detail_et);
        mReportCountTv = findViewById(R.id.report_count_tv);
        mImagePickerView = findViewById(R.id.image_picker_view);
        mCommitBtn = findViewById(R.id.report_commit_btn);

        /* 举报类型 */
        mReportTypeTv.setText(mReportContentStr);

        // Runs after the views are bound, since it writes into mReportDesTv.
        setReportDes();
    }


    private void setReportDes() {
        // The title is followed by a star marker, and only the star is coloured red.
        String title = getResources().getString(R.string.message_report_des);
        String star = getResources().getString(R.string.message_star);

        SpannableString spannable = new SpannableString(title + star);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);

        int index = spannable.toString().indexOf(star);

        // The text is set only when the star is found, so otherwise the layout's own text stays.
        if (index >= 0) {
            spannable.setSpan(colorSpan, index, index + star.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mReportDesTv.setText(spannable);
        }
    }


    private void setListener() {
        mCommitBtn.setOnClickListener(this);

        // 解决ScrollView中嵌套EditText导致的问题，使EditText的滚动与ScrollView的滚动不冲突
        solveScrollConflict();

        // Opens a full-screen preview of the tapped image, and only when pos is a valid index into
        // urls.
        mImagePickerView.setOnImageClickListener((view, pos, urls) -> {
            if (urls != null && urls.size() > pos) {
                MediaFilePreviewManager.multiImagePreview(this, urls, pos);
            }
        });
    }



    /** 解决EditText  与  ScrollView  的滚动冲突问题 */
    private void solveScrollConflict() {
        // While a finger is down or moving on the EditText the parent may not intercept, so the
        // text scrolls; lifting the finger gives interception back. Returning false keeps the
        // EditText's normal touch handling.
        mReportEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    /** 输入结果监听器 */
    private void reportEditTextChangedListener() {
        mReportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 200, for example 37/200 after
                // typing 37 characters.
                mReportCountTv.setText(s.length() + "/200");
                // The warning toast appears on every edit that leaves the text at 200 or more
                // characters.
                if (s.length() >= 200) {
                    ToastUtils.longToast(R.string.message_report_limit);
                }
            }
        });
    }

    /** 接收选择图片结果并回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful album pick is passed to the picker view; other results and cancels are
        // ignored here.
        if ((resultCode == RESULT_OK) && (requestCode == ImagePickerView.PHONE_ALBUM_REQUEST_CODE)
                && (mImagePickerView != null)) {
            mImagePickerView.onActivityResult(data);
        }
    }

    /** 按钮点击事件监听 */
    @Override
    public void doClick(View view) {
        // While a submit is running, a tap only re-shows the progress dialog if it exists and was
        // hidden, and nothing is sent twice. With no images there is no dialog, so the tap does
        // nothing.
        if (mIsCommitting) {
            // 防止正在提交过程中，快速多次点击提交按钮。
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            return;
        }

        if (view.getId() == R.id.report_commit_btn) {    // 提交按钮

            mReportDes = mReportEt.getText().toString();

            // The check runs on the untrimmed text, so a description of only spaces passes.
            if (TextUtils.isEmpty(mReportDes)) {
                /* 举报描述为空 */
                ToastUtils.shortToast(R.string.message_report_des_not_empty);
            } else if (null == mCommentParams) {
                ToastUtils.shortToast(R.string.message_report_commit_failed);
            } else {
                mIsCommitting = true;
                /* 开始处理图片 */
                dealPic();
            }
        }
    }

    /**
     * Clears the lists from an earlier attempt so a retry does not mix old URLs or paths into the
     * new request.
     */
    private void recoverData() {
        if (null == mOssPicList) {
            mOssPicList = new ArrayList<>();
        }
        mOssPicList.clear();

        if (null == mPicList) {
            mPicList = new ArrayList<>();
        }
        mPicList.clear();

        mCurUploadIndex = -1;
    }

    /** 处理图片上传 */
    private void dealPic() {
        // Rebuilds state from the picker's current contents on every submit.
        recoverData();

        List<ImagePickerInfo> imagePickerInfos = mImagePickerView.getPickerInfoList();
        if (null != imagePickerInfos) {
            for (int i = 0; i < imagePickerInfos.size(); i ++) {
                // 只收集图片类型的条目
                if (imagePickerInfos.get(i).getItemType() == 0) {
                    mPicList.add(imagePickerInfos.get(i).getImagePath());
                }
            }
        }

        // With no images there is no progress dialog, only a toast, and the request goes out at
        // once.
        if (mPicList.isEmpty()) {
            // 没有上传图片：直接提交
            ToastUtils.shortToast(getResources().getString(R.string.message_report_committing));

            // The dialog maximum is 100 per image plus 20 for the request, for example 320 for
            // three images.
            commit();
        } else {
            // 有上传图片的话，压缩后，上传到OSS中
            showProgressDialog(getResources().getString(R.string.message_report_committing),
                    mPicList.size() * 100 + 20);

            // 开始处理图片
            compressFile();
        }
    }

    /** 压缩图片 */
    final void compressFile() {
        // Skipped after onDestroy, which also stops chaining from the upload success callback.
        if (null == mHandler) {
            return;
        }

        // Called once to start and again after each upload succeeds, so the index moves forward
        // one image at a time.
        mCurUploadIndex++;

        // Once the index passes the last image nothing is posted; completion is detected in the
        // upload success callback.
        if (mCurUploadIndex < mPicList.size()) {

            String filename = mPicList.get(mCurUploadIndex);
            // Posting instead of compressing here makes the work run on the handler's thread even
            // when this is called from the OSS callback.
            Message message = mHandler.obtainMessage();
            message.obj = filename;
            message.what = COMPRESS_FILE;

            mHandler.sendMessage(message);
        }
    }


    /** 提交举报数据 */
    private void commit() {
        // doClick has already ensured mCommentParams is not null before anything reaches this
        // method.
        Map<String, Object> params = new HashMap<>();

        /* 举报资源id */
        params.put("sourceId", mCommentParams.getReCommentId());
        params.put("type", mReportType);
        /* 输入的举报文字 */
        params.put("content", mReportDes);

        // imgUrls is sent as one JSON array string, and only when at least one upload succeeded.
        if (null != mOssPicList && mOssPicList.size() > 0) {
            String picListStr = JSONUtils.toJSONString(mOssPicList);
            params.put("imgUrls", picListStr);
        }

        // The map is turned into the request body expected by reportForComment.
        RequestBody requestBody = HttpParams.getRequestBody(params);

        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .reportForComment(requestBody)
                .observe(this, new ResponseLiveDataObserver<String>() {
                    @Override
                    protected void onSuccess(String msg, String result) {
                        if (mHandler != null) {
                            if (mProgressDialog != null) {
                                // The bar is filled to the maximum, for example 320 of 320, before
                                // the delayed success message.
                                mProgressDialog.setProgress(mProgressDialog.getProgressMax());
                            }
                            mHandler.sendEmptyMessageDelayed(COMMIT_SUCCESS, 800);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Both a business failure and a transport error go through fail with the
                        // server's message.
                        fail(message);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        fail(message);
                    }
                });
    }

    /** 提交失败 */
    private void fail(String reason) {
        if (null == mHandler) {
            return;
        }

        // Posting moves the failure handling onto the handler's thread instead of the observer
        // callback.
        Message message = mHandler.obtainMessage();
        message.what = COMMIT_FAILED;
        // obj is left unset for an empty reason so the handler shows the default failure text.
        if (!TextUtils.isEmpty(reason)) {
            message.obj = reason;
        }
        mHandler.sendMessage(message);
    }

    /** 上传图片 */
    private void uploadFile(String fileName) {
        if (null == mHandler) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.obj = fileName;
        msg.what = UPLOAD_MEDIA_FILE;

        mHandler.sendMessage(msg);
    }

    /** 上传图片失败 */
    final void uploadFail() {
        if (null == mHandler) {
            return;
        }

        // The handler clears mIsCommitting, shows the failure toast and closes the dialog, which
        // ends the whole submit.
        mHandler.sendEmptyMessage(UPLOAD_MEDIA_FILE_FAILED);
    }

    /** 压缩图片 */
    private void startCompressFile(String fileName) {
        // A missing path or a file that no longer exists ends the submit instead of skipping to
        // the next image.
        if (TextUtils.isEmpty(fileName)) {
            uploadFail();
            return;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            uploadFail();
            return;
        }

        // The compressed copy is written under the app image directory returned by
        // StorageUtil.getImagePath.
        ImageCompressUtils.imageCompress(this, fileName, StorageUtil.getImagePath(true),
                new CompressCallback() {
                    @Override
                    public void onStart() {
                        // Nothing
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed copy is posted for upload instead of the original.
                        uploadFile(file.getPath());
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // If compression throws, the original file is uploaded, so a compression
                        // error does not fail the report.
                        uploadFile(fileName);
                    }
                });
    }

    /** 上传到OSS */
    private void uploadFileToOss(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            uploadFail();
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            uploadFail();
            return;
        }

        // The upload is started on a background executor thread, and its callbacks use the handler
        // or compressFile to get back to the pipeline.
        JDThreadExecutor.getInstance().execute(() -> {
            mOssAsyncTask = MessageOSSManage.uploadPicture(filePath, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                    // Progress within this image is a percent, for example 512 of 1024 bytes gives
                    // 50.
                    int pro = (int) (currentSize * 100 / totalSize);
                    updateProgressDialog(pro);
                }

                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    // The object key is turned into a full image URL before it is stored.
                    String url = OSSManager.getWholeImageUrl(putObjectRequest.getObjectKey());
                    mOssPicList.add(url);

                    // For example, with two images the first success leaves sizes 1 and 2 and
                    // starts the second image, and the second success makes them equal and
                    // finishes.
                    if (mOssPicList.size() == mPicList.size()) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(UPLOAD_MEDIA_FILE_FINISH);
                        }
                    } else {
                        compressFile();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    // Any client or service error ends the whole submit; there is no retry and no
                    // skipping of that image.
                    uploadFail();
                }
            });
        });
    }

    /**
     * 设置进度对话框
     */
    private void showProgressDialog(String message, int max) {
        // The dialog is created lazily, and cancelling it cancels the current OSS upload.
        if (mProgressDialog == null) {
            mProgressDialog = new CommitProgressDialog(this);
            mProgressDialog.setOnCancelListener(dialogInterface -> cancelOssAsyncTack());
        }
        // A dialog already showing keeps its progress and maximum from the earlier call.
        if (mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressMax(max);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressTextDisplayable(true);
        mProgressDialog.show();

    }

    /**
     * 更新进度信息
     *
     * @param progress 进度
     */
    final void updateProgressDialog(int progress) {
        if (mProgressDialog != null) {
            // Earlier images count as 100 each, for example image index 1 at 50 percent shows 150
            // of 220 for two images.
            mProgressDialog.setProgress(mCurUploadIndex * 100 + progress);
        }
    }

    /**
     * 取消对话框
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Dropping the reference means the next showProgressDialog builds a new dialog, and
            // doClick will not re-show this one.
            mProgressDialog = null;
        }
    }


    /** 取消Oss异步任务进程 */
    private void cancelOssAsyncTack() {
        // Only the most recently started upload is cancelled, since earlier tasks are no longer
        // held.
        if (null != mOssAsyncTask) {
            OSSUtils.cancelAsyncTask(mOssAsyncTask);
        }
    }

    /**
     * 注销页面，释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any upload still running so its callbacks do not drive the pipeline after the page
        // is gone.
        cancelOssAsyncTack();

        if (mHandler != null) {
            // Passing null removes every pending message, including a delayed COMMIT_SUCCESS.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
