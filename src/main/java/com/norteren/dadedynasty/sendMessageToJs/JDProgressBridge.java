/*
 * Lets JS show and hide one loading dialog on the current activity. Show requests run on the UI
 * thread and either reuse the dialog or build a new one, keeping a weak reference to the activity
 * that owns it. Dismiss requests wait the requested number of seconds on a timer and then close
 * the dialog on the main thread. The dialog is closed only if its owning activity is still alive.
 * Both paths share the dialog field and the activity reference.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class JDProgressBridge extends ReactContextBaseJavaModule {

    private final String TAG = JDProgressBridge.class.getSimpleName();
    /**
     * Collects the subscription of each dismiss timer started from JS.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    JDLoadingDialog progressDialog;
    WeakReference<Activity> mProgressDialogActivityRef;

    public JDProgressBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * @param title
     * <p>
     * 显示加载弹框，需手动关闭
     */
    @ReactMethod
    public void nortatecShowLoadingWithMessage(final String title) {

        // Nothing is shown when there is no current activity or it is finishing, because the
        // dialog needs a live window to attach to.
        if (!isSafeContext()) return;

        // JS calls arrive on the native modules thread; the dialog is built and shown on the UI
        // thread, where it is also dismissed.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built when none exists or its owning activity has been collected
                // or is finishing, so it is not shown on a dead window.
                if (progressDialog == null
                        || mProgressDialogActivityRef == null
                        || mProgressDialogActivityRef.get() == null
                        || mProgressDialogActivityRef.get().isFinishing()) {
                    mProgressDialogActivityRef = new WeakReference<>(getCurrentActivity());
                    progressDialog = new JDLoadingDialog(getCurrentActivity());
                }
                // A null or empty title clears any title left on a reused dialog.
                if (!TextUtils.isEmpty(title)) {
                    progressDialog.setTitle(title);
                } else {
                    progressDialog.setTitle("");
                }
                // A repeated show call on a visible dialog only updates its title.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * @param progress
     * @param title
     * <p>
     * 显示加载弹框（忽略进度），需手动关闭
     */
    @ReactMethod
    public void nortatecShowProgress(final int progress, final String title) {
        // The progress value is ignored, and only the title is passed on.
        nortatecShowLoadingWithMessage(title);
    }

    /**
     * @param afterSecondsDuration
     * <p>
     * dismiss dialog
     */
    @ReactMethod
    public void nortatecProgressDismiss(final double afterSecondsDuration) {

        // Seconds are converted to milliseconds and truncated. For example, 1.5 becomes a 1500 ms
        // delay and 0 dismisses on the next main-thread turn.
        Single.timer((long) (afterSecondsDuration * 1000), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer error still dismisses the dialog so that it is not left on
                        // screen.
                        dismissDialog();
                    }
                });
    }

    public void dismissDialog() {

        if (!isSafeContext()) return;

        Dialog dialog = progressDialog;
        // The dialog is closed only when it is showing and the activity it was created on is still
        // alive; otherwise the call does nothing.
        if (dialog != null && dialog.isShowing()
                && mProgressDialogActivityRef != null
                && mProgressDialogActivityRef.get() != null
                && !mProgressDialogActivityRef.get().isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True only when a current activity exists and is not finishing.
     */
    private boolean isSafeContext() {
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return false;
        }
        return true;
    }

    @Override
    @Nonnull
    public String getName() {
        return "JDProgressBridge";
    }

}
