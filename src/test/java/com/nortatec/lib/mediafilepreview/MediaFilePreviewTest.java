/*
 * Exercises the preview manager's entry points from a plain host activity. Each call either starts
 * a preview activity, which open() takes from the host's started intents and brings up through
 * setup, or starts nothing when the input is unusable. The tests then read the pager counters,
 * titles and player state. Between checks they turn pages and idle the main looper so page-change
 * callbacks run first.
 */
package com.nortatec.lib.mediafilepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.bean.MediaFileType;
import com.nortatec.lib.mediafilepreview.view.activity.ImagePreviewActivity;
import com.nortatec.lib.mediafilepreview.view.activity.MediaFilePreviewActivity;
import com.nortatec.lib.mediafilepreview.view.activity.SingleVideoPreviewActivity;
import com.nortatec.lib.mediafilepreview.view.fragment.ImagePreviewFragment;
import com.nortatec.lib.mediafilepreview.view.fragment.VideoPreviewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The preview screens as MediaFilePreviewManager opens them from a caller's activity. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilePreviewTest {

    /**
     * Built when the test instance is created, so each test gets its own host and its own queue of
     * started intents.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends Activity> T open(Class<T> type) {
        // Takes the oldest intent the host started and checks it targets the expected class. It
        // then builds the activity from that intent through setup and idles the main looper so
        // posted work finishes first.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static List<String> imageUrls(Activity activity) {
        List<String> urls = new ArrayList<>();
        // Reads back the list the manager put in the intent under mediaInfoList and keeps each
        // entry's image URL, so the order sent can be compared with the order given.
        for (Object info : (List<?>) activity.getIntent().getSerializableExtra("mediaInfoList")) {
            urls.add(((MediaFileInfo) info).getImgUrl());
        }
        return urls;
    }

    @Test
    public void imagePreviewShowsTheImagesInOrder() {
        List<String> images = Arrays.asList("https://img.example/a.png", "https://img.example/b.png", "https://img.example/c.png");
        // Index 1 of three images makes the pager start on the second one, shown 1-based as 2/3;
        // moving to index 2 then shows 3/3.
        MediaFilePreviewManager.multiImagePreview(host, images, 1, "商品图片");
        ImagePreviewActivity activity = open(ImagePreviewActivity.class);
        ViewPager2 pager = activity.findViewById(R.id.horizontal_viewpager);
        assertEquals(images, imageUrls(activity));
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(activity, R.id.cur_page_tv));
        assertEquals("商品图片", String.valueOf(((Toolbar) activity.findViewById(R.id.title_bar)).getTitle()));
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", text(activity, R.id.cur_page_tv));

        // it opens in full screen; a tap on the image brings the title bar back
        assertFalse(activity.getSupportActionBar().isShowing());
        // ViewPager2 keeps its pages in an inner RecyclerView as its child 0, whose first attached
        // child holds a preview image to tap.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.getChildAt(0).findViewById(R.id.preview_img).performClick();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void videoPreviewPlaysTheVideo() {
        // The single video starts playing on open with the close button hidden. The play-status
        // button pauses it, and the back button finishes the activity.
        MediaFilePreviewManager.singleVideoPreview(host, "https://video.example/v.mp4", "https://img.example/v.png");
        SingleVideoPreviewActivity activity = open(SingleVideoPreviewActivity.class);
        VideoView videoView = activity.findViewById(R.id.videoPlayer);
        assertEquals("https://video.example/v.mp4", videoView.getUrl());
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.close_img).getVisibility());
        activity.findViewById(R.id.play_status_img).performClick();
        assertFalse(videoView.isPlaying());
        activity.findViewById(R.id.play_back_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mixedPreviewShowsImageAndVideoPagesInOrder() {
        // The image entry leaves its type unset while the video sets VIDEO. The pages come out in
        // list order, as an image fragment followed by a video fragment.
        MediaFileInfo image = new MediaFileInfo();
        image.setImgUrl("https://img.example/a.png");
        MediaFileInfo video = new MediaFileInfo();
        video.setType(MediaFileType.VIDEO);
        video.setImgUrl("https://img.example/v.png");
        video.setVideoUrl("https://video.example/v.mp4");
        MediaFilePreviewManager.mediaFilePreview(host, new ArrayList<>(Arrays.asList(image, video)), 0);
        MediaFilePreviewActivity activity = open(MediaFilePreviewActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", text(activity, R.id.cur_page_tv));
        // With no title argument the default image/video preview title is shown.
        assertEquals("图片/视频预览", String.valueOf(((Toolbar) activity.findViewById(R.id.title_bar)).getTitle()));
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImagePreviewFragment || f instanceof VideoPreviewFragment) {
                pages.add(f);
            }
        }
        assertTrue(pages.get(0) instanceof ImagePreviewFragment);
        assertTrue(pages.get(1) instanceof VideoPreviewFragment);

        // Turning to the video page updates the counter to 2/2. Starting playback hides the action
        // bar and the counter, and turning back to page 0 pauses the player.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", text(activity, R.id.cur_page_tv));
        VideoView videoView = pages.get(1).getView().findViewById(R.id.videoPlayer);
        assertEquals("https://video.example/v.mp4", videoView.getUrl());
        pages.get(1).getView().findViewById(R.id.start_play_img).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(videoView.isPlaying());
        // playing goes full screen: no title bar, no counter
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.cur_page_tv).getVisibility());
        // leaving the page pauses the video
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void emptyOrOutOfRangeInputShowsNothing() {
        // Three calls that start no activity: an empty list, index 1 into a single image, and an
        // empty image URL. getNextStartedActivity returning null shows that none of them started
        // anything.
        MediaFilePreviewManager.multiImagePreview(host, Collections.emptyList(), "图片");
        MediaFilePreviewManager.multiImagePreview(host, Arrays.asList("https://img.example/a.png"), 1);
        MediaFilePreviewManager.singleImagePreview(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());

        // An empty media list and an empty video URL still start their activities, which then
        // finish at once; the empty list also shows a toast saying there is no file to preview.
        MediaFilePreviewManager.mediaFilePreview(host, new ArrayList<>(), 0);
        assertTrue(open(MediaFilePreviewActivity.class).isFinishing());
        assertEquals("没有可预览的文件", ShadowToast.getTextOfLatestToast());
        MediaFilePreviewManager.singleVideoPreview(host, "", "https://img.example/v.png", false);
        assertTrue(open(SingleVideoPreviewActivity.class).isFinishing());
    }
}
