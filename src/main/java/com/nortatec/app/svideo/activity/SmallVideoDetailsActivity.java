/*
 * Opens the small video detail screen from either a JSON "params" string or the typed extras
 * written by start(). The base onCreate calls the overridden init(), which fills index, videoList
 * and the entry fields. It then picks SmallVideoDetailFragment for scroll type 0 or
 * SmallVideoDetailListFragment for type 1. After init, onCreate sets up the enter transition only
 * on the typed-extra path. The transition controller is released in onDestroy, and finish() calls
 * TransitionUtils after the base finish.
 */
package com.nortatec.app.svideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.bean.SmallVideoDetailQueryBean;
import com.nortatec.app.svideo.fragment.SmallVideoDetailFragment;
import com.nortatec.app.svideo.fragment.SmallVideoDetailListFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.transition.TransitionController;
import com.nortatec.app.svideo.transition.TransitionParam;
import com.nortatec.app.svideo.transition.TransitionUtils;
import com.nortatec.lib.basekit.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoDetailsActivity extends SmallVideoDetailActivity {

    private static final String PARAMS_KEY_DATA = "PARAMS_KEY_DATA";
    private static final String PARAMS_KEY_TYPE = "PARAMS_KEY_TYPE";
    private static final String PARAMS_KEY_TAG = "PARAMS_KEY_TAG";
    private static final String PARAMS_KEY_INDEX = "PARAMS_KEY_INDEX";
    private static final String PARAMS_KEY_ENTRANCE = "PARAMS_KEY_ENTRANCE";
    private static final String PARAMS_KEY_CONSUMER_ID = "PARAMS_KEY_CONSUMER_ID";
    private static final String PARAMS_KEY_LIST_NAME = "PARAMS_KEY_LIST_NAME";
    private static final String PARAMS_KEY_ANIM = "PARAMS_KEY_ANIM";
    
    private TransitionParam targetAnimBean;

    private TransitionController transitionController;
    /**
     * entrance, consumerId and listName are read only from typed extras and passed on to the list
     * fragment; on the JSON path they keep their defaults.
     */
    private int entrance;
    private String consumerId;
    private String listName;

    /**
     * 小视频详情页入口
     *
     * @param context  Context
     * @param type     由SmallVideoListFragment的scrollTag字段决定：0为平分式，1为滑动全屏式
     * @param tag      区分是主动调用，还是点击所触发的跳转 TAG_CLIENT=主动，TAG_CLICK=点击
     * @param index    传入该视频在列表中的下标值
     * @param listName 列表来源名称(cell数据类型)
     * @param entrance 入口(cell封面点击入口EntranceEnum)
     * @param animBean 封面的截图和坐标等参数
     * @param xList            小视频列表数据
     */
    public static void start(Activity context, int type, int tag, int index, String listName, int entrance, String consumerId, TransitionParam animBean, List<SmallVideoModel> xList) {
        // xList must be an ArrayList or null, since it is cast to be stored as the parcelable list
        // extra.
        Intent in = new Intent(context, SmallVideoDetailsActivity.class);
        in.putExtra(PARAMS_KEY_TYPE, type);
        in.putExtra(PARAMS_KEY_TAG, tag);
        in.putExtra(PARAMS_KEY_INDEX, index);
        in.putExtra(PARAMS_KEY_LIST_NAME, listName);
        in.putExtra(PARAMS_KEY_ENTRANCE, entrance);
        in.putExtra(PARAMS_KEY_CONSUMER_ID, consumerId);
        in.putExtra(PARAMS_KEY_ANIM, animBean);
        in.putExtra(PARAMS_KEY_DATA, (ArrayList<SmallVideoModel>) xList);
        context.startActivity(in);
        context.overridePendingTransition(R.anim.sv_fade_in, R.anim.sv_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getStringExtra("params");
        if (params == null) {
            setupView();
        }
    }

    @Override
    protected void init() {
        String params = getIntent().getStringExtra("params");
        if (params != null) {
            // When parsing gives no bean, the page closes without adding a fragment.
            SmallVideoDetailQueryBean smallVideoDetailQueryBean = JSONUtils.toBean(params, SmallVideoDetailQueryBean.class);
            if (smallVideoDetailQueryBean == null) {
                finish();
                return;
            } else {
                try {
                    // The index is parsed as a double and truncated, so "3.0" becomes 3 and "2.7"
                    // becomes 2; a missing or non-numeric index falls back to 0.
                    index = (int) Double.parseDouble(smallVideoDetailQueryBean.getIndex());
                } catch (NullPointerException | NumberFormatException e) {
                    index = 0;
                }
                // mScrollTag keeps the base default of 1 on this path, so the list fragment is
                // chosen below.
                videoList = (ArrayList<SmallVideoModel>) smallVideoDetailQueryBean.getList();
            }
        } else {
            // PARAMS_KEY_TYPE defaults to 0 here, unlike the field default of 1, so an Intent
            // without it opens SmallVideoDetailFragment.
            mScrollTag = getIntent().getIntExtra(PARAMS_KEY_TYPE, 0);
            mClientTag = getIntent().getIntExtra(PARAMS_KEY_TAG, 0);
            index = getIntent().getIntExtra(PARAMS_KEY_INDEX, 0);
            listName = getIntent().getStringExtra(PARAMS_KEY_LIST_NAME);
            entrance = getIntent().getIntExtra(PARAMS_KEY_ENTRANCE, 0);
            consumerId = getIntent().getStringExtra(PARAMS_KEY_CONSUMER_ID);
            videoList = getIntent().getParcelableArrayListExtra(PARAMS_KEY_DATA);
        }
        // A missing list becomes an empty one, so the list fragment never receives null.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        if (mScrollTag == 0) {
            // Type 0 passes only the tag and index, and the video list is not given to this
            // fragment; a type other than 0 or 1 shows no fragment at all.
            mVideoListFragment = SmallVideoDetailFragment.newInstance(mClientTag, index);
            showFragment(mVideoListFragment);
        } else if (mScrollTag == 1) {
            mVideoListFragment = SmallVideoDetailListFragment.newInstance(mClientTag, index, mScrollTag,
                    listName, entrance, consumerId, videoList);
            showFragment(mVideoListFragment);
        }
    }

    private void setupView() {
        // 初始化要跳转到的目标动画参数
        targetAnimBean = getIntent().getParcelableExtra(SmallVideoDetailActivity.ANIM_PARAM);
        transitionController = new TransitionController.Builder()
                .with(findViewById(R.id.simple_container))
                .setInterpolator(PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1.f))
                .duration(320)
                .build();
        // No enter animation runs unless a TransitionParam is present under ANIM_PARAM.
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
