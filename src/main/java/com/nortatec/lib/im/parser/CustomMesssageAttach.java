package com.nortatec.lib.im.parser;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件
 * messageType 区分自定义消息的种类（如直播点赞 "like"），messageBody 是该种类内容的 JSON 对象文本。
 * 发送时写成 {"messageType": ..., "messageBody": {...}}，接收时由 CustomAttachParser 解析回来。
 */
public class CustomMesssageAttach implements MsgAttachment {

    private String messageType;

    private String messageBody;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageType", messageType);
            // The body goes out as a JSON object, which is what CustomAttachParser reads back; a body
            // that is not an object text goes as plain text and will not parse on the other side.
            Object body;
            try {
                body = messageBody == null ? new JSONObject() : new JSONObject(messageBody);
            } catch (JSONException e) {
                body = messageBody;
            }
            jsonObject.put("messageBody", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
