/*
 * Counts down on a resend button for a verification code. Each tick disables the button and shows
 * the remaining whole seconds with the first two characters in red; onFinish restores the text and
 * re-enables the button. Only the four-argument constructor sets the activity and button, and the
 * tick callbacks use that button.
 */
package com.norteren.dadedynasty.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private Button btn;
	
	public TimeCountUtil(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public TimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		btn = button;
	}

	@SuppressLint("NewApi")
	public void onTick(long millisUntilFinished) {
				btn.setEnabled(false);
				// Integer division truncates: 59500 ms shows 59. The red span covers characters 0
				// to 2, so "59秒" colors "59", while "9秒" colors the digit and 秒.
				btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
				Spannable span = new SpannableString(btn.getText().toString());
				span.setSpan(new ForegroundColorSpan(Color.RED), 0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				btn.setText(span);
	}

	@SuppressLint("NewApi")
	public void onFinish() {
				btn.setText("重新获取验证码");
				btn.setEnabled(true);
	}
}
