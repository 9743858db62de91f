/*
 * Wraps the SDK texture renderer in a FrameLayout inflated from a layout that also holds an
 * end-link-mic button and a reminder text, and both overlays start hidden. Callers reach the
 * renderer through getAVChatTextureViewRenderer and toggle the overlays with the show and hide
 * methods. Taps on the end button reach OnCusAVChatViewClickListener through doClick, and release
 * frees the renderer.
 */
package com.nortatec.app.livechat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.livechat.R;
import com.nortatec.app.livechat.common.RemindType;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nrtc.video.render.TextureViewRenderer;

/**
 * 观众能看到的视频necsdk渲染view的包装类
 */

public class CusAVChatTextureViewRenderer extends FrameLayout implements DebounceOnClickListener {
    //主播结束连麦按钮
    private TextView mEndTv = null;

    //提醒信息view
    private TextView mRemindTv = null;

    //渲染view
    private AVChatTextureViewRenderer mAVChatTextureViewRenderer = null;

    public CusAVChatTextureViewRenderer(@NonNull Context context) {
        this(context, null);
    }

    public CusAVChatTextureViewRenderer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CusAVChatTextureViewRenderer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must run first because setListener uses mEndTv, which initView assigns.
        initView();
        setListener();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated children become children of this layout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_avchat_texture_view_renderer, this, true);

        mEndTv = (TextView) findViewById(R.id.end_link_mic_view);

        mRemindTv = (TextView) findViewById(R.id.renderer_reming_tv);
        mRemindTv.setVisibility(View.GONE);

        mAVChatTextureViewRenderer = (AVChatTextureViewRenderer) findViewById(R.id.bypass_video_render);

        mEndTv.setVisibility(View.GONE);
    }

    public AVChatTextureViewRenderer getAVChatTextureViewRenderer() {
        return mAVChatTextureViewRenderer;
    }

    /**
     * 隐藏结束连麦view
     */
    public void hideEndLinkMicView() {
        if (mEndTv != null) {
            mEndTv.setVisibility(GONE);
        }
    }

    /**
     * 显示结束链接麦按钮
     */
    public void showEndLinkMicView() {
        if (mEndTv != null) {
            mEndTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 根据状态展示对应的提醒信息
     *
     * @param state
     */
    public void showRemindView(int state) {
        if (mRemindTv == null) {
            return;
        }

        String remindInfo = null;
        // Only TYPE_LOADING and TYPE_NETWORK_UNAVAILABLE map to text. Any other state leaves
        // remindInfo null, and showRemind then returns without touching the view, so any message
        // already shown stays visible.
        switch (state) {
            case RemindType.TYPE_LOADING:
                remindInfo = getResources().getString(R.string.livechat_loading);
                break;
            case RemindType.TYPE_NETWORK_UNAVAILABLE:
                remindInfo = getResources().getString(R.string.livechat_network_unavailable);
                break;
        }

        showRemind(remindInfo);
    }


    /**
     * 展示请稍等、或者网络不稳定信息
     *
     * @param remindInfo
     */
    private void showRemind(String remindInfo) {
        if (mRemindTv == null) {
            return;
        }

        // Empty text never shows the view, so hiding is done only through hideRemind.
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }

        mRemindTv.setVisibility(VISIBLE);
        mRemindTv.setText(remindInfo);
    }

    /**
     * 隐藏请稍等、或者网络不稳定信息
     */
    public void hideRemind() {
        if (mRemindTv == null) {
            return;
        }

        mRemindTv.setVisibility(GONE);
    }

    /**
     * Delegates to the SDK renderer's release, and is skipped if the renderer was not found.
     */
    public void release() {
        if(mAVChatTextureViewRenderer != null) {
            mAVChatTextureViewRenderer.release();
        }
    }

    private void setListener() {
        mEndTv.setOnClickListener(this);
    }

    /**
     * Receives clicks routed through the DebounceOnClickListener interface. Only the end-link-mic
     * button is forwarded, and clicks are dropped while no listener is set.
     */
    @Override
    public void doClick(View v) {
        if (mListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.end_link_mic_view) {
            mListener.onEndLinkMicClick(v);
        }
    }

    public interface OnCusAVChatViewClickListener {

        /**
         * 结束链接麦
         *
         * @param v
         */
        void onEndLinkMicClick(View v);
    }

    /**
     * Null until setOnCusAVChatViewClickListener is called, and end-button taps are ignored until
     * then.
     */
    private OnCusAVChatViewClickListener mListener = null;

    public void setOnCusAVChatViewClickListener(OnCusAVChatViewClickListener listener) {
        this.mListener = listener;
    }
}
