/*
 * Request body of four int fields sent as JSON for the paged list call; unset fields stay 0, which
 * for msgCate means all categories but for page falls outside the 1-based numbering, so callers
 * set page explicitly.
 */
package com.nortatec.message.http.body;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * JSON body of the paged message list: msgCate (0 for all), type (MsgType), page from 1 and
 * pageSize.
 */
public class MessageListBody extends BaseModel {

    private int msgCate;

    private int type;

    /**
     * Counts pages from 1, unlike the start offset used by the limitList and interaction
     * endpoints.
     */
    private int page;

    private int pageSize;

    public int getMsgCate() {
        return msgCate;
    }

    public void setMsgCate(int msgCate) {
        this.msgCate = msgCate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
