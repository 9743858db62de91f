/*
 * Shows the confirmation screen after an upload and decides where the user goes next. initView
 * reads the launch extras into fields once, and the "TYPE" value picks both the message shown and
 * the route taken when the button is pressed. Type 0 can first share a web page built from the
 * question id, "content" and "imageUrl", then opens the question detail. Type 1, which
 * SubmitActivity sends along with "flag" and "questionId", routes by that flag instead.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.TopActivity;
import com.norteren.dadedynasty.view.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SubmitSuccessfullyActivity extends TopActivity{

    private TextView tv_info,tv_content;
    private int type,id;
    private String content,explanation,imageUrl;

    /**
     * Each finished share attempt shows a short toast naming the platform and whether it
     * succeeded, failed or was cancelled; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Utils.showToast(SubmitSuccessfullyActivity.this,share_media + " 分享成功",Toast.LENGTH_SHORT);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Utils.showToast(SubmitSuccessfullyActivity.this,share_media + " 分享失败",Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Utils.showToast(SubmitSuccessfullyActivity.this, share_media + " 分享被取消", Toast.LENGTH_SHORT);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_successfully);
        initView();
    }

    private void initView() {
        // A missing "TYPE" extra reads as 0, so such a launch takes the question and sharing path.
        type=getIntent().getIntExtra("TYPE",0);
        id=getIntent().getIntExtra("id",0);
        content=getIntent().getStringExtra("content");
        explanation=getIntent().getStringExtra("explanation");
        imageUrl=getIntent().getStringExtra("imageUrl");
        initTopbar("提交成功");
        tv_info=(TextView)findViewById(R.id.tv_info);
        tv_content=(TextView)findViewById(R.id.tv_content);
        // A type other than 0 or 1 leaves both text views with their layout text.
        switch (type) {
            case 0:
                tv_info.setText("鉴宝师将会尽快为您解答！");
                tv_content.setText("如果您发布了含广告、政治敏感信息、人身攻击等不符合宝鉴星平台规范及相关法律规定的内容，将会被管理员删除，请您谅解！");
                break;
            case 1:
                tv_info.setText("请等待审核结果！");
                tv_content.setText("");
                break;
        }
    }

    public void submitSuccessfullyClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit_successfully:
                Intent intent =new Intent();
                switch (type) {
                    case 0:
                        // A "share" value of "friend" shares to the WeChat moments timeline, "qq"
                        // shares to QZone, and any other value skips sharing but still navigates.
                        if (getIntent().getStringExtra("share").equals("friend")) {
                            share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (getIntent().getStringExtra("share").equals("qq")) {
                            share(SHARE_MEDIA.QZONE);
                        }
                        intent.setClass(this, ProblemDetailActivity.class);
                        // With CLEAR_TOP, if the target screen is already in the task, every
                        // screen above it is closed, so the user returns to that screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("QUESTION_ID",id);
                        break;
                    case 1:
                        // Flag 2 returns to the answering list; flag 1 reopens the question detail
                        // using the separate "questionId" extra rather than "id".
                        if (getIntent().getIntExtra("flag",0)==2) {
                            intent.setClass(this, TreasureToAnswerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if (getIntent().getIntExtra("flag",0)==1) {
                            intent.setClass(this, ProblemDetailActivity.class);
                            intent.putExtra("QUESTION_ID",getIntent().getIntExtra("questionId",0));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        break;
                }
                startActivity(intent);
                // Closing this screen keeps the confirmation out of the back stack.
                finish();
                break;

        }
    }


    //立即分享
    private void share(SHARE_MEDIA platform) {
        UMImage image=new UMImage(this,imageUrl);
        // The shared link carries the question id as its query value, so id 57 gives a link ending
        // in questionId=57.
        UMWeb web=new UMWeb("https://apps.gemstore.example/h5/app/share?questionId="+String.valueOf(id));
        web.setTitle(content);
        web.setThumb(image);
        web.setDescription("各种珠宝玉石，行家急速鉴评！—宝鉴星鉴宝平台");
        new ShareAction(this)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }
}
