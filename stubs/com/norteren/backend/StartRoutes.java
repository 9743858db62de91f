/*
 * Stand-in backend endpoints of the app start (see BackendServer): the app config, the version
 * check and the splash ad query, each answered from its data file, and the statistics tracker,
 * which keeps the posted events in memory and gives them back.
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class StartRoutes {

    static final String APP_CONFIG = "app_config.json";
    static final String VERSION = "version.json";
    static final String SPLASH_ADS = "splash_ads.json";

    private StartRoutes() {
    }

    /** Statistics events posted so far (tracker/v2), oldest first; the oldest go beyond MAX_EVENTS. */
    private static final int MAX_EVENTS = 1000;

    static void register(BackendServer server) {
        List<JSONObject> events = new ArrayList<>();
        server.route("POST", "tracker/v2", request -> track(events, request));
        server.route("GET", "tracker/v2", request -> trackedEvents(events, request));
        server.route("GET", "v1/version/examine", request -> appConfig(server, request));
        server.route("POST", "v1/version/check", request -> versionCheck(server, request));
        server.route("POST", "usr/index.php/v2/Advertisement/queryStartUpAds", request -> splashAds(server));
    }

    /**
     * The "config" object of app_config.json, plus isExamine: true when the app's version (its
     * "version" header) is listed in "examineVersions" (versions under store review).
     */
    private static BackendServer.Response appConfig(BackendServer server, BackendServer.Request request) throws IOException {
        JSONObject file = server.readJson(APP_CONFIG);
        JSONObject config = file.getJSONObject("config");
        JSONObject data = config == null ? new JSONObject(true) : config.clone();
        JSONArray examine = file.getJSONArray("examineVersions");
        String appVersion = request.header("version");
        data.put("isExamine", examine != null && appVersion != null && examine.contains(appVersion));
        return BackendServer.Response.ok(data);
    }

    /**
     * Compares the sent "version" with "latest" of version.json. Older: the update of
     * "updateType" (1 full: APK "apk"; 2 forced / 3 silent hot update: resource "packs"), with
     * URLs of this server and MD5s worked out from the served files when the data leaves them
     * empty. Same or newer: type 0.
     */
    private static BackendServer.Response versionCheck(BackendServer server, BackendServer.Request request) throws Exception {
        String clientVersion = request.param("version");
        if (clientVersion == null || clientVersion.isEmpty()) {
            return BackendServer.Response.envelope(400, "version missing", null);
        }
        JSONObject file = server.readJson(VERSION);
        String latest = file.getString("latest");
        JSONObject data = new JSONObject(true);
        if (latest == null || compareVersions(clientVersion, latest) >= 0) {
            data.put("type", 0);
            data.put("version", clientVersion);
            return BackendServer.Response.ok(data);
        }
        int type = file.getIntValue("updateType");
        data.put("type", type);
        data.put("version", latest);
        data.put("content", file.getString("content"));
        if (type == 1) {
            data.put("url", server.absoluteUrl(file.getString("apk")));
            data.put("md5", md5Of(server, file.getString("apk"), file.getString("md5")));
        } else {
            JSONArray packs = new JSONArray();
            JSONArray listed = file.getJSONArray("packs");
            for (int i = 0; listed != null && i < listed.size(); i++) {
                JSONObject pack = listed.getJSONObject(i);
                JSONObject out = new JSONObject(true);
                out.put("name", pack.getString("name"));
                out.put("url", server.absoluteUrl(pack.getString("file")));
                out.put("md5", md5Of(server, pack.getString("file"), pack.getString("md5")));
                packs.add(out);
            }
            data.put("params", packs);
        }
        return BackendServer.Response.ok(data);
    }

    /**
     * The ads of splash_ads.json that are enabled and running now (between startTime and endTime,
     * "yyyy-MM-dd HH:mm:ss", either may be left out), by "sort", with image URLs of this server.
     */
    private static BackendServer.Response splashAds(BackendServer server) throws IOException, ParseException {
        JSONArray ads = server.readJson(SPLASH_ADS).getJSONArray("ads");
        List<JSONObject> running = new ArrayList<>();
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (Boolean.FALSE.equals(ad.getBoolean("enabled"))) {
                continue;
            }
            String start = ad.getString("startTime");
            String end = ad.getString("endTime");
            if (start != null && !start.isEmpty() && now.before(format.parse(start))) {
                continue;
            }
            if (end != null && !end.isEmpty() && now.after(format.parse(end))) {
                continue;
            }
            running.add(ad);
        }
        running.sort(Comparator.comparingInt(ad -> ad.getIntValue("sort")));
        JSONArray data = new JSONArray();
        for (JSONObject ad : running) {
            JSONObject out = new JSONObject(true);
            out.put("adsImages", server.absoluteUrl(ad.getString("adsImages")));
            out.put("displayTime", ad.getIntValue("displayTime"));
            out.put("newUrl", ad.getString("newUrl"));
            data.add(out);
        }
        return BackendServer.Response.ok(data);
    }

    /**
     * Keeps one statistics event (the JSON body) and answers success; an event without "et"
     * (event type) is refused.
     */
    private static BackendServer.Response track(List<JSONObject> events, BackendServer.Request request) {
        JSONObject event = JSON.parseObject(new String(request.body, StandardCharsets.UTF_8));
        if (event == null || event.getString("et") == null) {
            return BackendServer.Response.envelope(400, "event type (et) missing", null);
        }
        synchronized (events) {
            events.add(event);
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        return BackendServer.Response.ok(null);
    }

    /** The kept events, optionally only those of one event type (?et=load) or page (?pn=...). */
    private static BackendServer.Response trackedEvents(List<JSONObject> events, BackendServer.Request request) {
        String et = request.param("et");
        String pn = request.param("pn");
        JSONArray data = new JSONArray();
        synchronized (events) {
            for (JSONObject event : events) {
                if ((et == null || et.equals(event.getString("et"))) && (pn == null || pn.equals(event.getString("pn")))) {
                    data.add(event);
                }
            }
        }
        return BackendServer.Response.ok(data);
    }

    /** "7.4.0.1" against "7.4.1": number by number, missing numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The MD5 given in the data, else that of the served file ("" for a remote URL). */
    static String md5Of(BackendServer server, String path, String given) throws Exception {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        if (path == null || !path.startsWith("files/")) {
            return "";
        }
        File file = server.dataFile(path.substring("files/".length()));
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
