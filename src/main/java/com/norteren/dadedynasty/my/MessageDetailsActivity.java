/*
 * Displays one message. The id from the launching Intent is sent with the user token to the
 * msgInfo endpoint, and a status "0" reply has its info.data object mapped to MessageData and
 * written into the title, date and content views. The request is made once, from onCreate. The
 * failure and finish callbacks do nothing, so on error the views keep their layout contents.
 */
package com.norteren.dadedynasty.my;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.MessageData;
import com.norteren.dadedynasty.view.TopActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class MessageDetailsActivity extends TopActivity {

    /**
     * Tag for the detail request, checked in onSucceed.
     */
    private static final int MESSAGE_DETAISL = 54;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initTopbar("消息");
        initView();
    }

    private void initView() {
        // Filled by MessageActivity with the tapped row's id; it is read before getData so the
        // request carries it.
        id = getIntent().getStringExtra("id");
        getData();
    }

    private void getData() {
        Request<String> getMessageListRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/msgInfo", RequestMethod.POST);
        getMessageListRequest.add("user_token", MainApplication.getInstance().getUserToken());
        getMessageListRequest.add("id", id);
        getMessageListRequest.add("time", 1);
        MainApplication.getInstance().getRequestQueue().add(MESSAGE_DETAISL, getMessageListRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MESSAGE_DETAISL:
                    String string = response.get();
                    JSONObject jsonObject = JSON.parseObject(string);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("info").getJSONObject("data");
                        // A missing data object skips setData and leaves the views as laid out,
                        // while a missing info object throws on the line above.
                        if (data != null) {
                            MessageData messageData = JSON.toJavaObject(data, MessageData.class);
                            setData(messageData);
                        }
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
        }
    };

    /**
     * Looks up the three TextViews each time it runs and copies title, submit_time and content
     * into them.
     */
    private void setData(MessageData messageData) {
        TextView titleTv = (TextView) findViewById(R.id.tv_message_details_title);
        TextView dateTv = (TextView) findViewById(R.id.tv_message_details_date);
        TextView contentTv = (TextView) findViewById(R.id.tv_message_details_content);
        titleTv.setText(messageData.getTitle());
        dateTv.setText(messageData.getSubmit_time());
        contentTv.setText(messageData.getContent());
    }
}
