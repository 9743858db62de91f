/*
 * Full-screen image viewer that pages through a list of image URLs passed in the launching intent,
 * starting at a given index. Each page is a zoomable PhotoView loaded by Picasso. Tapping it
 * closes the viewer, and long-pressing it opens a dialog to save the current image or all images.
 * saveImage downloads each URL on its own thread, writes it as a JPEG into an app-named folder on
 * external storage, and broadcasts a media scan so the gallery sees the file.
 */
package com.norteren.dadedynasty.GoodsDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片放大浏览页面
 */
public class PhotoViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the intent's "PicResources" list, which the pager and the counter
     * both read.
     */
    private List<String> list = new ArrayList<>();
    private HackyViewPager viewPager;
    private TextView back;

    /**
     * Zero-based start page from the "CurrentItem" extra, defaulting to 0.
     */
    private int currentItem;
    private TextView counter;
    /**
     * Holds the most recently opened save dialog, so its button listeners can dismiss it.
     */
    private AlertDialog dialog;

    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoviewactivity);
        context = this;
        StatusBarCompat.setStatusBarColor(PhotoViewActivity.this, Color.parseColor("#05160e"), true);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        back = (TextView) findViewById(R.id.back);
        counter = (TextView) findViewById(R.id.counter);
        back.setOnClickListener(this);
        // The launching intent must supply "PicResources", because a null list would throw at the
        // counter's list.size() call.
        list = getIntent().getStringArrayListExtra("PicResources");
        currentItem = getIntent().getIntExtra("CurrentItem", 0);
        viewPager.setAdapter(new SamplePagerAdapter());
        // The counter is one-based. For example, CurrentItem 2 with five URLs shows "3/5".
        counter.setText(String.valueOf(currentItem + 1) + "/" + list.size());
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes, using the same one-based format as the
                // first label.
                counter.setText((position + 1) + "/" + list.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the back view is wired to this listener, and it closes the viewer.
        switch (v.getId()) {
            case R.id.back:
                PhotoViewActivity.this.finish();
                break;
        }
    }

    /**
     * 下载图片并保存到手机相册
     *
     * @param imgUrl 图片地址
     */
    public void saveImage(final String imgUrl) {

        // Null or empty URLs are ignored. The file name is the text from the last "/" onward,
        // slash included: ".../img/a.jpg" gives "/a.jpg", which the File constructor places under
        // the folder. A URL with no "/" throws StringIndexOutOfBoundsException before any thread
        // starts.
        if (!TextUtils.isEmpty(imgUrl)) {
            //获取选中图片的名字
            final String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
            Utils.showToast(PhotoViewActivity.this, "开始下载...", Toast.LENGTH_SHORT);
            // Each call starts its own thread, so "save all" runs one download per URL in
            // parallel, and network access stays off the main thread.
            new Thread() {
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        //下载图片流
                        URLConnection con = new URL(imgUrl).openConnection();
                        is = con.getInputStream();
                        //转换成bitmap
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // decodeStream returns null when the bytes are not a decodable image, and
                        // that case is reported as a failure.
                        if (bitmap == null) {
                            Utils.showToast(context, "图片保存失败", Toast.LENGTH_SHORT);
                            return;
                        }
                        //保存到SD卡下的自己项目名字的文件夹下，
                        File filePath = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                        //文件夹不存在创建
                        if (!filePath.exists()) {
                            // mkdir creates only the app-named folder, directly under the external
                            // storage root.
                            filePath.mkdir();
                        }
                        //获取最终要保存到的文件
                        File pictureFile = new File(filePath, name);
                        //判断文件是否已经存在，如果已经存在就不保存
                        if (pictureFile.exists()) {
                            // Presence is checked only after the download and decode, so an
                            // existing file is reported as saved without being overwritten.
                            Utils.showToast(context, "已保存到手机相册", Toast.LENGTH_SHORT);
                        } else {
                            //把bitmap保存到文件中
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            try {
                                // Always written as JPEG at quality 100, whatever the source
                                // format was.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                // Closes the stream in finally, so it is released even if compress
                                // throws.
                                fos.close();
                            }
                            Utils.showToast(context, "成功保存至手机相册", Toast.LENGTH_SHORT);


                            //通知图库更新
                            Uri localUri = Uri.fromFile(pictureFile);
                            // Asks the media scanner to index the new file so it appears in the
                            // phone's gallery.
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                            sendBroadcast(localIntent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any download, decode or write exception ends in the same failure
                        // message.
                        Utils.showToast(context, "图片保存失败", Toast.LENGTH_SHORT);
                    } finally {
                        // The input stream is closed whether the save succeeded, failed or
                        // returned early.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }


    }

    /**
     * Pages are created on demand from the list and removed when the pager drops them.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new PhotoView is built for each page. Picasso shows the logo image while loading
            // and again if loading fails.
            PhotoView photoView = new PhotoView(container.getContext());
            Picasso.with(container.getContext())
                    .load(list.get(position))
                    .placeholder(R.mipmap.logo_03)
                    .error(R.mipmap.logo_03)
                    .into(photoView);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A single tap on the image closes the whole viewer.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    PhotoViewActivity.this.finish();
                }

                // PhotoView 1.2.4's listener has no outside-tap callback; this one is never called.
                public void onOutsidePhotoTap() {

                }
            });

            // A long press opens the save dialog for this page.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View view = LayoutInflater.from(context).inflate(R.layout.save_picture, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.WaitDialog);
                    builder.setView(view);
                    builder.setCancelable(true);
                    // builder.show() both displays the dialog and returns it, and the field keeps
                    // it for the button listeners.
                    dialog = builder.show();
                    TextView current_picture = (TextView) view.findViewById(R.id.current_picture);
                    TextView all_picture = (TextView) view.findViewById(R.id.all_picture);
                    TextView cancle = (TextView) view.findViewById(R.id.cancle);

                    current_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // position is captured when the page is created, so this saves the
                            // image of the page that was long-pressed.
                            saveImage(list.get(position));
                        }
                    });

                    all_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Starts one saveImage call for each URL in list order, and each of
                            // those calls runs on its own thread.
                            for (int i = 0; i < list.size(); i++) {
                                saveImage(list.get(i));
                            }

                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });



                    // Returning true consumes the long press, so no other click handling follows
                    // it.
                    return true;
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

    }

}
