/*
 * Opens a full-screen list of friend videos. start() packs the user id, video id, source, single
 * flag and video list into an Intent, and init() turns those extras into a FriendVideoListFragment
 * placed in simple_container. The base onCreate calls the overridden init() before this class's
 * onCreate body runs setupView(), so the fragment is shown before any enter transition is set up.
 * The TransitionController built in setupView lives until onDestroy releases it, and finish()
 * calls TransitionUtils after the base finish.
 */
package com.nortatec.app.svideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.FriendVideoListFragment;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.transition.TransitionController;
import com.nortatec.app.svideo.transition.TransitionParam;
import com.nortatec.app.svideo.transition.TransitionUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendVideoListActivity extends SmallVideoDetailActivity {
    public static final String PARAM_KEY_USER_ID = "PARAM_KEY_User_ID";
    public static final String PARAM_KEY_VIDEO_ID = "PARAM_KEY_VIDEO_ID";
    public static final String PARAM_KEY_SOURCE = "PARAM_KEY_SOURCE";
    public static final String PARAM_KEY_SINGLE = "PARAM_KEY_SINGLE";

    private TransitionParam targetAnimBean;

    private TransitionController transitionController;

    /**
     * data must be an ArrayList or null, since it is cast to ArrayList to be stored as a
     * parcelable list extra; the fade animations replace the default activity switch.
     */
    public static void start(Activity activity, boolean isSingle, String userId, String videoid, String source, List<FriendVideoModel> data) {
        Intent intent = new Intent(activity, FriendVideoListActivity.class);
        intent.putExtra(PARAM_KEY_VIDEO_ID, videoid);
        intent.putExtra(PARAM_KEY_USER_ID, userId);
        intent.putExtra(PARAM_KEY_SOURCE, source);
        intent.putExtra(PARAM_KEY_SINGLE, isSingle);
        intent.putExtra("videoList", (ArrayList<FriendVideoModel>) data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.sv_fade_in, R.anim.sv_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set up only when there is no "params" string extra.
        String params = getIntent().getStringExtra("params");
        if (params == null) {
            setupView();
        }
    }

    @Override
    protected void init() {
        // This replaces the base init entirely, so the base check for "videoData" does not apply
        // here; with mScrollTag fixed at 1, the base onBackPressed goes straight to the default
        // back handling.
        mScrollTag = 1;
        String videoId = getIntent().getStringExtra(PARAM_KEY_VIDEO_ID);
        String source = getIntent().getStringExtra(PARAM_KEY_SOURCE);
        String userId = getIntent().getStringExtra(PARAM_KEY_USER_ID);
        boolean isSingle = getIntent().getBooleanExtra(PARAM_KEY_SINGLE, false);
        ArrayList<FriendVideoModel> videoModels = getIntent().getParcelableArrayListExtra("videoList");
        FriendVideoListFragment listFragment = FriendVideoListFragment.newInstance(isSingle, userId, source, videoId, videoModels);
        showFragment(R.id.simple_container, listFragment, "FriendVideoListFragment");
    }

    private void setupView() {
        // 初始化要跳转到的目标动画参数
        targetAnimBean = getIntent().getParcelableExtra(SmallVideoDetailActivity.ANIM_PARAM);
        transitionController = new TransitionController.Builder()
                .with(findViewById(R.id.simple_container))
                .setInterpolator(PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1.f))
                .duration(320)
                .build();
        // The enter animation runs only when the Intent carries a TransitionParam under
        // ANIM_PARAM, and its completion callback does nothing.
        if (targetAnimBean != null) {
            transitionController.transitionEnter(targetAnimBean, () -> {
            });
        }
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is null when setupView never ran, which is the case when "params" was
        // present.
        if (transitionController != null) {
            transitionController.transitionRelease();
        }
        targetAnimBean = null;
        transitionController = null;
    }

    @Override
    public void finish() {
        super.finish();
        TransitionUtils.finishTransition(this);
    }
}
