/*
 * Runs a welcome-screen countdown. Each tick rewrites a TextView with the remaining whole seconds
 * and a jump label, then colours its first character red. On finish it shows a starting message
 * and invokes the callback. Only the five-argument constructor sets the view and callback that
 * onTick and onFinish use, and start() from CountDownTimer begins the ticks.
 */
package com.norteren.dadedynasty.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 引导页倒计时
 * 
 */
public class WelcomeTimeCountUtils extends CountDownTimer {
    private Activity mActivity;
    private TextView btn;// 按钮
    public CallBack callBack;

    public WelcomeTimeCountUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public WelcomeTimeCountUtils(Activity mActivity, long millisInFuture, long countDownInterval, TextView button, CallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.mActivity = mActivity;
        btn = button;
        this.callBack = callBack;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms remaining shows 4.
        btn.setText(millisUntilFinished / 1000 + " | 跳转");// 设置倒计时时间
        Spannable spanText = new SpannableString(btn.getText().toString());    //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The span covers only index 0, so at 12 seconds only the digit 1 turns red.
        spanText.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(spanText);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("正在启动...");
        // The label is set before the callback runs.
        callBack.finished();

    }

    public interface CallBack {
        void finished();
    }
}
