/*
 * Lets a user compose an identification question (a title of up to 50 characters, an optional
 * explanation and 3 to 9 photos) and post it to a server as a multipart request. Photos chosen in
 * MultiImageSelector are stored in mResult. PhotoAysncTask then turns each one into an upload path
 * by undoing its EXIF rotation and, for files over 512 KB, re-encoding a 900-pixel-wide JPEG into
 * the jadeImage cache folder. GridViewAdapter and submitQuestion share mImgPaths: the grid shows
 * it plus an add tile, preview and long-press edit it, and submission uploads each entry. On
 * success the cache folder is cleared and the success screen opens with the server's question data
 * and the chosen share target.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.DensityUtils;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.MyGridView;
import com.norteren.dadedynasty.view.RecyclerImageView;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PublishIdentificationActivity extends AppCompatActivity {

    private SharedPreferences mSharedPreferences;
    private TextView mTextNumTv;
    private EditText mTitleEt;
    private MyGridView mGridView;
    private GridViewAdapter mAdapter;
    /**
     * Caps both the number of grid cells and the number of images the selector allows.
     */
    private int mMaxNums = 9;
    private int mWidth;
    /**
     * Title length limit, enforced by the LengthFilter set in initView and shown in the counter
     * text.
     */
    private int mMaxTitleTextNums = 50;
    /**
     * Paths that are displayed and uploaded. After processing these may point into the jadeImage
     * cache folder rather than at the originals.
     */
    private ArrayList<String> mImgPaths = new ArrayList<>();

    /**
     * Request codes that tell the selector result apart from the preview result in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 105;
    private static final int IMAGE_PREVIEW = 112;
    /**
     * Queue tag for the submit request; onSucceed switches on it to recognise the response.
     */
    private static final int SUBMIT_QUESTION_TAG = 80;

    /**
     * Raw selection returned by the selector or the preview screen. It is passed back to the
     * selector as its pre-selected list.
     */
    private ArrayList<String> mResult;
    /**
     * mDialog covers the upload and mWaitDialog covers image processing; each is created just
     * before it is shown.
     */
    private CustomDialog mDialog, mWaitDialog;
    private RadioButton rb_friend, rb_qq;
    private boolean isFriendChecked = true;
    //QQ
    private boolean isQqChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_identification);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        initView();
        listener();
    }

    /**
     * 字数的监听
     */
    private void listener() {
        // Keeps the "n/50" counter in step with the title as the user types.
        mTitleEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the full current length, spaces included, so the count can differ from the
                // trimmed count shown for prefilled text.
                mTextNumTv.setText(mTitleEt.length() + "/"
                        + mMaxTitleTextNums);
                // The LengthFilter stops the text from going past the limit, so this toast fires
                // whenever a change leaves the title at exactly 50 characters.
                if (mTitleEt.length() >= mMaxTitleTextNums) {
                    Toast.makeText(PublishIdentificationActivity.this, "输入已达到最大限制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        //判断第一次进入说明
        showRulesOnFirstVisit();
        // Looks up the views and restores any prefilled title. It also sets up the grid and the
        // two share toggles. Screen width is read here because getView sizes its cells from it.
        mGridView = (MyGridView) findViewById(R.id.gv_publish_identification);
        mTitleEt = (EditText) findViewById(R.id.et_publish_identification_title);
        mTextNumTv = (TextView) findViewById(R.id.tv_publish_identification_textnum);
        // A caller may pass the title under "CONTENT". The counter is then computed from the
        // trimmed text, with the limit written as a literal 50.
        if (getIntent().getExtras() != null) {
            mTitleEt.setText(getIntent().getExtras().getString("CONTENT"));
            mTextNumTv.setText(getIntent().getExtras().getString("CONTENT").trim().toString().length()
                    + "/50");
        }
        rb_friend = (RadioButton) findViewById(R.id.rb_friend);
        rb_qq = (RadioButton) findViewById(R.id.rb_qq);


        // Hard cap on title length. Pasted text is cut down to 50 characters instead of being
        // rejected.
        mTitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxTitleTextNums)});
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Grid cells are a third of this width minus margins. For example, a width of 1080 with
        // dp2px(30) returning 90 gives square cells of 330 pixels.
        mWidth = wm.getDefaultDisplay().getWidth();
        mAdapter = new GridViewAdapter();
        mGridView.setAdapter(mAdapter);

        rb_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These RadioButtons are toggled by hand so a second tap can uncheck them.
                // isFriendChecked mirrors rb_friend and isQqChecked mirrors rb_qq. At most one is
                // checked, and both may be unchecked. rb_friend counts as selected at start
                // because isFriendChecked starts true.
                if (isFriendChecked) {
                    rb_friend.setChecked(false);
                    isFriendChecked = false;
                } else {
                    if (!isFriendChecked) {
                        rb_friend.setChecked(true);
                        isFriendChecked = true;

                        if (isQqChecked) {
                            rb_qq.setChecked(false);
                            isQqChecked = false;
                        }
                    }
                }
            }
        });
        rb_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-made toggle as rb_friend: a second tap unchecks it, and checking it
                // clears rb_friend.
                if (isQqChecked) {
                    rb_qq.setChecked(false);
                    isQqChecked = false;
                } else {
                    if (!isQqChecked) {
                        rb_qq.setChecked(true);
                        isQqChecked = true;
                        if (isFriendChecked) {
                            rb_friend.setChecked(false);
                            isFriendChecked = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * 首次进入时显示鉴定规则页面
     */
    public void showRulesOnFirstVisit() {
        // A "FIRST" flag in private preferences makes the rules page open only on the first visit.
        // The flag is written with commit, so it is saved before the page opens, and the rules are
        // not shown again until app data is cleared.
        mSharedPreferences = this.getSharedPreferences("com.norteren.dadedynasty",
                Context.MODE_PRIVATE);
        if (mSharedPreferences.getBoolean("FIRST", true)) {
            mSharedPreferences.edit().putBoolean("FIRST", false).commit();
            Intent contactUsIntent = new Intent(PublishIdentificationActivity.this, H5WebViewActivity.class);
            // H5WebViewActivity loads the page given under "URL"; here it is a bundled asset page.
            contactUsIntent.putExtra("URL", "file:///android_asset/jbrule/jbrule.html");
            startActivity(contactUsIntent);
        }
    }

    /**
     * 提交鉴定，顶部按钮监听
     *
     * @param v
     */
    public void submitIdentificationClick(View v) {
        // Routes top-bar taps by view id: close asks for confirmation, publish validates and
        // uploads, and help reopens the rules page.
        switch (v.getId()) {
            case R.id.tv_publish_identification_close:
                showDialog();
                break;
            case R.id.tv_publish_identification_publish:
                //提交
                submitQuestion();
                break;
            case R.id.tv_publish_identification_help:
                Intent contactUsIntent = new Intent(PublishIdentificationActivity.this, H5WebViewActivity.class);
                contactUsIntent.putExtra("URL", "file:///android_asset/jbrule/jbrule.html");
                startActivity(contactUsIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button, so the edit is never
        // dropped without asking.
        showDialog();
    }

    /**
     * 显示退出提示的Dialog
     */
    private void showDialog() {
        // Confirm dismisses the dialog and then finishes the activity; cancel only dismisses it
        // and keeps the edit.
        final CustomDialog dialog = new CustomDialog(PublishIdentificationActivity.this, R.style.MyDialog, R.layout.tip_delete_dialog);
        dialog.setTitle("温馨提示");
        dialog.setText("确定退出此次编辑吗？");
        dialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, "确定");
        dialog.setCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, "取消");
        dialog.show();
    }

    /**
     * 提交问题
     */
    private void submitQuestion() {
        // Checks run in this order (non-blank title, at least 3 images, network available), and
        // the first failure shows a toast and returns before any dialog or request exists.
        String title = mTitleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(PublishIdentificationActivity.this, "请输入你的问题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mImgPaths.size() < 3) {
            Toast.makeText(PublishIdentificationActivity.this, "至少添加3张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneNumberVerify.isNetworkAvailable(PublishIdentificationActivity.this)) {
            Toast.makeText(PublishIdentificationActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The wait dialog stays up until onSucceed, onFailed or onFinish dismisses it.
        mDialog = new CustomDialog(PublishIdentificationActivity.this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        mDialog.setText("提交问题，请稍等...");
        mDialog.show();
        String explanation = ((EditText) findViewById(R.id.et_publish_identification_explanation)).getText()
                .toString().trim();
        // Multipart POST carrying the user token, the trimmed title and the explanation, which may
        // be empty. Each image is attached as its own "image[]" part, in grid order.
        Request<String> getSubmitQuestrionRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/publish",
                RequestMethod.POST);
        getSubmitQuestrionRequest.add("user_token", MainApplication.getInstance().getUserToken());
        getSubmitQuestrionRequest.add("content", title);
        getSubmitQuestrionRequest.add("explanation", explanation);
        for (int i = 0; i < mImgPaths.size(); i++) {
            getSubmitQuestrionRequest.add("image[]", new FileBinary(new File(mImgPaths.get(i))));
        }

        // Queued under SUBMIT_QUESTION_TAG, which onResponseListener uses to pick its branch.
        MainApplication.getInstance().getRequestQueue().add(SUBMIT_QUESTION_TAG,
                getSubmitQuestrionRequest, onResponseListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK){
                    // The selector returns the chosen paths under "select_result". They are kept
                    // in mResult so that the next launch of the selector starts with them already
                    // selected.
                    mResult = data.getStringArrayListExtra("select_result");
                    // 删除jadeImage文件夹缓存的图片
                    RecursionDeleteFile(new File(getExternalCacheDir().getPath() + "/jadeImage/"));
                    // Processing runs in the background because decoding, rotating and re-encoding
                    // full-size photos is slow.
                    PhotoAysncTask aysncTask = new PhotoAysncTask();
                    aysncTask.execute();
                }
                break;
            case IMAGE_PREVIEW:
                if (resultCode == RESULT_OK) {
                    // The preview screen hands back its list under "LIST". The grid is replaced
                    // only when the size changed, meaning images were removed there.
                    mResult = data.getStringArrayListExtra("LIST");
                    if (mResult.size() != mImgPaths.size()) {
                        mAdapter.setList(mResult);
                    }
                }
                break;
        }
    }

    /**
     * Deletes a file, or a directory depth-first: children are deleted before their parent,
     * because a directory must be empty before delete can remove it. A path that does not exist is
     * neither file nor directory, so nothing happens.
     */
    public void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 压缩图片的质量
     *
     * @param bmp
     * @param file
     * @param path
     * @return
     */
    public String compressBitmapToFile(Bitmap bmp, File file, String path) {
        // Scales the image to 900 pixels wide and keeps the aspect ratio in integer math. For
        // example, 3000x4000 becomes 900x1200. It is then encoded as JPEG at quality 30.
        Bitmap result = Bitmap.createBitmap(900, bmp.getHeight() * 900 / bmp.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, 900, bmp.getHeight() * 900 / bmp.getWidth());
        canvas.drawBitmap(bmp, null, rect, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        try {
            String filepath = getExternalCacheDir().getPath() + "/jadeImage";
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The output keeps the source file name but sits in the jadeImage cache folder. Two
            // sources with the same name therefore write to the same output file.
            String[] all = path.split("/");
            path = filepath + "/" + all[all.length - 1];
            File file2 = new File(path);
            FileOutputStream fos = new FileOutputStream(file2);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown before the cache path is assigned, the original path comes
        // back unchanged.
        return path;
    }


    /**
     * 查看图片旋转角度
     *
     * @param bitmap
     * @param path
     * @return
     */
    public String reviewPicRotate(Bitmap bitmap, String path) {
        // A nonzero EXIF rotation is applied to the decoded bitmap. That rotated bitmap is what
        // compressBitmapToFile draws from.
        int degree = getPicRotate(path);
        if (degree != 0) {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            m.setRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        }
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            // Only files over 512 KB (524288 bytes) are re-encoded and get a cache path. For
            // smaller files the original path comes back unchanged.
            if (fis.available() > 512 * 1024) {
                path = compressBitmapToFile(bitmap, file, path);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * get image file rotate degrees.
     */
    public int getPicRotate(String path) {
        // Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, including the
        // mirrored orientations and a missing tag, yields 0, and so does a read error.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Turns mResult into upload paths off the UI thread, with a wait dialog shown before the work
     * and dismissed after it.
     */
    class PhotoAysncTask extends AsyncTask<Void, Integer, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            mWaitDialog = new CustomDialog(PublishIdentificationActivity.this, R.style.WaitDialog, R.layout.tip_wait_dialog);
            mWaitDialog.setText("图片处理中，请稍等...");
            mWaitDialog.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Starts from an empty mImgPaths, so the new selection replaces the old images instead
            // of being added to them.
            mImgPaths.clear();
            if (mResult != null && mResult.size() > 0) {
                for (int i = 0; i < mResult.size(); i++) {
                    String filePath = mResult.get(i);

                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // Returns either the original path or the path of a rotated and compressed
                    // copy, depending on file size.
                    filePath = reviewPicRotate(bitmap, filePath);
                    mImgPaths.add(filePath);
                }
            }
            // Returns mImgPaths itself, so onPostExecute sets the adapter to the same list object.
            return mImgPaths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> list) {
            mWaitDialog.dismiss();
            mAdapter.setList(list);
            super.onPostExecute(list);
        }
    }

    /**
     * Backs the grid with the activity's mImgPaths. Each mutator changes that list and then calls
     * notifyDataSetChanged so that the grid redraws.
     */
    class GridViewAdapter extends BaseAdapter {


        public void add(String string) {
            mImgPaths.add(string);
            notifyDataSetChanged();
        }

        /**
         * Replaces the reference rather than copying, so later changes to the passed list show up
         * in the grid.
         */
        public void setList(ArrayList<String> list) {
            mImgPaths = list;
            notifyDataSetChanged();
        }

        public void addAll(List<String> lists) {
            mImgPaths.addAll(lists);
            notifyDataSetChanged();
        }

        public void clear(int Position) {
            mImgPaths.remove(Position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds one cell for the add tile, capped at mMaxNums. For example, 0 images gives 1
            // cell, 5 images give 6, 8 images give 9, and 9 images give 9, which hides the add
            // tile.
            int count = mImgPaths.size() == 0 ? 1 : mImgPaths.size() + 1;
            if (count >= mMaxNums) {
                return mMaxNums;
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return mImgPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder tag. The layout params are still set on
            // every call so that each cell stays square.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PublishIdentificationActivity.this).inflate(R.layout.item_publish_identification_girdview, null);
                viewHolder.imageIv = (RecyclerImageView) convertView.findViewById(R.id.iv_item_publish_identification);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int width = (mWidth - DensityUtils.dp2px(30)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            viewHolder.imageIv.setLayoutParams(params);
            // Positions inside the list show an image and any later position is the add tile. With
            // 8 images, for example, position 8 becomes the add tile.
            if (mImgPaths.size() > 0 && position < mImgPaths.size()) {
                String filePath = mImgPaths.get(position);
                // Decodes the file at full size on each bind.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                viewHolder.imageIv.setImageBitmap(bitmap);

                viewHolder.imageIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the preview at this image with the whole list. Its result comes
                        // back through IMAGE_PREVIEW.
                        Intent intent = new Intent(PublishIdentificationActivity.this, ImagePreviewActivity.class);
                        intent.putStringArrayListExtra("LIST", mImgPaths);
                        intent.putExtra("INDEX", position);
                        startActivityForResult(intent, IMAGE_PREVIEW);
                    }
                });

                viewHolder.imageIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press removes this image from the list at once, with no
                        // confirmation.
                        clear(position);
                        return true;
                    }
                });
            } else {
                viewHolder.imageIv.setImageDrawable(getResources().getDrawable(R.mipmap.add_image));
                viewHolder.imageIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the multi-image picker with a camera option and a limit of
                        // mMaxNums, pre-selecting mResult. The result comes back through
                        // REQUEST_IMAGE.
                        MultiImageSelector.create(PublishIdentificationActivity.this)
                                .showCamera(true)
                                .count(mMaxNums)
                                .multi()
                                .origin(mResult)
                                .start(PublishIdentificationActivity.this, REQUEST_IMAGE);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            RecyclerImageView imageIv;
        }
    }

    /**
     * Response<T>返回两个参数，第一个what是你当前发请求的标识，第二个是返回结果
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only the submit tag is handled; responses with any other tag are ignored.
            switch (what) {
                case SUBMIT_QUESTION_TAG:
                    mDialog.dismiss();
                    String value = response.get();
                    JSONObject object = JSON.parseObject(value);
                    // Status 1 means success. Any other status shows the server's "info" text and
                    // keeps the screen open so the user can retry.
                    if (object.getInteger("status") == 1) {
                        JSONObject dataObj = object.getJSONObject("data");
                        int questionId = dataObj.getInteger("questionId");
                        String content = dataObj.getString("content");
                        String explanation = dataObj.getString("explanation");
                        JSONArray photoArray = dataObj.getJSONArray("photos");
                        // The success screen gets the first photo's "uri", or an empty string when
                        // the server returns no photos.
                        String imageUrl = "";
                        if (photoArray != null && photoArray.size() > 0) {
                            JSONObject photoObj = photoArray.getJSONObject(0);
                            imageUrl = photoObj.getString("uri");
                        }
                        // 清空缓存的图片
                        RecursionDeleteFile(new File(getExternalCacheDir().getPath() + "/jadeImage/"));
                        Intent intent = new Intent(PublishIdentificationActivity.this, SubmitSuccessfullyActivity.class);
                        intent.putExtra("TYPE", 0);
                        intent.putExtra("id", questionId);
                        intent.putExtra("content", content);
                        intent.putExtra("explanation", explanation);
                        intent.putExtra("imageUrl", imageUrl);
                        // Friend sharing takes precedence. The value is empty when neither toggle
                        // is checked.
                        String share = "";
                        if(rb_friend.isChecked()){
                            share = "friend";
                        }else if(rb_qq.isChecked()){
                            share = "qq";
                        }
                        intent.putExtra("share",share );
                        startActivity(intent);
                        // This screen is finished so that back from the success screen does not
                        // return to the submitted form.
                        finish();
                    } else {
                        String info = object.getString("info");
                        Toast.makeText(PublishIdentificationActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On a network failure the form and the images are kept, so submitting again resends
            // the same data.
            mDialog.dismiss();
            Toast.makeText(PublishIdentificationActivity.this, "发布失败，请重新发布！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Called after success or failure alike, so the wait dialog is dismissed in every
            // case.
            mDialog.dismiss();
        }
    };
}
