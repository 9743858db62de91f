/*
 * One video page of the mixed preview pager. newInstance and onCreate carry the MediaFileInfo
 * through the arguments. onViewCreated attaches a VideoPlayerController to the VideoView, sets the
 * video URL and loads the image URL as thumbnail into the controller. The controller reports cover
 * taps, play start and back taps through PlayControllerListener, and this fragment forwards them
 * to the host Activity. onPause pauses playback, and onDestroyView releases the player and drops
 * the listener.
 */
package com.nortatec.lib.mediafilepreview.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.common.PreviewIntentKey;
import com.nortatec.lib.mediafilepreview.controller.VideoPlayerController;
import com.nortatec.lib.mediafilepreview.listener.OnConverClickListener;
import com.nortatec.lib.mediafilepreview.listener.PlayControllerListener;

/**
 * @Description: 图片|视频混合预览中的单个视频页（播放控制同 SingleVideoPreviewActivity）
 */
public class VideoPreviewFragment extends Fragment implements PlayControllerListener {

    private MediaFileInfo mMediaInfo = null;
    private VideoView mVideoView = null;
    private VideoPlayerController mPlayerController = null;

    public static VideoPreviewFragment newInstance(MediaFileInfo mediaFileInfo) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PreviewIntentKey.MEDIA_INFO, mediaFileInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaInfo = (MediaFileInfo) getArguments().getSerializable(PreviewIntentKey.MEDIA_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView = view.findViewById(R.id.videoPlayer);
        mPlayerController = new VideoPlayerController(view.getContext());
        // The fragment registers as listener before the controller is attached to the view;
        // onDestroyView clears the registration again.
        mPlayerController.setPlayControllerListener(this);
        mVideoView.setVideoController(mPlayerController);
        // Missing info passes a null URL.
        mVideoView.setUrl(mMediaInfo == null ? null : mMediaInfo.getVideoUrl());
        mVideoView.setUsingSurfaceView(false);
        // This sets a flag on the shared VideoViewManager instance, so it stays in effect for
        // every player in the process, not only this page.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        // 封面用图片地址（视频缩略图）
        Glide.with(this).load(mMediaInfo == null ? null : mMediaInfo.getImgUrl())
                .placeholder(R.drawable.preview_default_icon)
                .error(R.drawable.preview_default_icon)
                .into(mPlayerController.getThumb());
    }

    /**
     * A cover tap passes false and a playback start passes true, so the host can tell them apart.
     * Both pass the VideoView as the view.
     */
    @Override
    public void onCoverClick() {
        // 点击封面与点击图片相同：切换全屏预览
        if (getActivity() instanceof OnConverClickListener) {
            ((OnConverClickListener) getActivity()).onConverClck(mVideoView, false);
        }
    }

    @Override
    public void onStartPlay() {
        // 开始播放进入全屏预览
        if (getActivity() instanceof OnConverClickListener) {
            ((OnConverClickListener) getActivity()).onConverClck(mVideoView, true);
        }
    }

    @Override
    public void onPlayBackClick() {
        // getActivity is null once the fragment is detached, and the back tap is then ignored.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 翻页离开（或退到后台）时暂停
        if (mPlayerController != null) {
            mPlayerController.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Playback is paused and the player released while the view still exists. Then the
        // listener and fields are cleared so that nothing refers to the destroyed view or to this
        // fragment until onViewCreated runs again.
        if (mVideoView != null) {
            if (mPlayerController != null) {
                mPlayerController.pause();
            }
            mVideoView.release();
        }
        if (mPlayerController != null) {
            mPlayerController.setPlayControllerListener(null);
            mPlayerController = null;
        }
        mVideoView = null;
        super.onDestroyView();
    }
}
