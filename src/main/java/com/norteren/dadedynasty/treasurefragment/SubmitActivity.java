package com.norteren.dadedynasty.treasurefragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.AnswerResult;
import com.norteren.dadedynasty.bean.contents;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.Utils;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubmitActivity extends AppCompatActivity {

    private RadioGroup mRadioGroup;
    private LinearLayout mAnswerResultLayoutLl;
    private JSONArray jsonArray = new JSONArray();
    private RelativeLayout mVideoRl;
    private LinearLayout mVoiceLl;
    private int mTag = 1;

    private List<AnswerResult> mAnswerResultList = new ArrayList<>();
    private String mThumbPath;
    private CustomDialog mDialog;
    private static final int ANSWER_RESULT = 0x58;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        MainApplication.getInstance().addActivity(this);
        //更改状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        MainApplication.getInstance().addActivity(this);
        mAnswerResultList = (List<AnswerResult>) getIntent().getSerializableExtra("LIST");
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initLayout();
        listener();
    }

    private void initLayout() {
        if (mAnswerResultList == null || mAnswerResultList.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < mAnswerResultList.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_answer_result, null);
                TextView submitResultContentTv = (TextView) v.findViewById(R.id.tv_submit_result_content);
                submitResultContentTv.setText(mAnswerResultList.get(i).getValue());
                mRadioGroup = (RadioGroup) v.findViewById(R.id.rg_submit_radiogroup);
                final contents[] content = mAnswerResultList.get(i).getContents();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("flag_id", mAnswerResultList.get(i).getId());
                jsonObject.put("flag", mAnswerResultList.get(i).getValue());
                if (content.length > 0) {
                    for (int j = 0; j < content.length; j++) {
                        RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radiobutton_result, null);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        if (j == 0) {
                            params.setMargins(0, 0, 0, 0);
                        } else {
                            params.setMargins(Utils.dp2px(15), 0, 0, 0);
                        }
                        radioButton.setLayoutParams(params);
                        radioButton.setSingleLine();
                        radioButton.setGravity(Gravity.CENTER);
                        radioButton.setText(content[j].getContent());
                        mRadioGroup.addView(radioButton);
                    }
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                            radioButton.setChecked(true);
                            int indexOfChild = group.indexOfChild(radioButton);
                            jsonObject.put("content_id", content[indexOfChild].getId());
                            jsonObject.put("content", content[indexOfChild].getContent());
                        }
                    });
                }
                jsonArray.add(jsonObject);
                mAnswerResultLayoutLl.addView(v);
            }
        }

    }


    private void listener() {

    }

    private void initView() throws IOException {
        mTag = getIntent().getIntExtra("TAG", 1);
        TextView speechTv = (TextView) findViewById(R.id.tv_submit_speech);
        ImageView thumbIv = (ImageView) findViewById(R.id.iv_submit_thumb);
        mAnswerResultLayoutLl = (LinearLayout) findViewById(R.id.ll_submit_answer_result_layout);
        mVideoRl = (RelativeLayout) findViewById(R.id.rl_submit_video);
        mVoiceLl = (LinearLayout) findViewById(R.id.ll_submit_voice);
        if (mTag == 1) {
            mVideoRl.setVisibility(View.GONE);
            mVoiceLl.setVisibility(View.VISIBLE);
            updateTimeFormat(speechTv, getIntent().getIntExtra("AUDIOLANG", 0));
        } else {
            mVoiceLl.setVisibility(View.GONE);
            mVideoRl.setVisibility(View.VISIBLE);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                media.setDataSource(getIntent().getStringExtra("PATH"));// videoPath 本地视频的路径
                bitmap = media.getFrameAtTime();
            } finally {
                media.release();
            }
            thumbIv.setImageBitmap(bitmap);
            saveMyBitmap(bitmap);
        }
    }

    private void updateTimeFormat(TextView tv, int i) {
        int minute = i % 3600 / 60;
        int second = i % 60;
        tv.setText(String.format(Locale.CHINA, "%2d\'%02d”", minute, second));
    }

    public void saveMyBitmap(Bitmap bmp) throws IOException {
        File cacheDir = getExternalCacheDir();
        mThumbPath = cacheDir != null ? cacheDir.getPath() : null;
        if (mThumbPath != null) {
            File appDir = new File(mThumbPath + "/NoteImage");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            mThumbPath = appDir + "/" + System.currentTimeMillis() + ".png";
            File file = new File(mThumbPath);

            file.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    private void sumbitAnswer() throws IOException {
        if (jsonArray == null || jsonArray.size() <= 0) {
            Toast.makeText(this, "你还没有评价该宝贝", Toast.LENGTH_SHORT).show();
            return;
        } else {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null || TextUtils.isEmpty(jsonObject.getString("content"))) {
                    Toast.makeText(this, "请对" + jsonObject.getString("flag") + "做出评价", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        Request<String> request = NoHttp.createStringRequest("https://api.gemstore.example/index.php/v2/Answer/commit", RequestMethod.POST);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        request.add("questionId", getIntent().getIntExtra("id", 0));
        request.add("type", mTag);
        request.add("totalLength", getIntent().getIntExtra("AUDIOLANG", 0));
        request.add("answerResult", jsonArray.toJSONString());
        request.add("file", new FileBinary(new File(getIntent().getStringExtra("PATH"))));
        if (mTag == 2) {
            if (!TextUtils.isEmpty(mThumbPath)) {
                request.add("cover", new FileBinary(new File(mThumbPath)));
            }
        } else {
            request.add("cover", "");
        }
        mDialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        mDialog.setText("上传数据，请稍等...");
        mDialog.show();
        MainApplication.getInstance().getRequestQueue().add(ANSWER_RESULT, request, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int i) {

        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            switch (i) {
                case ANSWER_RESULT:
                    mDialog.dismiss();
                    String data = response.get();
                    JSONObject jsonObject = JSON.parseObject(data);
                    int status = jsonObject.getInteger("status");
                    if (status == 1) {
                        Intent intent = new Intent(SubmitActivity.this, SubmitSuccessfullyActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("flag", getIntent().getIntExtra("flag", 0));
                        intent.putExtra("questionId", getIntent().getIntExtra("id", 0));
                        startActivity(intent);
                    } else {
                        String info = jsonObject.getString("info");
                        Toast.makeText(SubmitActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int i, Response<String> response) {
            mDialog.dismiss();
        }

        @Override
        public void onFinish(int i) {
            mDialog.dismiss();
        }
    };


    private String getColorText(String s) {
        return String.format("<font color=\"#E44841\" size=\u000Esp\">%s</font>",
                s);
    }

    public void submitClick(View v) throws IOException {
        switch (v.getId()) {
            case R.id.tv_submit_cancle:
                finish();
                break;
            case R.id.btn_submit:
                sumbitAnswer();
                break;
        }

    }
}
