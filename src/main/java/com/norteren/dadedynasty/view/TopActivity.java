package com.norteren.dadedynasty.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norteren.dadedynasty.R;

/**
 * Base of the old screens that have the common top bar (layout/top_bar.xml, included by their
 * layouts): back button top_left, title top_center, and on the right either a text (top_right_text)
 * or an icon (top_right) with the screen's listener.
 */
public class TopActivity extends AppCompatActivity {

    /** Title only; back finishes the screen. */
    protected void initTopbar(String title) {
        View back = findViewById(R.id.top_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        setTvCentent(title);
    }

    /** Title and the right icon (e.g. share) handled by the listener. */
    protected void initTopbar(String title, View.OnClickListener rightListener) {
        initTopbar(title);
        ImageView right = (ImageView) findViewById(R.id.top_right);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(rightListener);
        }
    }

    /** Title and a right text (e.g. "保存") handled by the listener. */
    protected void initTopbar(String title, String rightText, View.OnClickListener rightListener) {
        initTopbar(title);
        TextView right = (TextView) findViewById(R.id.top_right_text);
        if (right != null) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(rightListener);
        }
    }

    /** Sets the title in the middle of the top bar. */
    public void setTvCentent(String text) {
        TextView center = (TextView) findViewById(R.id.top_center);
        if (center != null) {
            center.setText(text);
        }
    }
}
