/*
 * Provides the shared search header: a search box, back and cancel controls, a status-bar spacer,
 * and the keyWord and searchDAO state that subclasses read. Submitting from the keyboard sets
 * keyWord from the typed text or the hint and calls search(), which subclasses override and may
 * call back into. Back and cancel hide the keyboard and leave, and other clicks go to the
 * viewClick hook.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseActivity;
import com.nortatec.app.svideo.database.SearchDAO;
import com.nortatec.lib.basekit.DeviceInfoUtils;

public class SmallVideoSearchHeadActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final int SEARCH_TYPE_SVIDEO = 1;
    private FrameLayout flView;
    protected ImageView ivBack;
    protected TextView tvCancel;
    protected EditText etSearch;
    protected String keyWord = "";
    protected SearchDAO searchDAO;
    protected int searchType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeadView();
        initHeadData();
    }

    private void initHeadView() {
        flView = findViewById(R.id.fl_ssvideo_search_head);
        ivBack = findViewById(R.id.iv_search_backup);
        tvCancel = findViewById(R.id.tv_search_cancel);
        etSearch = findViewById(R.id.et_search);
        // Sizes the spacer view to the status bar height, because the screen is full screen and
        // has no title bar.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) findViewById(R.id.v_search_p).getLayoutParams());
        layoutParams.height = DeviceInfoUtils.getStatusBarHeight(this);
        tvCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    private void initHeadData() {
        // Opens the search store with 10 as its second argument. searchType comes from the type
        // extra, defaulting to 0, and only type 1 sets the 搜索视频 hint.
        searchDAO = new SearchDAO(this, 10);
        searchType = getIntent().getIntExtra("type", 0);
        if (searchType == SEARCH_TYPE_SVIDEO) {
            etSearch.setHint("搜索视频");
        }
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    @Override
    protected boolean isUseDarkStatusBar() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_search_head;
    }

    /**
     * Adds v into the header's frame; does nothing if either v or the frame is null.
     */
    protected void addLayout(View v) {
        if (v != null && flView != null)
            flView.addView(v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel || id == R.id.iv_search_backup) {
            hintKeyBoard();
            onBackPressed();
        } else {
            viewClick(v);
        }
    }

    /**
     * Empty hook for clicks that onClick does not handle; subclasses override it.
     */
    public void viewClick(View v) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Worked case: an empty box with the hint 搜索视频 gives an empty keyWord, while an empty box
        // with the hint cat gives cat. So after a search, the same word can be submitted again
        // from the hint alone.
        if (v.getText().toString().trim().isEmpty()) {//输入框为空，则以提示文字为准
            if ("搜索视频".equals(v.getHint().toString().trim())) {
                keyWord = "";
            } else {
                keyWord = v.getHint().toString().trim();
            }
        } else {//输入框有内容则以输入内容为准
            keyWord = v.getText().toString().trim();
        }
        // keyWord is set even when the action is not a submit. Enter arrives as both key down and
        // key up, and search() runs only on the up event or when no event is given, so one press
        // searches once. Both events return true, so both are consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                search();
            }
            return true;
        }
        return false;
    }

    protected void search() {
        // Besides storing the keyword, this clears the text and sets the keyword as the hint,
        // which lets an empty submit repeat it through onEditorAction.
        if (searchDAO != null)
            searchDAO.insert(keyWord);

        etSearch.setText("");
        etSearch.setHint(keyWord);
    }

    public void hintKeyBoard() {
        // isHintKeyBoard is an overridable switch that returns true here. The keyboard is hidden
        // only when the input method is active and a focused view with a window token exists.
        if (!isHintKeyBoard()) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isHintKeyBoard() {
        return true;
    }
}
