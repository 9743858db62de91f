/*
 * Stand-in backend endpoints of the share dialog (see BackendServer), answered from the data files
 * under share/: the promo ad shown in the dialog (new_api), short links for the SMS share
 * (api_activity; made from the target page of share/short_chain.json, kept in memory and resolved
 * by GET /s?c=<code>), the poster of a shared live room / video / auction (java_api), and the H5
 * face-to-face page (/app/page/sweepcode.html, also the page of the web view test).
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShareRoutes {

    static final String LIVE_SHARE = "share/live_share.json";
    static final String SHORT_CHAIN = "share/short_chain.json";
    static final String POSTERS = "share/posters.json";
    static final String FACE_PAGE = "share/sweepcode.html";

    private static final String CODE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private ShareRoutes() {
    }

    static void register(BackendServer server) {
        Map<String, String> links = new HashMap<>();
        server.route("POST", "v2/Advertisement/liveShare", request -> liveShareAd(server));
        server.route("POST", "app/Qrcode/getShortChain.html", request -> shortChain(server, links, request));
        server.route("GET", "s", request -> openShortLink(links, request));
        server.route("POST", "video/share", request -> poster(server, request));
        server.route("GET", "app/page/sweepcode.html", request -> facePage(server, links, request));
    }

    /**
     * The first ad of live_share.json (by "sort") that is enabled and running now (startTime /
     * endTime, "yyyy-MM-dd HH:mm:ss", either may be left out): cover (image URL of this server),
     * url (route), params (JSON text with url/title), title, navigate. No such ad: data null.
     */
    private static BackendServer.Response liveShareAd(BackendServer server) throws IOException, ParseException {
        JSONArray ads = server.readJson(LIVE_SHARE).getJSONArray("ads");
        List<JSONObject> running = new ArrayList<>();
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            String start = ad.getString("startTime");
            String end = ad.getString("endTime");
            if (Boolean.FALSE.equals(ad.getBoolean("enabled"))
                    || start != null && !start.isEmpty() && now.before(format.parse(start))
                    || end != null && !end.isEmpty() && now.after(format.parse(end))) {
                continue;
            }
            running.add(ad);
        }
        if (running.isEmpty()) {
            return BackendServer.Response.ok(null);
        }
        running.sort(Comparator.comparingInt(ad -> ad.getIntValue("sort")));
        JSONObject ad = running.get(0);
        JSONObject data = new JSONObject(true);
        data.put("title", ad.getString("title"));
        data.put("cover", server.absoluteUrl(ad.getString("cover")));
        data.put("url", ad.getString("url"));
        data.put("params", ad.get("params") instanceof JSONObject ? ad.getJSONObject("params").toJSONString() : ad.getString("params"));
        data.put("navigate", ad.getString("navigate"));
        return BackendServer.Response.ok(data);
    }

    /**
     * A short link to the page that short_chain.json's "targets" gives for the posted type, with
     * the posted uid filled in ({uid}). The same target always gets the same code. No uid, or a
     * type without target: an error envelope.
     */
    private static BackendServer.Response shortChain(BackendServer server, Map<String, String> links, BackendServer.Request request) throws Exception {
        String uid = request.param("uid");
        String type = request.param("type");
        if (uid == null || uid.isEmpty()) {
            return BackendServer.Response.envelope(401, "uid missing", null);
        }
        JSONObject targets = server.readJson(SHORT_CHAIN).getJSONObject("targets");
        String target = targets == null || type == null ? null : targets.getString(type);
        if (target == null || target.isEmpty()) {
            return BackendServer.Response.envelope(400, "unknown type " + type, null);
        }
        target = server.absoluteUrl(target.replace("{uid}", URLEncoder.encode(uid, "UTF-8")));
        String code = codeOf(target);
        synchronized (links) {
            links.put(code, target);
        }
        return BackendServer.Response.ok(shortLink(server, code));
    }

    /** Sends a short link's visitor on to its target page (a page that goes there at once); an unknown code gives 404. */
    private static BackendServer.Response openShortLink(Map<String, String> links, BackendServer.Request request) {
        String target;
        synchronized (links) {
            target = links.get(request.param("c"));
        }
        if (target == null) {
            return BackendServer.Response.status(404, "no short link " + request.param("c"));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url="
                + escapeHtml(target) + "\"></head><body><a href=\"" + escapeHtml(target) + "\">" + escapeHtml(target) + "</a></body></html>";
        return new BackendServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The poster image of posters.json whose type and source_id match the posted ones, as a URL of
     * this server; none: an error envelope.
     */
    private static BackendServer.Response poster(BackendServer server, BackendServer.Request request) throws IOException {
        int type;
        int sourceId;
        try {
            type = Integer.parseInt(request.param("type"));
            sourceId = Integer.parseInt(request.param("source_id"));
        } catch (NumberFormatException e) {
            return BackendServer.Response.envelope(400, "type and source_id must be numbers", null);
        }
        JSONArray posters = server.readJson(POSTERS).getJSONArray("posters");
        for (int i = 0; posters != null && i < posters.size(); i++) {
            JSONObject poster = posters.getJSONObject(i);
            if (poster.getIntValue("type") == type && poster.getIntValue("source_id") == sourceId) {
                return BackendServer.Response.ok(server.absoluteUrl(poster.getString("image")));
            }
        }
        return BackendServer.Response.envelope(404, "no poster for type " + type + " source_id " + sourceId, null);
    }

    /**
     * The face-to-face page (sweepcode.html of the data) for ?uid=: {uid} and {link} (the short link
     * of the "msg" target for that uid) are filled in; no uid: {link} is left empty.
     */
    private static BackendServer.Response facePage(BackendServer server, Map<String, String> links, BackendServer.Request request) throws Exception {
        String uid = request.param("uid") == null ? "" : request.param("uid");
        String link = "";
        JSONObject targets = server.readJson(SHORT_CHAIN).getJSONObject("targets");
        if (!uid.isEmpty() && targets != null && targets.getString("msg") != null) {
            String target = server.absoluteUrl(targets.getString("msg").replace("{uid}", URLEncoder.encode(uid, "UTF-8")));
            String code = codeOf(target);
            synchronized (links) {
                links.put(code, target);
            }
            link = shortLink(server, code);
        }
        File file = new File(server.getDataDir(), FACE_PAGE);
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{uid}", escapeHtml(uid))
                .replace("{link}", escapeHtml(link));
        return new BackendServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String shortLink(BackendServer server, String code) {
        return server.getBaseUrl() + "s?c=" + code;
    }

    /** Six characters of base 62 from the SHA-256 of the target. */
    private static String codeOf(String target) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(target.getBytes(StandardCharsets.UTF_8));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CODE_CHARS.charAt((digest[i] & 0xff) % CODE_CHARS.length()));
        }
        return code.toString();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
