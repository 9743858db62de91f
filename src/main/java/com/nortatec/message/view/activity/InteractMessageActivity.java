package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.ViewPagerFragmentAdapter;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.bean.UnReadBeanModel;
import com.nortatec.message.bean.UnReadNewsModel;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.nortatec.message.view.fragment.MessageCommentFragment;
import com.nortatec.message.view.fragment.MessageLikeFragment;
import com.nortatec.message.widget.MessageTipsTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动消息：评论、点赞两页，标签上显示各自的未读数（页面读完后由页面清零）。参数 index 选择打开的页（0 评论，1 点赞）。
 */
@Route(path = "/Message/Interact")
public class InteractMessageActivity extends BaseMessageActivity {

    public static final String EXTRA_INDEX = "index";

    private MessageTipsTabLayout mTabLayout = null;
    private final List<String> mTitleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_interact);
        setTitle(R.string.message_interact_title);

        mTitleList.add(getString(R.string.message_comment));
        mTitleList.add(getString(R.string.message_like));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MessageCommentFragment());
        fragments.add(new MessageLikeFragment());

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), mTitleList, fragments));
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(viewPager);

        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        mTabLayout.setCustomTab(mTitleList, index);
        mTabLayout.addOnTabSelectedListener();
        viewPager.setCurrentItem(index, false);

        loadUnreadCount();
    }

    /**
     * Unread counts of the two tabs, from the server's message centre counts.
     */
    private void loadUnreadCount() {
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .queryUnreadNews()
                .observe(this, new ResponseLiveDataObserver<UnReadNewsModel>() {
                    @Override
                    protected void onSuccess(String message, UnReadNewsModel data) {
                        if (data == null) {
                            return;
                        }
                        updateTabTips(getString(R.string.message_comment), unreadOf(data.pl));
                        updateTabTips(getString(R.string.message_like), unreadOf(data.dz));
                    }

                    @Override
                    protected void onFailure(String message) {
                    }

                    @Override
                    protected void onError(int code, String message) {
                    }
                });
    }

    private static int unreadOf(UnReadBeanModel model) {
        return model == null ? 0 : model.num;
    }

    /**
     * 更新标签上的未读数：title 为标签标题，0 隐藏角标
     */
    public void updateTabTips(String title, int unReadNum) {
        int index = mTitleList.indexOf(title);
        if (index < 0 || mTabLayout == null) {
            return;
        }
        mTabLayout.setTipsContent(index, unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
        mTabLayout.setTipsVisible(index, unReadNum > 0);
    }

    /**
     * 进入评论/点赞者的个人主页（profile 为主页路由）
     */
    public void enterPersonalHomeHome(MessageLikeCommentParams params) {
        if (params == null || TextUtils.isEmpty(params.getProfile())) {
            return;
        }
        ARouterUtils.build(this, params.getProfile());
    }

    /**
     * 查看被评论/点赞的内容（articleUrl 为内容路由）
     */
    public void checkDetail(MessageLikeCommentParams params) {
        if (params == null || TextUtils.isEmpty(params.getArticleUrl())) {
            return;
        }
        ARouterUtils.build(this, params.getArticleUrl());
    }
}
