/*
 * Shows a short toast centered on screen using a custom layout with an icon and a message. Each
 * call inflates a fresh layout and builds a new Toast; the static fields are overwritten on every
 * call and hold only the views of the latest toast.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;

public class SimpleToast {

    private static TextView mTextView;
    private static ImageView mImageView;

    public static void showToast(Context context, int imgId, String message) {
        // 调用布局
        View toast_layout = LayoutInflater.from(context).inflate(
                R.layout.toast_simple, null);// 创建消息框时立刻取得xml布局对象。
        mTextView = (TextView) toast_layout
                .findViewById(R.id.tv_toast_simple_title);
        mImageView = (ImageView) toast_layout.findViewById(R.id.iv_toast_simple);
        mTextView.setText(message);
        // imgId must be a drawable resource id; it is set on the image view as given.
        mImageView.setImageResource(imgId);

        // 初始化消息框的显示效果
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int higth = wm.getDefaultDisplay().getHeight();
        // XY轴偏移量
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        // Centered with zero offsets just above and shown for the short system duration.
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toast_layout);
        toastStart.show();
    }
}
