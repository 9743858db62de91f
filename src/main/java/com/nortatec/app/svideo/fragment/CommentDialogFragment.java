package com.nortatec.app.svideo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.lib.webview.JDJavascriptInterface;
import com.nortatec.lib.webview.WebViewFragment;

/**
 * Bottom sheet with the H5 comment page of a friend-zone post (the url given to newInstance) in a
 * WebViewFragment. The page tells the app of a posted comment through AndroidNative.commentSuccess,
 * which is passed on as the EVENT_SV_FRIEND_ZONE_ON_COMMENT event so the post's comment count
 * follows, and can close the sheet through AndroidNative.closeComment.
 */
public class CommentDialogFragment extends DialogFragment {

    private static final String ARG_URL = "url";
    private static final String TAG_WEB = "commentWeb";

    public static CommentDialogFragment newInstance(String url) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sv_comment_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_sv_comment_close).setOnClickListener(v -> dismiss());
        if (getChildFragmentManager().findFragmentByTag(TAG_WEB) == null) {
            String url = getArguments() == null ? "" : getArguments().getString(ARG_URL, "");
            WebViewFragment webFragment = WebViewFragment.newInstance(url);
            webFragment.setOnWebViewJavaMethodInterface(() -> new CommentJavascriptInterface(requireContext()));
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_sv_comment_web, webFragment, TAG_WEB)
                    .commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null || getActivity() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Two thirds of the screen, so the video stays visible above the comments.
        lp.height = metrics.heightPixels * 2 / 3;
        lp.windowAnimations = R.style.DownSlideAnimation;
        window.setAttributes(lp);
    }

    /**
     * Methods the comment page calls as AndroidNative.*; they arrive on the WebView's thread and
     * are moved to the main thread.
     */
    private class CommentJavascriptInterface extends JDJavascriptInterface {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        CommentJavascriptInterface(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void commentSuccess(String params) {
            mainHandler.post(() -> EventBusUtils.sendEvent(new Event<>("EVENT_SV_FRIEND_ZONE_ON_COMMENT", params)));
        }

        @JavascriptInterface
        public void closeComment(String params) {
            mainHandler.post(() -> {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
