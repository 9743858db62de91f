/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the content of a message to a robot account. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps four strings; read and toJson map them to the JSON keys robotAccid, msgId, configId and
 * params, where putOpt leaves null fields out.
 */
public class RobotAttachment implements MsgAttachment {
    private final String robotAccount;
    private final String messageId;
    private final String configId;
    private final String params;

    public RobotAttachment(String robotAccount, String messageId, String configId, String params) {
        this.robotAccount = robotAccount;
        this.messageId = messageId;
        this.configId = configId;
        this.params = params;
    }

    public String getRobotAccount() {
        return robotAccount;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getParams() {
        return params;
    }

    static RobotAttachment read(JSONObject json) {
        return new RobotAttachment(json.optString("robotAccid", null), json.optString("msgId", null),
                json.optString("configId", null), json.optString("params", null));
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().putOpt("robotAccid", robotAccount).putOpt("msgId", messageId)
                    .putOpt("configId", configId).putOpt("params", params).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
