/*
 * Chat input bar that switches between a text field with a send button and a press-to-speak record
 * button. Below them, a bottom panel holds either a more section (photos, record, complaint) or an
 * emoji picker. doClick and the private switch and toggle helpers keep this state only in the
 * visibility of bottomPanel, viewBottomMore, viewBottomEmoji, the input field and the record
 * button, so each helper reads those visibilities to decide what to do. Output leaves through
 * OnMessageBottomListener. The host must pass activity results and back presses back in, and
 * recording events arrive through the OnAudioRecordCallback methods.
 */
package com.nortatec.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.lib.basekit.KeyBoardUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.message.R;
import com.nortatec.message.callback.CompressCallback;
import com.nortatec.message.storage.StorageUtil;
import com.nortatec.message.util.ImageCompressUtils;
import com.nortatec.message.util.KeyboardStatusDetector;
import com.nortatec.message.util.MediaUtils;
import com.nortatec.message.widget.audiorecord.AudioRecordButton;
import com.nortatec.message.widget.audiorecord.MyRecordingDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 底部输入栏
 */
public class MessageBottomView extends LinearLayout implements DebounceOnClickListener, MyRecordingDialog.OnAudioRecordCallback {

    // request code
    private static final int REQUEST_CODE_SELECT_PHOTOS = 100;
    /**
     * Request codes handed to the listener for the photo picker (100) and video capture (101).
     * onActivityResult acts only on results that carry one of these codes.
     */
    private static final int REQUEST_CODE_CAPTURE_VIDEO = 101;

    /**
     * With no listener set, clicks and results still make their UI changes (closing the panel,
     * clearing the text), but nothing is sent.
     */
    private OnMessageBottomListener onMessageBottomListener;

    public void setOnMessageBottomListener(OnMessageBottomListener onMessageBottomListener) {
        this.onMessageBottomListener = onMessageBottomListener;
    }

    /**
     * Receives every outgoing message and the clicks that need another screen. The request codes
     * passed to onClickPhotos and onClickRecord are the ones onActivityResult recognizes.
     */
    public interface OnMessageBottomListener {
        /**
         * 发送文字
         * @param text 文字
         */
        void sendText(String text);

        /**
         * 发送图片
         * @param file 图片文件路径
         */
        void sendImage(String file);

        /**
         * 发送语音
         * @param file     语音文件绝对路径
         * @param duration 录音时长
         */
        void sendAudio(String file, long duration);

        /**
         * 发送视频
         * @param file     视频文件路径
         * @param duration 视频时长
         * @param width    视频宽
         * @param height   视频高
         */
        void sendVideo(String file, long duration, int width, int height);

        /**
         * 点击相册
         * @param requestCode 跳转的代码
         */
        void onClickPhotos(int requestCode);

        /**
         * 点击录制
         * @param requestCode 跳转的代码
         */
        void onClickRecord(int requestCode);

        /**
         * 点击反馈
         */
        void onClickFeedback();

        /**
         * 录音准备就绪
         */
        void onRecordReady();

        /**
         * 录音结束
         */
        void onRecordFinish();
    }

    /**
     * 结束录音
     * @param isCancel 是否取消
     */
    public void audioRecorderStop(boolean isCancel) {
        this.btnAudioRecord.stop(isCancel);
    }

    /**
     * 释放录音组件
     */
    public void audioRecorderRelease() {
        // May be called before or after recording; the null check only guards a button that was
        // never found.
        if (btnAudioRecord != null) {
            btnAudioRecord.releaseAudioRecorder();
        }
    }

    View bottomView, bottomPanel;
    ImageView btnInputStateChange, btnMorePanel, btnEmojiPanel;
    EditText messageInputEt;
    AudioRecordButton btnAudioRecord;
    Button btnSendMessage;
    View viewBottomMore, viewBottomEmoji;
    EmoticonPickerView emoticonPickerView;
    View btnPhotos, btnRecord, btnComplaint;

    public MessageBottomView(Context context) {
        this(context, null);
    }

    public MessageBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * switchBottomPanel(false) takes the non-delayed branch, so the panel is already hidden before
     * the first layout. The record button gets its idle style last, after every listener is
     * attached.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_message_bottom_view, this);

        bottomView = findViewById(R.id.view_message_bottom);
        bottomPanel = findViewById(R.id.view_bottom_panel);
        btnInputStateChange = findViewById(R.id.iv_news_state_change);
        messageInputEt = findViewById(R.id.et_message_input);
        btnAudioRecord = findViewById(R.id.btn_press_speak);
        btnMorePanel = findViewById(R.id.iv_news_add);
        btnEmojiPanel = findViewById(R.id.iv_news_eif);
        btnSendMessage = findViewById(R.id.btn_send);
        viewBottomMore = findViewById(R.id.view_bottom_more);
        viewBottomEmoji = findViewById(R.id.view_bottom_emoji);
        emoticonPickerView = findViewById(R.id.view_emoticon_picker);
        btnPhotos = findViewById(R.id.btn_photos);
        btnRecord = findViewById(R.id.btn_record);
        btnComplaint = findViewById(R.id.btn_complaint);

        // state change
        btnInputStateChange.setOnClickListener(this);
        // emoji
        btnEmojiPanel.setOnClickListener(this);
        // more panel
        btnMorePanel.setOnClickListener(this);
        // photos
        btnPhotos.setOnClickListener(this);
        // record
        btnRecord.setOnClickListener(this);
        // complaint
        btnComplaint.setOnClickListener(this);
        // send
        btnSendMessage.setOnClickListener(this);

        // 设置底部发送按钮颜色
        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.msg_primary));
        ViewCompat.setBackgroundTintList(btnSendMessage, color);

        // emoticon picker
        emoticonPickerView.setOnEmoticonItemClickListener(new EmoticonPickerView.OnEmoticonItemClickListener() {
            @Override
            public void onEmoticonItemClick(String emoticon) {
                // Emoticons are appended at the end of the text, not at the cursor position.
                messageInputEt.append(emoticon);
            }

            @Override
            public void onEmoticonDelete() {
                // The picker's delete removes one character from the end. If that character is the
                // closing ']' of a bracketed emoticon, the TextWatcher below then removes the rest
                // of the token.
                if (messageInputEt.length() > 0) {
                    messageInputEt.getEditableText().delete(
                            messageInputEt.length() - 1,
                            messageInputEt.length()
                    );
                }
            }
        });

        // msg input
        messageInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only pure deletions, where nothing is inserted, are examined; empty text or any
                // insertion clears the pending delete.
                if (TextUtils.isEmpty(s) || after > 0) {
                    isDelete = false;
                    return;
                }

                // is delete
                if (s.charAt(start) != ']') {
                    isDelete = false;
                    return;
                }

                // 判断是否是表情,如果是,则删除的内容也不用留在缓存中
                int start0 = s.toString().lastIndexOf("[", start);
                if (start0 < 0 || s.toString().lastIndexOf("]", start - 1) > start0) {
                    isDelete = false;
                } else {
                    isDelete = true;
                    // delEnd is the ']' index because the original edit already removes the ']'.
                    // In the shorter text, [delStart, delEnd) covers the rest of the token:
                    // "hi[smile" minus indices 2 to 8 leaves "hi".
                    delStart = start0;
                    delEnd = start;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility depends only on emptiness, so whitespace-only text still shows the
                // send button.
                btnSendMessage.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            private int delStart, delEnd;
            private boolean isDelete = false;

            @Override
            public void afterTextChanged(Editable s) {
                if (isDelete) {
                    // This extra delete fires the watcher again. The nested beforeTextChanged sees
                    // '[' at delStart rather than ']', so it queues nothing further.
                    s.delete(delStart, delEnd);
                    isDelete = false;
                }
            }
        });

        // keyboard listener
        keyboardStatusDetector();

        // 默认隐藏底部Panel
        switchBottomPanel(false);

        // 初始化录音按钮
        initAudioRecordButton();
    }

    private void keyboardStatusDetector() {
        // listener and callback
        KeyboardStatusDetector statusDetector = new KeyboardStatusDetector();
        statusDetector.registerView(messageInputEt);
        statusDetector.setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                // A keyboard that becomes visible closes any open panel.
                if (keyboardVisible) {
                    switchBottomPanel(false);
                }
            }
        });
    }

    public void closeKeyboard() {
        KeyBoardUtils.closeKeyboard(getContext(), messageInputEt);
    }

    /**
     * 关闭底部Panel
     * @return Panel 原本处于显示状态时返回 true
     */
    public boolean closePanel() {
        // Same behavior as onKeyBack; the result tells the caller whether anything was closed.
        if (bottomPanel.getVisibility() == VISIBLE) {
            switchBottomPanel(false);
            return true;
        }

        return false;
    }

    /**
     * 显示/隐藏 PanelView
     * @param open 是否展示
     */
    private void switchBottomPanel(boolean open) {
        // Closing hides the container and both sections, so a later open shows only the section
        // the caller makes visible.
        if (!open) {
            bottomPanel.setVisibility(GONE);
            viewBottomMore.setVisibility(GONE);
            viewBottomEmoji.setVisibility(GONE);
            return;
        }

        // Opening first asks the keyboard to close. The container then appears 100 ms later and
        // forces text-input mode. The caller's section is made visible at once, so it comes on
        // screen together with the container after the delay.
        KeyBoardUtils.closeKeyboard(getContext(), messageInputEt);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomPanel.setVisibility(VISIBLE);
                messageInputEt.setVisibility(VISIBLE);
                btnAudioRecord.setVisibility(GONE);
                // Same rule as the text watcher: send is shown only when the field has text.
                btnSendMessage.setVisibility(messageInputEt.getText().length() == 0 ? GONE : VISIBLE);
            }
        }, 100);
    }

    /**
     * 切换 EditText 与 RecordView
     */
    private void toggleInputState() {
        // Record mode is chosen exactly when the record button is not currently visible.
        switchInputState(btnAudioRecord.getVisibility() != View.VISIBLE);
    }

    /**
     * 显示/隐藏 EditText 与 RecordView
     * @param show true为 RecordView，false为 EditText
     */
    private void switchInputState(boolean show) {
        messageInputEt.setVisibility(show ? GONE : VISIBLE);
        btnAudioRecord.setVisibility(show ? VISIBLE : GONE);
        // Send is shown only in text mode and only when the text is non-empty.
        btnSendMessage.setVisibility(!show && messageInputEt.getText().length() != 0 ? VISIBLE : GONE);
        switchBottomPanel(false);

        // 切换的时候需要处理键盘
        if (show) {
            KeyBoardUtils.closeKeyboard(getContext(), messageInputEt);
        } else {
            messageInputEt.requestFocus();
            KeyBoardUtils.showKeyboard(getContext(), messageInputEt);
        }
    }

    /**
     * 显示/隐藏 图片、录制视频 Panel
     * @param open true为显示Panel，false为隐藏Panel
     */
    private void switchMorePanel(boolean open) {
        // Closing the more section collapses the whole panel, and returns to text input with the
        // keyboard shown, only when the emoji section is not showing; otherwise the emoji section
        // stays up.
        if (!open) {
            viewBottomMore.setVisibility(GONE);
            if (viewBottomEmoji.getVisibility() != VISIBLE) {
                switchBottomPanel(false);
                switchInputState(false);
            }
            return;
        }

        switchBottomPanel(true);
        viewBottomMore.setVisibility(VISIBLE);
    }

    /**
     * 切换 图片、录制视频 与 普通模式
     */
    private void toggleMorePanel() {
        // Order matters: more is toggled first, then emoji is closed. If emoji is up when more
        // opens, switchEmojiPanel(false) sees more visible and only hides emoji, so the panel
        // stays open. If more was already open, both calls take the collapse path and end in text
        // mode with the keyboard shown.
        switchMorePanel(viewBottomMore.getVisibility() != View.VISIBLE);
        switchEmojiPanel(false);
    }

    /**
     * 显示/隐藏 表情包 Panel
     * @param open true为显示Panel，false为隐藏Panel
     */
    private void switchEmojiPanel(boolean open) {
        if (!open) {
            viewBottomEmoji.setVisibility(GONE);
            if (viewBottomMore.getVisibility() != VISIBLE) {
                switchBottomPanel(false);
                switchInputState(false);
            }
            return;
        }

        switchBottomPanel(true);
        viewBottomEmoji.setVisibility(VISIBLE);
    }

    /**
     * 切换 表情包 与 普通模式
     */
    private void toggleEmojiPanel() {

        // Mirror of toggleMorePanel with the two sections' roles swapped.
        switchEmojiPanel(viewBottomEmoji.getVisibility() != View.VISIBLE);
        switchMorePanel(false);
    }

    @Override
    public void doClick(View v) {

        // Dispatches by view id: the state-change, more and emoji buttons toggle local UI, and the
        // others notify the listener.
        int id = v.getId();
        if (id == R.id.iv_news_state_change) {
            // input state
            toggleInputState();

        } else if (id == R.id.iv_news_add) {
            // more
            toggleMorePanel();

        } else if (id == R.id.iv_news_eif) {
            // emoji
            toggleEmojiPanel();

        } else if (id == R.id.btn_photos) {
            // Photo and record clicks collapse the panel after notifying the listener; the
            // complaint click leaves the panel as it is.
            if (null != onMessageBottomListener) {
                onMessageBottomListener.onClickPhotos(REQUEST_CODE_SELECT_PHOTOS);
            }
            switchBottomPanel(false);

        } else if (id == R.id.btn_complaint) {
            if (null != onMessageBottomListener) {
                onMessageBottomListener.onClickFeedback();
            }

        } else if (id == R.id.btn_record) {
            if (null != onMessageBottomListener) {
                onMessageBottomListener.onClickRecord(REQUEST_CODE_CAPTURE_VIDEO);
            }
            switchBottomPanel(false);

        } else if (id == R.id.btn_send) {
            if (null != onMessageBottomListener) {
                // Text is trimmed before sending, so whitespace-only input reaches sendText as an
                // empty string. The field is cleared whether or not a listener is set.
                onMessageBottomListener.sendText(messageInputEt.getText().toString().trim());
            }
            messageInputEt.getText().clear();
        }
    }

    /**
     * 结果回调，获取图片及视频
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_SELECT_PHOTOS) {
            // Photo results must carry a string list under "data". A missing, null or empty list
            // is ignored, as is any empty entry inside it.
            if (data == null || !data.hasExtra("data")) {
                return;
            }

            // 取出数据
            ArrayList<String> images = data.getStringArrayListExtra("data");

            if (images == null || images.isEmpty()) {
                return;
            }

            // 循环发送数据
            if (null != onMessageBottomListener) {
                for (String imagePath : images) {
                    if (TextUtils.isEmpty(imagePath)) {
                        continue;
                    }

                    //判断是不是视频
                    if (ImagePickerMediaFileUtils.isVideoFileType(imagePath)) {
                        // The returned array is read as width, height and duration, in that order.
                        long[] videoInfo = MediaUtils.getVideoWidthHeightDuration(imagePath);
                        int width = (int) videoInfo[0];
                        int height = (int) videoInfo[1];
                        long duration = videoInfo[2];

                        onMessageBottomListener.sendVideo(imagePath, duration, width, height);
                    } else {
                        // 判断是不是被要求支持原图，如果支持，就不用进行压缩
                        boolean isSupportOriginal = data.getBooleanExtra("isSupportOriginal", false);

                        // 不是原图，并且不是gif的时候进行压缩
                        if (!isSupportOriginal && !ImagePickerMediaFileUtils.isGifFileType(imagePath)) {
                            // Unless the original flag is set, non-GIF images are compressed to a
                            // new path. The compressed image reaches sendImage only from
                            // onSuccess; on onException it is logged and not sent. GIFs and
                            // originals are sent from their picked path.
                            String compressPath = StorageUtil.getImagePath(true);
                            ImageCompressUtils.imageCompress(getContext(), imagePath, compressPath, new CompressCallback() {
                                @Override
                                public void onStart() {
                                    Log.i("图片压缩", "图片压缩开始: " + imagePath);
                                }

                                @Override
                                public void onSuccess(File compressFile) {
                                    onMessageBottomListener.sendImage(compressFile.getPath());
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    Log.i("图片压缩", "图片压缩异常: " + throwable.getMessage());
                                }
                            });
                        } else {
                            onMessageBottomListener.sendImage(imagePath);
                        }
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_CAPTURE_VIDEO) {
            // Capture results need both the file-name and short-click extras. A short click means
            // a photo, which is sent through sendImage from the same path.
            if (data == null || !data.hasExtra("EXTRA_DATA_FILE_NAME") || !data.hasExtra("EXTRA_DATA_SHORT_CLICK")) {
                return;
            }
            String videoPath = data.getStringExtra("EXTRA_DATA_FILE_NAME");
            // 是否是短按
            boolean isShortClick = data.getBooleanExtra("EXTRA_DATA_SHORT_CLICK", true);
            if (null != onMessageBottomListener) {
                if (isShortClick) {
                    // 短按得到的是照片
                    onMessageBottomListener.sendImage(videoPath);
                } else {
                    // 视频则正常处理
                    long duration = data.getLongExtra("EXTRA_DATA_VIDEO_DURATION", 0);
                    // Missing duration or size extras default to 0.
                    int width = data.getIntExtra("EXTRA_DATA_VIDEO_WIDTH", 0);
                    int height = data.getIntExtra("EXTRA_DATA_VIDEO_HEIGHT", 0);
                    onMessageBottomListener.sendVideo(videoPath, duration, width, height);
                }
            }
        }
    }

    /**
     * call on back pressed
     * @return return true if need handle
     */
    public boolean onKeyBack() {
        // Returns true when the back press was used to collapse the panel, so the host can skip
        // its own back handling.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            switchBottomPanel(false);
            return true;
        } else {
            return false;
        }
    }

    // 初始化音频录制
    private void initAudioRecordButton() {
        // Registers this view for the recorder's callbacks and shows the idle label and
        // background.
        btnAudioRecord.setAudioRecordCallBack(this);
        initAudioRecorderButtonStyle(false);
    }

    // 初始化音频按钮状态
    private void initAudioRecorderButtonStyle(boolean isRecording) {
        // true selects the end-recording label and the pressed background; false selects the
        // normal ones.
        btnAudioRecord.setText(isRecording ? R.string.message_record_audio_end : R.string.message_record_audio);
        btnAudioRecord.setBackgroundResource(isRecording ? R.drawable.message_btn_audio_record_pressed : R.drawable.message_btn_audio_record_normal);
    }

    @Override
    public void onRecordReady() {
        if (null != onMessageBottomListener) {
            onMessageBottomListener.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File voiceFile) {
        // Starting only restyles the button; the listener heard onRecordReady earlier and gets no
        // separate start event.
        initAudioRecorderButtonStyle(true);
    }

    @Override
    public void onRecordSuccess(File voiceFile, long duration) {
        // Success, failure and cancel all restore the idle style and report onRecordFinish. Only
        // success also sends the audio, passing the file's absolute path after onRecordFinish.
        initAudioRecorderButtonStyle(false);
        if (null != onMessageBottomListener) {
            onMessageBottomListener.onRecordFinish();
            onMessageBottomListener.sendAudio(voiceFile.getAbsolutePath(), duration);
        }
    }

    @Override
    public void onRecordFail() {
        initAudioRecorderButtonStyle(false);
        if (null != onMessageBottomListener) {
            onMessageBottomListener.onRecordFinish();
        }
    }

    @Override
    public void onRecordCancel() {
        initAudioRecorderButtonStyle(false);
        if (null != onMessageBottomListener) {
            onMessageBottomListener.onRecordFinish();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        initAudioRecorderButtonStyle(false);
        // Reaching the limit restores the idle style and hands maxTime back to the button through
        // callEndRecord; the listener is not called directly here.
        btnAudioRecord.callEndRecord(true, maxTime);
    }
}
