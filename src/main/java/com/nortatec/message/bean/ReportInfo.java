/*
 * One report reason row: a type code, its text and a flag for the arrow.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 举报原因列表的一项
 */
public class ReportInfo extends BaseModel {

    /**
     * 举报类型，0 为其他（进入填写页）
     */
    private int type;

    private String content;

    /**
     * 是否显示右侧箭头
     */
    private boolean showArrow;

    /**
     * An unset type reads 0, which by the rule above is the other-reason row, so a missing type
     * opens the fill-in page.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Defaults to false, so no arrow shows unless this is set.
     */
    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }
}
