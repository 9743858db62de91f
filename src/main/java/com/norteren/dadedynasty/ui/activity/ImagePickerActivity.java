/*
 * Acts as a launcher between React Native and the lzy ImagePicker and sets no content view of its
 * own. It reads the already-selected paths and a JSON picker config from its intent, configures
 * the shared ImagePicker singleton, then starts either the grid picker or the preview screen. When
 * that screen returns, it rebuilds the selection, stores it in MainApplication.images for the next
 * launch, passes arrays of paths and names to the callback held in MainApplication.success, and
 * finishes. Paths are matched against MainApplication.images, so a path is kept only if it
 * appeared in the last returned result.
 */
package com.norteren.dadedynasty.ui.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.SelectPhotos.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * picker 模式启动 activity
 */

public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Request codes for the two child screens; onActivityResult checks them together with the
     * library's result codes.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Negative values of the "params" extra choose a mode: -1 opens the grid with the full limit
     * and -2 opens it with a limit of one. Any other value is taken as a preview index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int IMAGE_ITEM_ADD_ONE = -2;
    /**
     * Current selection, passed to the child screens and rebuilt from their results.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>();
    private ArrayList<String> mImgPaths = new ArrayList<>();
    private int maxImgCount;// 允许选择图片最大数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();// 初始化数据 一些参数

        initImagePicker();// 初始化 image picker

    }


    private void initData() {
        Intent intent = getIntent();
        // Paths arrive as a JSON array string; an absent or empty extra leaves the selection
        // empty.
        if (intent.getStringExtra("paths") != null && intent.getStringExtra("paths").length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(intent.getStringExtra("paths"));
                selImageList.clear();
                // Creates the shared list when it is null, so on a first launch the loop runs zero
                // times.
                if (MainApplication.getInstance().images == null) MainApplication.getInstance().images = new ArrayList<>();
                // The outer loop walks the stored items and the inner loop the requested paths, so
                // the selection follows MainApplication.images order and an item is added once per
                // matching path. E.g. stored [a,b,c] with paths ["c","a"] gives [a,c].
                for(int j=0; j<MainApplication.getInstance().images.size(); j++) {
                    for (int i = 0; i < jsonArray.length(); i ++ ) {
                        if (jsonArray.get(i).equals(MainApplication.getInstance().images.get(j).path)) selImageList.add(MainApplication.getInstance().images.get(j));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON fails before the clear and the matching, so the selection stays
                // as it was, which is empty in onCreate.
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化 image picker
     */
    private void initImagePicker() {
        try {
            String pickerConfig = getIntent().getStringExtra("pickerConfig");
            // A missing config is parsed as an empty object, so the getInt below throws and the
            // catch takes over.
            JSONObject jsonObjectConfig = new JSONObject(pickerConfig != null ? pickerConfig : "{}");
            maxImgCount = jsonObjectConfig.getInt("maxImgCount");

            ImagePicker imagePicker = ImagePicker.getInstance();
            // Exactly 1 turns on single mode; any other count, including 0, turns on multi mode.
            if (maxImgCount == 1) imagePicker.setMultiMode(false);
            else imagePicker.setMultiMode(true);

            imagePicker.setImageLoader(new GlideImageLoader());// 设置去图片加载器
            imagePicker.setShowCamera(jsonObjectConfig.getBoolean("showCamera"));// 显示拍照按钮
            imagePicker.setCrop(jsonObjectConfig.getBoolean("Crop"));  // 开启裁剪功能
            imagePicker.setSaveRectangle(true);// 是否按矩形区域保存
            imagePicker.setSelectLimit(maxImgCount);// 选中数量
            // CropStyle 1 gives a rectangular crop box; any other number gives a circle.
            imagePicker.setStyle(jsonObjectConfig.getInt("CropStyle") == 1 ? CropImageView.Style.RECTANGLE : CropImageView.Style.CIRCLE); // 裁剪框的形状
            imagePicker.setFocusWidth(jsonObjectConfig.getInt("FocusWidth")); // 裁剪框的宽度。单位像素
            imagePicker.setFocusHeight(jsonObjectConfig.getInt("FocusHeight")); // 裁剪框的高度。单位像素
            imagePicker.setOutPutX(jsonObjectConfig.getInt("OutPutX")); // 保存文件的宽度。单位像素
            imagePicker.setOutPutY(jsonObjectConfig.getInt("OutPutY")); // 保存文件的高度。单位像素

            // "params" defaults to 0, which falls to the preview branch at position 0.
            selectPhoto(getIntent().getIntExtra("params", 0), jsonObjectConfig.getBoolean("onCamera"));// 选择图片或预览
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or mistyped config key lands here. Setters that ran before it stay
            // applied on the singleton, the rest keep their earlier values, maxImgCount may still
            // be 0, and the camera-on-open flag is false.
            selectPhoto(getIntent().getIntExtra("params", 0), false);
        }

    }

    public void selectPhoto(int i, boolean isTake){
        switch (i) {
            case IMAGE_ITEM_ADD_ONE:
                /** 选择一张图片 */
                ImagePicker.getInstance().setSelectLimit(1);// 设置一张
                Intent intentAddOne = new Intent(ImagePickerActivity.this, ImageGridActivity.class);
                intentAddOne.putExtra(ImageGridActivity.EXTRAS_IMAGES,selImageList);
                intentAddOne.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, isTake);
                startActivityForResult(intentAddOne, REQUEST_CODE_SELECT);
                break;
            case IMAGE_ITEM_ADD:
                /** 选择 maxImgCount 张图片 */
                ImagePicker.getInstance().setSelectLimit(maxImgCount);// 设置 maxImgCount 张
                Intent intentAdd = new Intent(ImagePickerActivity.this, ImageGridActivity.class);
                intentAdd.putExtra(ImageGridActivity.EXTRAS_IMAGES,selImageList);
                intentAdd.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, isTake);
                startActivityForResult(intentAdd, REQUEST_CODE_SELECT);
                break;
            default:
                /** 预览 */
                Intent intentPreview = new Intent(ImagePickerActivity.this, ImagePreviewDelActivity.class);
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, selImageList);
                // i is the index within selImageList that the preview shows first.
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, i);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * Last list returned by a child screen; the same list is also stored in
     * MainApplication.images.
     */
    ArrayList<ImageItem> images = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Grid results come back with RESULT_CODE_ITEMS and preview results with RESULT_CODE_BACK;
        // any other result, such as a cancel, skips both branches and only finishes.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {// image picker 返回选中的图片
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Saved as the shared list that initData matches paths against on the next launch.
                MainApplication.getInstance().images = images;
                Log.e("data",images.size()+">>>>>>");
                if (images != null) {
                    /** 添加图片 */
                    selImageList.clear();
                    selImageList.addAll(images);

                    // An empty grid result sends nothing to JS, whereas the preview branch reports
                    // the list even when it is empty.
                    if (selImageList != null && selImageList.size() > 0) {
                        /** 返回 RN */
                        WritableMap writableMap = new WritableNativeMap();
                        WritableArray writableArrayPath = new WritableNativeArray();
                        WritableArray writableArrayName = new WritableNativeArray();
                        // Paths and names are pushed in the same order, so index i in both arrays
                        // refers to the same image.
                        for (int i = 0; i < selImageList.size(); i ++) {
                            String imgUrl = selImageList.get(i).path;
                            Log.e("data",imgUrl+"======");
                            writableArrayPath.pushString(imgUrl);
                            writableArrayName.pushString(selImageList.get(i).name);
                        }
                        writableMap.putArray("paths", writableArrayPath);
                        writableMap.putArray("names", writableArrayName);
                        // Replies through the callback held on MainApplication rather than one
                        // owned by this activity.
                        MainApplication.getInstance().success.invoke(writableMap);
                    }
                }
            }
        }else if (resultCode == ImagePicker.RESULT_CODE_BACK){// image picker 预览返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                MainApplication.getInstance().images = images;
                if (images != null) {
                    /** 添加图片 */
                    selImageList.clear();
                    selImageList.addAll(images);

                    /** 返回 RN */
                    WritableMap writableMap = new WritableNativeMap();
                    WritableArray writableArrayPath = new WritableNativeArray();
                    WritableArray writableArrayName = new WritableNativeArray();
                    for (int i = 0; i < selImageList.size(); i ++) {
                        String imgUrl = selImageList.get(i).path;
                        writableArrayPath.pushString(imgUrl);
                        writableArrayName.pushString(selImageList.get(i).name);
                    }
                    writableMap.putArray("paths", writableArrayPath);
                    writableMap.putArray("names", writableArrayName);
                    MainApplication.getInstance().success.invoke(writableMap);
                }
            }
        }
        // Runs for every result, so the activity lives for exactly one pick or preview round.
        finish();
    }
}
