/*
 * Shows a grid of album images that ends with an add tile (item type 1) while fewer than
 * mSpanCount images are held, backed by mPickerInfoList. Tapping the add tile requests storage
 * permissions, then starts ImagePicker with the current paths preselected and at most mSpanCount
 * selectable. The host activity must pass the result Intent to onActivityResult, which replaces
 * the images with the accepted paths. Tapping an image gives OnImageClickListener every image
 * path, and the delete button removes an item and restores the add tile.
 */
package com.nortatec.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.ImagePickerAdapter;
import com.nortatec.message.bean.ImagePickerInfo;
import com.nortatec.message.util.MsgPermissionUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的图片选择
 * note: 使用此控件时需要在Activity的onActivityResult()
 *       回调方法中调用imagePickerView.onActivityResult()
 *
 */
public class ImagePickerView extends RelativeLayout implements BaseQuickAdapter.OnItemChildClickListener {

    //图片选择
    public static final int PHONE_ALBUM_REQUEST_CODE = 0x01;

    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * layout
     */
    private View mRootView = null;
    /**
     * 每行显示的个数
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Both the grid column count and the most images that can be picked; read from the
     * msg_span_count attribute.
     */
    private int mSpanCount = SPAN_COUNT;

    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView = null;
    /**
     * Adapter
     */
    private ImagePickerAdapter mAdapter = null;
    /**
     * RecyclerView dataSet
     */
    private List<ImagePickerInfo> mPickerInfoList = null;

    //参数
    private OnImageClickListener mListener = null;

    public ImagePickerView(Context context) {
        this(context, null);
    }

    public ImagePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImagePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read before the list is built because the adapter and layout manager take
        // mSpanCount.
        initAttrs(attrs);
        initView();
        initRecyclerView();
    }

    /**
     * 读取自定义属性
     */
    private void initAttrs(AttributeSet attrs){
        // Without attributes the span count stays at SPAN_COUNT.
        if (attrs == null)return;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MsgImagePickerView);
        if (typedArray == null) {
            return;
        }
        mSpanCount = typedArray.getInt(R.styleable.MsgImagePickerView_msg_span_count, SPAN_COUNT);
        typedArray.recycle();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById finds the grid.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_image_picker, this, true);
        mRecyclerView = findViewById(R.id.pic_recycler_view);
    }

    /**
     * RecyclerView初始化处理
     */
    private void initRecyclerView() {
        //dataSet实现
        mPickerInfoList = new ArrayList<>();
        // The list starts with only the add tile; throughout this class type 1 is the add tile and
        // type 0 an image.
        ImagePickerInfo info = new ImagePickerInfo();
        info.setItemType(1);
        mPickerInfoList.add(info);
        //Adapter配置
        mAdapter = new ImagePickerAdapter(getContext(), mSpanCount, mPickerInfoList);
        //LayoutManager配置
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mSpanCount);
        //RecyclerView配置
        mRecyclerView.setLayoutManager(layoutManager);

        // 6 dp converted to pixels for the item decoration.
        int offset = DensityUtils.dp2px(getContext(), 6f);
        mRecyclerView.addItemDecoration(new RecyclerDecoration(0, 0, offset, offset));

        //Adapter-onChildClickListener配置
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 在列表末尾添加默认的选择图标
     */
    private void addDefaultItem(){
        if(mPickerInfoList == null){
            mPickerInfoList = new ArrayList<>();
        }
        ImagePickerInfo info = new ImagePickerInfo();
        info.setItemType(1);
        mPickerInfoList.add(info);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The view type tells an image (0) from the add tile (1); within an image, the clicked
        // child chooses between preview and delete.
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            case 0:
                int id = view.getId();
                if (R.id.image == id) {
                    imageClick(view, position);
                } else if (R.id.delete_img == id) {
                    deleteImage(position);
                }
                break;
            case 1: {
                if (R.id.selector_layout == view.getId()) {
                    initPermissions();
                }
            }
            break;
        }
    }

    private void imageClick(View view, int position) {

        // Without a listener, image taps are ignored.
        if (mListener == null) return;

        // Only image paths are collected, so the add tile never reaches the listener; position is
        // the adapter position of the tapped item.
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < mPickerInfoList.size(); i++) {
            if (mPickerInfoList.get(i).getItemType() == 0) {
                urlList.add(mPickerInfoList.get(i).getImagePath());
            }
        }

        if (urlList.size() > 0) {
            mListener.onImageClick(view, position,urlList);
        }
    }

    private void deleteImage(int position) {
        // Positions past the end of the list are ignored.
        if (mPickerInfoList != null && mPickerInfoList.size() > position) {
            mPickerInfoList.remove(position);
            // With mSpanCount 3, deleting from three images leaves two and appends the tile;
            // deleting from [image, image, add] leaves [image, add], whose last item is already
            // the tile, so no second tile is added.
            if (mPickerInfoList.size() == mSpanCount - 1) {
                //添加图标
                if (mPickerInfoList.get(mPickerInfoList.size() - 1).getItemType() != 1) {
                    addDefaultItem();
                }
            }

            // The same list object goes back to the adapter to refresh the grid.
            mAdapter.setNewData(mPickerInfoList);
        }
    }

    /**
     * 动态权限申请
     */
    private void initPermissions() {
        // Read and write storage permissions are requested at run time; the album opens only once
        // they are granted, and a denial shows a toast.
        AndPermission.with(getContext())
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(MsgPermissionUtils::showRationale)
                .onGranted(permissions -> {
                    openPhotoAlbum();
                })
                .onDenied(permissions -> {
                    ToastUtils.shortToast(R.string.message_permission_denied);
                })
                .start();
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        // Images already shown are passed to the picker as its preselected paths.
        ArrayList<String> paths = new ArrayList<>();
        if(mPickerInfoList != null && mPickerInfoList.size() > 0){
            for (int i = 0;i < mPickerInfoList.size();i ++){
                if(mPickerInfoList.get(i).getItemType() == 0){
                    paths.add(mPickerInfoList.get(i).getImagePath());
                }
            }
        }
        // The Activity cast requires the view to be created with an Activity context, and the
        // result returns to that activity under PHONE_ALBUM_REQUEST_CODE.
        ImagePicker.getInstance()
                .reset()
                .setMaxCount(mSpanCount) // 图片选择数量
                .setSingleType(true) // 设置图片的显示类型：true单一类型(图片或视频中的其中一个)；false混合模式(图片和视频)
                .showVideo(false) // 画廊中是否显示视频
                .setImagePaths(paths) // 已选图片地址
                .start((Activity) mContext, PHONE_ALBUM_REQUEST_CODE);
    }

    /**
     * 相册回调处理
     */
    public void onActivityResult(Intent data){
        // No request or result code is checked, so the host should call this only for
        // PHONE_ALBUM_REQUEST_CODE; the paths come from the "data" string list extra.
        if (data != null && data.hasExtra("data")) {
            // The list is cleared only on the first accepted path, so a result whose paths are all
            // skipped leaves the current images in place.
            boolean clearItem = true;
            ArrayList<String> paths = data.getStringArrayListExtra("data");
            if (paths != null && !paths.isEmpty()) {
                for (String item : paths){
                    // Empty paths, videos and GIFs are skipped, and every path is skipped when the
                    // isSupportOriginal extra is true.
                    if (TextUtils.isEmpty(item) || ImagePickerMediaFileUtils.isVideoFileType(item)
                            || data.getBooleanExtra("isSupportOriginal",false)
                            || ImagePickerMediaFileUtils.isGifFileType(item)){
                        continue;
                    }
                    if(clearItem){
                        mPickerInfoList.clear();
                        clearItem = false;
                    }
                    ImagePickerInfo imagePickerInfo = new ImagePickerInfo();
                    imagePickerInfo.setImagePath(item);
                    imagePickerInfo.setItemType(0);
                    mPickerInfoList.add(imagePickerInfo);
                }
                //adapter 赋值
                if(!clearItem) {

                    // The tile returns only while there is room: with mSpanCount 3, two accepted
                    // paths give [image, image, add] and three give three images with no tile.
                    if(mPickerInfoList.size() < mSpanCount){
                        addDefaultItem();
                    }

                    if(mAdapter != null){
                        mAdapter.setNewData(mPickerInfoList);
                    }
                }
            }
        }
    }


    /*==========================================对外方法==========================================*/
    /***
     * 获取当前数据
     */
    public List<ImagePickerInfo> getPickerInfoList() {
        // Returns the live list itself, which may end with the add tile, so callers should read
        // only items of type 0.
        return mPickerInfoList;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.mListener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int pickerIndex, List<String> strings);
    }
}
