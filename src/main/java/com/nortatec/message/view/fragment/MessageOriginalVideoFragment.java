/*
 * Shows the video of one chat message: a thumbnail overlay with a play icon sits over a VideoView,
 * a progress bar marks loading and buffering, and a controller view drives start, pause and
 * seeking. On start the fragment either asks the IM library to download the original video, when
 * the attachment has no local path and no transfer is running, or hands the path to the VideoView.
 * While resumed it observes a message-status LiveData from the activity's view model. When this
 * message's download finishes it sets the path and starts playback if the user was waiting, and on
 * failure it shows a gray placeholder. MediaPlayer callbacks swap the overlay, loading view and
 * controller state, and two flags record whether frames have rendered and whether onStart already
 * set the path.
 */
package com.nortatec.message.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMAttachStatusEnum;
import com.nortatec.lib.im.model.IMAbortableFuture;
import com.nortatec.lib.im.observable.IMMsgStatusObservable;
import com.nortatec.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.widget.VideoControllerView;
import com.nortatec.message.widget.VideoImageView;

/**
 * Description : 视频Fragment
 */
public class MessageOriginalVideoFragment extends Fragment {
    private static final String TAG = "MessageOriginalVideoFragment";

    /**
     * Kept across view recreation so onCreateView can hand back the same view instead of inflating
     * again.
     */
    private View rootView;
    private VideoView videoView;
    private VideoControllerView videoControllerView;
    private VideoImageView videoImagePlayer;
    private ProgressBar loadProgressBar;

    private IMMessageWrapper imMessage;
    /**
     * Set on the first rendered frame and cleared in onDestroyView; play handlers hide the overlay
     * at once only when it is true, and onResume skips setting the path.
     */
    private boolean hasVideoRendered;
    /**
     * True once onStart has taken the no-download branch, so onResume does not set the path a
     * second time; reset in onDestroyView.
     */
    private boolean isSetPath;
    /**
     * Handle of the download started by requestOriVideo; onStop aborts it and drops the reference.
     */
    private IMAbortableFuture downloadFuture;

    private OnVideoFragmentInteractionListener onVideoFragmentInteractionListener;

    /**
     * The host activity must implement this to receive taps and long presses on the playing video.
     */
    public interface OnVideoFragmentInteractionListener {
        void onClickVideo(IMMessageWrapper message);

        boolean onLongClickVideo(IMMessageWrapper message);
    }

    /**
     * The message travels as a Serializable argument under "message", which onCreate reads back,
     * so it survives the framework recreating the fragment.
     */
    public static MessageOriginalVideoFragment newInstance(IMMessageWrapper imMessage) {
        MessageOriginalVideoFragment fragment = new MessageOriginalVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", imMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails with a RuntimeException.
        if (context instanceof OnVideoFragmentInteractionListener) {
            onVideoFragmentInteractionListener = (OnVideoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the click handlers, which check for null, stop calling a detached host.
        onVideoFragmentInteractionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imMessage stays null.
        if (getArguments() != null) {
            imMessage = (IMMessageWrapper) getArguments().getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is first removed from its old parent, because a view that
        // still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_original_video, container, false);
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
        videoView = (VideoView) view.findViewById(R.id.video_view);
        videoImagePlayer = (VideoImageView) view.findViewById(R.id.video_play_view);
        videoControllerView = (VideoControllerView) view.findViewById(R.id.video_controller_view);
        loadProgressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        // Tapping the overlay plays the video; if the original has no local path yet, it only
        // shows the loading view and marks the controller as playing, and the status observer
        // starts playback once the download arrives.
        videoImagePlayer.setOnClickListener((DebounceOnClickListener) v -> {
            //没有原视频
            if (!isOriginVideoHasDownloaded(imMessage)) {
                videoImagePlayer.clearCenterImage();
                showLoadingView();
                if (videoControllerView != null) {
                    videoControllerView.setPlayerChecked(true);
                }
                return;
            }

            //已经准备播放
            if (hasVideoRendered) {
                // Before the first frame renders the overlay stays up and the rendering-start info
                // hides it later, so the thumbnail covers the blank surface.
                videoImagePlayer.setVisibility(View.GONE);
            }
            videoView.start();

            if (videoControllerView != null) {//控制条出现
                videoControllerView.onVideoStart(videoView.getCurrentPosition());
            }
        });

        videoView.setOnClickListener((DebounceOnClickListener) v -> {
            if (onVideoFragmentInteractionListener != null) {
                onVideoFragmentInteractionListener.onClickVideo(imMessage);
            }
        });

        // Without a host the long press returns false, leaving the event unconsumed.
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onVideoFragmentInteractionListener != null) {
                    return onVideoFragmentInteractionListener.onLongClickVideo(imMessage);
                }
                return false;
            }
        });

        //视频准备完成
        videoView.setOnPreparedListener(onPreparedListener);
        //视频播放完成
        videoView.setOnCompletionListener(onCompletionListener);
        //视频播放信息
        videoView.setOnInfoListener(onInfoListener);
        // Controller start waits for a download the same way the overlay tap does, pause restores
        // the play icon and hides any loading view, and a seek moves the VideoView to the
        // controller's position.
        videoControllerView.setOnVideoControlListener(new VideoControllerView.OnVideoControlListener() {
            @Override
            public void onControlStart() {
                //没有原视频
                if (!isOriginVideoHasDownloaded(imMessage)) {
                    videoImagePlayer.clearCenterImage();
                    showLoadingView();
                    return;
                }

                //已经准备播放
                if (hasVideoRendered) {
                    videoImagePlayer.setVisibility(View.GONE);
                }
                videoView.start();
            }

            @Override
            public void onControlPause() {
                if (isLoadingViewVisible()) {
                    hideLoadingView();
                }

                videoImagePlayer.setVisibility(View.VISIBLE);
                videoImagePlayer.setCenterImage(R.drawable.message_play_big);
                videoView.pause();
            }

            @Override
            public void onControlProgressChanged(int currPosition) {
                videoView.seekTo(currPosition);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The thumbnail is loaded on every start, before the path or download is decided.
        setThumbnail(imMessage);
        try {
            // Returning normally means a download was started, so seeking stays disabled until
            // onPrepared enables it. A NoNeedDownloadException covers a null message, an existing
            // local path or a running transfer; the path is then set, which does nothing while it
            // is still empty.
            requestOriVideo(imMessage);//本地缺少视频
            if (videoControllerView != null) {
                videoControllerView.disableSeekBar();
            }
        } catch (NoNeedDownloadException e) {
            setVideoPath(imMessage);
            isSetPath = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status updates are observed only between onResume and onPause.
        registerObservers(true);
        // Reached when onStart started a download instead of setting the path; setVideoPath does
        // nothing until the path exists.
        if (!hasVideoRendered && !isSetPath) {
            setVideoPath(imMessage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the screen in the paused state: playback paused, play icon shown and loading view
        // hidden.
        registerObservers(false);
        if (videoView != null) {
            videoView.pause();
        }
        if (videoControllerView != null) {
            videoControllerView.onVideoPause();
        }
        if (videoImagePlayer != null) {
            videoImagePlayer.setCenterImage(R.drawable.message_play_big);
            videoImagePlayer.setVisibility(View.VISIBLE);
        }

        if (isLoadingViewVisible()) {
            hideLoadingView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The abandoned download is asked for again by the next onStart if the path is still
        // empty.
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            // Releases the player and nulls the field, so null-checking callbacks skip it; the
            // flags are reset so a recreated view repeats thumbnail and path setup.
            videoView.stopPlayback();
            videoView = null;
        }

        hasVideoRendered = false;
        isSetPath = false;
    }

    /**
     * Sets the controller's range to the duration and enables seeking. It starts playback only
     * while resumed and with the overlay hidden, meaning the user already pressed play after the
     * first frame had rendered.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            L.d(TAG, "视频播放 OnPreparedListener");
            if (videoControllerView != null && videoView != null) {
                videoControllerView.initProgress(videoView.getDuration());
                videoControllerView.enableSeekBar();
            }

            //视频准备完成后，不一定需要播放
            if (MessageOriginalVideoFragment.this
                    .isResumed() && videoImagePlayer.getVisibility() != View.VISIBLE) {
                mediaPlayer.start();
            }
        }
    };

    /**
     * After the end the video rewinds to zero and the controller resets, so the next play tap
     * starts from the beginning.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            L.d(TAG, "视频播放 OnCompletionListener");
            videoView.seekTo(0);//视频重置到起点
            videoControllerView.onVideoReset();
            videoImagePlayer.setCenterImage(R.drawable.message_play_big);
            videoImagePlayer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns true for the three handled codes. Rendering start sets hasVideoRendered, clears the
     * background, hides the overlay and starts the controller's progress from the current
     * position; buffering start and end toggle the loading view.
     */
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            L.d(TAG, "视频播放 OnInfoListener  what: " + what + "    extra: " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    hasVideoRendered = true;
                    hideLoadingView();
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoImagePlayer.setVisibility(View.GONE);
                    videoImagePlayer.clearImage();
                    videoControllerView.startProgressUpdate(videoView.getCurrentPosition());
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showLoadingView();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideLoadingView();
                    return true;
            }

            return false;
        }
    };

    private void registerObservers(boolean register) {
        if (register) {
            IMMsgStatusObservable.getInstance().observe();
            imMsgStatusObserver();
        } else {
            IMMsgStatusObservable.getInstance().unObserve();
        }
    }

    private void imMsgStatusObserver() {
        // Each onResume adds an observer, so earlier ones from this fragment are removed first;
        // otherwise repeated resumes would run the handler several times per update.
        ViewModelProviders.of(getActivity())
                .get(IMMsgStatusViewModel.class)
                .getLiveData().removeObservers(this);
        ViewModelProviders.of(getActivity())
                .get(IMMsgStatusViewModel.class)
                .getLiveData().observe(this, imMsgWrapper -> {
            //过滤其它消息变化
            if (!imMsgWrapper.isTheSame(imMessage)) {
                return;
            }

            //原视频下载更新界面
            if (isOriginVideoHasDownloaded(imMsgWrapper)) {
                // A visible loading view means the user asked to play while downloading, so
                // playback starts as soon as the path is set.
                setVideoPath(imMsgWrapper);
                if (isLoadingViewVisible()) {//重新下载视频
                    hideLoadingView();
                    videoView.start();
                    if (videoControllerView != null) {
                        videoControllerView.onVideoStart(videoView.getCurrentPosition());
                    }
                }
            } else if (imMsgWrapper.getAttachStatus() == IMAttachStatusEnum.fail) {
                if (isLoadingViewVisible()) {
                    hideLoadingView();
                }

                videoImagePlayer.setVisibility(View.VISIBLE);
                videoImagePlayer.setImageResource(R.drawable.message_grayscale2);
                ToastUtils.shortToast("视频加载失败");
            }
        });
    }

    /**
     * The thumbnail path is preferred and the video path is the fallback when it is empty; Glide
     * shows the gray drawable if loading fails.
     */
    private void setThumbnail(IMMessageWrapper message) {
        String thumb = message.getAttachment().createVideoAttachment().getThumbPath();
        String url = message.getAttachment().createVideoAttachment().getPath();

        //以防界面onDestroyView了异步设置
        if (videoImagePlayer != null) {
            videoImagePlayer.setVisibility(View.VISIBLE);
            String image = !TextUtils.isEmpty(thumb) ? thumb : url;
            Glide.with(MessageOriginalVideoFragment.this)
                    .load(image)
                    .error(R.drawable.message_grayscale2)
                    .into(videoImagePlayer);
        }
    }

    //没有视频路径无法setVideoPath
    private void setVideoPath(IMMessageWrapper message) {
        if (message == null) {
            return;
        }
        String path = message.getAttachment().createVideoAttachment().getPath();
        // An empty path or a destroyed VideoView leaves the player untouched.
        if (!TextUtils.isEmpty(path) && videoView != null) {
            Uri videoUri = Uri.parse(path);
            videoView.setVideoURI(videoUri);
        }
    }

    /**
     * 视频是否已经下载
     */
    private boolean isOriginVideoHasDownloaded(IMMessageWrapper message) {
        // "Downloaded" here just means the attachment reports a non-empty local path.
        return message != null && !TextUtils.isEmpty(message.getAttachment().createVideoAttachment().getPath());
    }

    /**
     * 这次下载不需要
     */
    private class NoNeedDownloadException extends Exception {
    }

    /**
     * 请求视频原视频
     */
    private void requestOriVideo(IMMessageWrapper message) throws NoNeedDownloadException {
        if (message == null) {//理论不存在
            throw new NoNeedDownloadException();
        }

        String videoPath = message.getAttachment().createVideoAttachment().getPath();
        if (!TextUtils.isEmpty(videoPath)) {//本地存在视频
            throw new NoNeedDownloadException();
        }

        // Only a message with no local path and no transfer in progress reaches the download call,
        // which avoids starting a second download.
        IMAttachStatusEnum status = message.getAttachStatus();
        if (status == IMAttachStatusEnum.transferring) {//正在下载视频
            throw new NoNeedDownloadException();
        }

        //开始请求原视频
        downloadFuture = IMUtils.downloadAttachment(message, false);
    }

    /**
     * Besides showing progress, a visible loading view marks that the user is waiting to play; the
     * status observer and pause handler read it.
     */
    private boolean isLoadingViewVisible() {
        return loadProgressBar != null && loadProgressBar.getVisibility() == View.VISIBLE;
    }

    private void showLoadingView() {
        if (loadProgressBar != null) {
            loadProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (loadProgressBar != null) {
            loadProgressBar.setVisibility(View.GONE);
        }
    }

}
