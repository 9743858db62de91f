/*
 * Shows a swipeable full-size preview of picked media, with a checkbox to select or unselect the
 * current page and a horizontal strip of selected thumbnails. getData picks the list behind the
 * pager: either the whole media list from DataUtil, or a copy of the current selection when opened
 * in preview mode. Checkbox clicks write straight to the SelectionManager singleton, then refresh
 * the checkbox, the commit button and the strip. Page changes and thumbnail taps keep the pager
 * and strip pointing at the same path. Confirming returns the selected paths in the result intent,
 * while Back returns RESULT_CANCELED.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.ImagePickerPreViewAdapter;
import com.nortatec.app.imagepicker.adapter.ImagePickerPreviewBottomRecyclerAdapter;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.listener.OnPhotoSimpleClickListener;
import com.nortatec.app.imagepicker.listener.OnVideoSimpleClickListener;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.utils.DataUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.lib.basekit.base.activity.BaseLightActivity;
import com.nortatec.lib.basekit.manage.StatusBarManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */
public class ImagePickerPreviewActivity extends BaseLightActivity implements OnPhotoSimpleClickListener
        , OnVideoSimpleClickListener, ImagePickerPreviewBottomRecyclerAdapter.OnItemChildClickListener {
    /**
     * Intent extra keys read in onCreate and getData; a missing position starts at page 0, a
     * missing preview flag means whole-list mode, and a missing title falls back to a string
     * resource.
     */
    public static final String IMAGE_POSITION = "imagePosition";
    public static final String IMAGE_IS_PREVIEW = "imageIsPreview";
    public static final String IMAGE_TITLE = "imageTitle";

    private AppCompatCheckBox mSelectCheckBox;
    private Button mBtnCommit;

    /**
     * Holds one page per entry of whichever list isPreviewMode selects.
     */
    private ViewPager mViewPager;/*ViewPager*/
    private RecyclerView mBottomRecyclerView;/*底部缩略图*/

    /**
     * Both adapters are created in getData, so they are non-null only after onCreate has run.
     */
    private ImagePickerPreViewAdapter pickerPreViewAdapter;
    private ImagePickerPreviewBottomRecyclerAdapter previewBottomRecyclerAdapter;

    /**
     * 用于展示的图片集合
     */
    private List<MediaFile> mMediaFileList;
    /**
     * 传递进来的选择的图片集合
     */
    private List<String> mMediaSelections;

    /**
     * 当前图片所在位置
     */
    private int mPosition = 0;
    /**
     * 全屏预览标志位
     */
    private boolean isFullScreenPreview;
    /**
     * 点击查看大图
     */
    private boolean isPreviewMode;
    /**
     * The checkbox panel, hidden together with the thumbnail strip in full-screen mode.
     */
    private View mBottomPanel;
    /**
     * 状态栏颜色
     */
    private int statusBarColor;
    /**
     * 状态栏是否为深色
     */
    private boolean isDarkColor;

    @Override
    protected boolean isTitleBar() {
        // 此界面不需要使用BaseActivity的导航栏
        return false;
    }

    /**
     * Applies the base tint, then on API 23+ sets the status bar flags: a non-dark bar gets the
     * light-status-bar flag, which draws dark icons. It stores both arguments so full-screen exit
     * can reapply them.
     */
    @Override
    protected void tintStatusBarColor(Toolbar toolbar, int statusBarColor, boolean isDarkColor) {
        super.tintStatusBarColor(toolbar, statusBarColor, isDarkColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 23
            getWindow().getDecorView().setSystemUiVisibility((!isDarkColor ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        this.isDarkColor = isDarkColor;
        this.statusBarColor = statusBarColor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // getData, which uses them.
        setContentView(R.layout.activity_image_picker_preview);

        initTitleBar(R.id.title_bar);
        CharSequence imageTitle = getIntent().getCharSequenceExtra(IMAGE_TITLE);

        setTitle(imageTitle == null ? getString(R.string.image_picker_image_video) : imageTitle);

        initView();

        getData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mBottomRecyclerView = findViewById(R.id.preview_recycler_view);
        mSelectCheckBox = findViewById(R.id.cb_item_check);
        mBottomPanel = findViewById(R.id.panel_bottom);
    }

    /**
     * Builds both adapters and all listeners, then syncs the UI to the start page. The listener is
     * added after setCurrentItem, so the start page fires no onPageSelected and the manual sync at
     * the end is needed.
     */
    protected void getData() {
        isPreviewMode = getIntent().getBooleanExtra(IMAGE_IS_PREVIEW, false);
        if (isPreviewMode) {
            // In preview mode the pager pages through the selected paths themselves, and the strip
            // gets the same list object.
            mMediaSelections = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        } else {
            mMediaFileList = DataUtil.getInstance().getMediaData();
            mMediaSelections = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        }
        mPosition = getIntent().getIntExtra(IMAGE_POSITION, 0);

        pickerPreViewAdapter = new ImagePickerPreViewAdapter(getSupportFragmentManager(), isPreviewMode ? mMediaSelections : mMediaFileList);
        mViewPager.setAdapter(pickerPreViewAdapter);
        mViewPager.setCurrentItem(mPosition);
        // On each swipe, updates the checkbox from the singleton and moves the strip focus. The
        // index from updateFocusView is bounds-checked before scrolling, so a negative result is
        // ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPosition = position;
                String listPath = getListPath(position);
                updateSelectButton(listPath);
                if (previewBottomRecyclerAdapter != null) {
                    int i = previewBottomRecyclerAdapter.updateFocusView(listPath);
                    if (i >= 0 && i < previewBottomRecyclerAdapter.getItemCount()) {
                        mBottomRecyclerView.scrollToPosition(i);
                    }
                }
            }
        });

        previewBottomRecyclerAdapter = new ImagePickerPreviewBottomRecyclerAdapter(mMediaSelections, isPreviewMode);
        previewBottomRecyclerAdapter.setOnItemChildClickListener(this);
        mBottomRecyclerView.setAdapter(previewBottomRecyclerAdapter);
        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // First thumbnail gets a 12dp left inset, and every thumbnail gets 12dp on the right and
        // 10dp above and below. Three thumbnails therefore sit 12dp apart with 12dp at both ends.
        mBottomRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int space12 = Utils.dp2px(parent.getContext(), 12);
                int padding = Utils.dp2px(parent.getContext(), 10);

                outRect.set(childAdapterPosition == 0 ? space12 : 0, padding, space12, padding);
            }
        });

        // By the time this listener runs, the click has already flipped the checkbox, so every
        // rejection path resets it to unchecked before returning.
        mSelectCheckBox.setOnClickListener(view -> {
            String listPath = getListPath(mViewPager.getCurrentItem());
            // In single-type mode a new path is checked against the first already-selected path;
            // an empty selection always passes.
            if (ConfigManager.getInstance().isSingleType()) {
                ArrayList<String> selectPaths = SelectionManager.getInstance().getSelectPaths();// 当前已经点击的
                if (!selectPaths.isEmpty() && !SelectionManager.isCanAddSelectionPaths(listPath, selectPaths.get(0))) {
                    mSelectCheckBox.setChecked(false);
                    Toast toast = Toast.makeText(this, R.string.image_picker_single_type_choose, Toast.LENGTH_SHORT);
                    toast.setText(R.string.image_picker_single_type_choose);
                    toast.show();
                    return;
                }
            }

            // A false return is reported as the maximum count being reached, with that count
            // formatted into the message.
            if (!SelectionManager.getInstance().addImageToSelectList(listPath)) {
                mSelectCheckBox.setChecked(false);
                int maxCount = SelectionManager.getInstance().getMaxCount();
                String message = String.format(getString(R.string.image_picker_select_image_max), maxCount);
                Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
                return;
            }

            updateSelectButton(listPath);
            updateCommitButton();
            if (previewBottomRecyclerAdapter != null) {
                // Membership is re-read after the call rather than assumed: if the path ended up
                // selected it is added to the strip, otherwise it is removed. The returned index
                // is then scrolled into view.
                int index = SelectionManager.getInstance().getSelectPaths().contains(listPath) ?
                        previewBottomRecyclerAdapter.addCheckedPath(listPath) :
                        previewBottomRecyclerAdapter.removeCheckedPath(listPath);
                if (index >= 0 && index < previewBottomRecyclerAdapter.getItemCount()) {
                    mBottomRecyclerView.scrollToPosition(index);
                }
            }
        });

        String listPath = getListPath(mPosition);
        updateSelectButton(listPath);
        if (previewBottomRecyclerAdapter != null) {
            int i = previewBottomRecyclerAdapter.updateFocusView(listPath);
            if (i >= 0 && i < previewBottomRecyclerAdapter.getItemCount()) {
                mBottomRecyclerView.scrollToPosition(i);
            }
        }
    }

    /**
     * Returns 0 for a null active list.
     */
    private int getListSize() {
        return isPreviewMode ? (mMediaSelections == null ? 0 : mMediaSelections.size())
                : (mMediaFileList == null ? 0 : mMediaFileList.size());
    }

    /**
     * Returns an empty string when the active list is null or empty. Otherwise the position must
     * lie within that list, or get throws.
     */
    @Nullable
    private String getListPath(int position) {
        return isPreviewMode ? (mMediaSelections == null || mMediaSelections.isEmpty() ? "" : mMediaSelections.get(position))
                : (mMediaFileList == null || mMediaFileList.isEmpty() ? "" : mMediaFileList.get(position).getPath());
    }

    /**
     * Linear search over the active list for an exact path match. A null or empty list makes the
     * bound -1, so the loop is skipped and -1 is returned, as it is for any path not found.
     */
    private int getPositionByPath(@NonNull String path) {
        if (isPreviewMode) {
            int positionSize = mMediaSelections == null || mMediaSelections.isEmpty() ? -1 : mMediaSelections.size();

            for (int i = 0; i < positionSize; i++) {
                String s = mMediaSelections.get(i);
                if (path.equals(s)) {
                    return i;
                }
            }
        } else {
            int positionSize = mMediaFileList == null || mMediaFileList.isEmpty() ? -1 : mMediaFileList.size();

            for (int i = 0; i < positionSize; i++) {
                MediaFile mediaFile = mMediaFileList.get(i);
                String s = mediaFile.getPath();
                if (path.equals(s)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The checkbox is set from the singleton, not from the snapshot list, so it reflects changes
     * made on this screen.
     */
    private void updateSelectButton(String path) {
        if (mSelectCheckBox != null) {
            mSelectCheckBox.setChecked(SelectionManager.getInstance().isImageSelect(path));
        }
    }

    /**
     * Called from onCreateOptionsMenu as well, because the commit button is null until the menu is
     * inflated. With 3 of 9 selected the button uses the confirm message formatted with 3 and 9;
     * with 0 it shows the plain confirm text and the strip is hidden.
     */
    private void updateCommitButton() {
        int maxSize = SelectionManager.getInstance().getMaxCount();
        int selectSize = SelectionManager.getInstance().getSelectPaths().size();
        // 已选择的大小 (x/y)
        if (mBtnCommit != null) {
            mBtnCommit.setText(selectSize == 0 ? getString(R.string.image_picker_confirm) :
                    String.format(getString(R.string.image_picker_confirm_msg), selectSize, maxSize));
        }
        // 是否显示底部栏
        if (mBottomRecyclerView != null) {
            mBottomRecyclerView.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns a fresh copy of the singleton's paths under the "data" extra.
     */
    private void commitSelection() {// 传递已经选择的信息
        ArrayList<String> selected = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 切换全屏预览
     */
    private void toggleFullScreenPreview() {
        // Each call flips the flag, so single taps alternate between the two states.
        isFullScreenPreview = !isFullScreenPreview;

        if (isFullScreenPreview) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            mBottomRecyclerView.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 23
                // This value omits the light-status-bar flag, so dark icons are cleared over the
                // transparent full-screen bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);// 透明色
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21
                //修改状态栏颜色
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int color = StatusBarManager.getLollipopStatusBarColor(getTheme());
                getWindow().setStatusBarColor(color);
            }
        } else {
            // Leaving full screen restores the title bar, the action bar and the checkbox panel.
            // The strip comes back only if it has items, which keeps it hidden when nothing is
            // selected.
            if (getTitleBar() != null) {
                getTitleBar().setVisibility(View.VISIBLE);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            mBottomPanel.setVisibility(View.VISIBLE);
            if (previewBottomRecyclerAdapter != null && previewBottomRecyclerAdapter.getItemCount() > 0) {
                mBottomRecyclerView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 23
                // Rebuilds the same flags as tintStatusBarColor from the saved fields and restores
                // the saved bar color.
                getWindow().getDecorView().setSystemUiVisibility((!isDarkColor ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(statusBarColor);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21
                //修改状态栏颜色
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int color = StatusBarManager.getLollipopStatusBarColor(getTheme());
                getWindow().setStatusBarColor(color);
            }
        }
    }

    @Override
    public void onBackPressed() {// 点击返回标志 ResultCode
        // This activity does not roll back changes already written to SelectionManager when the
        // user backs out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPhotoSimpleClick(String data) {
        // Logs the tapped path, then toggles full screen.
        Log.e("data", data);
        toggleFullScreenPreview();
    }

    /**
     * Opens the video in an outside player. Below API 24 a plain file URI is used; from 24 on a
     * FileProvider content URI is used, with its MIME type taken from the resolver and a read
     * grant added.
     */
    @Override
    public void onVideoSimpleClick(String data) {
        try {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(data);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// 24
                uri = Uri.fromFile(file);// 文件路径
                // 设置数据和类型
                intent.setDataAndType(uri, "video/*");// 数据类型
            } else {
                // The authority is the package name plus ".imagepickerprovider" and must match a
                // FileProvider declared in the manifest.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".imagepickerprovider", file);// 文件路径
                // 设置数据和类型,content://url类型为外部程序
                intent.setDataAndType(uri, getContentResolver().getType(uri));// 数据类型
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 授予读取权限
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(ImagePickerPreviewActivity.class.getSimpleName(), " --> " + "使用视频播放器打开视频失败");
            // 这里我使用吐司提示一下就可以了
            String message = "使用视频播放器打开视频失败";
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setText(message);
            toast.show();
        }
    }

    /**
     * A thumbnail tap maps its path back to a pager index. The jump is made without smooth
     * scrolling, and onPageSelected then updates the checkbox and strip focus.
     */
    @Override
    public void onItemChildClick(View view, int position) {
        if (previewBottomRecyclerAdapter == null || mViewPager == null || pickerPreViewAdapter == null) {
            return;
        }
        // 选择
        String item = previewBottomRecyclerAdapter.getItem(position);
        int positionByPath = getPositionByPath(item);
        // Covers -1 from getPositionByPath, so a thumbnail with no matching page is ignored.
        if (positionByPath >= 0 && positionByPath < pickerPreViewAdapter.getCount()) {
            mViewPager.setCurrentItem(positionByPath, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_picker_finish_menu, menu);
        MenuItem item = menu.findItem(R.id.image_picker_finish);
        // The finish item uses a custom action view, which takes its own clicks, so the button
        // forwards them to onOptionsItemSelected by hand.
        mBtnCommit = item.getActionView().findViewById(R.id.btn_confirm);
        mBtnCommit.setOnClickListener(view -> {
            onOptionsItemSelected(item);
        });
        updateCommitButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both a direct menu selection and the forwarded button click end in commitSelection.
        if (item.getItemId() == R.id.image_picker_finish) {
            commitSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
