/*
 * Full-screen pager that shows a chat session's image and video messages at original size and
 * opens on the one that was tapped. The start method passes a session id, a time bound and a
 * message uuid as extras. onCreate reads them back, builds the pager over an empty shared list,
 * then queries the session's image and video messages. The callback fills that list and jumps to
 * the tapped message. The fragments report taps back through the two listener interfaces: a tap on
 * an image closes the screen, and a long press offers to save the media to the device gallery.
 */
package com.nortatec.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.base.activity.BaseActivity;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.attachment.IMVideoAttachment;
import com.nortatec.lib.im.callback.IMRequestCallbackWrapper;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.media.MediaDAO;
import com.nortatec.message.nim.IMMessageFactory;
import com.nortatec.message.util.ImageUtils;
import com.nortatec.message.view.dialog.BottomMenuDialogFragment;
import com.nortatec.message.view.fragment.MessageOriginalImageFragment;
import com.nortatec.message.view.fragment.MessageOriginalVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天原始大小媒体查看界面
 */

public class MessageOriginalMediaActivity extends BaseActivity implements MessageOriginalImageFragment.OnImageFragmentInteractionListener
        , MessageOriginalVideoFragment.OnVideoFragmentInteractionListener{
    /**
     * Shared with the pager adapter by reference, so refilling this list and then notifying the
     * adapter is enough to change the pages.
     */
    private List<IMMessageWrapper> messageList = new ArrayList<>();
    private ViewPager viewPager;
    private OriginalMediaPagerAdapter originalMediaPagerAdapter;
    /**
     * Index of the page on screen. A page swipe sets it, and so does the uuid lookup after the
     * query; it starts at 0.
     */
    private int currentPosition;
  /**
   * The extra keys here must match the ones onCreate reads. firstTime bounds the query, which asks
   * for messages older than this time.
   */
  public static void start(Context context, @NonNull String sessionId, long firstTime, @NonNull String uuid){
    Intent intent = new Intent(context, MessageOriginalMediaActivity.class);
    intent.putExtra("sessionId", sessionId);
    intent.putExtra("firstTime", firstTime);
    intent.putExtra("currentUuid", uuid);
    context.startActivity(intent);
  }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    private void immersionBar(){
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fades the screen in instead of playing the default window animation.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // Set before setContentView so the layout is drawn with the status bar already hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_original_media);
        immersionBar();
        String sessionId = getIntent().getStringExtra("sessionId");
        // If the extra is missing, the current time is used, so the query still returns the
        // session's older media.
        long firstTime = getIntent().getLongExtra("firstTime", System.currentTimeMillis());
        String currentUuid = getIntent().getStringExtra("currentUuid");
        // Both ids are needed, for the query anchor and for finding the start page, so the screen
        // closes at once without them.
        if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(currentUuid)){
            finish();
        }else{
            initView();
            scanMediaList(sessionId, firstTime, currentUuid);
        }
    }

    private void initView(){
        DebounceOnClickListener debounceOnClickListener = new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        };
        findViewById(R.id.iv_close).setOnClickListener(debounceOnClickListener);
        viewPager = findViewById(R.id.view_pager);
        // The adapter starts with zero pages until the query callback fills messageList.
        originalMediaPagerAdapter = new OriginalMediaPagerAdapter(getSupportFragmentManager(), messageList);
        viewPager.setAdapter(originalMediaPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentPosition in line with swipes, so it always names the page on
                // screen.
                currentPosition = position;
            }
        });
    }

    private void scanMediaList(String sessionId, long firstTime, String currentUuid){
        // Fetches image and video messages only, older than firstTime, with no practical count
        // limit, anchored on a placeholder message for the session.
        IMUtils.queryMessageListByTypes(new IMMsgTypeEnum[]{IMMsgTypeEnum.image, IMMsgTypeEnum.video},
                IMMessageFactory.createAnchorMessage(sessionId), firstTime, IMQueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, true, new IMRequestCallbackWrapper<List<IMMessageWrapper>>() {
                    @Override
                    public void onResult(int code, List<IMMessageWrapper> result, Throwable exception) {
                        // The result code and exception are not checked. A null or empty result
                        // just closes the screen, because there would be nothing to page through.
                        if(result == null || result.isEmpty()){
                            finish();
                        }else{
                            messageList.clear();
                            messageList.addAll(result);
                            // The start index must be found before the adapter is notified and the
                            // pager is moved, or the pager would open on a stale index.
                            scanCurrentPosition(currentUuid);
                            originalMediaPagerAdapter.notifyDataSetChanged();
                            // Passing false jumps straight to the tapped item instead of scrolling
                            // through every page before it.
                            viewPager.setCurrentItem(currentPosition, false);
                        }
                    }
                });
    }

    /**
     * Linear search by uuid. For example, a match at index 3 of 10 results sets currentPosition to
     * 3. With no match, currentPosition keeps its previous value, 0 on first load.
     */
    private void scanCurrentPosition(@NonNull String currentUuid){
        for(int i = 0; i < messageList.size(); i++){
            if(currentUuid.equals(messageList.get(i).getUuid()) ) {
                currentPosition = i;
                break;
            }
        }
    }

    @Override
    public void onClickImage(IMMessageWrapper messageWrapper) {
        // A single tap on an image dismisses the whole viewer.
        finish();
    }

    @Override
    public void onClickVideo(IMMessageWrapper messageWrapper) {
    }

    @Override
    public boolean onLongClickImage(IMMessageWrapper messageWrapper) {
        // Returns true for any image message, even when the file is not valid and no menu is
        // shown, so the long press counts as handled.
        if(messageWrapper != null && messageWrapper.getMsgType() == IMMsgTypeEnum.image){
            final String path = messageWrapper.getAttachment().createImageAttachment().getPath();
            if(FileUtils.isValidFile(path)){
                // The menu has one entry, so the click listener ignores position and always saves.
                onBottomDialog( new String[]{"保存图片"}, (parent, view, position, id) -> {
                    // File copying and the media store insert run off the main thread. Only the
                    // toast goes back to the UI thread.
                    JDThreadExecutor.getInstance().execute(() -> {
                        String filePath = ImageUtils.savePictures(path);
                        MediaDAO.insertImage(MessageOriginalMediaActivity.this, filePath, "Jade Pictures", "Jade Save Pictures");
                        // Asks the media scanner to index the copy as JPEG so gallery apps can
                        // list it.
                        MediaScannerConnection.scanFile(MessageOriginalMediaActivity.this,
                                new String[] { filePath }, new String[] { "image/jpeg" }, null);
                        runOnUiThread(() -> {
                            ToastUtils.shortToast("图片保存成功");
                        });
                    });
                });
            }
            return true;
        }
        return  false;
    }

    @Override
    public boolean onLongClickVideo(IMMessageWrapper messageWrapper) {
        if(messageWrapper != null && messageWrapper.getMsgType() == IMMsgTypeEnum.video){
            final IMVideoAttachment attachment = messageWrapper.getAttachment().createVideoAttachment();
            // Only a non-empty path is checked here, unlike the image case, which checks that the
            // file is valid.
            if(!TextUtils.isEmpty(attachment.getPath())){
                onBottomDialog(new String[]{"保存视频"}, (parent, view, position, id) -> {
                    JDThreadExecutor.getInstance().execute(() -> {
                        // ".mp4" is appended to the attachment path before saving, and the
                        // duration, size and dimensions are copied into the media store entry.
                        String filePath = ImageUtils.saveVideos(attachment.getPath() + ".mp4");
                        MediaDAO.insertVideo(MessageOriginalMediaActivity.this, filePath, "Jade Videos", "Jade Save Videos",
                                attachment.getDuration(), attachment.getSize(), attachment.getWidth(), attachment.getHeight());
                        MediaScannerConnection.scanFile(MessageOriginalMediaActivity.this,
                                new String[] { filePath }, new String[] { "video/*"}, null);
                        runOnUiThread(() -> {
                            ToastUtils.shortToast("视频保存成功");
                        });
                    });
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a bottom menu with the given items. The tag identifies the dialog in the fragment
     * manager.
     */
    private void onBottomDialog(String[] items, AdapterView.OnItemClickListener onItemClickListener){
        BottomMenuDialogFragment dialogFragment = BottomMenuDialogFragment.newInstance(items);
        dialogFragment.setmOnItemClickListener(onItemClickListener);
        dialogFragment.show(getSupportFragmentManager(), "BottomMenuDialog");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade also plays when the screen closes, whether by the
        // close button, a tap or a failed load.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in onCreate.
        ImmersionBar.with(this).destroy();
    }

    private static class OriginalMediaPagerAdapter extends FragmentStatePagerAdapter{
        private List<IMMessageWrapper> data;
        OriginalMediaPagerAdapter(@NonNull FragmentManager fm, @NonNull List<IMMessageWrapper> data) {
            // Only the visible page is resumed, so off-screen video fragments stay paused. The
            // state adapter also drops fragments that are far from the current page.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            IMMessageWrapper messageWrapper = data.get(position);
            // Video messages get the video fragment. Images and any other type fall back to the
            // image fragment.
            if(messageWrapper.getMsgType() == IMMsgTypeEnum.video){
                return MessageOriginalVideoFragment.newInstance(messageWrapper);
            }else if(messageWrapper.getMsgType() == IMMsgTypeEnum.image){
                return MessageOriginalImageFragment.newInstance(messageWrapper);
            }
            return MessageOriginalImageFragment.newInstance(messageWrapper);
        }
    }
}
