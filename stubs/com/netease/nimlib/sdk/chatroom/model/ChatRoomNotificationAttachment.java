/* Stand-in for the NetEase NIM IM SDK: notification of a chat room event. The first member is the operator, the targets are the members acted on. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps a notification's operator, targets and extension. save writes them under a "data" object;
 * putOpt leaves out a null operator or nick, and null lists or a null extension are skipped.
 */
public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private ArrayList<String> targets;
    private ArrayList<String> targetNicks;
    private String operator;
    private String operatorNick;
    private Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, String operator, String operatorNick,
                                          ArrayList<String> targets, ArrayList<String> targetNicks,
                                          Map<String, Object> extension) {
        super(type);
        this.operator = operator;
        this.operatorNick = operatorNick;
        this.targets = targets;
        this.targetNicks = targetNicks;
        this.extension = extension;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public ArrayList<String> getTargetNicks() {
        return targetNicks;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        JSONObject data = new JSONObject();
        data.putOpt("operator", operator);
        data.putOpt("opeNick", operatorNick);
        if (targets != null) {
            data.put("target", new JSONArray(targets));
        }
        if (targetNicks != null) {
            data.put("tarNick", new JSONArray(targetNicks));
        }
        if (extension != null) {
            data.put("ext", new JSONObject(extension));
        }
        json.put("data", data);
    }
}
