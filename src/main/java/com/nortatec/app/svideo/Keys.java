package com.nortatec.app.svideo;

/**
 * @Describe 关键字
 */

public interface Keys {
    /**
     * Store中bbs的URL Key
     */
    String STORE_PAGE_BBS_URL = "key_store_bbs_url";
}
