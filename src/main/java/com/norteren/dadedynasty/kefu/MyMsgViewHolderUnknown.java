package com.norteren.dadedynasty.kefu;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.norteren.dadedynasty.R;

/**
 * A message of a kind the chat cannot show (tips without their own holder, custom messages): a
 * fixed notice in the bubble.
 */
public class MyMsgViewHolderUnknown extends MyMsgViewHolderBase {

    public MyMsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }
}
