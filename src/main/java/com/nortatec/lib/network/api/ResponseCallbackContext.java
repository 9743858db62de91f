/*
 * Wraps ResponseCallback so each result hook also receives a Context taken from a weakly held
 * Fragment or Context. When that holder is gone or detached, it skips the subclass hook and only
 * writes a log line. Each of the three final overrides first resolves the context through
 * getContext, then forwards to the matching abstract three-argument hook.
 */
package com.nortatec.lib.network.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortatec.lib.basekit.ContextUtils;

import java.lang.ref.WeakReference;

@Deprecated
abstract class ResponseCallbackContext<T> extends ResponseCallback<T> {

    private static final String TAG = "ResponseCallbackContext";

    /**
     * Only one of the two references is set, depending on which constructor ran. Weak references
     * let the host be collected while a request is still in flight.
     */
    private WeakReference<Context> contextWeakReference;
    private WeakReference<Fragment> fragmentWeakReference;

    ResponseCallbackContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    ResponseCallbackContext(Fragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    @Deprecated
    protected final void onSuccess(String msg, T data) {
        // A CantCallbackException means there is no usable context, so the subclass callback is
        // dropped and the result is only logged.
        try {
            onSuccess(getContext(), msg, data);
        } catch (CantCallbackException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    @Deprecated
    protected final void onFailure(String msg) {
        try {
            onFailure(getContext(), msg);
        } catch (CantCallbackException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    @Deprecated
    protected final void onError(int code, String msg) {
        try {
            onError(getContext(), code, msg);
        } catch (CantCallbackException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    protected abstract void onSuccess(@NonNull Context context, String msg, T data);

    protected abstract void onFailure(@NonNull Context context, String msg);

    protected abstract void onError(@NonNull Context context, int code, String msg);

    /**
     * Checks the fragment first. A live fragment that is not added throws rather than falling back
     * to the context reference, and a context is returned only when ContextUtils.isContextExist
     * accepts it.
     */
    private Context getContext() throws CantCallbackException {
        if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
            Fragment fragment = fragmentWeakReference.get();
            if (fragment.isAdded()) {
                return fragment.getContext();
            } else {
                throw new CantCallbackException("Fragment not attached to a context.");
            }
        } else if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            if (ContextUtils.isContextExist(context)) {
                return context;
            } else {
                throw new CantCallbackException("Context is not existed.");
            }
        } else {
            throw new CantCallbackException("Context is not invalid.");
        }
    }

    private static class CantCallbackException extends Exception {
        CantCallbackException(String message) {
            super(message);
        }
    }
}
