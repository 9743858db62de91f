/*
 * Builds the recall tip text, a name or pronoun followed by the fixed suffix "撤回了一条消息" ("recalled
 * a message").
 */
package com.nortatec.lib.im.helper;

import android.text.TextUtils;

import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessageWrapper messageWrapper, String operatorNick) {
        String fromNick = messageWrapper.getFromNick();
        // Outside P2P sessions the name is the operator nick when it is non-empty and differs from
        // the sender nick; otherwise it is the sender nick. For example, sender A and operator B
        // give "B撤回了一条消息".
        String resultStr = fromNick;
        if (!TextUtils.isEmpty(operatorNick) && !operatorNick.equals(fromNick)) {
            resultStr = operatorNick;
        }

        // In P2P sessions the nicks are discarded. The text starts with "你" when the stored
        // current-user account equals the sender account, otherwise "对方". With no stored account
        // (default empty) it is always "对方".
        if (messageWrapper.getSessionType() == IMSessionTypeEnum.P2P) {
            String currentUserAccount = DataBusManager.getInstance().getStringData("key_user_code", "");
            String fromAccount = messageWrapper.getFromAccount();
            if (!TextUtils.isEmpty(currentUserAccount) && currentUserAccount.equals(fromAccount)) {
                resultStr = "你";
            } else {
                resultStr = "对方";
            }
        }

        return resultStr + "撤回了一条消息";
    }
}
