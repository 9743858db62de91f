package com.nortatec.app.svideo.view;

import android.view.View;

/**
 * Click on the expand / fold tip of an {@link ExpandableTextView}.
 */
public interface OnExpandableTextClickListener {
    void onExpandableTextClick(View view);
}
