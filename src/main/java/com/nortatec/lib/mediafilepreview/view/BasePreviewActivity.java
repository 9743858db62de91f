/*
 * Shared base for the preview screens. onCreate inflates the subclass layout and reads the title,
 * auto-play flag, start index and media from the launching intent, either as a list or as a single
 * item. When the subclass supplies a title bar id, onCreate also sets up the title bar and applies
 * the full-screen toggle. tintStatusBarColor saves the status bar color and icon darkness so that
 * switchFullScreenPreview can restore them when leaving full-screen, while setTransparentStatusBar
 * gives the full-screen look. Subclasses read the protected fields after super.onCreate returns.
 */
package com.nortatec.lib.mediafilepreview.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.nortatec.lib.basekit.base.activity.BaseLightActivity;
import com.nortatec.lib.basekit.manage.StatusBarManager;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;

import java.util.ArrayList;

/**
 * @Description: 预览页抽取基类
 */
public abstract class BasePreviewActivity extends BaseLightActivity {

    /**
     * Filled by parseIntent from the "mediaInfoList" extra and left null when that extra is
     * absent; the list screens treat null or empty as nothing to preview.
     */
    protected ArrayList<MediaFileInfo> mMediaInfoList = null;
    /**
     * Single item from the "mediaInfo" extra, used by the single-video screen instead of the list.
     */
    protected MediaFileInfo mMediaInfo = null;
    /**
     * Start page; parseIntent resets it to 0 when the list is missing or the index is at or past
     * the end.
     */
    protected int mCurIndex = 0;
    protected boolean isFullScreenPreview = false;
    protected String mTitleStr = null;
    /**
     * Stays true when the intent carries no "isAutoPlay" extra.
     */
    protected boolean isAutoPlay = true;
    /**
     * isDarkColor and statusBarColor are saved by tintStatusBarColor so that leaving full-screen
     * can restore the normal status bar.
     */
    protected boolean isDarkColor;
    protected int statusBarColor;

    @Override
    protected void tintStatusBarColor(Toolbar toolbar, int color, boolean isDarkColor) {
        super.tintStatusBarColor(toolbar, color, isDarkColor);
        // On M and later, the light-status-bar flag is set only when the color is not dark, giving
        // dark icons on a light bar; the layout flags let content extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    (isDarkColor ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        this.isDarkColor = isDarkColor;
        this.statusBarColor = color;
    }

    /**
     * 获取布局ID
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * Returning 0 means there is no title bar, so onCreate skips title setup and the initial
     * full-screen toggle.
     */
    protected int getTitleBarId(){
        return 0;
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    protected int getTitleResId() {
        return R.string.preview_title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The intent is parsed before setTitle so that mTitleStr already holds either the extra or
        // the fallback string.
        parseIntent();
        if(getTitleBarId() != 0){
            initTitleBar(getTitleBarId());
            setTitle(mTitleStr);
            // Called without reset, this flips isFullScreenPreview from its initial false to true,
            // so the screen opens with the action bar hidden and a transparent status bar.
            switchFullScreenPreview(false);
        }
    }

    private void parseIntent(){
        if(getIntent() != null) {
            mTitleStr = getIntent().getStringExtra("previewTitle");
            isAutoPlay =  getIntent().getBooleanExtra("isAutoPlay",true);
            mCurIndex = getIntent().getIntExtra("curIndex", 0);
            // Unchecked cast: the sender must put an ArrayList here, otherwise this line throws
            // ClassCastException.
            mMediaInfoList = (ArrayList<MediaFileInfo>) getIntent().getSerializableExtra("mediaInfoList");
            mMediaInfo = (MediaFileInfo) getIntent().getSerializableExtra("mediaInfo");
        }
        // A missing or empty title falls back to the subclass string from getTitleResId.
        if(TextUtils.isEmpty(mTitleStr)){
            mTitleStr = getResources().getString(getTitleResId());
        }
        // An index at or past the end is reset, so with 3 items a curIndex of 5 becomes 0.
        if(mMediaInfoList == null){
            mCurIndex = 0;
        }else if(mCurIndex >= mMediaInfoList.size()){
            mCurIndex = 0;
        }
    }

    /**
     * 全屏预览切换
     */
    protected void switchFullScreenPreview(boolean isReset){
        // Passing true forces full-screen, because the flag is cleared and then flipped to true;
        // passing false simply toggles the current state.
        if(isReset){
            isFullScreenPreview = false;
        }
        isFullScreenPreview = !isFullScreenPreview;
        if(isFullScreenPreview){
            if(getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
            setTransparentStatusBar();
        }else {
            // Leaving full-screen shows the title bar and action bar again and restores the icon
            // style and color saved by tintStatusBarColor.
            if(getTitleBar() != null){
                getTitleBar().setVisibility(View.VISIBLE);
            }
            if(getSupportActionBar() != null){
                getSupportActionBar().show();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        (isDarkColor ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(statusBarColor);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(StatusBarManager.getLollipopStatusBarColor(getTheme()));
            }
        }
    }

    protected void setTransparentStatusBar() {
        // On M and later the light-status-bar flag is dropped and the bar becomes transparent over
        // the content; Lollipop devices below M get the theme color instead of transparency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(StatusBarManager.getLollipopStatusBarColor(getTheme()));
        }
    }
}
