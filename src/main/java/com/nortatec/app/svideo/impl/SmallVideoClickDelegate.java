/*
 * A process-wide singleton that forwards every video interaction (like, share, chat, buy, banner,
 * video, avatar, image and video presses, live, activity results) to one replaceable handler. Each
 * action has a short overload that passes a null callback or listener to the full form. The full
 * form only calls the handler when it is non-null, so clearing the handler turns every action into
 * a silent no-op. The handler starts as SmallVideoComClickImpl and can be swapped through the
 * setter, which accepts only that class or its subclasses.
 */
package com.nortatec.app.svideo.impl;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.listener.SmallVideoDownLoadListener;

public class SmallVideoClickDelegate {
    /**
     * The single shared handler for all callers of the singleton; replacing it affects every
     * screen that uses getInstance.
     */
    private SmallVideoClickImpl mSmallVideoClickImpl;

    /**
     * The nested holder class defers creating the instance until getInstance first touches it, and
     * class initialisation makes that creation happen once.
     */
    private static class Holder {
        private static SmallVideoClickDelegate INSTANCE = new SmallVideoClickDelegate();
    }

    /**
     * Private so the holder's instance is the only one; it installs the default handler at once,
     * so actions work without any setup.
     */
    private SmallVideoClickDelegate() {
        mSmallVideoClickImpl = new SmallVideoComClickImpl();
    }

    public static SmallVideoClickDelegate getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Typed to the concrete SmallVideoComClickImpl, so other SmallVideoClickImpl implementations
     * cannot be installed here; passing null disables every action.
     */
    public void setSmallVideoClickImpl(SmallVideoComClickImpl mSmallVideoClickImpl) {
        this.mSmallVideoClickImpl = mSmallVideoClickImpl;
    }

    /**
     * Short form: like with no result callback.
     */
    public void doLike(Context context, SmallVideoModel smallVideoModel) {
        doLike(context, smallVideoModel, null);
    }

    public void doLike(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.doLike(context, smallVideoModel, callback);
        }
    }

    public void share(Context context, SmallVideoModel smallVideoModel, FragmentManager fm) {
        share(context, smallVideoModel, fm, null);
    }

    public void share(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.share(context, smallVideoModel, fm, callback);
        }
    }

    public void chatWithService(Context context, SmallVideoModel smallVideoModel) {
        chatWithService(context, smallVideoModel, null);
    }

    public void chatWithService(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.chatWithService(context, smallVideoModel, callback);
        }
    }

    public void goBuy(Context context, SmallVideoModel smallVideoModel) {
        goBuy(context, smallVideoModel, null);
    }

    public void goBuy(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.goBuy(context, smallVideoModel, callback);
        }
    }

    public void bannerClick(Context context, SmallVideoModel smallVideoModel) {
        bannerClick(context, smallVideoModel, null);
    }

    public void bannerClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.bannerClick(context, smallVideoModel, callback);
        }
    }

    public void videoClick(Context context, SmallVideoModel smallVideoModel) {
        videoClick(context, smallVideoModel, null);
    }

    public void videoClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.videoClick(context, smallVideoModel, callback);
        }
    }


    public void avatarClick(Context context, SmallVideoModel smallVideoModel) {
        avatarClick(context, smallVideoModel, null);
    }

    public void avatarClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.avatarClick(context, smallVideoModel, callback);
        }
    }

    public void imageLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm) {
        imageLongPress(context, smallVideoModel, fm, null);
    }

    /**
     * The listener is passed where the handler expects a SmallVideoClickCallback, which compiles
     * only because SmallVideoDownLoadListener is a subtype of it; the handler can then test for
     * the richer listener type.
     */
    public void imageLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoDownLoadListener downLoadListener) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.imageLongPress(context, smallVideoModel, fm, downLoadListener);
        }
    }

    public void imagePress(Context context, SmallVideoModel smallVideoModel) {
        imagePress(context, smallVideoModel, null);
    }


    /**
     * Same listener-as-callback hand-off as imageLongPress, without a FragmentManager.
     */
    public void imagePress(Context context, SmallVideoModel smallVideoModel, SmallVideoDownLoadListener downLoadListener) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.imagePress(context, smallVideoModel, downLoadListener);
        }
    }

    /**
     * Unlike the other pairs, the full form comes first and the short form below passes null for
     * the listener.
     */
    public void videoLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoDownLoadListener downLoadListener) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.videoLongPress(context, smallVideoModel, fm, downLoadListener);
        }
    }

    public void videoLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm) {
        videoLongPress(context, smallVideoModel, fm, null);
    }

    public void goLive(Context context, SmallVideoModel smallVideoModel) {
        goLive(context, smallVideoModel, null);
    }

    /**
     * The listener again travels as the handler's generic callback parameter.
     */
    public void goLive(Context context, SmallVideoModel smallVideoModel, SmallVideoDownLoadListener downLoadListener) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.goLive(context, smallVideoModel, downLoadListener);
        }
    }

    /**
     * Lets the handler react to results of activities it started; the hosting screen must forward
     * its own onActivityResult here.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (this.mSmallVideoClickImpl != null) {
            mSmallVideoClickImpl.onActivityResult(context, requestCode, resultCode, data);
        }
    }

}
