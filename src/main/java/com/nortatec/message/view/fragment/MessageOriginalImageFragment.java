/*
 * Shows one chat message's image in a zoomable PhotoView. The message comes in through the
 * fragment arguments. On start the fragment either shows the original image, if it is already
 * downloaded, or shows the thumbnail and starts downloading the attachment. While resumed it
 * watches the activity-scoped message status LiveData: it swaps in the original when the matching
 * message reports transferred with a path, and shows an error drawable when it reports failure.
 * Stopping aborts any pending download, and clicks and long clicks are forwarded to the host,
 * which must implement OnImageFragmentInteractionListener.
 */
package com.nortatec.message.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.attachment.IMFileAttachment;
import com.nortatec.lib.im.constant.IMAttachStatusEnum;
import com.nortatec.lib.im.model.IMAbortableFuture;
import com.nortatec.lib.im.observable.IMMsgStatusObservable;
import com.nortatec.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.media.BitmapDecoder;
import com.nortatec.message.media.ImageUtil;

/**
 * 消息详情页-查看大图片的Fragment
 */

public class MessageOriginalImageFragment extends Fragment {
    /**
     * Cached inflated layout, kept when the view is recreated so onCreateView can return the same
     * view instead of inflating again.
     */
    private View rootView;
    private PhotoView photoView;
    private IMMessageWrapper imMessage;
    private OnImageFragmentInteractionListener onImageFragmentInteractionListener;
    /**
     * Set only when requestOriImage actually starts a download, and aborted and cleared in onStop.
     */
    private IMAbortableFuture downloadFuture;

    /**
     * Screen size in pixels used as the decode bounds; it stays 0 until onStart runs
     * initScreenWidthHeightData.
     */
    private int screenHeight;
    private int screenWidth;


    /**
     * The message is stored under the "message" key and read back in onCreate, so the wrapper must
     * be Serializable.
     */
    public static MessageOriginalImageFragment newInstance(IMMessageWrapper imMessage) {
        MessageOriginalImageFragment fragment = new MessageOriginalImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("message", imMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement the listener, so a misconfigured
        // host fails at once rather than on the first click.
        if (context instanceof OnImageFragmentInteractionListener) {
            onImageFragmentInteractionListener = (OnImageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnImageFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that click and long-click forwarding become no-ops after detach, through the
        // null checks below.
        onImageFragmentInteractionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imMessage = (IMMessageWrapper) getArguments().getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_original_image, container, false);
        } else {
            // A view can have only one parent, so the cached view is removed from its old
            // container before being returned, or adding it again would fail.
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
        photoView = view.findViewById(R.id.photo_view);
        photoView.setOnClickListener(view1 -> onClickImage());
        photoView.setOnLongClickListener(view1 -> onLongClickImage());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen bounds are filled first because initData may decode a bitmap immediately.
        initScreenWidthHeightData();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        registerObservers(true);
        // Covers a download that finished while paused, when no status event reached this
        // fragment; if the image was already downloaded at onStart, it is decoded again here.
        if (isOriginImageHasDownloaded(imMessage)) {
            onDownloadSuccess(imMessage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        registerObservers(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Aborts an in-flight download when the fragment leaves the screen; the next onStart
        // requests it again.
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
    }

    private void initData() {
        // requestOriImage dereferences the attachment, so a message without one never starts a
        // download.
        if (imMessage != null && imMessage.getAttachment() != null) {
            requestOriImage(imMessage);
        }
    }

    private void initScreenWidthHeightData() {
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }

    }

    private void registerObservers(boolean register) {
        if (register) {
            IMMsgStatusObservable.getInstance().observe();
            imMsgStatusObserver();
        } else {
            IMMsgStatusObservable.getInstance().unObserve();
        }
    }


    private void imMsgStatusObserver() {
        // The ViewModel is scoped to the activity. Removing this fragment's observers first keeps
        // repeated onResume calls from stacking duplicate observers.
        IMMsgStatusViewModel viewModel = ViewModelProviders.of(getActivity()).get(IMMsgStatusViewModel.class);
        viewModel.getLiveData().removeObservers(this);
        viewModel.getLiveData().observe(this, status -> {
            // Status events for other messages are ignored.
            if (!status.isTheSame(imMessage)) {
                return;
            }

            if (isOriginImageHasDownloaded(status)) {
                onDownloadSuccess(status);
            } else if (status.getAttachStatus() == IMAttachStatusEnum.fail) {
                onDownloadFailed();
            }
        });
    }

    private void requestOriImage(IMMessageWrapper message) {
        // Decision order: a downloaded original is shown directly; an attachment already
        // transferring gets no second download and its result arrives through the status observer;
        // otherwise the thumbnail is shown and a download is started.
        if (isOriginImageHasDownloaded(message)) {
            onDownloadSuccess(message);
            return;
        }
        if (message.getAttachStatus() == IMAttachStatusEnum.transferring) {
            return;
        }
        onDownloadStart(message);
        downloadFuture = IMUtils.downloadAttachment(message, false);
    }

    /**
     * 原图是否已下载完毕
     */
    private boolean isOriginImageHasDownloaded(IMMessageWrapper message) {
        // Returns false for a null message and also when the status is transferred but the
        // original path is empty; in that case requestOriImage starts a new download.
        return message != null &&
                message.getAttachStatus() == IMAttachStatusEnum.transferred &&
                !TextUtils.isEmpty(message.getAttachment().createImageAttachment().getPath());
    }

    private void onDownloadStart(IMMessageWrapper message) {
        try {
            // If the thumbnail cannot be decoded locally, Glide loads the thumbnail path instead,
            // with the error drawable on failure.
            setThumbnail(message);
        } catch (NullBitmapException e) {
            String mUrl = null;
            if (message != null && message.getAttachment() != null) {
                IMFileAttachment attachment = message.getAttachment().createImageAttachment();
                if (attachment != null) {
                    mUrl = attachment.getThumbPath();
                }
            }
            Glide.with(photoView.getContext())
                    .load(mUrl)
                    .error(getErrorImage())
                    .into(photoView);
        }
    }

    private void onDownloadSuccess(IMMessageWrapper message) {
        try {
            // Fallback chain: original image, then a toast plus the thumbnail, and finally the
            // error drawable.
            setImageView(message);
        } catch (NullBitmapException e) {
            ToastUtils.shortToast("图片加载失败");
            try {
                setThumbnail(message);
            } catch (NullBitmapException ex) {
                photoView.setImageResource(getErrorImage());
            }

        }
    }


    private void onDownloadFailed() {
        photoView.setImageResource(getErrorImage());
        ToastUtils.shortToast("图片加载失败");

    }

    /**
     * 设置缩率图
     */
    private void setThumbnail(IMMessageWrapper message) throws NullBitmapException {
        // A missing message or attachment returns without throwing, so onDownloadStart leaves the
        // view unchanged instead of falling back to Glide.
        if (message == null || message.getAttachment() == null) {
            return;
        }
        IMFileAttachment attachment = message.getAttachment().createImageAttachment();
        if (attachment == null) {
            throw new NullBitmapException();
        }
        String mThumbPath = attachment.getThumbPath();
        if (TextUtils.isEmpty(mThumbPath)) {
            throw new NullBitmapException();
        }

        // GIFs go through Glide, which plays them animated; other formats are decoded, sampled
        // down to the screen size and rotated.
        if (ImagePickerMediaFileUtils.isGifFileType(attachment.getExtension())) {
            Glide.with(photoView).load(mThumbPath).into(photoView);
        } else {
            Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(mThumbPath, screenWidth, screenHeight);
            bitmap = ImageUtil.rotateBitmapInNeeded(mThumbPath, bitmap);
            // A failed decode or rotation ends here as null and is turned into the exception so
            // the caller picks a fallback.
            if (bitmap == null) {
                throw new NullBitmapException();
            }
            photoView.setImageBitmap(bitmap);
        }
    }


    /**
     * 设置原图
     */
    private void setImageView(IMMessageWrapper message) throws NullBitmapException {
        // Unlike setThumbnail, missing data throws here, so onDownloadSuccess always reaches one
        // of its fallbacks.
        if (message == null || message.getAttachment() == null) {
            throw new NullBitmapException();
        }
        IMFileAttachment attachment = message.getAttachment().createImageAttachment();
        if (attachment == null) {
            throw new NullBitmapException();
        }

        String mPath = attachment.getPath();
        if (TextUtils.isEmpty(mPath)) {
            throw new NullBitmapException();
        }

        if (ImagePickerMediaFileUtils.isGifFileType(attachment.getExtension())) {
            Glide.with(photoView).load(mPath).into(photoView);
        } else {
            // Same decode-and-rotate path as the thumbnail, but this overload takes an extra false
            // argument.
            Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(mPath, false, screenWidth, screenHeight);
            bitmap = ImageUtil.rotateBitmapInNeeded(mPath, bitmap);
            if (bitmap == null) {
                throw new NullBitmapException();
            }
            photoView.setImageBitmap(bitmap);
        }
    }

    private int getErrorImage() {
        // The single drawable used by every failure path in this fragment.
        return R.drawable.message_grayscale2;
    }


    private void onClickImage() {
        if (onImageFragmentInteractionListener != null) {
            onImageFragmentInteractionListener.onClickImage(imMessage);
        }
    }

    private boolean onLongClickImage() {
        if (onImageFragmentInteractionListener != null) {
            // The listener's result decides whether the long click is consumed; with no listener
            // attached it is not consumed.
            return onImageFragmentInteractionListener.onLongClickImage(imMessage);
        }
        return false;
    }

    /**
     * Checked signal that nothing could be displayed from the given source; it is caught in
     * onDownloadStart and onDownloadSuccess to choose the next fallback.
     */
    private class NullBitmapException extends Exception {

    }

    /**
     * Must be implemented by the Context this fragment attaches to; onAttach enforces this.
     */
    public interface OnImageFragmentInteractionListener {
        void onClickImage(IMMessageWrapper message);

        boolean onLongClickImage(IMMessageWrapper message);
    }
}
