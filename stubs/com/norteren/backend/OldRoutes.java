/*
 * Stand-in backend endpoints of the old native screens (NoHttp calls to the https://api.*.example
 * hosts, see BackendServer): sign-in and registration by SMS code or WeChat, articles with likes
 * and collections, masters, the catalogue with sorting and filters, search, the home and find
 * tab data, the goods page and footprints. Everything is answered from the data files under
 * old/ (re-read on every request); what users do (sign-ins, SMS codes, likes, collections,
 * footprints, score actions, push ids) is kept in memory for the life of the server.
 *
 * The replies use the old API's envelopes, which differ per endpoint, as the screens read them:
 * mostly {"status":0,"info":{"msg":..,"data":..}}, the article detail {"data":{..}}, the like
 * toggle {"code":"1","msg":..}, the article lists {"data":{"data":[..]}}, the find tabs {"data":[..]},
 * the ads a bare array.
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Wires handlers onto BackendServer: most are POST paths under index.php/v1/, a few are GET or
 * other paths, and AppraisalRoutes receives this instance so it can reach the same users, tokens,
 * codes and lists. Handlers merge the data files with in-memory state: userChanges is laid over
 * file users, newUsers is appended after them, likes add to zan_num, and collects drive
 * collect_status. The shared maps and lists are guarded by locking on this instance, while file
 * reads mostly run outside that lock. Phone sign-in and registration work only after a code is
 * sent, because codeMatches accepts a stored code once, within ten minutes. Registration returns
 * no session, so the user must then sign in for a user_token that later calls resolve through
 * user().
 */
final class OldRoutes {

    static final String USERS = "old/users.json";
    static final String GOODS = "old/goods.json";
    static final String MASTERS = "old/masters.json";
    static final String ARTICLES = "old/articles.json";
    static final String CATALOGUE = "old/catalogue.json";
    static final String SEARCH = "old/search.json";
    static final String ADS = "old/ads.json";

    private static final String V1 = "index.php/v1/";
    private static final int GOODS_PAGE = 10;
    private static final int ARTICLE_PAGE = 10;
    private static final int MASTER_PAGE = 12;
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** phone -> the last code sent and when */
    private final Map<String, String[]> smsSent = new HashMap<>();
    /** every SMS sent, oldest first: {phone, code} */
    private final List<String[]> smsOutbox = new ArrayList<>();
    /** users registered while the server runs (the data file's users come on top) */
    private final List<JSONObject> newUsers = new ArrayList<>();
    /** user_token -> user_id */
    private final Map<String, String> tokens = new HashMap<>();
    /** user_id -> changes to a data-file user (IM account, push id) */
    private final Map<String, JSONObject> userChanges = new HashMap<>();
    /** "user_id:article_id" liked */
    private final Set<String> likes = new LinkedHashSet<>();
    private final List<JSONObject> collects = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> scores = new ArrayList<>();
    private int nextId = 1;

    private OldRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        new OldRoutes(server).routes();
    }

    private void routes() {
        post("Sign/signInSendSms", r -> sendSms(r, true));
        post("Sign/signOnSendSms", r -> sendSms(r, false));
        server.route("GET", V1 + "Sign/smsOutbox", this::smsOutbox);
        post("Sign/phoneSignInSubmit", this::phoneSignIn);
        post("Sign/phoneSignOnSubmit", this::phoneSignOn);
        post("Sign/wechatSignIn", this::wechatSignIn);
        post("Member/updateUserInfos", this::updateUserInfos);
        server.route("POST", "index.php/web/Im/CreateUser.html", this::createImUser);

        post("Article/articleInfo/", this::articleInfo);
        post("Article/articleInfo", this::articleInfo);
        post("Article/clickZan/", this::clickZan);
        post("Article/clickZan", this::clickZan);
        post("Article/articleList", this::articleList);
        post("Article/getMore", this::articleChannels);
        post("Collect/addCollect", this::addCollect);
        post("Collect/cancelCollect", this::cancelCollect);
        post("Collect/collectList", this::collectList);
        post("Score/scoreAddRepetition", this::scoreAction);
        server.route("GET", "h5/article.html", this::articlePage);
        server.route("GET", "h5/master.html", this::masterPage);
        server.route("GET", "h5/active.html", this::activePage);

        post("Master/masterList.html", this::masterList);
        post("Master/masterDetail.html", this::masterDetail);
        post("Master/getMasterGoodsList.html", this::masterGoods);

        post("Indexcategory/categoryHtml.html", this::categories);
        post("Categarygoods/goodsList.html", this::goodsList);
        post("Shaixuangoods/shaixuan.html", this::filters);
        post("Indexgoods/indexGetWorthGoods.html", r -> homeGoods(r, true));
        post("Indexgoods/indexGetNewGoods.html", r -> homeGoods(r, false));
        post("Ad/adData", this::ads);
        post("detailgoods/getGoodsDetail", this::goodsDetail);
        post("Record/addRecord", this::addRecord);

        post("Search/getNewHotKey.html", this::hotKeys);
        post("Search/getKeyword.html", this::keywords);
        post("Search/doSearch.html", this::doSearch);
        post("Search/getGoodsLists.html", this::searchGoods);
        post("Search/getArticleLists.html", this::searchArticles);

        AppraisalRoutes.register(server, this);
    }

    private void post(String path, BackendServer.Route route) {
        server.route("POST", V1 + path, route);
    }

    // ------------------------------------------------------------------ envelopes

    private static BackendServer.Response ok(String msg, Object data) {
        JSONObject info = new JSONObject(true);
        info.put("msg", msg);
        info.put("data", data);
        return status(0, info);
    }

    private static BackendServer.Response fail(String msg) {
        JSONObject info = new JSONObject(true);
        info.put("msg", msg);
        return status(1, info);
    }

    private static BackendServer.Response status(int status, JSONObject info) {
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("info", info);
        return BackendServer.Response.json(json);
    }

    static String param(BackendServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value.trim();
    }

    static int intParam(BackendServer.Request r, String name, int def) {
        try {
            return Integer.parseInt(param(r, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page numbers start at 1; 0 or nothing is the first page too. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private List<JSONObject> list(String file, String key) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = server.readJson(file).getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    // ------------------------------------------------------------------ users and sign-in

    private synchronized List<JSONObject> users() throws IOException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject user : list(USERS, "users")) {
            JSONObject changes = userChanges.get(user.getString("user_id"));
            if (changes != null) {
                user.putAll(changes);
            }
            all.add(user);
        }
        all.addAll(newUsers);
        return all;
    }

    private JSONObject userBy(String key, String value) throws IOException {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject user : users()) {
            if (value.equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    /** The signed-in user of the request's user_token, or null. */
    private JSONObject user(BackendServer.Request r) throws IOException {
        String userId;
        synchronized (this) {
            userId = tokens.get(param(r, "user_token"));
        }
        return userBy("user_id", userId);
    }

    private synchronized void change(JSONObject user, String key, Object value) {
        user.put(key, value);
        if (!newUsers.contains(user)) {
            userChanges.computeIfAbsent(user.getString("user_id"), k -> new JSONObject()).put(key, value);
        }
    }

    private BackendServer.Response sendSms(BackendServer.Request r, boolean signIn) throws IOException {
        String phone = param(r, "phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            return fail("手机号码格式不正确");
        }
        JSONObject user = userBy("phone", phone);
        if (signIn && user == null) {
            return fail("该手机号尚未注册，请先注册");
        }
        if (!signIn && user != null) {
            return fail("该手机号已注册，请直接登录");
        }
        String fixed = server.readJson(USERS).getString("smsCode");
        String code = fixed != null && !fixed.isEmpty() ? fixed : String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        synchronized (this) {
            smsSent.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            smsOutbox.add(new String[]{phone, code});
        }
        return ok("验证码已发送", null);
    }

    /** The last SMS code sent to ?phone= (what the phone would receive). */
    private synchronized BackendServer.Response smsOutbox(BackendServer.Request r) {
        String phone = param(r, "phone");
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i)[0].equals(phone)) {
                JSONObject data = new JSONObject(true);
                data.put("phone", phone);
                data.put("code", smsOutbox.get(i)[1]);
                return ok("", data);
            }
        }
        return fail("没有发往该手机号的短信");
    }

    /** Checks and uses up the code sent to the phone. */
    private synchronized boolean codeMatches(String phone, String code) {
        String[] sent = smsSent.get(phone);
        if (sent == null || code.isEmpty() || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS) {
            return false;
        }
        smsSent.remove(phone);
        return true;
    }

    /** A new session: user_token and the user's details, with yxinfo when the user has an IM account. */
    private JSONObject session(JSONObject user) {
        String token = "ut" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        synchronized (this) {
            tokens.put(token, user.getString("user_id"));
        }
        JSONObject data = new JSONObject(true);
        data.put("user_id", user.getString("user_id"));
        data.put("user_token", token);
        data.put("nickname", user.getString("nickname"));
        data.put("avatar", server.absoluteUrl(user.getString("avatar")));
        data.put("phone", user.getString("phone"));
        String accid = user.getString("imAccid");
        if (accid != null && !accid.isEmpty()) {
            JSONObject yx = new JSONObject(true);
            yx.put("accid", accid);
            yx.put("token", user.getString("imToken"));
            data.put("yxinfo", yx);
        }
        return data;
    }

    private BackendServer.Response phoneSignIn(BackendServer.Request r) throws IOException {
        String phone = param(r, "phone");
        JSONObject user = userBy("phone", phone);
        if (user == null) {
            return fail("该手机号尚未注册，请先注册");
        }
        if (!codeMatches(phone, param(r, "code"))) {
            return fail("验证码错误");
        }
        return ok("登录成功", session(user));
    }

    private synchronized JSONObject newUser(String phone, String nickname, String avatar, String openId) {
        JSONObject user = new JSONObject(true);
        user.put("user_id", String.valueOf(5000 + newUsers.size() + 1));
        user.put("phone", phone);
        user.put("nickname", nickname);
        user.put("avatar", avatar);
        user.put("open_id", openId);
        user.put("imAccid", "");
        user.put("imToken", "");
        newUsers.add(user);
        return user;
    }

    private BackendServer.Response phoneSignOn(BackendServer.Request r) throws IOException {
        String phone = param(r, "phone");
        if (userBy("phone", phone) != null) {
            return fail("该手机号已注册，请直接登录");
        }
        if (!codeMatches(phone, param(r, "code"))) {
            return fail("验证码错误");
        }
        newUser(phone, "用户" + phone.substring(phone.length() - 4), "", "");
        return ok("注册成功", null);
    }

    private BackendServer.Response wechatSignIn(BackendServer.Request r) throws IOException {
        String openId = param(r, "open_id");
        if (openId.isEmpty()) {
            return fail("微信授权信息缺失");
        }
        JSONObject user = userBy("open_id", openId);
        if (user == null) {
            user = newUser("", param(r, "nickname"), param(r, "headimgurl"), openId);
        }
        return ok("登录成功", session(user));
    }

    /** Keeps the push id (registration_id) of the signed-in user. */
    private BackendServer.Response updateUserInfos(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        change(user, "registration_id", param(r, "registration_id"));
        return ok("更新成功", null);
    }

    /** Gives the signed-in user a customer-service IM account (kept on the user). */
    private BackendServer.Response createImUser(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        JSONObject json = new JSONObject(true);
        if (user == null) {
            json.put("error", 1);
            json.put("msg", "请先登录");
            return BackendServer.Response.json(json);
        }
        String accid = user.getString("imAccid");
        if (accid == null || accid.isEmpty()) {
            change(user, "imAccid", "yx_" + user.getString("user_id"));
            change(user, "imToken", "yx-token-" + Long.toHexString(random.nextLong()));
        }
        JSONObject data = new JSONObject(true);
        data.put("accid", user.getString("imAccid"));
        data.put("token", user.getString("imToken"));
        json.put("error", 0);
        json.put("data", data);
        return BackendServer.Response.json(json);
    }

    // ------------------------------------------------------------------ articles

    private JSONObject channel(String catId) throws IOException {
        for (JSONObject c : list(ARTICLES, "channels")) {
            if (c.getString("cat_id").equals(catId)) {
                return c;
            }
        }
        return new JSONObject();
    }

    private synchronized int likeCount(String articleId) {
        int n = 0;
        for (String like : likes) {
            if (like.endsWith(":" + articleId)) {
                n++;
            }
        }
        return n;
    }

    /** An article as the lists and the detail give it: channel fields, URLs of this server, likes. */
    private JSONObject article(JSONObject a) throws IOException {
        JSONObject out = new JSONObject(true);
        out.putAll(a);
        out.remove("content");
        JSONObject c = channel(a.getString("cat_id"));
        out.put("cat_name", c.getString("cat_name"));
        out.put("cat_logo", server.absoluteUrl(c.getString("cat_logo")));
        out.put("cat_desc", c.getString("cat_desc"));
        for (String key : new String[]{"article_logo1", "article_logo2", "article_logo3", "video"}) {
            out.put(key, server.absoluteUrl(a.getString(key)));
        }
        String id = a.getString("article_id");
        out.put("article_url", server.getBaseUrl() + "h5/article.html?id=" + id);
        out.put("share_url", server.getBaseUrl() + "h5/article.html?id=" + id);
        out.put("zan_num", String.valueOf(a.getIntValue("zan_num") + likeCount(id)));
        return out;
    }

    private JSONObject articleById(String id) throws IOException {
        for (JSONObject a : list(ARTICLES, "articles")) {
            if (a.getString("article_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private BackendServer.Response articleInfo(BackendServer.Request r) throws IOException {
        JSONObject a = articleById(param(r, "id"));
        JSONObject json = new JSONObject(true);
        if (a == null) {
            json.put("status", 1);
            json.put("msg", "文章不存在");
            return BackendServer.Response.json(json);
        }
        JSONObject user = user(r);
        String userId = user == null ? "" : user.getString("user_id");
        JSONObject data = article(a);
        synchronized (this) {
            data.put("zan", likes.contains(userId + ":" + a.getString("article_id")) ? "1" : "0");
        }
        data.put("collect_status", findCollect(userId, "1".equals(a.getString("article_type")) ? "1" : "2",
                a.getString("article_id")) != null ? "1" : "0");
        JSONArray more = new JSONArray();
        for (JSONObject other : list(ARTICLES, "articles")) {
            if (other.getString("cat_id").equals(a.getString("cat_id")) && !other.getString("article_id").equals(a.getString("article_id"))) {
                more.add(article(other));
            }
        }
        data.put("more_article", more);
        json.put("status", 0);
        json.put("data", data);
        return BackendServer.Response.json(json);
    }

    /** Likes or, when already liked, unlikes the article for the signed-in user. */
    private BackendServer.Response clickZan(BackendServer.Request r) throws IOException {
        JSONObject json = new JSONObject(true);
        JSONObject user = user(r);
        String articleId = param(r, "article_id");
        if (user == null) {
            json.put("code", "0");
            json.put("msg", "请先登录");
        } else if (articleById(articleId) == null) {
            json.put("code", "0");
            json.put("msg", "文章不存在");
        } else {
            String key = user.getString("user_id") + ":" + articleId;
            boolean liked;
            synchronized (this) {
                liked = likes.remove(key) || !likes.add(key);
            }
            json.put("code", "1");
            json.put("msg", liked ? "已取消点赞" : "点赞成功");
        }
        return BackendServer.Response.json(json);
    }

    /** type 0: all, 1: recommended (is_top), 3: picture and text, 4: video; cat_id 0: every channel; p: page from 1. */
    private BackendServer.Response articleList(BackendServer.Request r) throws IOException {
        String type = param(r, "type");
        String articleType = "3".equals(type) ? "1" : "4".equals(type) ? "2" : null;
        String catId = param(r, "cat_id");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject a : list(ARTICLES, "articles")) {
            if ((type.isEmpty() || "0".equals(type) || "1".equals(type) && "1".equals(a.getString("is_top"))
                    || a.getString("article_type").equals(articleType))
                    && (catId.isEmpty() || "0".equals(catId) || catId.equals(a.getString("cat_id")))) {
                matching.add(a);
            }
        }
        matching.sort(Comparator.comparing((JSONObject a) -> a.getString("create_time")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject a : page(matching, intParam(r, "p", 1), ARTICLE_PAGE)) {
            items.add(article(a));
        }
        JSONObject data = new JSONObject(true);
        data.put("data", items);
        JSONObject json = new JSONObject(true);
        json.put("status", 0);
        json.put("data", data);
        return BackendServer.Response.json(json);
    }

    /** The find tabs' pages: the channels holding articles of type (1 picture and text, 2 video), {"data":[{id,name}]}. */
    private BackendServer.Response articleChannels(BackendServer.Request r) throws IOException {
        Set<String> catIds = new LinkedHashSet<>();
        for (JSONObject a : list(ARTICLES, "articles")) {
            if (param(r, "type").equals(a.getString("article_type"))) {
                catIds.add(a.getString("cat_id"));
            }
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject c : list(ARTICLES, "channels")) {
            if (catIds.contains(c.getString("cat_id"))) {
                JSONObject tab = new JSONObject(true);
                tab.put("id", c.getString("cat_id"));
                tab.put("name", c.getString("cat_name"));
                tabs.add(tab);
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("status", 0);
        json.put("data", tabs);
        return BackendServer.Response.json(json);
    }

    private BackendServer.Response articlePage(BackendServer.Request r) throws IOException {
        JSONObject a = articleById(param(r, "id"));
        if (a == null) {
            return BackendServer.Response.status(404, "no article");
        }
        return html(a.getString("article_name"), a.getString("content"));
    }

    private BackendServer.Response masterPage(BackendServer.Request r) throws IOException {
        JSONObject m = master(param(r, "id"));
        if (m == null) {
            return BackendServer.Response.status(404, "no master");
        }
        return html(m.getString("name"), m.getString("detail"));
    }

    private BackendServer.Response activePage(BackendServer.Request r) {
        return html("活动", "活动：" + param(r, "key"));
    }

    private static BackendServer.Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3><p>" + escape(body) + "</p></body></html>";
        return new BackendServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ collections, footprints, scores

    private synchronized JSONObject findCollect(String userId, String type, String sourceId) {
        for (JSONObject c : collects) {
            if (c.getString("user_id").equals(userId) && c.getString("type").equals(type) && c.getString("source_id").equals(sourceId)) {
                return c;
            }
        }
        return null;
    }

    private BackendServer.Response addCollect(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        String type = param(r, "type");
        String sourceId = param(r, "source_id");
        if (sourceId.isEmpty()) {
            return fail("收藏失败");
        }
        synchronized (this) {
            if (findCollect(user.getString("user_id"), type, sourceId) != null) {
                return fail("已收藏");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(nextId++));
            c.put("user_id", user.getString("user_id"));
            c.put("type", type);
            c.put("plat_id", param(r, "plat_id"));
            c.put("title", param(r, "title"));
            c.put("logo", param(r, "logo"));
            c.put("source_id", sourceId);
            c.put("goods_sn", param(r, "goods_sn"));
            c.put("add_time", System.currentTimeMillis() / 1000);
            collects.add(c);
        }
        return ok("收藏成功", null);
    }

    private BackendServer.Response cancelCollect(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        synchronized (this) {
            JSONObject c = findCollect(user.getString("user_id"), param(r, "type"), param(r, "source_id"));
            if (c == null) {
                return fail("尚未收藏");
            }
            collects.remove(c);
        }
        return ok("取消收藏成功", null);
    }

    /** The signed-in user's collections, newest first (goods with goods_sn, contents with the article's fields). */
    private BackendServer.Response collectList(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        synchronized (this) {
            for (JSONObject c : collects) {
                if (c.getString("user_id").equals(user.getString("user_id"))) {
                    mine.add(0, c.clone());
                }
            }
        }
        for (JSONObject c : mine) {
            if (!"0".equals(c.getString("type"))) {
                JSONObject a = articleById(c.getString("source_id"));
                if (a != null) {
                    JSONObject full = article(a);
                    c.put("article_name", full.getString("article_name"));
                    c.put("article_intro", full.getString("article_intro"));
                    c.put("click_views", full.getString("click_views"));
                    c.put("article_cat_name", full.getString("cat_name"));
                }
            }
        }
        return ok("", new JSONArray(new ArrayList<Object>(mine)));
    }

    private BackendServer.Response addRecord(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject record = new JSONObject(true);
        synchronized (this) {
            record.put("id", String.valueOf(nextId++));
            record.put("user_id", user.getString("user_id"));
            record.put("type", "0");
            record.put("plat_id", param(r, "plat_id"));
            record.put("title", param(r, "title"));
            record.put("logo", param(r, "logo"));
            record.put("source_id", param(r, "source_id"));
            record.put("goods_sn", param(r, "goods_sn"));
            record.put("add_time", System.currentTimeMillis() / 1000);
            records.add(record);
        }
        return ok("", null);
    }

    private BackendServer.Response scoreAction(BackendServer.Request r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject score = new JSONObject(true);
        score.put("user_id", user.getString("user_id"));
        score.put("action", param(r, "action"));
        synchronized (this) {
            scores.add(score);
        }
        return ok("", null);
    }

    // ------------------------------------------------------------------ goods and masters

    private JSONObject master(String id) throws IOException {
        for (JSONObject m : list(MASTERS, "masters")) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A goods record as the lists give it: picture URL and its master {id, name, logo, intro}. */
    private JSONObject goods(JSONObject g) throws IOException {
        JSONObject out = new JSONObject(true);
        out.putAll(g);
        out.remove("photos");
        out.put("goods_thumb", server.absoluteUrl(g.getString("goods_thumb")));
        JSONObject m = master(g.getString("master_id"));
        if (m != null) {
            JSONObject master = new JSONObject(true);
            master.put("id", m.getString("id"));
            master.put("name", m.getString("name"));
            master.put("logo", server.absoluteUrl(m.getString("logo")));
            master.put("intro", m.getString("intro"));
            out.put("master", master);
        }
        return out;
    }

    private JSONArray goodsArray(List<JSONObject> list) throws IOException {
        JSONArray out = new JSONArray();
        for (JSONObject g : list) {
            out.add(goods(g));
        }
        return out;
    }

    private BackendServer.Response masterList(BackendServer.Request r) throws IOException {
        JSONArray data = new JSONArray();
        for (JSONObject m : page(list(MASTERS, "masters"), intParam(r, "page", 1), MASTER_PAGE)) {
            JSONObject out = new JSONObject(true);
            out.put("id", m.getString("id"));
            out.put("name", m.getString("name"));
            out.put("logo", server.absoluteUrl(m.getString("logo")));
            data.add(out);
        }
        return ok("", data);
    }

    private List<JSONObject> goodsOfMaster(String masterId) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list(GOODS, "goods")) {
            if (masterId.equals(g.getString("master_id"))) {
                out.add(g);
            }
        }
        return out;
    }

    private BackendServer.Response masterDetail(BackendServer.Request r) throws IOException {
        JSONObject m = master(param(r, "masterid"));
        if (m == null) {
            return fail("名家不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("id", m.getString("id"));
        data.put("name", m.getString("name"));
        data.put("logo", server.absoluteUrl(m.getString("logo")));
        data.put("intro", m.getString("intro"));
        data.put("detail", server.getBaseUrl() + "h5/master.html?id=" + m.getString("id"));
        JSONObject goodslist = new JSONObject(true);
        goodslist.put("data", goodsArray(page(goodsOfMaster(m.getString("id")), 1, GOODS_PAGE)));
        JSONObject info = new JSONObject(true);
        info.put("msg", "");
        info.put("data", data);
        info.put("goodslist", goodslist);
        return status(0, info);
    }

    private BackendServer.Response masterGoods(BackendServer.Request r) throws IOException {
        return ok("", goodsArray(page(goodsOfMaster(param(r, "masterid")), intParam(r, "page", 1), GOODS_PAGE)));
    }

    private BackendServer.Response goodsDetail(BackendServer.Request r) throws IOException {
        String id = param(r, "goods_id");
        for (JSONObject g : list(GOODS, "goods")) {
            if (g.getString("goods_id").equals(id)) {
                JSONObject data = goods(g);
                JSONObject user = user(r);
                data.put("collect_status", user != null && findCollect(user.getString("user_id"), "0", id) != null ? "1" : "0");
                JSONArray photos = new JSONArray();
                JSONArray paths = g.getJSONArray("photos");
                for (int i = 0; paths != null && i < paths.size(); i++) {
                    JSONObject photo = new JSONObject(true);
                    photo.put("path", server.absoluteUrl(paths.getString(i)));
                    photos.add(photo);
                }
                data.put("photos", photos);
                return ok("", data);
            }
        }
        return fail("商品不存在");
    }

    // ------------------------------------------------------------------ catalogue

    private BackendServer.Response categories(BackendServer.Request r) throws IOException {
        JSONArray data = server.readJson(CATALOGUE).getJSONObject("categories").getJSONArray(param(r, "fromp"));
        if (data == null) {
            return fail("没有该分类");
        }
        return ok("", absoluteLogos(data));
    }

    /** Turns every "logo" path inside into a URL of this server. */
    private Object absoluteLogos(Object node) {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                absoluteLogos(item);
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String key : object.keySet()) {
                if ("logo".equals(key)) {
                    object.put(key, server.absoluteUrl(object.getString(key)));
                } else {
                    absoluteLogos(object.get(key));
                }
            }
        }
        return node;
    }

    private static final String[] SELECTORS = {"cat_id", "catid", "typeid", "type_id", "meterial_id", "masterid", "master_id"};

    /** Whether the goods passes every selector and filter the request names (comma lists = any of). */
    private static boolean matches(JSONObject g, BackendServer.Request r) {
        for (String key : SELECTORS) {
            String wanted = param(r, key);
            if (wanted.isEmpty()) {
                continue;
            }
            String field = key.equals("catid") ? "cat_id" : key.equals("typeid") ? "type_id" : key.equals("masterid") ? "master_id" : key;
            boolean any = false;
            for (String value : wanted.split(",")) {
                any |= value.trim().equals(g.getString(field));
            }
            if (!any) {
                return false;
            }
        }
        String price = param(r, "price");
        if (!price.isEmpty()) {
            boolean any = false;
            for (String range : price.split(",")) {
                String[] bounds = range.split("-");
                Double p = number(g.getString("shop_price"));
                any |= p != null && bounds.length == 2 && p >= Double.parseDouble(bounds[0]) && p <= Double.parseDouble(bounds[1]);
            }
            return any;
        }
        return true;
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** order: up_time (newest), shop_price or click_views; by: DESC (default) or ASC. Prices that are text go last. */
    private static Comparator<JSONObject> order(String order, String by) {
        Comparator<JSONObject> c;
        if ("shop_price".equals(order)) {
            c = Comparator.comparing((JSONObject g) -> number(g.getString("shop_price")),
                    Comparator.nullsLast(Comparator.<Double>naturalOrder()));
            if (!"ASC".equalsIgnoreCase(by)) {
                c = Comparator.comparing((JSONObject g) -> number(g.getString("shop_price")),
                        Comparator.nullsLast(Comparator.<Double>reverseOrder()));
            }
            return c;
        }
        String field = "click_views".equals(order) ? "click_views" : "up_time";
        c = Comparator.comparingLong(g -> g.getLongValue(field));
        return "ASC".equalsIgnoreCase(by) ? c : c.reversed();
    }

    private BackendServer.Response goodsList(BackendServer.Request r) throws IOException {
        String fromp = param(r, "fromp");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject g : list(GOODS, "goods")) {
            if ((fromp.isEmpty() || fromp.equals(g.getString("plat_id"))) && matches(g, r)) {
                matching.add(g);
            }
        }
        matching.sort(order(param(r, "order"), param(r, "by")));
        JSONObject info = new JSONObject(true);
        info.put("msg", "");
        info.put("data", goodsArray(page(matching, intParam(r, "page", 1), GOODS_PAGE)));
        info.put("catlogo", "");
        return status(0, info);
    }

    private BackendServer.Response filters(BackendServer.Request r) throws IOException {
        JSONObject all = server.readJson(CATALOGUE).getJSONObject("filters");
        JSONArray data = all.getJSONArray(param(r, "fromp"));
        return ok("", data != null ? data : all.getJSONArray("default"));
    }

    /** Page 1 of a home tab: its picks (is_worth) and menu (indcat); later pages: the newest goods. */
    private BackendServer.Response homeGoods(BackendServer.Request r, boolean worth) throws IOException {
        String fromp = param(r, "fromp");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject g : list(GOODS, "goods")) {
            if (fromp.equals(g.getString("plat_id")) && (!worth || g.getIntValue("is_worth") == 1)) {
                matching.add(g);
            }
        }
        matching.sort(order("up_time", "DESC"));
        JSONObject info = new JSONObject(true);
        info.put("msg", "");
        info.put("data", goodsArray(worth ? matching : page(matching, intParam(r, "page", 1), GOODS_PAGE)));
        JSONArray indcat = server.readJson(CATALOGUE).getJSONObject("indcat").getJSONArray(fromp);
        info.put("indcat", absoluteLogos(indcat == null ? new JSONArray() : indcat));
        return status(0, info);
    }

    /** The shown ads of one slot (mark), by sort, as a bare array. */
    private BackendServer.Response ads(BackendServer.Request r) throws IOException {
        String mark = param(r, "mark");
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject ad : list(ADS, "ads")) {
            if (mark.equals(ad.getString("mark_id")) && !"0".equals(ad.getString("display"))) {
                ad.put("ad_picture", server.absoluteUrl(ad.getString("ad_picture")));
                ad.put("web_page_uri", server.absoluteUrl(ad.getString("web_page_uri")));
                shown.add(ad);
            }
        }
        shown.sort(Comparator.comparingInt(ad -> ad.getIntValue("sort")));
        return BackendServer.Response.json(new JSONArray(new ArrayList<Object>(shown)));
    }

    // ------------------------------------------------------------------ search

    private BackendServer.Response hotKeys(BackendServer.Request r) throws IOException {
        JSONObject file = server.readJson(SEARCH);
        JSONArray hotkey = new JSONArray();
        for (Object key : file.getJSONArray("hotkeys")) {
            JSONObject k = new JSONObject(true);
            k.put("keyw", key);
            hotkey.add(k);
        }
        JSONArray activekey = new JSONArray();
        JSONArray activeinfo = new JSONArray();
        for (JSONObject active : list(SEARCH, "actives")) {
            activekey.add(active.getString("keyw"));
            JSONObject info = new JSONObject(true);
            info.put("starttime", active.getString("starttime"));
            info.put("endtime", active.getString("endtime"));
            info.put("url", server.absoluteUrl(active.getString("url")));
            activeinfo.add(info);
        }
        JSONObject actives = new JSONObject(true);
        actives.put("activekey", activekey);
        actives.put("activeinfo", activeinfo);
        JSONObject data = new JSONObject(true);
        data.put("hotkey", hotkey);
        data.put("actives", actives);
        return ok("", data);
    }

    /** Suggestions: the keywords, goods names and article names containing ?so=. */
    private BackendServer.Response keywords(BackendServer.Request r) throws IOException {
        String so = param(r, "so");
        Set<String> found = new LinkedHashSet<>();
        if (!so.isEmpty()) {
            for (Object k : server.readJson(SEARCH).getJSONArray("keywords")) {
                if (String.valueOf(k).contains(so)) {
                    found.add(String.valueOf(k));
                }
            }
            for (JSONObject g : list(GOODS, "goods")) {
                if (g.getString("goods_name").contains(so)) {
                    found.add(g.getString("goods_name"));
                }
            }
            for (JSONObject a : list(ARTICLES, "articles")) {
                if (a.getString("article_name").contains(so)) {
                    found.add(a.getString("article_name"));
                }
            }
        }
        JSONArray data = new JSONArray();
        for (String k : found) {
            JSONObject item = new JSONObject(true);
            item.put("keyw", k);
            data.add(item);
            if (data.size() == 10) {
                break;
            }
        }
        return ok("", data);
    }

    private List<JSONObject> goodsMatching(String so) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list(GOODS, "goods")) {
            if (!so.isEmpty() && (g.getString("goods_name").contains(so) || g.getString("goods_desc").contains(so))) {
                out.add(g);
            }
        }
        out.sort(order("up_time", "DESC"));
        return out;
    }

    private List<JSONObject> articlesMatching(String so) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list(ARTICLES, "articles")) {
            if (!so.isEmpty() && (a.getString("article_name").contains(so) || a.getString("article_intro").contains(so))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The counts of matching goods and articles; status 1 when nothing matches. */
    private BackendServer.Response doSearch(BackendServer.Request r) throws IOException {
        String so = param(r, "so");
        int goods = goodsMatching(so).size();
        int articles = articlesMatching(so).size();
        JSONObject info = new JSONObject(true);
        info.put("msg", goods + articles == 0 ? "没有找到相关内容" : "");
        info.put("goodsCount", goods);
        info.put("articleCount", articles);
        return status(goods + articles == 0 ? 1 : 0, info);
    }

    private BackendServer.Response searchGoods(BackendServer.Request r) throws IOException {
        return ok("", goodsArray(page(goodsMatching(param(r, "so")), intParam(r, "page", 1), GOODS_PAGE)));
    }

    private BackendServer.Response searchArticles(BackendServer.Request r) throws IOException {
        JSONArray list = new JSONArray();
        for (JSONObject a : page(articlesMatching(param(r, "so")), intParam(r, "page", 1), ARTICLE_PAGE)) {
            list.add(article(a));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok("", data);
    }

    // ------------------------------------------------------------------ for AppraisalRoutes (appraisal, "my" area, customer service)

    /** The signed-in user of the request's user_token, or null. */
    JSONObject signedIn(BackendServer.Request r) throws IOException {
        return user(r);
    }

    /** The signed-in user of a user_token (e.g. a multipart field), or null. */
    JSONObject userOfToken(String token) throws IOException {
        String userId;
        synchronized (this) {
            userId = tokens.get(token);
        }
        return userBy("user_id", userId);
    }

    JSONObject userWith(String key, String value) throws IOException {
        return userBy(key, value);
    }

    /** Changes a field of a user for the life of the server. */
    void changeUser(JSONObject user, String key, Object value) {
        change(user, key, value);
    }

    /** Ends the session of the token. */
    synchronized void signOut(String token) {
        tokens.remove(token);
    }

    /** Sends a code to the phone (read back with GET Sign/smsOutbox), as the sign-in does. */
    void sendCode(String phone) throws IOException {
        String fixed = server.readJson(USERS).getString("smsCode");
        String code = fixed != null && !fixed.isEmpty() ? fixed : String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        synchronized (this) {
            smsSent.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            smsOutbox.add(new String[]{phone, code});
        }
    }

    /** Checks and uses up the code sent to the phone. */
    boolean checkCode(String phone, String code) {
        return codeMatches(phone, code);
    }

    /** The user's footprints, newest first (copies). */
    synchronized List<JSONObject> recordsOf(String userId) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.getString("user_id").equals(userId)) {
                mine.add(0, record.clone());
            }
        }
        return mine;
    }

    /** Removes the user's footprints and collections with the given ids; returns how many went. */
    synchronized int removeOwned(String what, String userId, Set<String> ids) {
        List<JSONObject> list = "collect".equals(what) ? collects : records;
        int before = list.size();
        list.removeIf(item -> item.getString("user_id").equals(userId) && ids.contains(item.getString("id")));
        return before - list.size();
    }
}
