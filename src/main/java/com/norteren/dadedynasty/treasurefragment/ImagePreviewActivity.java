/*
 * Shows local photo files in a swipeable pager with a position counter in the top bar, lets the
 * user delete the shown photo, and hands the remaining list back to the caller. The activity owns
 * a copy of the incoming paths. deleteCurrent edits that list and tells the adapter, which
 * rebuilds its pages, and onBackPressed returns the list as the result.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos picked for a new question ("LIST", local paths), opened at "INDEX". "删除" takes the
 * shown photo out; leaving the screen returns RESULT_OK with the remaining paths as "LIST".
 */
public class ImagePreviewActivity extends TopActivity {

    private ArrayList<String> mList;
    private ViewPager mViewPager;
    private PreviewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_image_preview);
        ArrayList<String> list = getIntent().getStringArrayListExtra("LIST");
        // Copies the extra so removals touch only this screen's list; a missing extra gives an
        // empty list.
        mList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        initTopbar("", "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.vp_question_image_preview);
        mAdapter = new PreviewAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter();
            }
        });
        // Jumps to the requested photo without animation, then the counter is drawn for the
        // starting page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("INDEX", 0), false);
        showCounter();
    }

    private void showCounter() {
        // The counter is 1-based: the second of three photos shows "2/3", and an empty list shows
        // nothing.
        setTvCentent(mList.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mList.size());
    }

    private void deleteCurrent() {
        if (mList.isEmpty()) {
            return;
        }
        // Removes the photo on the current page; deleting the last remaining one leaves the screen
        // at once and returns an empty list.
        mList.remove(mViewPager.getCurrentItem());
        if (mList.isEmpty()) {
            onBackPressed();
            return;
        }
        mAdapter.notifyDataSetChanged();
        showCounter();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, on every exit by back, whether or
        // not anything was deleted.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("LIST", mList));
        super.onBackPressed();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so the page
            // of a deleted photo does not linger.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView that loads the file at that position and is sized to
            // fill the pager.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(container.getContext()).load(new File(mList.get(position)))
                    .error(R.mipmap.load_data_erro).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
