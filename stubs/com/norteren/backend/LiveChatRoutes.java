/*
 * Stand-in backend endpoints of the live chat (com.nortatec.app.livechat, Retrofit domain
 * live_chat_api; see BackendServer), answered from livechat/rooms.json of the data directory:
 * - lives/show: the details of a live room, with its stream address;
 * - chatroom/pushMicLink: a viewer's request to link the mic, kept in memory (POST) and given back
 *   (GET), newest last;
 * - livechat/list.html and livechat/room.html: the pages the live list and the live player show
 *   in their web views. They call the screens' JS object "AndroidNative" as the real pages do:
 *   the list opens a room (JD_EnterIdentificationLive), the room page hands the room to the player
 *   (JD_SyncChatRoomInfo) and offers the viewer's and the host's actions of the room.
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class LiveChatRoutes {

    static final String ROOMS = "livechat/rooms.json";

    /** Room or user missing: the envelope code of the answer. */
    static final int CODE_BAD_REQUEST = 400;
    /** No room of that id in the data. */
    static final int CODE_NO_ROOM = 404;
    /** The room is in the data but not live ("live": false). */
    static final int CODE_NOT_LIVE = 410;

    /** Mic-link requests kept (last MAX_REQUESTS). */
    private static final int MAX_REQUESTS = 1000;

    private LiveChatRoutes() {
    }

    static void register(BackendServer server) {
        List<JSONObject> micLinks = new ArrayList<>();
        server.route("POST", "lives/show", request -> liveDetail(server, request));
        server.route("POST", "chatroom/pushMicLink", request -> pushMicLink(server, micLinks, request));
        server.route("GET", "chatroom/pushMicLink", request -> micLinkRequests(micLinks, request));
        server.route("GET", "livechat/list.html", request -> listPage(server));
        server.route("GET", "livechat/room.html", request -> roomPage(server, request));
    }

    /**
     * The room named by "roomid" (or "roomId") of the body or query: {roomId, broadcastUrl, title}.
     * A room that is not live answers CODE_NOT_LIVE, an unknown one CODE_NO_ROOM.
     */
    private static BackendServer.Response liveDetail(BackendServer server, BackendServer.Request request) throws IOException {
        String roomId = roomIdOf(request);
        if (roomId == null) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "roomid missing", null);
        }
        JSONObject room = findRoom(server, roomId);
        if (room == null) {
            return BackendServer.Response.envelope(CODE_NO_ROOM, "no room " + roomId, null);
        }
        if (!isLive(room)) {
            return BackendServer.Response.envelope(CODE_NOT_LIVE, "live ended", null);
        }
        return BackendServer.Response.ok(roomInfo(room));
    }

    /**
     * Keeps a mic-link request (form roomid, uid, ext) of a live room and answers it with its
     * number in the room and the time it was taken.
     */
    private static BackendServer.Response pushMicLink(BackendServer server, List<JSONObject> micLinks, BackendServer.Request request) throws IOException {
        String roomId = roomIdOf(request);
        String uid = request.param("uid");
        if (roomId == null || uid == null || uid.trim().isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "roomid and uid required", null);
        }
        JSONObject room = findRoom(server, roomId);
        if (room == null) {
            return BackendServer.Response.envelope(CODE_NO_ROOM, "no room " + roomId, null);
        }
        if (!isLive(room)) {
            return BackendServer.Response.envelope(CODE_NOT_LIVE, "live ended", null);
        }
        JSONObject link = new JSONObject(true);
        link.put("roomid", roomId);
        link.put("uid", uid);
        link.put("ext", request.param("ext"));
        link.put("time", System.currentTimeMillis());
        synchronized (micLinks) {
            int seq = 1;
            for (JSONObject kept : micLinks) {
                if (roomId.equals(kept.getString("roomid"))) {
                    seq++;
                }
            }
            link.put("seq", seq);
            micLinks.add(link);
            if (micLinks.size() > MAX_REQUESTS) {
                micLinks.remove(0);
            }
        }
        return BackendServer.Response.ok(link);
    }

    /** The kept mic-link requests, optionally of one room (?roomid=) and user (?uid=). */
    private static BackendServer.Response micLinkRequests(List<JSONObject> micLinks, BackendServer.Request request) {
        String roomId = request.param("roomid");
        String uid = request.param("uid");
        JSONArray data = new JSONArray();
        synchronized (micLinks) {
            for (JSONObject link : micLinks) {
                if ((roomId == null || roomId.equals(link.getString("roomid"))) && (uid == null || uid.equals(link.getString("uid")))) {
                    data.add(link);
                }
            }
        }
        return BackendServer.Response.ok(data);
    }

    /** The live list: every live room of the data; a tap opens the room page in the player. */
    private static BackendServer.Response listPage(BackendServer server) throws IOException {
        JSONArray items = new JSONArray();
        for (JSONObject room : rooms(server)) {
            if (!isLive(room)) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("title", room.getString("title"));
            item.put("anchor", room.getString("anchor"));
            item.put("url", server.absoluteUrl("livechat/room.html?roomid=" + room.getString("roomId")));
            items.add(item);
        }
        String script = "var rooms = " + jsLiteral(items) + ";\n"
                + "var list = document.getElementById('rooms');\n"
                + "rooms.forEach(function (room) {\n"
                + "  var li = document.createElement('li');\n"
                + "  li.textContent = room.title + ' \\u00b7 ' + room.anchor;\n"
                + "  li.onclick = function () { AndroidNative.JD_EnterIdentificationLive(JSON.stringify({url: room.url})); };\n"
                + "  list.appendChild(li);\n"
                + "});\n"
                + "if (!rooms.length) { list.textContent = '\\u6682\\u65e0\\u76f4\\u64ad'; }\n";
        return html("直播列表", "<ul id=\"rooms\"></ul>", script);
    }

    /**
     * The chat page of one room (?roomid=): hands the room to the player on load; its buttons
     * make the viewer's calls (mic-link request, which is posted to chatroom/pushMicLink once the
     * permission is granted, camera, lamp, share) and the host's (agree, end the link, leave).
     */
    private static BackendServer.Response roomPage(BackendServer server, BackendServer.Request request) throws IOException {
        String roomId = request.param("roomid");
        JSONObject room = roomId == null ? null : findRoom(server, roomId);
        if (room == null) {
            return BackendServer.Response.status(404, "no room " + roomId);
        }
        JSONObject share = room.getJSONObject("share") == null ? new JSONObject(true) : room.getJSONObject("share").clone();
        share.put("shareGoodsLogo", server.absoluteUrl(share.getString("shareGoodsLogo")));
        String script = "var room = " + jsLiteral(roomInfo(room)) + ";\n"
                + "var share = " + jsLiteral(share) + ";\n"
                + "var uid = new URLSearchParams(location.search).get('uid') || 'viewer';\n"
                + "var lampOn = false;\n"
                + "function status(text) { document.getElementById('status').textContent = text; }\n"
                + "function onLinkMicPermission() {\n"
                + "  fetch('" + server.absoluteUrl("chatroom/pushMicLink") + "', {method: 'POST',\n"
                + "    headers: {'Content-Type': 'application/x-www-form-urlencoded'},\n"
                + "    body: 'roomid=' + encodeURIComponent(room.roomId) + '&uid=' + encodeURIComponent(uid) + '&ext=' + encodeURIComponent('{}')})\n"
                + "    .then(function (r) { return r.json(); }).then(function (r) { status(r.code === 0 ? 'mic link requested' : r.message); });\n"
                + "}\n"
                + "function onLampStatus(on) { lampOn = on === 1 || on === '1'; status('lamp ' + (lampOn ? 'on' : 'off')); }\n"
                + "var actions = {\n"
                + "  requestLink: function () { AndroidNative.JD_RequestLinkMicPermission(JSON.stringify({block: 'onLinkMicPermission'})); },\n"
                + "  switchCamera: function () { AndroidNative.JD_SwitchCamera(); },\n"
                + "  lamp: function () { AndroidNative.JD_SwitchLamp(JSON.stringify({block: 'onLampStatus', status: lampOn ? 0 : 1})); },\n"
                + "  share: function () { AndroidNative.JD_LiveChatShare(JSON.stringify(share)); },\n"
                + "  agree: function () { AndroidNative.JD_AgreeLinkMicRequest('{}'); },\n"
                + "  endLink: function () { AndroidNative.JD_MasterEndLinkMic('{}'); },\n"
                + "  leave: function () { AndroidNative.JD_MasterLeaveChatRoom(); }\n"
                + "};\n"
                + "Object.keys(actions).forEach(function (name) {\n"
                + "  document.getElementById(name).onclick = actions[name];\n"
                + "});\n"
                + "AndroidNative.JD_SyncChatRoomInfo(JSON.stringify(room));\n";
        String body = "<h3 id=\"title\"></h3><p id=\"status\"></p>\n"
                + "<p>viewer: <button id=\"requestLink\">连麦</button> <button id=\"switchCamera\">切换摄像头</button>"
                + " <button id=\"lamp\">闪光灯</button> <button id=\"share\">分享</button></p>\n"
                + "<p>host: <button id=\"agree\">同意连麦</button> <button id=\"endLink\">结束连麦</button>"
                + " <button id=\"leave\">关闭直播间</button></p>\n";
        return html(room.getString("title"), body,
                "document.getElementById('title').textContent = " + jsLiteral(room.getString("title")) + ";\n" + script);
    }

    private static String roomIdOf(BackendServer.Request request) {
        String roomId = request.param("roomid");
        if (roomId == null) {
            roomId = request.param("roomId");
        }
        return roomId == null || roomId.trim().isEmpty() ? null : roomId.trim();
    }

    private static List<JSONObject> rooms(BackendServer server) throws IOException {
        JSONArray array = server.readJson(ROOMS).getJSONArray("rooms");
        List<JSONObject> rooms = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            rooms.add(array.getJSONObject(i));
        }
        return rooms;
    }

    private static JSONObject findRoom(BackendServer server, String roomId) throws IOException {
        for (JSONObject room : rooms(server)) {
            if (roomId.equals(room.getString("roomId"))) {
                return room;
            }
        }
        return null;
    }

    private static boolean isLive(JSONObject room) {
        return !Boolean.FALSE.equals(room.getBoolean("live"));
    }

    /** What the player syncs (AVChatRoomInfo): the room id and its pull stream address. */
    private static JSONObject roomInfo(JSONObject room) {
        JSONObject info = new JSONObject(true);
        info.put("roomId", room.getString("roomId"));
        info.put("broadcastUrl", room.getString("broadcastUrl"));
        info.put("title", room.getString("title"));
        return info;
    }

    /** A JSON value written into a script: "</" is escaped so it cannot end the script element. */
    private static String jsLiteral(Object value) {
        return JSON.toJSONString(value).replace("</", "<\\/");
    }

    private static BackendServer.Response html(String title, String body, String script) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escapeHtml(title) + "</title></head>\n"
                + "<body>\n" + body + "<script>\n" + script + "</script>\n</body></html>\n";
        return new BackendServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
