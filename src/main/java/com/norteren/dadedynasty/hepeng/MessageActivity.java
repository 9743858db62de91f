package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

/**
 * Message screen with unread and read sections. Every click currently falls through to the default
 * branch.
 */
public class MessageActivity extends Activity implements View.OnClickListener {
     private ImageButton Img_menu;//返回按钮,隐藏

    private RelativeLayout LL_unrader;//未读
    private RelativeLayout LL_rader;//已读
    private TextView tv_unrader;//未读
    private TextView tv_rader;//已读
    private TextView message_counts;//消息条数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        initView();

    }

    private void initView() {
        Img_menu=findViewById(R.id.Img_menu);
        // The back button from the shared title layout is hidden on this screen.
        Img_menu.setVisibility(View.GONE);
        LL_unrader=findViewById(R.id.LL_unrader);
        LL_rader=findViewById(R.id.LL_rader);
        tv_unrader=findViewById(R.id.tv_unrader);
        tv_rader=findViewById(R.id.tv_rader);

        message_counts=findViewById(R.id.tv_unrader);


        LL_unrader.setOnClickListener(this);
        LL_unrader.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // No view ids are matched yet, so clicks on the registered sections do nothing.
        switch (v.getId())
        {
            default:
                return;
        }
    }
}
