/*
 * Stand-in backend endpoints of the message centre (com.nortatec.message; see BackendServer): the
 * paths of its http/MessageUrls on the java_api domain. Answered from message/message_center.json of
 * the data directory, re-read on every request; what the user does (read, read all, delete, replies,
 * reports) is kept in memory for the life of the server on top of the data file, so later reads
 * reflect it, and the posted replies and reports are given back by GET on the same paths.
 * A session's history comes from the IM stand-in's server (IMServer): the messages the signed-in
 * IM account exchanged with the asked account.
 *
 * message_center.json: "messages" (notices type 1, coupons type 2, logistics type 7: msgId, type,
 * title, content, cover, pushTime ms, isRead, newUrl, navigate, params, form), "interactions"
 * (likes type 8, comments type 9: msgId, type, isRead, pushTime, cover, params as an object),
 * "comments" (id, articleId, deleted: the comments replies and reports may name), "clients"
 * (accid plus the client info the history page shows) and "customerServices" (platName, platCode,
 * customerServices: accid, username, avatar, online).
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.standin.IMServer;
import com.netease.nimlib.standin.NimCore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageRoutes {

    static final String MESSAGE_CENTER = "message/message_center.json";

    static final int CODE_BAD_REQUEST = 400;
    static final int CODE_NOT_FOUND = 404;
    /** checkCommentStatus: the comment was deleted. */
    static final int CODE_COMMENT_DELETED = 1;

    /** Message types (the app's MsgType). */
    static final int TYPE_NOTIFY = 1;
    static final int TYPE_DISCOUNT = 2;
    static final int TYPE_LOGISTICS = 7;
    static final int TYPE_LIKE = 8;
    static final int TYPE_COMMENT = 9;

    /** History message types and the sender side (the app's MessageHistoryManager). */
    static final int HISTORY_TEXT = 1;
    static final int HISTORY_AUDIO = 2;
    static final int HISTORY_IMAGE = 3;
    static final int HISTORY_VIDEO = 4;
    static final int HISTORY_CUSTOM = 5;

    private final BackendServer server;
    /** Read and deleted message ids (messages and interactions share the id space); guarded by this. */
    private final Set<Integer> read = new HashSet<>();
    private final Set<Integer> deleted = new HashSet<>();
    /** Posted replies and reports, oldest first; guarded by this. */
    private final JSONArray replies = new JSONArray();
    private final JSONArray reports = new JSONArray();

    private MessageRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MessageRoutes r = new MessageRoutes(server);
        server.route("POST", "message/v1/msg/list", r::pagedList);
        server.route("POST", "message/v1/msg/limitList", r::limitList);
        server.route("POST", "message/v1/msg/read", r::readOne);
        server.route("POST", "message/v1/msg/readAll", r::readAll);
        server.route("POST", "message/v1/msg/delete", r::delete);
        server.route("GET", "message/v1/msg/unread", r::unread);
        server.route("POST", "message/v1/interact/list", r::interactions);
        server.route("GET", "message/v1/comment/status", r::commentStatus);
        server.route("POST", "message/v1/comment/reply", r::reply);
        server.route("GET", "message/v1/comment/reply", request -> r.posted(r.replies));
        server.route("POST", "message/v1/comment/report", r::report);
        server.route("GET", "message/v1/comment/report", request -> r.posted(r.reports));
        server.route("POST", "message/v1/im/history", r::history);
        server.route("GET", "message/v1/im/clientInfo", r::clientInfo);
        server.route("GET", "message/v1/im/serverList", r::serverList);
    }

    // ------------------------------------------------------------------ message lists

    /** list {msgCate, type, page, pageSize}: the type's messages, newest first, page from 1. */
    private BackendServer.Response pagedList(BackendServer.Request request) throws IOException {
        int page = Math.max(1, intParam(request, "page", 1));
        int pageSize = Math.max(1, intParam(request, "pageSize", 10));
        return BackendServer.Response.ok(slice(messagesOf(intParam(request, "type", TYPE_NOTIFY), "messages"),
                (page - 1) * pageSize, pageSize));
    }

    /** limitList {msgCate, type, start, pageSize}: the type's messages, newest first, from start. */
    private BackendServer.Response limitList(BackendServer.Request request) throws IOException {
        return BackendServer.Response.ok(slice(messagesOf(intParam(request, "type", TYPE_LOGISTICS), "messages"),
                Math.max(0, intParam(request, "start", 0)), Math.max(1, intParam(request, "pageSize", 10))));
    }

    /** interact/list {msgCate, type 8 or 9, start, pageSize}: likes or comments, params as a JSON string. */
    private BackendServer.Response interactions(BackendServer.Request request) throws IOException {
        JSONArray list = slice(messagesOf(intParam(request, "type", TYPE_COMMENT), "interactions"),
                Math.max(0, intParam(request, "start", 0)), Math.max(1, intParam(request, "pageSize", 20)));
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            Object params = item.get("params");
            if (params instanceof JSONObject) {
                JSONObject p = ((JSONObject) params).clone();
                if (p.containsKey("avatar")) {
                    p.put("avatar", server.absoluteUrl(p.getString("avatar")));
                }
                item.put("params", p.toJSONString());
            }
        }
        return BackendServer.Response.ok(list);
    }

    /** read {ids}: marks the messages read; ids may be one id or several joined by commas. */
    private BackendServer.Response readOne(BackendServer.Request request) throws IOException {
        List<Integer> ids = ids(request);
        if (ids.isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "ids missing", null);
        }
        Set<Integer> known = knownIds();
        synchronized (this) {
            for (Integer id : ids) {
                if (!known.contains(id) || deleted.contains(id)) {
                    return BackendServer.Response.envelope(CODE_NOT_FOUND, "no message " + id, null);
                }
            }
            read.addAll(ids);
        }
        return BackendServer.Response.ok(null);
    }

    /** readAll {type}: marks every message of the type read. */
    private BackendServer.Response readAll(BackendServer.Request request) throws IOException {
        String type = request.param("type");
        if (type == null) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "type missing", null);
        }
        int t = intParam(request, "type", 0);
        List<JSONObject> all = all("messages");
        all.addAll(all("interactions"));
        synchronized (this) {
            for (JSONObject message : all) {
                if (message.getIntValue("type") == t) {
                    read.add(message.getInteger("msgId"));
                }
            }
        }
        return BackendServer.Response.ok(null);
    }

    /** delete {ids}: removes logistics messages. */
    private BackendServer.Response delete(BackendServer.Request request) throws IOException {
        List<Integer> ids = ids(request);
        if (ids.isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "ids missing", null);
        }
        Set<Integer> known = knownIds();
        synchronized (this) {
            for (Integer id : ids) {
                if (!known.contains(id) || deleted.contains(id)) {
                    return BackendServer.Response.envelope(CODE_NOT_FOUND, "no message " + id, null);
                }
            }
            deleted.addAll(ids);
        }
        return BackendServer.Response.ok(null);
    }

    /**
     * unread: per category {title, num, time of the newest unread}; total of all, hdtotal of likes and
     * comments (the app's UnReadNewsModel).
     */
    private BackendServer.Response unread(BackendServer.Request request) throws IOException {
        JSONObject data = new JSONObject(true);
        JSONObject notify = unreadOf(TYPE_NOTIFY, "messages", "通知");
        JSONObject activity = unreadOf(TYPE_DISCOUNT, "messages", "优惠券");
        JSONObject wuliu = unreadOf(TYPE_LOGISTICS, "messages", "物流助手");
        JSONObject dz = unreadOf(TYPE_LIKE, "interactions", "点赞");
        JSONObject pl = unreadOf(TYPE_COMMENT, "interactions", "评论");
        data.put("notify", notify);
        data.put("activity", activity);
        data.put("wuliu", wuliu);
        data.put("dz", dz);
        data.put("pl", pl);
        data.put("hdtotal", dz.getIntValue("num") + pl.getIntValue("num"));
        data.put("total", notify.getIntValue("num") + activity.getIntValue("num") + wuliu.getIntValue("num")
                + dz.getIntValue("num") + pl.getIntValue("num"));
        return BackendServer.Response.ok(data);
    }

    private JSONObject unreadOf(int type, String kind, String title) throws IOException {
        int num = 0;
        long time = 0;
        for (JSONObject message : messagesOf(type, kind)) {
            if (message.getIntValue("isRead") != 1) {
                num++;
                time = Math.max(time, message.getLongValue("pushTime"));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("title", title);
        out.put("num", num);
        out.put("time", time);
        return out;
    }

    // ------------------------------------------------------------------ comments

    /** comment/status ?commentId: code 0 when the comment is there, 1 when it was deleted. */
    private BackendServer.Response commentStatus(BackendServer.Request request) throws IOException {
        JSONObject comment = comment(request.param("commentId"));
        if (comment == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "评论不存在", null);
        }
        if (comment.getBooleanValue("deleted")) {
            return BackendServer.Response.envelope(CODE_COMMENT_DELETED, "该评论已被删除", null);
        }
        return BackendServer.Response.ok("ok");
    }

    /** comment/reply {articleId, replyCommentId, comment}: keeps the reply, answers its id. */
    private BackendServer.Response reply(BackendServer.Request request) throws IOException {
        String text = request.param("comment");
        if (text == null || text.trim().isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "回复内容不能为空", null);
        }
        JSONObject comment = comment(request.param("replyCommentId"));
        if (comment == null || comment.getBooleanValue("deleted")) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "评论不存在", null);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("articleId", intParam(request, "articleId", 0));
        reply.put("replyCommentId", comment.getIntValue("id"));
        reply.put("comment", text);
        return BackendServer.Response.ok(keep(replies, reply));
    }

    /**
     * comment/report {sourceId, type, content, imgUrls?}: keeps the report, answers its id; imgUrls
     * is the JSON string of the uploaded image URLs and is kept as an array.
     */
    private BackendServer.Response report(BackendServer.Request request) throws IOException {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "举报内容不能为空", null);
        }
        if (comment(request.param("sourceId")) == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "评论不存在", null);
        }
        JSONObject report = new JSONObject(true);
        report.put("sourceId", intParam(request, "sourceId", 0));
        report.put("type", intParam(request, "type", 0));
        report.put("content", content);
        String imgUrls = request.param("imgUrls");
        report.put("imgUrls", imgUrls == null || imgUrls.isEmpty() ? new JSONArray() : JSON.parseArray(imgUrls));
        return BackendServer.Response.ok(keep(reports, report));
    }

    private String keep(JSONArray posted, JSONObject item) {
        synchronized (this) {
            String id = String.valueOf(posted.size() + 1);
            item.put("id", id);
            posted.add(item);
            return id;
        }
    }

    private BackendServer.Response posted(JSONArray posted) {
        synchronized (this) {
            return BackendServer.Response.ok(posted.clone());
        }
    }

    private JSONObject comment(String id) throws IOException {
        if (id == null) {
            return null;
        }
        for (JSONObject comment : all("comments")) {
            if (id.equals(comment.getString("id"))) {
                return comment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ IM

    /**
     * im/history {page, pageSize, userAccId}: the signed-in IM account's messages with userAccId on
     * the IM server, newest first, as the app's MessageHistoryModel (messageType, messageStatus 1 for
     * the account's own, messageBody JSON, userInfo of the sender).
     */
    private BackendServer.Response history(BackendServer.Request request) {
        String other = request.param("userAccId");
        if (other == null || other.isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "userAccId missing", null);
        }
        String me = NimCore.get().account();
        JSONArray list = new JSONArray();
        if (me == null) {
            return BackendServer.Response.ok(list);
        }
        List<IMMessage> messages = IMServer.get().history(me, other, Math.max(1, intParam(request, "page", 1)),
                Math.max(1, intParam(request, "pageSize", 20)));
        for (IMMessage message : messages) {
            JSONObject model = historyModel(message, me);
            if (model != null) {
                list.add(model);
            }
        }
        return BackendServer.Response.ok(list);
    }

    private static JSONObject historyModel(IMMessage message, String me) {
        String time = String.valueOf(message.getTime());
        JSONObject body = new JSONObject(true);
        int type;
        MsgAttachment attachment = message.getAttachment();
        Map<String, Object> extension = message.getRemoteExtension();
        if (message.getMsgType() == MsgTypeEnum.text && extension != null && !extension.isEmpty()) {
            type = HISTORY_CUSTOM;
            body.put("ext", JSON.toJSONString(extension));
            body.put("content", message.getContent());
        } else if (message.getMsgType() == MsgTypeEnum.text) {
            type = HISTORY_TEXT;
            body.put("content", message.getContent());
        } else if (message.getMsgType() == MsgTypeEnum.audio && attachment instanceof AudioAttachment) {
            type = HISTORY_AUDIO;
            body.put("msgIdServer", message.getUuid());
            body.put("audioUrl", ((AudioAttachment) attachment).getUrl());
            body.put("duration", String.valueOf(((AudioAttachment) attachment).getDuration()));
        } else if (message.getMsgType() == MsgTypeEnum.image && attachment instanceof ImageAttachment) {
            type = HISTORY_IMAGE;
            ImageAttachment image = (ImageAttachment) attachment;
            body.put("imageUrl", image.getUrl());
            body.put("imageWidth", String.valueOf(image.getWidth()));
            body.put("imageHeight", String.valueOf(image.getHeight()));
        } else if (message.getMsgType() == MsgTypeEnum.video && attachment instanceof VideoAttachment) {
            type = HISTORY_VIDEO;
            VideoAttachment video = (VideoAttachment) attachment;
            body.put("videoUrl", video.getUrl());
            body.put("imageUrl", video.getThumbUrl());
            body.put("imageWidth", String.valueOf(video.getWidth()));
            body.put("imageHeight", String.valueOf(video.getHeight()));
        } else {
            return null;
        }
        body.put("time", time);
        String from = message.getDirect() == MsgDirectionEnum.Out ? me : message.getSessionId();
        NimUserInfo user = IMServer.get().getUser(from);
        JSONObject userInfo = new JSONObject(true);
        userInfo.put("sessionId", from);
        userInfo.put("userNick", user != null && user.getName() != null ? user.getName() : from);
        userInfo.put("userAvatar", user != null ? user.getAvatar() : null);
        JSONObject model = new JSONObject(true);
        model.put("messageType", type);
        model.put("messageStatus", message.getDirect() == MsgDirectionEnum.Out ? 1 : 0);
        model.put("messageBody", body.toJSONString());
        model.put("userInfo", userInfo);
        return model;
    }

    /** im/clientInfo ?userAccId: the client of the data with that accid. */
    private BackendServer.Response clientInfo(BackendServer.Request request) throws IOException {
        String accid = request.param("userAccId");
        for (JSONObject client : all("clients")) {
            if (accid != null && accid.equals(client.getString("accid"))) {
                JSONObject out = client.clone();
                out.put("avatar", server.absoluteUrl(client.getString("avatar")));
                return BackendServer.Response.ok(out);
            }
        }
        return BackendServer.Response.envelope(CODE_NOT_FOUND, "no client " + accid, null);
    }

    /** im/serverList: the customer service platforms and their staff, avatars as URLs of this server. */
    private BackendServer.Response serverList(BackendServer.Request request) throws IOException {
        JSONArray out = new JSONArray();
        for (JSONObject platform : all("customerServices")) {
            JSONObject p = platform.clone();
            JSONArray staff = new JSONArray();
            JSONArray listed = platform.getJSONArray("customerServices");
            for (int i = 0; listed != null && i < listed.size(); i++) {
                JSONObject s = listed.getJSONObject(i).clone();
                s.put("avatar", server.absoluteUrl(s.getString("avatar")));
                staff.add(s);
            }
            p.put("customerServices", staff);
            out.add(p);
        }
        return BackendServer.Response.ok(out);
    }

    // ------------------------------------------------------------------ data

    private List<JSONObject> all(String kind) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = server.readJson(MESSAGE_CENTER).getJSONArray(kind);
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The kind's messages of the type that are not deleted, with the read state applied, newest first. */
    private List<JSONObject> messagesOf(int type, String kind) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            for (JSONObject message : all(kind)) {
                Integer id = message.getInteger("msgId");
                if (message.getIntValue("type") != type || deleted.contains(id)) {
                    continue;
                }
                JSONObject out = message.clone();
                if (read.contains(id)) {
                    out.put("isRead", 1);
                }
                if (out.containsKey("cover")) {
                    out.put("cover", server.absoluteUrl(out.getString("cover")));
                }
                found.add(out);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("pushTime")).reversed());
        return found;
    }

    private Set<Integer> knownIds() throws IOException {
        Set<Integer> ids = new HashSet<>();
        for (JSONObject message : all("messages")) {
            ids.add(message.getInteger("msgId"));
        }
        for (JSONObject message : all("interactions")) {
            ids.add(message.getInteger("msgId"));
        }
        return ids;
    }

    private static JSONArray slice(List<JSONObject> list, int from, int count) {
        JSONArray out = new JSONArray();
        for (int i = from; i < list.size() && i < from + count; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static List<Integer> ids(BackendServer.Request request) {
        List<Integer> ids = new ArrayList<>();
        String value = request.param("ids");
        if (value == null) {
            return ids;
        }
        for (String part : value.replace("[", "").replace("]", "").split(",")) {
            try {
                if (!part.trim().isEmpty()) {
                    ids.add((int) Double.parseDouble(part.trim()));
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    private static int intParam(BackendServer.Request request, String name, int fallback) {
        String value = request.param(name);
        try {
            return value == null || value.trim().isEmpty() ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
