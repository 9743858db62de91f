/*
 * Counts down three seconds, with a tap on the label to skip, then opens the guide pages on the
 * first run or MainActivity otherwise, and closes itself.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norteren.dadedynasty.utils.WelcomeTimeCountUtils;

/**
 * The old welcome screen: counts down three seconds ("3 | 跳转", tap to skip), then opens the guide
 * pages (FlashActivity) on the first run, else MainActivity.
 */
public class WellcomeActivity extends Activity implements WelcomeTimeCountUtils.CallBack {

    private WelcomeTimeCountUtils countDown;
    /**
     * Set on the first call to finished(), so a skip tap and the end of the countdown cannot both
     * open the next screen.
     */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        TextView skip = (TextView) findViewById(R.id.tv_wellcome_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished();
            }
        });
        countDown = new WelcomeTimeCountUtils(this, 3000L, 1000L, skip, this);
        countDown.start();
    }

    @Override
    public void finished() {
        if (left) {
            return;
        }
        left = true;
        // Stops the countdown so it cannot fire again after leaving.
        countDown.cancel();
        boolean firstRun = MainApplication.getInstance().isFirstRun();
        startActivity(new Intent(this, firstRun ? FlashActivity.class : MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also stops the timer when the screen is left by back rather than through finished().
        countDown.cancel();
        super.onDestroy();
    }
}
