package com.norteren.dadedynasty.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortatec.databus.DataBusManager;

/**
 * The screen WeChat opens with its answer (login, share...). It hands the intent to the running
 * RN host through the data bus under WX_RESULT (the host passes it to WeChatModule.handleIntent)
 * and closes at once.
 */
public class WXEntryActivity extends Activity {

    /** Data bus key of WeChat's answer intent. */
    public static final String WX_RESULT = "WX_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliver(intent);
        finish();
    }

    private void deliver(Intent intent) {
        if (intent != null) {
            DataBusManager.getInstance().setData(WX_RESULT, intent, false);
        }
    }
}
