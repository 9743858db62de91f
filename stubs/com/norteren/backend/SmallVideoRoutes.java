/*
 * Stand-in backend endpoints of the small video feature (com.nortatec.app.svideo; see
 * BackendServer): the paths of its http/Urls on the Retrofit domains java_api and OPERATE_API, and
 * the four that carry no domain header (/stores/follow, /stores/me, tags). Answered from
 * svideo/small_videos.json and svideo/friend_videos.json of the data directory, re-read on every
 * request. What the user does (likes, views, shares, follows, watch history) is kept in memory for
 * the life of the server, on top of the data files, so later reads reflect it.
 *
 * small_videos.json: "me" (the signed-in user's own store: storeId, uid), "tags" (per group id:
 * {id, name, url}), "hotWords" ({type 1 = hint, 0 = hot word; words}), "stores" (storeId, name,
 * logo, cover, location, desc, focusNum, qrcode, nickName, accId, headPortraits, serverAvatar,
 * followed), "videos" (id, storeId, title, type, status, url, goodsLogo, picturesUrl, live, hot,
 * lists, publishTime, price, likeNum, shareNum, attentionNum, commentNum, collect, width, height,
 * size, duration, activity) and "history" ({videoId, watchTime}, newest first).
 * friend_videos.json: "videos" in feed order, each as the app's FriendVideoModel plus "sources".
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SmallVideoRoutes {

    static final String SMALL_VIDEOS = "svideo/small_videos.json";
    static final String FRIEND_VIDEOS = "svideo/friend_videos.json";

    static final int CODE_BAD_REQUEST = 400;
    static final int CODE_NOT_FOUND = 404;

    static final String LIST_COLLECT = "collect";
    static final String LIST_NEWEST = "newest";
    static final String STATUS_RELEASE = "release";

    /** Statistics types of addOrCancel. */
    static final int STAT_UNLIKE = 0;
    static final int STAT_LIKE = 1;
    static final int STAT_VIEW = 2;
    static final int STAT_SHARE = 4;

    private final BackendServer server;
    /** What users did, by small video id and friend video id; guarded by this. */
    private final Map<Integer, Counts> videoCounts = new HashMap<>();
    private final Map<Integer, Counts> friendCounts = new HashMap<>();
    /** Follow state set by follow/unfollow, by store id. */
    private final Map<String, Boolean> follows = new HashMap<>();
    /** Watch history once it changed (video id -> watch time), newest first; null: the data's. */
    private LinkedHashMap<Integer, String> history;

    private SmallVideoRoutes(BackendServer server) {
        this.server = server;
    }

    /** Changes to a record of the data: a collect/like state once set, and counts added. */
    private static final class Counts {
        Boolean collect;
        long collectedAt;
        int like;
        int share;
        int view;
    }

    static void register(BackendServer server) {
        SmallVideoRoutes r = new SmallVideoRoutes(server);
        server.route("POST", "video/v2/videoList/smallVideo/listToc", r::mainList);
        server.route("POST", "video/v2/videoTOBList/smallVideo/listToB", r::personList);
        server.route("GET", "video/v2/topBot", r::hotWords);
        server.route("POST", "video/v2/videoList/smallVideo/searchList", r::search);
        server.route("POST", "video/videoAccount/selectStore", r::storeInfo);
        server.route("POST", "video/v2/videoList/smallVideo/crustList", r::userList);
        server.route("POST", "video/v2/fcwcVideoHistory/getHistoryVideoList", r::watchHistory);
        server.route("GET", "video/v2/fcwcVideoHistory/cancel", r::clearHistory);
        server.route("POST", "stores/follow", request -> r.follow(request, true));
        server.route("DELETE", "stores/follow", request -> r.follow(request, false));
        server.route("GET", "stores/me", r::myStore);
        server.route("GET", "video/v2/statistics/addOrCancel", r::statistics);
        server.route("GET", "video/v2/videoList/smallVideo/detail", r::detail);
        server.route("GET", "tags", r::tags);
        server.route("GET", "v1/Video/List", r::friendList);
        server.route("GET", "v1/Community/ContentInfoById", r::friendVideo);
        server.route("POST", "v1/Community/Like", r::friendLike);
        server.route("POST", "v1/Community/AddShareNumber", r::friendShare);
    }

    // ------------------------------------------------------------------ small videos (java_api)

    /**
     * listToc {currPage, pageSize, listName}: the released videos of a list of the data ("lists"
     * of each video), "newest" by publishTime, "collect" the videos the user likes (latest first).
     */
    private BackendServer.Response mainList(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        String listName = request.param("listName");
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            for (JSONObject video : videos(data)) {
                if (!STATUS_RELEASE.equals(video.getString("status"))) {
                    continue;
                }
                if (LIST_COLLECT.equals(listName) ? isCollected(video) : inList(video, listName)) {
                    found.add(video);
                }
            }
            if (LIST_NEWEST.equals(listName)) {
                found.sort(Comparator.comparing((JSONObject v) -> String.valueOf(v.getString("publishTime"))).reversed());
            } else if (LIST_COLLECT.equals(listName)) {
                found.sort(Comparator.comparingLong((JSONObject v) -> counts(videoCounts, v).collectedAt).reversed());
            }
            return BackendServer.Response.ok(videoModels(data, page(found, request)));
        }
    }

    /** listToB {currPage, pageSize, status}: the user's own store's videos of that status. */
    private BackendServer.Response personList(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        String myStore = me(data).getString("storeId");
        String status = request.param("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : videos(data)) {
            if (String.valueOf(myStore).equals(video.getString("storeId")) && String.valueOf(status).equals(video.getString("status"))) {
                found.add(video);
            }
        }
        synchronized (this) {
            return BackendServer.Response.ok(videoModels(data, page(found, request)));
        }
    }

    /** crustList {currPage, pageSize, consumerId}: the released videos of that store. */
    private BackendServer.Response userList(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        String storeId = request.param("consumerId");
        if (storeId == null || storeId.isEmpty()) {
            return BackendServer.Response.envelope(CODE_BAD_REQUEST, "consumerId missing", null);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : videos(data)) {
            if (storeId.equals(video.getString("storeId")) && STATUS_RELEASE.equals(video.getString("status"))) {
                found.add(video);
            }
        }
        synchronized (this) {
            return BackendServer.Response.ok(videoModels(data, page(found, request)));
        }
    }

    /** topBot: the hot words of the data. */
    private BackendServer.Response hotWords(BackendServer.Request request) throws IOException {
        JSONArray words = server.readJson(SMALL_VIDEOS).getJSONArray("hotWords");
        return BackendServer.Response.ok(words == null ? new JSONArray() : words);
    }

    /**
     * searchList {currPage, pageSize, words}: released videos whose title or store name holds the
     * words (ignoring case), as {totalCount, totalPage, list}.
     */
    private BackendServer.Response search(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        String words = request.param("words");
        String needle = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (JSONObject video : videos(data)) {
                JSONObject store = store(data, video.getString("storeId"));
                String storeName = store == null ? "" : String.valueOf(store.getString("name"));
                if (STATUS_RELEASE.equals(video.getString("status"))
                        && (String.valueOf(video.getString("title")).toLowerCase(Locale.ROOT).contains(needle)
                        || storeName.toLowerCase(Locale.ROOT).contains(needle))) {
                    found.add(video);
                }
            }
        }
        synchronized (this) {
            JSONArray list = new JSONArray();
            for (JSONObject video : page(found, request)) {
                list.add(listModel(data, video, null));
            }
            return BackendServer.Response.ok(result(found.size(), pageSize(request), list));
        }
    }

    /** getHistoryVideoList {currPage, pageSize}: the watched videos, last watched first. */
    private BackendServer.Response watchHistory(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        List<JSONObject> entries = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, String> watched : history(data).entrySet()) {
                JSONObject video = video(data, watched.getKey());
                if (video != null) {
                    JSONObject entry = new JSONObject();
                    entry.put("video", video);
                    entry.put("watchTime", watched.getValue());
                    entries.add(entry);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject entry : page(entries, request)) {
                list.add(listModel(data, entry.getJSONObject("video"), entry.getString("watchTime")));
            }
            return BackendServer.Response.ok(result(entries.size(), pageSize(request), list));
        }
    }

    /** fcwcVideoHistory/cancel: empties the watch history. */
    private BackendServer.Response clearHistory(BackendServer.Request request) {
        synchronized (this) {
            history = new LinkedHashMap<>();
        }
        return BackendServer.Response.ok(null);
    }

    /** selectStore {storeId, uid}: the store's page header. */
    private BackendServer.Response storeInfo(BackendServer.Request request) throws IOException {
        JSONObject store = store(server.readJson(SMALL_VIDEOS), request.param("storeId"));
        if (store == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "no store " + request.param("storeId"), null);
        }
        synchronized (this) {
            return BackendServer.Response.ok(storeModel(store));
        }
    }

    /** stores/me: the header of the user's own store. */
    private BackendServer.Response myStore(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        JSONObject store = store(data, me(data).getString("storeId"));
        if (store == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "no store of the user", null);
        }
        synchronized (this) {
            return BackendServer.Response.ok(storeModel(store));
        }
    }

    /** POST (follow) or DELETE (unfollow) stores/follow, storeId in the form or the query. */
    private BackendServer.Response follow(BackendServer.Request request, boolean follow) throws IOException {
        JSONObject store = store(server.readJson(SMALL_VIDEOS), request.param("storeId"));
        if (store == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "no store " + request.param("storeId"), null);
        }
        synchronized (this) {
            follows.put(store.getString("storeId"), follow);
        }
        return BackendServer.Response.ok(null);
    }

    /**
     * addOrCancel ?videoId&type: 1 like, 0 unlike (the like count follows the state change), 2 a
     * view (counted and put first in the watch history), 4 a share.
     */
    private BackendServer.Response statistics(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        JSONObject video = video(data, intParam(request, "videoId", -1));
        if (video == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "视频不存在", null);
        }
        int type = intParam(request, "type", -1);
        synchronized (this) {
            Counts counts = counts(videoCounts, video);
            boolean collected = isCollected(video);
            switch (type) {
                case STAT_LIKE:
                case STAT_UNLIKE:
                    boolean like = type == STAT_LIKE;
                    if (like != collected) {
                        counts.like += like ? 1 : -1;
                        counts.collectedAt = like ? System.nanoTime() : 0;
                    }
                    counts.collect = like;
                    break;
                case STAT_VIEW:
                    counts.view++;
                    LinkedHashMap<Integer, String> watched = new LinkedHashMap<>();
                    watched.put(video.getIntValue("id"), now());
                    for (Map.Entry<Integer, String> entry : history(data).entrySet()) {
                        watched.putIfAbsent(entry.getKey(), entry.getValue());
                    }
                    history = watched;
                    break;
                case STAT_SHARE:
                    counts.share++;
                    break;
                default:
                    return BackendServer.Response.envelope(CODE_BAD_REQUEST, "unknown type " + type, null);
            }
        }
        return BackendServer.Response.ok(null);
    }

    /** smallVideo/detail ?vId: one video. */
    private BackendServer.Response detail(BackendServer.Request request) throws IOException {
        JSONObject data = server.readJson(SMALL_VIDEOS);
        JSONObject video = video(data, intParam(request, "vId", -1));
        if (video == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "视频不存在", null);
        }
        synchronized (this) {
            return BackendServer.Response.ok(videoModel(data, video));
        }
    }

    /** tags ?groupId: the tags of that group (none for an unknown group). */
    private BackendServer.Response tags(BackendServer.Request request) throws IOException {
        JSONObject tags = server.readJson(SMALL_VIDEOS).getJSONObject("tags");
        JSONArray group = tags == null ? null : tags.getJSONArray(String.valueOf(request.param("groupId")));
        JSONArray out = new JSONArray();
        for (int i = 0; group != null && i < group.size(); i++) {
            JSONObject tag = group.getJSONObject(i).clone();
            tag.put("url", server.absoluteUrl(tag.getString("url")));
            out.add(tag);
        }
        return BackendServer.Response.ok(out);
    }

    // ------------------------------------------------------------------ friend videos (OPERATE_API)

    /**
     * v1/Video/List ?id&source&userId&pageSize&pre: pageSize videos of the feed after (pre 0) or
     * before (pre 1, nearest first) the video id; source "user" is the feed of that userId, any
     * other source the videos whose "sources" hold it (or have none).
     */
    private BackendServer.Response friendList(BackendServer.Request request) throws IOException {
        JSONArray all = friendVideos();
        String source = request.param("source");
        String userId = request.param("userId");
        List<JSONObject> feed = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject video = all.getJSONObject(i);
            JSONArray sources = video.getJSONArray("sources");
            boolean in = "user".equals(source)
                    ? String.valueOf(video.getIntValue("userId")).equals(userId)
                    : source == null || source.isEmpty() || sources == null || sources.contains(source);
            if (in) {
                feed.add(video);
            }
        }
        int cursor = -1;
        int id = intParam(request, "id", -1);
        for (int i = 0; i < feed.size(); i++) {
            if (feed.get(i).getIntValue("id") == id) {
                cursor = i;
            }
        }
        int size = Math.max(1, intParam(request, "pageSize", 10));
        List<JSONObject> picked = new ArrayList<>();
        if (intParam(request, "pre", 0) == 1) {
            for (int i = cursor - 1; i >= 0 && picked.size() < size; i--) {
                picked.add(feed.get(i));
            }
        } else {
            for (int i = cursor + 1; i < feed.size() && picked.size() < size; i++) {
                picked.add(feed.get(i));
            }
        }
        JSONArray out = new JSONArray();
        synchronized (this) {
            for (JSONObject video : picked) {
                out.add(friendModel(video));
            }
        }
        return BackendServer.Response.ok(out);
    }

    /** v1/Community/ContentInfoById ?id: one friend video; each fetch counts as a read. */
    private BackendServer.Response friendVideo(BackendServer.Request request) throws IOException {
        JSONObject video = friendVideo(intParam(request, "id", -1));
        if (video == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "内容不存在", null);
        }
        synchronized (this) {
            counts(friendCounts, video).view++;
            return BackendServer.Response.ok(friendModel(video));
        }
    }

    /** v1/Community/Like form articleId, like (1 like, 0 unlike). */
    private BackendServer.Response friendLike(BackendServer.Request request) throws IOException {
        JSONObject video = friendVideo(intParam(request, "articleId", -1));
        if (video == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "内容不存在", null);
        }
        boolean like = intParam(request, "like", 0) == 1;
        synchronized (this) {
            Counts counts = counts(friendCounts, video);
            boolean collected = counts.collect != null ? counts.collect : video.getBooleanValue("isCollected");
            if (like != collected) {
                counts.like += like ? 1 : -1;
            }
            counts.collect = like;
        }
        return BackendServer.Response.ok(null);
    }

    /** v1/Community/AddShareNumber form articleId. */
    private BackendServer.Response friendShare(BackendServer.Request request) throws IOException {
        JSONObject video = friendVideo(intParam(request, "articleId", -1));
        if (video == null) {
            return BackendServer.Response.envelope(CODE_NOT_FOUND, "内容不存在", null);
        }
        synchronized (this) {
            counts(friendCounts, video).share++;
        }
        return BackendServer.Response.ok(null);
    }

    // ------------------------------------------------------------------ models

    /** A video as the app's SmallVideoModel. */
    private JSONObject videoModel(JSONObject data, JSONObject video) {
        Counts counts = counts(videoCounts, video);
        JSONObject out = new JSONObject(true);
        out.put("id", video.getIntValue("id"));
        JSONObject store = store(data, video.getString("storeId"));
        out.put("uid", store == null ? 0 : store.getIntValue("uid"));
        out.put("title", video.getString("title"));
        out.put("type", video.getString("type"));
        out.put("status", video.getString("status"));
        out.put("url", server.absoluteUrl(video.getString("url")));
        out.put("goodsLogo", server.absoluteUrl(video.getString("goodsLogo")));
        out.put("currentImageUrl", server.absoluteUrl(video.getString("goodsLogo")));
        JSONArray pictures = new JSONArray();
        JSONArray listed = video.getJSONArray("picturesUrl");
        for (int i = 0; listed != null && i < listed.size(); i++) {
            pictures.add(server.absoluteUrl(listed.getString(i)));
        }
        out.put("picturesUrl", pictures);
        out.put("live", video.getString("live"));
        out.put("hot", video.getBooleanValue("hot"));
        out.put("collect", isCollected(video));
        JSONObject activity = video.getJSONObject("activity");
        out.put("participationActivity", activity != null);
        out.put("activityInfo", activity);
        out.put("storeInfo", storeOfVideo(store));
        out.put("statisticsInfo", statistics(video, counts));
        out.put("specificationInfo", specification(video));
        out.put("goodsInfo", goods(video));
        JSONObject share = new JSONObject(true);
        share.put("shareTitle", video.getString("title"));
        share.put("shareDes", store == null ? "" : store.getString("name"));
        share.put("shareGoodsLogo", server.absoluteUrl(video.getString("goodsLogo")));
        share.put("shareUrl", server.absoluteUrl("files/svideo/share.html?id=" + video.getIntValue("id")));
        share.put("path", "pages/video/detail?id=" + video.getIntValue("id"));
        share.put("userName", data.getString("miniProgram"));
        out.put("shareInfo", share);
        return out;
    }

    private JSONArray videoModels(JSONObject data, List<JSONObject> videos) {
        JSONArray out = new JSONArray();
        for (JSONObject video : videos) {
            out.add(videoModel(data, video));
        }
        return out;
    }

    /** A video as the app's SmallVideoListModel (search results and history rows). */
    private JSONObject listModel(JSONObject data, JSONObject video, String watchTime) {
        JSONObject out = new JSONObject(true);
        out.put("id", video.getIntValue("id"));
        out.put("title", video.getString("title"));
        out.put("type", video.getString("type"));
        out.put("status", video.getString("status"));
        out.put("goodsLogo", server.absoluteUrl(video.getString("goodsLogo")));
        out.put("watchTime", watchTime);
        out.put("collect", isCollected(video));
        out.put("storeInfo", storeOfVideo(store(data, video.getString("storeId"))));
        out.put("statisticsInfo", statistics(video, counts(videoCounts, video)));
        out.put("specificationInfo", specification(video));
        out.put("goodsInfo", goods(video));
        return out;
    }

    private JSONObject storeOfVideo(JSONObject store) {
        JSONObject out = new JSONObject(true);
        if (store == null) {
            return out;
        }
        out.put("storeId", store.getString("storeId"));
        out.put("storeName", store.getString("name"));
        out.put("nickName", store.getString("nickName"));
        out.put("headPortraits", server.absoluteUrl(store.getString("logo")));
        out.put("serverAvatar", server.absoluteUrl(store.getString("serverAvatar")));
        out.put("accId", store.getString("accId"));
        out.put("isAttention", isFollowed(store) ? 1 : 0);
        return out;
    }

    /** A store as the app's SmallVideoStoreInfoModel; focus_num follows the user's follow. */
    private JSONObject storeModel(JSONObject store) {
        JSONObject out = new JSONObject(true);
        out.put("name", store.getString("name"));
        out.put("logo", server.absoluteUrl(store.getString("logo")));
        out.put("cover", server.absoluteUrl(store.getString("cover")));
        out.put("location", store.getString("location"));
        out.put("desc", store.getString("desc"));
        int followDelta = (isFollowed(store) ? 1 : 0) - (store.getBooleanValue("followed") ? 1 : 0);
        out.put("focus_num", store.getIntValue("focusNum") + followDelta);
        out.put("followed", isFollowed(store));
        JSONObject share = new JSONObject(true);
        share.put("qrcode", server.absoluteUrl(store.getString("qrcode")));
        out.put("share", share);
        return out;
    }

    private JSONObject statistics(JSONObject video, Counts counts) {
        JSONObject out = new JSONObject(true);
        out.put("likeNum", Math.max(0, video.getIntValue("likeNum") + counts.like));
        out.put("shareNum", video.getIntValue("shareNum") + counts.share);
        out.put("attentionNum", video.getIntValue("attentionNum") + counts.view);
        out.put("commentNum", video.getIntValue("commentNum"));
        return out;
    }

    private static JSONObject specification(JSONObject video) {
        JSONObject out = new JSONObject(true);
        out.put("width", video.getString("width"));
        out.put("height", video.getString("height"));
        out.put("size", video.getString("size"));
        out.put("duration", video.getString("duration"));
        return out;
    }

    private static JSONObject goods(JSONObject video) {
        JSONObject out = new JSONObject(true);
        out.put("price", video.getIntValue("price"));
        out.put("goodsId", String.valueOf(video.getIntValue("id")));
        return out;
    }

    /** A friend video as the app's FriendVideoModel, with the user's like, share and reads. */
    private JSONObject friendModel(JSONObject video) {
        Counts counts = counts(friendCounts, video);
        JSONObject out = video.clone();
        out.remove("sources");
        out.put("thumb", server.absoluteUrl(video.getString("thumb")));
        out.put("videoUri", server.absoluteUrl(video.getString("videoUri")));
        out.put("isCollected", counts.collect != null ? counts.collect : video.getBooleanValue("isCollected"));
        out.put("collectNumber", Math.max(0, video.getIntValue("collectNumber") + counts.like));
        out.put("shareNumber", video.getIntValue("shareNumber") + counts.share);
        out.put("clickNumber", video.getIntValue("clickNumber") + counts.view);
        JSONObject author = video.getJSONObject("author");
        if (author != null) {
            author = author.clone();
            author.put("avatar", server.absoluteUrl(author.getString("avatar")));
            out.put("author", author);
        }
        return out;
    }

    private static JSONObject result(int total, int pageSize, JSONArray list) {
        JSONObject out = new JSONObject(true);
        out.put("totalCount", total);
        out.put("totalPage", (total + pageSize - 1) / pageSize);
        out.put("list", list);
        return out;
    }

    // ------------------------------------------------------------------ data access

    private static List<JSONObject> videos(JSONObject data) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; videos != null && i < videos.size(); i++) {
            out.add(videos.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject video(JSONObject data, int id) {
        for (JSONObject video : videos(data)) {
            if (video.getIntValue("id") == id) {
                return video;
            }
        }
        return null;
    }

    private static JSONObject store(JSONObject data, String storeId) {
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; stores != null && storeId != null && i < stores.size(); i++) {
            if (storeId.equals(stores.getJSONObject(i).getString("storeId"))) {
                return stores.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject me(JSONObject data) {
        JSONObject me = data.getJSONObject("me");
        return me == null ? new JSONObject() : me;
    }

    private JSONArray friendVideos() throws IOException {
        JSONArray videos = server.readJson(FRIEND_VIDEOS).getJSONArray("videos");
        return videos == null ? new JSONArray() : videos;
    }

    private JSONObject friendVideo(int id) throws IOException {
        JSONArray videos = friendVideos();
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getIntValue("id") == id) {
                return videos.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean inList(JSONObject video, String listName) {
        JSONArray lists = video.getJSONArray("lists");
        return lists != null && listName != null && lists.contains(listName);
    }

    private boolean isCollected(JSONObject video) {
        Counts counts = counts(videoCounts, video);
        return counts.collect != null ? counts.collect : video.getBooleanValue("collect");
    }

    private boolean isFollowed(JSONObject store) {
        Boolean followed = follows.get(store.getString("storeId"));
        return followed != null ? followed : store.getBooleanValue("followed");
    }

    private static Counts counts(Map<Integer, Counts> all, JSONObject record) {
        return all.computeIfAbsent(record.getIntValue("id"), id -> new Counts());
    }

    private LinkedHashMap<Integer, String> history(JSONObject data) {
        if (history != null) {
            return history;
        }
        LinkedHashMap<Integer, String> listed = new LinkedHashMap<>();
        JSONArray entries = data.getJSONArray("history");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            listed.putIfAbsent(entry.getIntValue("videoId"), entry.getString("watchTime"));
        }
        return listed;
    }

    /** The records of the page that currPage and pageSize (from 1; 10 by default) ask for. */
    private static <T> List<T> page(List<T> all, BackendServer.Request request) {
        int page = Math.max(1, intParam(request, "currPage", 1));
        int size = pageSize(request);
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pageSize(BackendServer.Request request) {
        return Math.max(1, intParam(request, "pageSize", 10));
    }

    private static int intParam(BackendServer.Request request, String name, int fallback) {
        String value = request.param(name);
        try {
            return value == null || value.trim().isEmpty() ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
