/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): the render view the
 * app binds local and remote streams to (see TextureViewRenderer: a plain View, no decoding).
 */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.TextureViewRenderer;

public class AVChatTextureViewRenderer extends TextureViewRenderer {

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
