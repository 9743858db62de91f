/*
 * Stand-in backend endpoints of the older RN-era services (see BackendServer): the old version check
 * (utils/VersionUpdating/CheckVersionTask and hepeng.checkVersionTask post to index.php/index/Sign/upgradeCheck),
 * answered from version.json as the version check of StartRoutes is; and the start of the chat (XMPP) stand-in
 * (XmppStandIn) that the old XMPP service signs in to.
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class OldServiceRoutes {

    private OldServiceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("POST", "index.php/index/Sign/upgradeCheck", request -> upgradeCheck(server, request));
        try {
            XmppStandIn.shared(server.getDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("chat stand-in could not start", e);
        }
    }

    /**
     * Form phoneOs, version. Older than "latest" of version.json: {"status":0,"info":{curVersion, updateType
     * (1 app: the APK "apk"; 2 forced / 3 silent resource update: the first of "packs"), updateUrl, md5Value
     * (worked out from the served file when the data leaves it empty), tips, desc}}. Same or newer: updateType 0
     * with the sent version. Without a version: status 1.
     */
    private static BackendServer.Response upgradeCheck(BackendServer server, BackendServer.Request request) throws Exception {
        String version = request.param("version");
        JSONObject json = new JSONObject(true);
        if (version == null || version.trim().isEmpty()) {
            json.put("status", 1);
            json.put("info", new JSONObject().fluentPut("msg", "缺少版本号"));
            return BackendServer.Response.json(json);
        }
        JSONObject file = server.readJson(StartRoutes.VERSION);
        String latest = file.getString("latest");
        JSONObject info = new JSONObject(true);
        int type = latest == null || StartRoutes.compareVersions(version, latest) >= 0 ? 0 : file.getIntValue("updateType");
        String path = "";
        if (type == 1) {
            path = file.getString("apk");
            info.put("md5Value", StartRoutes.md5Of(server, path, file.getString("md5")));
        } else if (type != 0) {
            JSONArray packs = file.getJSONArray("packs");
            JSONObject pack = packs == null || packs.isEmpty() ? new JSONObject() : packs.getJSONObject(0);
            path = pack.getString("file");
            info.put("md5Value", StartRoutes.md5Of(server, path, pack.getString("md5")));
        } else {
            info.put("md5Value", "");
        }
        info.put("curVersion", type == 0 ? version : latest);
        info.put("updateType", type);
        info.put("updateUrl", path == null || path.isEmpty() ? "" : server.absoluteUrl(path));
        info.put("tips", type == 0 ? "当前已是最新版本" : "发现新版本 " + latest);
        info.put("desc", type == 0 ? "" : file.getString("content"));
        json.put("status", 0);
        json.put("info", info);
        return BackendServer.Response.json(json);
    }
}
