/*
 * Opens a SmallVideoPersonFragment for the store of the SmallVideoModel passed as "videoData". If
 * the model or its store info is missing, it shows an error toast and finishes without adding a
 * fragment.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseActivity;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.lib.basekit.ToastUtils;

@Route(path = "/SVideo/UserCenter")
public class SmallVideoUserCenterActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_user_center;
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        SmallVideoModel model = getIntent().getParcelableExtra("videoData");
        // This check must come first, because the store id is read from getStoreInfo() on the next
        // path.
        if (model == null || model.getStoreInfo() == null) {
            ToastUtils.shortToast("数据错误");
            finish();
            return;
        }
        // The fragment receives both the store id and the whole model, and is shown under this
        // class's simple name as its tag.
        SmallVideoPersonFragment personFragment = SmallVideoPersonFragment.newInstance(0, model.getStoreInfo().getStoreId(), model);
        showFragment(R.id.simple_container, personFragment, SmallVideoUserCenterActivity.class.getSimpleName());
    }


}
