/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): carries attachments from sender to receiver as text, the way
 * they travel over the wire: built-in kinds are read back here, custom ones by the registered MsgAttachmentParser. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's attachment travels as its toJson(true) text and is read back into a new object in
 * the same process, so the receiver gets only the fields read below. Any other class goes to the
 * registered parser, and with no parser the receiver's attachment is null. That includes
 * subclasses of the file kind other than the image, video and audio ones, and subclasses of the
 * location and notification kinds.
 */
final class Attachments {
    private Attachments() {
    }

    /** The attachment as the receiving client reads it; for a custom one the raw text is kept on the message too. */
    static void transport(IMMessageImpl sent, IMMessageImpl received, MsgAttachmentParser parser) {
        MsgAttachment attachment = sent.getAttachment();
        received.rawAttachment = null;
        if (attachment == null) {
            received.setAttachment(null);
            return;
        }
        String json = attachment.toJson(true);
        try {
            MsgAttachment builtin = readBuiltin(attachment, json);
            if (builtin != null) {
                received.setAttachment(builtin);
                return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException("unreadable attachment " + json, e);
        }
        received.rawAttachment = json;
        received.setAttachment(parser == null ? null : parser.parse(json));
    }

    private static MsgAttachment readBuiltin(MsgAttachment sent, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        if (sent instanceof FileAttachment) {
            FileAttachment file;
            if (sent instanceof ImageAttachment) {
                ImageAttachment image = new ImageAttachment();
                image.setWidth(json.optInt("w"));
                image.setHeight(json.optInt("h"));
                file = image;
            } else if (sent instanceof VideoAttachment) {
                VideoAttachment video = new VideoAttachment();
                video.setDuration(json.optLong("dur"));
                video.setWidth(json.optInt("w"));
                video.setHeight(json.optInt("h"));
                video.setThumbUrl(json.optString("thumb_url", null));
                file = video;
            } else if (sent instanceof AudioAttachment) {
                AudioAttachment audio = new AudioAttachment();
                audio.setDuration(json.optLong("dur"));
                file = audio;
            } else if (sent.getClass() == FileAttachment.class) {
                file = new FileAttachment();
            } else {
                return null;
            }
            file.setSize(json.optLong("size"));
            file.setMd5(json.optString("md5", null));
            file.setUrl(json.optString("url", null));
            file.setExtension(json.optString("ext", null));
            file.setDisplayName(json.optString("name", null));
            file.setNosTokenSceneKey(json.optString("sen", null));
            return file;
        }
        if (sent.getClass() == LocationAttachment.class) {
            return new LocationAttachment(json.optDouble("lat"), json.optDouble("lng"), json.optString("title", null));
        }
        if (sent.getClass() == ChatRoomNotificationAttachment.class) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            JSONObject ext = data.optJSONObject("ext");
            return new ChatRoomNotificationAttachment(NotificationType.typeOfValue(json.optInt("id", -1)),
                    data.optString("operator", null), data.optString("opeNick", null),
                    strings(data.optJSONArray("target")), strings(data.optJSONArray("tarNick")),
                    ext == null ? null : NimUserInfoImpl.toMap(ext));
        }
        if (sent.getClass() == RobotAttachment.class) {
            return RobotAttachment.read(json);
        }
        if (sent.getClass() == NotificationAttachment.class) {
            return new NotificationAttachment(NotificationType.typeOfValue(json.optInt("id", -1)));
        }
        return null;
    }

    private static ArrayList<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
