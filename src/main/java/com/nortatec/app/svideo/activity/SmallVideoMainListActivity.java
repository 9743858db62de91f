/*
 * Routed entry for the small video main list. After the base setup in onCreate, a new
 * SmallVideoTabFragment is placed in panel_fragment, tagged with this activity's simple class
 * name, and no title bar is shown.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseActivity;
import com.nortatec.app.svideo.fragment.SmallVideoTabFragment;

/**
 * @ClassName SmallVideoMainListActivity
 * @Description 小视频主列表页面
 */
@Route(path = "/SVideo/List")
public class SmallVideoMainListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        SmallVideoTabFragment fragment = new SmallVideoTabFragment();
        // A new fragment is created on each call, and the tag is the activity's class name rather
        // than the fragment's.
        showFragment(R.id.panel_fragment, fragment, SmallVideoMainListActivity.class.getSimpleName());
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

}
