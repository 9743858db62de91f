/*
 * Stand-in for lzy ImagePicker (com.lzy.imagepicker, not served): the screen that picks pictures. It lists the
 * pictures of the media store, newest first, in a grid (a camera tile first when ImagePicker.setShowCamera is on);
 * in multi mode a tap marks or unmarks a picture, up to the select limit, and "完成" returns the marked ones; in single
 * mode a tap returns that picture, cropped when cropping is on (to the focus frame's proportions, scaled to
 * outPutX x outPutY; a circle unless setSaveRectangle is on, for the circle style). With EXTRAS_TAKE_PICKERS the
 * camera opens at once. Result: ImagePicker.RESULT_CODE_ITEMS with the list under EXTRA_RESULT_ITEMS; back cancels.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    /** The pictures marked already (ArrayList of ImageItem). */
    public static final String EXTRAS_IMAGES = "IMAGES";
    /** true: open the camera at once. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private static final int REQUEST_CAMERA = 1001;

    private final ArrayList<ImageItem> all = new ArrayList<>();
    private ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private TextView done;
    private GridAdapter adapter;
    private File cameraFile;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        ArrayList<ImageItem> given = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRAS_IMAGES);
        if (given != null) {
            selected = new ArrayList<>(given);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        done.setPadding(24, 24, 24, 24);
        done.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        done.setTextColor(Color.WHITE);
        done.setOnClickListener(v -> finishWith(selected));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> tap(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        updateDone();
        loadPictures();
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            openCamera();
        }
    }

    private void loadPictures() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                if (item.path != null && new File(item.path).isFile()) {
                    all.add(item);
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void tap(int position) {
        if (picker.isShowCamera() && position == 0) {
            openCamera();
            return;
        }
        ImageItem item = all.get(picker.isShowCamera() ? position - 1 : position);
        if (!picker.isMultiMode()) {
            chooseOne(item);
        } else if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(item);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void openCamera() {
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        cameraFile = new File(new File(dir, "camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || cameraFile == null || !cameraFile.isFile()) {
            return;
        }
        ImageItem item = new ImageItem();
        item.path = cameraFile.getAbsolutePath();
        item.name = cameraFile.getName();
        item.size = cameraFile.length();
        item.mimeType = "image/jpeg";
        item.addTime = System.currentTimeMillis() / 1000;
        if (picker.isMultiMode()) {
            if (selected.size() < picker.getSelectLimit()) {
                selected.add(item);
            }
            finishWith(selected);
        } else {
            chooseOne(item);
        }
    }

    private void chooseOne(ImageItem item) {
        ArrayList<ImageItem> one = new ArrayList<>();
        one.add(picker.isCrop() ? cropped(item) : item);
        finishWith(one);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** The picture cut to the focus frame's proportions around its middle and scaled to the output size. */
    private ImageItem cropped(ImageItem item) {
        Bitmap source = BitmapFactory.decodeFile(item.path);
        if (source == null) {
            return item;
        }
        float aspect = picker.getFocusWidth() / (float) Math.max(1, picker.getFocusHeight());
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = Math.min(w, Math.round(h * aspect));
        int ch = Math.min(h, Math.round(cw / aspect));
        Rect from = new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        Bitmap out = Bitmap.createBitmap(picker.getOutPutX(), picker.getOutPutY(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE && !picker.isSaveRectangle();
        Rect to = new Rect(0, 0, out.getWidth(), out.getHeight());
        if (circle) {
            canvas.drawOval(0, 0, out.getWidth(), out.getHeight(), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, from, to, paint);
        File dir = new File(getCacheDir(), "cropTemp");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try (OutputStream stream = new FileOutputStream(file)) {
            out.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return item;
        }
        ImageItem result = new ImageItem();
        result.path = file.getAbsolutePath();
        result.name = file.getName();
        result.size = file.length();
        result.width = out.getWidth();
        result.height = out.getHeight();
        result.mimeType = circle ? "image/png" : "image/jpeg";
        result.addTime = System.currentTimeMillis() / 1000;
        return result;
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return all.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            if (picker.isShowCamera() && position == 0) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return camera;
            }
            ImageItem item = all.get(picker.isShowCamera() ? position - 1 : position);
            FrameLayout cell = new FrameLayout(ImageGridActivity.this);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(ImageGridActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, size, size);
            }
            if (selected.contains(item)) {
                TextView mark = new TextView(ImageGridActivity.this);
                mark.setText(String.valueOf(selected.indexOf(item) + 1));
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.rgb(0x1a, 0xad, 0x19));
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
