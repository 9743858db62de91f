/*
 * Builds a paged first-run guide inside a Dialog: onCreate opens the shared preferences, then
 * initView inflates the layout, makes one ImageView per flash image and wires the pager and
 * buttons. The selected page index is kept in position, which onPageSelected writes and the tip
 * button's click handler reads to decide between advancing and finishing. The inner adapter serves
 * the prebuilt ImageViews straight from mList, so the list must be filled before the adapter is
 * set.
 */
package com.norteren.dadedynasty.createViewBySelf.view.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide that pages through the flash images. Tapping the tip button on the last page
 * dismisses the dialog and stores "user_is_first_run" = false in the "NortatecRn" preferences.
 */
public class LeadDialog extends Dialog {

    private Activity mActivity;
    private android.content.SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private ViewPager mViewPager;
    private Button mTipBtn;
    private Button mTipBtn2;
    private List<ImageView> mList;
    /**
     * Array order is page order; with three entries the pages are indices 0 to 2, so the last page
     * is index 2.
     */
    private int[] flash = {R.mipmap.flash1, R.mipmap.flash2, R.mipmap.flash3};
    /**
     * Starts at 0 to match the pager's first page and is updated only by onPageSelected, so the
     * tip button always acts on the page last reported as selected.
     */
    private int position = 0;

    /**
     * Both constructors set mActivity, which onCreate and initView use.
     */
    public LeadDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public LeadDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor must exist before initView runs, because the tip button's click handler
        // writes through mEditor.
        mSharedPreferences = mActivity.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        initView();
    }

    private void initView() {
        View view = View.inflate(mActivity, R.layout.activity_flash, null);
        setContentView(view);

        mViewPager = view.findViewById(R.id.vp_flash_viewpager);
        mTipBtn = view.findViewById(R.id.btn_flash_tip);
        mTipBtn2 = view.findViewById(R.id.btn_flash_tip2);
        mList = new ArrayList<>();
        // Each resource gets its own ImageView built once here; the adapter reuses these same
        // instances rather than creating views per page.
        for (int i = 0; i < flash.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(flash[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mList.add(imageView);
        }

        mViewPager.setAdapter(new MyViewPagerAdtapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                position = pos;
                // With three images, selecting index 2 hides the second tip button, and moving
                // back to index 0 or 1 shows it again.
                if (pos == mList.size() - 1) {
                    mTipBtn2.setVisibility(View.GONE);
                } else {
                    mTipBtn2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pages 0 and 1 the button moves to position + 1 (for example 1 becomes 2);
                // only on the last page does it close the guide.
                if (position == mList.size() - 1) {
                    dismiss();
                    mEditor.putBoolean("user_is_first_run", false);
                    // commit writes synchronously on the calling thread.
                    mEditor.commit();
                } else {
                    mViewPager.setCurrentItem(position + 1);
                }
            }
        });
    }

    /**
     * Emits through the given context when there is one; for a null context it looks up the
     * current context through MainApplication's ReactNativeHost and ReactInstanceManager instead.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        if (null != reactContext) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } else {
            MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    /**
     * The page key returned by instantiateItem is the ImageView itself, so isViewFromObject only
     * needs an identity check.
     */
    class MyViewPagerAdtapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this index; destroyItem removes that same instance, so it
            // can be added again when the pager returns to the page.
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }
    }
}
