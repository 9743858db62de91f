/*
 * Builds the video search screen: a row of hot-word tags fetched from the network, falling back to
 * a bundled word list, and a row of history tags read from the search store. Tapping a hot tag or
 * submitting from the search box runs search(). That moves the keyword to the front of the history
 * row, records it through the parent's search() unless it is already first, and opens the result
 * route with the keyword. Tapping a history tag opens the result route directly, without
 * reordering. The parent class owns the search box, keyWord and searchDAO.
 */
package com.nortatec.app.svideo.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.database.SearchDAO;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.respone.SmallVideoSearchHotWordModel;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.view.FlowLayout;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 視頻頻道搜索界面
 */
@Route(path = "/SVideo/Search")
public class SmallVideoSearchActivity extends SmallVideoSearchHeadActivity {
    private FlowLayout flHot;
    private FlowLayout flHistory;
    private TextView tvCleanHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs first so etSearch and searchDAO already exist before the hot-word and history loads
        // below touch them.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade().setDuration(300));
        }
        initView();
        getHotData();
        getHistoryData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_search;
    }

    private void initView() {
        flHot = findViewById(R.id.fl_search_hot);
        flHistory = findViewById(R.id.fl_search_history);
        tvCleanHistory = findViewById(R.id.tv_clean_history);
        tvCleanHistory.setOnClickListener(this);
    }

    /**
     * Replaces every child of parentFlow with one tag per string, in list order. type is passed
     * through to decide what a tap does, and a null parent is ignored.
     */
    private void setFlowLayout(int type, MarginLayoutParams layoutParams, List<String> data, FlowLayout parentFlow) {
        if (parentFlow == null) return;
        parentFlow.removeAllViews();
        for (String str : data) {
            createFlowLayoutTextView(type, layoutParams, str, parentFlow);
        }
    }

    /**
     * Builds one single-line, ellipsized tag and adds it to parent. A tap copies the tag text into
     * keyWord. Type 1 (history) then opens the result route with that text directly, type 0 (hot)
     * goes through search() so the word also enters history, and any other type only sets keyWord.
     * When index is given, its first value is the insertion position, so search() passes 0 to put
     * a tag in front.
     */
    private void createFlowLayoutTextView(int type, MarginLayoutParams layoutParams, String text, FlowLayout parent, int... index) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setTextSize(13);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.sv_text_color3));
        textView.setBackground(getResources().getDrawable(R.drawable.sv_search_tag_child_bg));
        textView.setPadding(DisplayUtils.dip2px(this, 16), DisplayUtils.dip2px(this, 4), DisplayUtils.dip2px(this, 16), DisplayUtils.dip2px(this, 4));
        textView.setOnClickListener(v -> {
            keyWord = ((TextView) v).getText().toString();
            if (type == 1) {
                ARouterUtils.build(SmallVideoSearchActivity.this, "jadeking://SVideoSearchResult", new ARouterNavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        postcard.withString("keyWord", ((TextView) v).getText().toString());
                    }
                });
            } else if (type == 0) {
                search();
            }
        });
        if (index.length > 0) {
            parent.addView(textView, index[0], layoutParams);
        } else {
            parent.addView(textView, layoutParams);
        }
    }

    /**
     * Each call builds new wrap-content params with 12dp left and 16dp top margins, converted to
     * pixels; the right and bottom margins are zero.
     */
    private MarginLayoutParams getLayoutParams() {
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dip2px(SmallVideoSearchActivity.this, 12);
        layoutParams.rightMargin = DisplayUtils.dip2px(SmallVideoSearchActivity.this, 0);
        layoutParams.topMargin = DisplayUtils.dip2px(SmallVideoSearchActivity.this, 16);
        layoutParams.bottomMargin = DisplayUtils.dip2px(SmallVideoSearchActivity.this, 0);
        return layoutParams;
    }

    private void getHotData() {
        HttpManager.getInstance().build().create(SmallVideoServices.class).getSmallVideoSearchHotWords().observe(SmallVideoSearchActivity.this, new ResponseLiveDataObserver<List<SmallVideoSearchHotWordModel>>() {
            @Override
            protected void onSuccess(String msg, List<SmallVideoSearchHotWordModel> data) {
                // Parses the reply in one handler task, then posts a second task that writes to
                // the views. An entry with type 1 supplies the hint, and if several do, the last
                // one wins. Every other entry becomes a hot tag unless its text is blank after
                // trimming, though the untrimmed text is what gets shown.
                getHandler().post(() -> {
                    List<String> words = new ArrayList();
                    String hint = "";
                    if (data != null && data.size() > 0) {
                        for (SmallVideoSearchHotWordModel word : data) {
                            if (word.getType() == 1) {//默認內容
                                hint = word.getWords();
                            } else {//正常熱搜
                                if (!word.getWords().trim().isEmpty())//不为空添加
                                    words.add(word.getWords());
                            }
                        }
                    }
                    final String hintText = hint;
                    //刷新布局
                    getHandler().post(() -> {
                        // An empty hint leaves the current one alone, such as the hint set from
                        // the search type.
                        if (!hintText.isEmpty())
                            etSearch.setHint(hintText);
                        setFlowLayout(0, getLayoutParams(), words, flHot);
                    });
                });
            }

            // Failure and error both fall back to the bundled word list.
            @Override
            protected void onFailure(String msg) {
                getHandler().post(() -> setDefaultHotWords());
            }

            @Override
            protected void onError(int errorCode, String cause) {
                getHandler().post(() -> setDefaultHotWords());
            }
        });
    }

    private void setDefaultHotWords() {
        // The first bundled word serves as the box hint and also appears as the first tag.
        List<String> words = Arrays.asList(getResources().getStringArray(R.array.svideo_search_default_hot_words));
        etSearch.setHint(words.get(0));
        setFlowLayout(0, getLayoutParams(), words, flHot);
    }

    /**
     * Loads stored history through query(30) and shows it as history tags. The clear button is
     * made visible only when at least one record comes back; otherwise its visibility is left
     * untouched.
     */
    private void getHistoryData() {
        if (searchDAO == null) return;
        List<String> datas = searchDAO.query(30);
        if (datas.size() > 0) {
            tvCleanHistory.setVisibility(View.VISIBLE);
        }
        setFlowLayout(1, getLayoutParams(), datas, flHistory);
    }

    /**
     * Reached through the parent's onClick for any click that is not back or cancel; only the
     * clear-history button is handled here.
     */
    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.tv_clean_history) {
            cleanHistory();
        }
    }

    /**
     * Deletes the stored history, then empties the tag row and hides the clear button. The row and
     * button are touched only when flHistory is set.
     */
    private void cleanHistory() {
        if (searchDAO != null) {
            searchDAO.delete();
        }
        if (flHistory != null) {
            flHistory.removeAllViews();
            tvCleanHistory.setVisibility(View.GONE);
        }
    }

    @Override
    protected void search() {
        // keyWord comes from the box, its hint, or a tapped tag. An empty one stops here with a
        // toast and no navigation.
        if (keyWord.isEmpty()) {
            ToastUtils.shortToast("请输入关键词");
            return;
        }
        if (tvCleanHistory.getVisibility() == View.GONE) {
            tvCleanHistory.setVisibility(View.VISIBLE);
        }
        //添加历史记录
        if (flHistory != null) {
            //先判断是否已存在
            int index = -1;
            // Looks for a tag with the same text, so a repeated keyword is moved rather than added
            // a second time.
            for (int i = 0; i < flHistory.getChildCount(); i++) {
                View v = flHistory.getChildAt(i);
                if (v instanceof TextView && keyWord.equals(((TextView) v).getText().toString())) {
                    index = i;
                    break;
                }
            }
            //达到上限时移除最后一条历史记录
            if (index < 0 && flHistory.getChildCount() >= 10) {
                // At ten tags the last one is dropped, but only when the keyword is not
                // already in the list.
                flHistory.removeViewAt(flHistory.getChildCount() - 1);

            }
            //不在最前则移到最前
            if (index != 0) {
                // Example: with the row [a, b, c], keyword b gives index 1, so b is removed and
                // reinserted at 0, giving [b, a, c]. A new keyword d gives index -1, so nothing is
                // removed here and d is inserted in front.
                if (index > 0)
                    flHistory.removeViewAt(index);
                //插入最前
                createFlowLayoutTextView(1, getLayoutParams(), keyWord, flHistory, 0);
                // The parent's search() stores the keyword, clears the box and shows the keyword
                // as its hint. When the keyword is already the first tag, or flHistory is null,
                // both this call and the insert are skipped.
                super.search();
            }
        }

        // Navigation happens for every non-empty keyword, whether or not the history row changed.
        ARouterUtils.build(this, "jadeking://SVideoSearchResult", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withString("keyWord", keyWord);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-focuses the box and asks for the keyboard every time the screen returns to the front.
        showSoftInputFromWindow();
    }

    private void showSoftInputFromWindow() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
