/*
 * Callback interface reporting update status and a result message, and supplying a version name.
 */
package com.norteren.dadedynasty.bean.itf;

public interface CheckVersionListener {
    void sendMsg(boolean isLatest, boolean isMustUpdate,boolean isSilent);
    void sendResult(boolean isSuccess, String msg);
    String getVersionName();
}
