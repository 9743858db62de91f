/*
 * Entry screen that preloads the React Native context and offers buttons to open the RN business
 * screen, to open a build screen, or to log phone information. It also holds the static counters
 * and tab-switch members that older native screens read. Two static broadcast receivers,
 * registered in onCreate, show toasts for the results of SMS send and delivery. On API 23 and
 * above the SMS is sent once the result for request code 0x1001 arrives; below that,
 * checkPermission sends it directly. onDestroy ends the whole process.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.norteren.dadedynasty.ui.activity.BuildActivity;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.norteren.dadedynasty.utils.PhoneInfoUtils;

import java.util.List;

public class MainActivity extends FragmentActivity {

    /**
     * These action strings link the PendingIntents below to the receivers registered in onCreate,
     * so both sides must use the same values.
     */
    private static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    /**
     * An instance field, so every new MainActivity instance, including one recreated after a
     * configuration change, starts the preload again.
     */
    private boolean onLoadBundle = false;

    /** Counters the old native screens read and reset (red cards, new answers, questions to answer). */
    public static int redCardNum;
    public static int redUnusedNum;
    public static int mNewAnswerNum;
    public static int mSelfNewAnswerNum;
    public static int mToAnswerNum;

    /**
     * The old tab host's members the "my" tab calls to switch tabs: the tab bar, the selected tab
     * and the switch. This screen has no tab bar, so mRadioGroup stays null here.
     */
    public RadioGroup mRadioGroup;
    /**
     * The last index passed to onTabSelected; it is recorded even when there is no tab bar.
     */
    public int currentItem;

    /**
     * Checks a button only when the bar exists and the child at index is a RadioButton. An
     * out-of-range index makes getChildAt return null, which fails instanceof, so nothing happens.
     */
    public void onTabSelected(int index) {
        currentItem = index;
        if (mRadioGroup != null && mRadioGroup.getChildAt(index) instanceof RadioButton) {
            ((RadioButton) mRadioGroup.getChildAt(index)).setChecked(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏初始化

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //非全屏状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_act_loadbundle);

        if (!onLoadBundle) { //默认预加载rn 的bundle
            // Starts building the React context on a background thread from the shared host, so
            // loading the bundle does not block this screen.
            ReactInstanceManager reactInstanceManager = RNUtils.getReactNativeHost().getReactInstanceManager();
            reactInstanceManager.createReactContextInBackground();
            onLoadBundle = true;
        }

        // Both receivers must be registered before any SMS is sent, or the result broadcasts reach
        // no receiver.
        registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
        findViewById(R.id.btn_go_buz1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras choose the JS bundle file and the module, NortatecRn, that
                // BusinessActivity loads.
                startActivity(new Intent(MainActivity.this, BusinessActivity.class).putExtra("bundleName", "index.android.bundle").putExtra("moudleName", "NortatecRn"));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
            }
        });
        findViewById(R.id.btn_go_buz2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.btn_go_buz3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BuildActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);

            }
        });

        findViewById(R.id.btn_go_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gathers the phone information string and writes it to the error log under the
                // tag "123".
                PhoneInfoUtils infoUtils = new PhoneInfoUtils(getApplicationContext());
                String authorityStr = infoUtils.getPhoneInfo();
                Log.e("123", authorityStr);
            }
        });
    }

    /**
     * On API 23 and above this only requests SEND_SMS and READ_SMS, and the send happens in
     * onRequestPermissionsResult. Below API 23 permissions are granted at install, so it sends
     * right away.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_SMS};
            Log.e("data", "获取权限");

            ActivityCompat.requestPermissions(this, perms,
                    0x1001);
        } else {
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            // Each PendingIntent uses request code 0 and flags 0; their different actions keep the
            // two broadcasts apart.
            PendingIntent sentPI = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                    sentIntent, 0);

            Intent deliveryIntent = new Intent(DELIVERED_SMS_ACTION);
            PendingIntent deliveryPI = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                    deliveryIntent, 0);

            SmsManager smsManager = SmsManager.getDefault();

            // divideMessage splits text longer than one SMS into parts. Each part is sent with the
            // same two intents, so the receivers fire once per part.
            List<String> divideContents = smsManager.divideMessage("smstest");
            for (String text : divideContents) {
                smsManager.sendTextMessage("10690000000000000001",
                        null , text, sentPI, deliveryPI);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in checkPermission; other request codes only reach super.
        if (requestCode == 0x1001) {
            Log.e("data", "获取权限完毕");
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            PendingIntent sentPI = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                    sentIntent, 0);

            Intent deliveryIntent = new Intent(DELIVERED_SMS_ACTION);
            PendingIntent deliveryPI = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                    deliveryIntent, 0);

            SmsManager smsManager = SmsManager.getDefault();

            List<String> divideContents = smsManager.divideMessage("smstest");
            for (String text : divideContents) {
                smsManager.sendTextMessage("10690000000000000001",
                        null , text, sentPI, deliveryPI);
            }
        }
    }

    //监听短信发送结果
    private static BroadcastReceiver sendMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("112", JSON.toJSONString(intent));
            // getResultCode carries the outcome the system set for the send. Anything other than
            // RESULT_OK, such as a radio or no-service error, shows the failure toast.
            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when the delivery report arrives; the result code is not checked.
            Toast.makeText(context, "对方接收成功", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Killing the process here also ends every other activity, any service and the preloaded
        // React context when this screen is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
