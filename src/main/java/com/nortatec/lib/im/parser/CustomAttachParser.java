/*
 * Turns a custom message's attachment JSON into a CustomMesssageAttach that holds the messageType
 * string and the messageBody object written back out as a string. If either key is missing, or
 * messageBody is not a JSON object, the JSONException is caught and null is returned.
 */
package com.nortatec.lib.im.parser;

import com.nortatec.lib.basekit.JSONUtils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息解析
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        try {
            String messageType = jsonObject.getString("messageType");
            String messageBody = jsonObject.getJSONObject("messageBody").toString();
            CustomMesssageAttach attach = new CustomMesssageAttach();
            attach.setMessageType(messageType);
            attach.setMessageBody(messageBody);
            return attach;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
