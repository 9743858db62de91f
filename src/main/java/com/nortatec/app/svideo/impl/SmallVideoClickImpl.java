/*
 * Contract for handling each interaction on a video item, taking the context, the video model and
 * usually an optional callback for results. Share and the two long-press actions also receive a
 * FragmentManager so an implementation can show a dialog. onActivityResult passes activity results
 * back to the implementation for screens it may have opened.
 */
package com.nortatec.app.svideo.impl;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

public interface SmallVideoClickImpl {
    void doLike(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    /**
     * The FragmentManager lets the implementation show a dialog for the share action.
     */
    void share(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback);

    void chatWithService(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    void goBuy(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    void bannerClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    void videoClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    void avatarClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    /**
     * Callers pass either a plain callback or a SmallVideoDownLoadListener through this parameter,
     * so implementations can report download progress when the richer type is given.
     */
    void imageLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback);

    /**
     * Same callback contract as imageLongPress, applied to the video itself.
     */
    void videoLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback);

    void goLive(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    void imagePress(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback);

    /**
     * No video model is supplied; implementations must match requestCode against the requests they
     * started themselves.
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
