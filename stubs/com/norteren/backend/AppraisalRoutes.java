/*
 * Stand-in backend endpoints of the old native screens (see BackendServer, OldRoutes):
 * the appraisal (鉴宝) questions and answers (index.php/v2/Question|Answer|User|Ggg/...), the "my" area
 * (member info, nickname, phone binding, avatar, sign-out, feedback, footprints, collections, red
 * packets, site messages), the message centre and the customer-service chat (index.php/web/Im/...,
 * index.php/v1/Im/...). Data: appraisal/appraisal.json, service.json, messages.json, reds.json (re-read on
 * every request); users, sessions, SMS codes, collections and footprints are OldRoutes'. What users do
 * (questions and answers with their photos, voices and videos, follows, likes, tags, invitations, read
 * marks, feedback) is kept in memory for the life of the server; uploaded files in a temporary folder,
 * served at GET appraisal/upload?name=.
 *
 * Envelopes as the screens read them: v2 {"status":1,"data":..} / {"status":0,"info":".."}; v1 the
 * OldRoutes one {"status":0,"info":{"msg":..,"data":..}} (status 1 = refused); the message centre
 * {"code":0,"data":..}; web/Im {"error":0,"data":..}; some lists a bare array.
 */
package com.norteren.backend;

import static com.norteren.backend.OldRoutes.intParam;
import static com.norteren.backend.OldRoutes.page;
import static com.norteren.backend.OldRoutes.param;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * register creates the instance with a temporary upload folder and binds every path to a handler,
 * all by POST except the upload download. The in-memory state is guarded by this object's lock,
 * and set keys join ids with colons, so a lookup must build the same string. questions() and
 * answers() are the merged views behind every question and answer lookup: questions drop deleted
 * ids and sort newest first by createdTime, then by id. Multipart handlers find the user by the
 * user_token part, others through old.signedIn, and uploads get sequential names that download
 * serves.
 */
final class AppraisalRoutes {

    static final String APPRAISAL = "appraisal/appraisal.json";
    static final String SERVICE = "appraisal/service.json";
    static final String MESSAGES = "appraisal/messages.json";
    static final String REDS = "appraisal/reds.json";

    private static final String V1 = "index.php/v1/";
    private static final String V2 = "index.php/v2/";
    private static final String WEB = "index.php/web/";
    private static final String UPLOAD = "appraisal/upload";
    private static final int SITE_MESSAGE_PAGE = 10;
    private static final int NOTICE_DAYS_PAGE = 3;

    private final BackendServer server;
    private final OldRoutes old;
    private final File uploads;

    private final List<JSONObject> newQuestions = new ArrayList<>();
    private final List<JSONObject> newAnswers = new ArrayList<>();
    private final Set<Integer> deletedQuestions = new HashSet<>();
    /** "userId:questionId" */
    private final Set<String> follows = new HashSet<>();
    private final Set<String> questionLikes = new HashSet<>();
    /** "userId:answerId" */
    private final Set<String> answerLikes = new HashSet<>();
    /** "userId:questionId:tagId" */
    private final Set<String> tagged = new HashSet<>();
    /** questionId -> tag name -> count added here */
    private final Map<Integer, Map<String, Integer>> addedLabels = new HashMap<>();
    /** "questionId:appraiserId", in order */
    private final Set<String> invitations = new LinkedHashSet<>();
    /** "userId:questionId" -> answers seen by the asker */
    private final Map<String, Integer> seenAnswers = new HashMap<>();
    /** "userId:messageId" of site messages, "userId:markId" of notices */
    private final Set<String> readMarks = new HashSet<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private int nextQuestionId = 1001;
    private int nextAnswerId = 2001;
    private int nextUpload = 1;

    private AppraisalRoutes(BackendServer server, OldRoutes old) throws IOException {
        this.server = server;
        this.old = old;
        this.uploads = Files.createTempDirectory("appraisal-uploads").toFile();
        this.uploads.deleteOnExit();
    }

    static void register(BackendServer server, OldRoutes old) {
        AppraisalRoutes routes;
        try {
            routes = new AppraisalRoutes(server, old);
        } catch (IOException e) {
            throw new IllegalStateException("no folder for the uploads", e);
        }
        routes.routes();
    }

    private void routes() {
        v2("Question/queryList", this::queryList);
        v2("Question/detail", this::questionDetail);
        v2("Question/doFollow", this::doFollow);
        v2("Question/doLike", this::doLikeQuestion);
        v2("Question/doTag", this::doTag);
        v2("Question/publish", this::publish);
        v2("Question/delQuestion", this::delQuestion);
        v2("User/publishQuestions", r -> myQuestions(r, false));
        v2("User/followQuestions", r -> myQuestions(r, true));
        v2("User/toAnswerQuestions", r -> appraiserQuestions(r, false));
        v2("User/answeredQuestions", r -> appraiserQuestions(r, true));
        v2("User/appraiserInfo", this::appraiserInfo);
        v2("Answer/questionDetail", this::answerQuestionDetail);
        v2("Answer/commit", this::commitAnswer);
        v2("Answer/doLike", this::doLikeAnswer);
        v2("Answer/detail", this::answerDetail);
        v2("Ggg/appraiserList", this::appraiserList);
        v2("Ggg/requestApraiser", this::requestAppraiser);
        server.route("GET", UPLOAD, this::download);

        v1("Member/memberInfo", this::memberInfo);
        v1("Member/setNickName", this::setNickName);
        v1("Member/sendBindPhoneSms", this::sendBindPhoneSms);
        v1("Member/bindPhone", this::bindPhone);
        v1("Member/setAvatar", this::setAvatar);
        v1("Member/msgList", this::siteMessages);
        v1("Member/msgInfo", this::siteMessage);
        v1("Sign/signOut", this::signOut);
        v1("Feedback/submit", this::feedback);
        v1("Collect/cancelCollectAll", r -> removeAll(r, "collect"));
        v1("Record/recordList", this::recordList);
        v1("Record/recordDel", r -> removeAll(r, "record"));
        v1("Red/redList.html", this::redList);
        v1("Msgcenter/allInit", this::messageCenter);
        v1("All/readMsg", this::readMessage);
        v1("Im/ImGoods.html", this::imGoods);
        v1("Im/ImQuestion.html", this::imQuestion);

        server.route("POST", WEB + "Im/ServerList", this::serverList);
        server.route("POST", WEB + "Im/FirstAutoReplay.html", r -> autoReply(r, true));
        server.route("POST", WEB + "Im/OffLineAutoReplay.html", r -> autoReply(r, false));
    }

    private void v1(String path, BackendServer.Route route) {
        server.route("POST", V1 + path, route);
    }

    private void v2(String path, BackendServer.Route route) {
        server.route("POST", V2 + path, route);
    }

    // ------------------------------------------------------------------ envelopes and parameters

    private static BackendServer.Response ok2(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("status", 1);
        json.put("data", data);
        return BackendServer.Response.json(json);
    }

    private static BackendServer.Response fail2(String info) {
        JSONObject json = new JSONObject(true);
        json.put("status", 0);
        json.put("info", info);
        return BackendServer.Response.json(json);
    }

    private static BackendServer.Response ok1(String msg, Object data) {
        return status1(0, msg, data);
    }

    private static BackendServer.Response fail1(String msg) {
        return status1(1, msg, null);
    }

    private static BackendServer.Response status1(int status, String msg, Object data) {
        JSONObject info = new JSONObject(true);
        info.put("msg", msg);
        info.put("data", data);
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("info", info);
        return BackendServer.Response.json(json);
    }

    private JSONObject data(String file) throws IOException {
        return server.readJson(file);
    }

    private List<JSONObject> list(String file, String key) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = data(file).getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    // ------------------------------------------------------------------ multipart uploads

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** The parts of a multipart body in their order; empty for any other body. */
    private static List<Part> parts(BackendServer.Request r) {
        List<Part> parts = new ArrayList<>();
        String type = r.header("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !type.startsWith("multipart/") || !m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headersEnd + 4, next - 2); // CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, dataEnd);
            Matcher d = DISPOSITION.matcher(headers);
            if (d.find()) {
                parts.add(new Part(d.group(1), d.group(2), data));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String field(List<Part> parts, String name) {
        for (Part part : parts) {
            if (part.name.equals(name) && part.fileName == null) {
                return part.text();
            }
        }
        return "";
    }

    private static List<Part> files(List<Part> parts, String name) {
        List<Part> out = new ArrayList<>();
        for (Part part : parts) {
            if (part.name.equals(name) && part.fileName != null && part.data.length > 0) {
                out.add(part);
            }
        }
        return out;
    }

    /** Keeps an uploaded file and gives its URL. */
    private String store(Part part, String prefix) throws IOException {
        String extension = "";
        int dot = part.fileName.lastIndexOf('.');
        if (dot >= 0 && part.fileName.length() - dot <= 6) {
            extension = part.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        }
        String name;
        synchronized (this) {
            name = prefix + "_" + (nextUpload++) + extension;
        }
        File file = new File(uploads, name);
        Files.write(file.toPath(), part.data);
        file.deleteOnExit();
        return server.getBaseUrl() + UPLOAD + "?name=" + name;
    }

    private BackendServer.Response download(BackendServer.Request r) throws IOException {
        String name = param(r, "name");
        File file = new File(uploads, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.isFile()) {
            return BackendServer.Response.status(404, "no upload " + name);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".mp3") ? "audio/mpeg"
                : "application/octet-stream";
        return new BackendServer.Response(200, type, Files.readAllBytes(file.toPath()));
    }

    // ------------------------------------------------------------------ people

    /** Nickname and avatar of a user of old/users.json or of the askers. */
    private JSONObject person(String userId) throws IOException {
        JSONObject person = new JSONObject(true);
        person.put("nickname", "");
        person.put("avatar", "");
        JSONObject user = old.userWith("user_id", userId);
        if (user == null) {
            for (JSONObject asker : list(APPRAISAL, "askers")) {
                if (asker.getString("user_id").equals(userId)) {
                    user = asker;
                }
            }
        }
        if (user != null) {
            person.put("nickname", user.getString("nickname"));
            person.put("avatar", server.absoluteUrl(user.getString("avatar")));
        }
        return person;
    }

    private JSONObject appraiser(int id) throws IOException {
        for (JSONObject a : list(APPRAISAL, "appraisers")) {
            if (a.getIntValue("id") == id) {
                return a;
            }
        }
        return null;
    }

    /** The appraiser the signed-in user is, or null. */
    private JSONObject appraiserOf(JSONObject user) throws IOException {
        if (user == null) {
            return null;
        }
        for (JSONObject a : list(APPRAISAL, "appraisers")) {
            if (user.getString("user_id").equals(a.getString("user_id"))) {
                return a;
            }
        }
        return null;
    }

    private static String userId(JSONObject user) {
        return user == null ? "" : user.getString("user_id");
    }

    // ------------------------------------------------------------------ questions and answers

    /** Every question not deleted: the data file's, then those published here. */
    private List<JSONObject> questions() throws IOException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject q : list(APPRAISAL, "questions")) {
            all.add(q);
        }
        synchronized (this) {
            all.addAll(newQuestions);
            all.removeIf(q -> deletedQuestions.contains(q.getIntValue("questionId")));
        }
        all.sort(Comparator.comparing((JSONObject q) -> q.getString("createdTime"))
                .thenComparingInt(q -> q.getIntValue("questionId")).reversed());
        return all;
    }

    private JSONObject question(int id) throws IOException {
        for (JSONObject q : questions()) {
            if (q.getIntValue("questionId") == id) {
                return q;
            }
        }
        return null;
    }

    private static boolean shown(JSONObject q) {
        return q.getIntValue("auditStatus") == 1;
    }

    private List<JSONObject> answers() throws IOException {
        List<JSONObject> all = new ArrayList<>(list(APPRAISAL, "answers"));
        synchronized (this) {
            all.addAll(newAnswers);
        }
        return all;
    }

    /** The shown answers of a question, oldest first. */
    private List<JSONObject> shownAnswers(int questionId) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : answers()) {
            if (a.getIntValue("questionId") == questionId && a.getIntValue("auditStatus") == 1) {
                out.add(a);
            }
        }
        return out;
    }

    /** The appraiser's latest answer to the question, or null. */
    private JSONObject answerOf(int questionId, int appraiserId) throws IOException {
        JSONObject found = null;
        for (JSONObject a : answers()) {
            if (a.getIntValue("questionId") == questionId && a.getIntValue("appraiserId") == appraiserId) {
                found = a;
            }
        }
        return found;
    }

    private JSONArray photos(JSONObject q) {
        JSONArray out = new JSONArray();
        JSONArray paths = q.getJSONArray("photos");
        for (int i = 0; paths != null && i < paths.size(); i++) {
            JSONObject photo = new JSONObject(true);
            photo.put("uri", server.absoluteUrl(paths.getString(i)));
            photo.put("thumbUri", server.absoluteUrl(paths.getString(i)));
            out.add(photo);
        }
        return out;
    }

    private synchronized JSONArray labelList(JSONObject q) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        JSONObject labels = q.getJSONObject("labels");
        if (labels != null) {
            for (String name : labels.keySet()) {
                counts.put(name, labels.getIntValue(name));
            }
        }
        Map<String, Integer> added = addedLabels.get(q.getIntValue("questionId"));
        if (added != null) {
            for (Map.Entry<String, Integer> e : added.entrySet()) {
                counts.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject label = new JSONObject(true);
            label.put("name", e.getKey());
            label.put("num", e.getValue());
            out.add(label);
        }
        return out;
    }

    private synchronized int likeNum(JSONObject q) {
        int n = q.getIntValue("likeNum");
        for (String like : questionLikes) {
            if (like.endsWith(":" + q.getIntValue("questionId"))) {
                n++;
            }
        }
        return n;
    }

    private synchronized int likeCount(JSONObject a) {
        int n = a.getIntValue("likeCount");
        for (String like : answerLikes) {
            if (like.endsWith(":" + a.getIntValue("answerId"))) {
                n++;
            }
        }
        return n;
    }

    private JSONArray results(JSONObject a) {
        JSONArray out = new JSONArray();
        JSONArray results = a.getJSONArray("results");
        for (int i = 0; results != null && i < results.size(); i++) {
            JSONObject result = new JSONObject(true);
            result.put("flag", results.getJSONObject(i).getString("flag"));
            result.put("content", results.getJSONObject(i).getString("content"));
            out.add(result);
        }
        return out;
    }

    /** An answer as the lists and the detail give it. */
    private JSONObject answerView(JSONObject a, JSONObject viewer) throws IOException {
        JSONObject appraiser = appraiser(a.getIntValue("appraiserId"));
        JSONObject out = new JSONObject(true);
        out.put("answerId", a.getIntValue("answerId"));
        out.put("questionId", a.getIntValue("questionId"));
        out.put("appraiserId", a.getIntValue("appraiserId"));
        out.put("serviceId", appraiser == null ? "" : appraiser.getString("service_id"));
        out.put("appraiserName", appraiser == null ? "" : appraiser.getString("real_name"));
        out.put("appraiserAvatar", appraiser == null ? "" : server.absoluteUrl(appraiser.getString("avatar")));
        out.put("type", a.getIntValue("type"));
        out.put("uri", server.absoluteUrl(a.getString("uri")));
        out.put("cover", server.absoluteUrl(a.getString("cover")));
        out.put("totalLength", a.getIntValue("totalLength"));
        out.put("likeCount", likeCount(a));
        synchronized (this) {
            out.put("isLike", answerLikes.contains(userId(viewer) + ":" + a.getIntValue("answerId")) ? 1 : 0);
        }
        out.put("results", results(a));
        out.put("labels", new JSONArray());
        return out;
    }

    /** A question of the feed. */
    private JSONObject listItem(JSONObject q, JSONObject viewer, boolean viewerIsAppraiser) throws IOException {
        JSONObject out = new JSONObject(true);
        int id = q.getIntValue("questionId");
        out.put("questionId", id);
        out.put("userId", q.getIntValue("userId"));
        out.put("content", q.getString("content"));
        out.put("explanation", q.getString("explanation"));
        out.put("createdTime", q.getString("createdTime"));
        out.putAll(person(q.getString("userId")));
        List<JSONObject> shownAnswers = shownAnswers(id);
        out.put("answerNum", shownAnswers.size());
        out.put("likeNum", likeNum(q));
        out.put("photos", photos(q));
        out.put("isAppraiser", viewerIsAppraiser ? 1 : 0);
        JSONArray answer = new JSONArray();
        if (!shownAnswers.isEmpty()) {
            answer.add(answerView(shownAnswers.get(0), viewer));
        }
        out.put("answer", answer);
        out.put("labelList", labelList(q));
        synchronized (this) {
            out.put("isLike", questionLikes.contains(userId(viewer) + ":" + id) ? 1 : 0);
        }
        return out;
    }

    /** type 1: every shown question, 2: the appraised ones, 3: those waiting for an appraisal; newest first. */
    private BackendServer.Response queryList(BackendServer.Request r) throws IOException {
        int type = intParam(r, "type", 1);
        JSONObject viewer = old.signedIn(r);
        boolean appraiser = appraiserOf(viewer) != null;
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject q : questions()) {
            if (!shown(q)) {
                continue;
            }
            int answered = shownAnswers(q.getIntValue("questionId")).size();
            if (type == 1 || (type == 2 && answered > 0) || (type == 3 && answered == 0)) {
                matching.add(q);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject q : page(matching, intParam(r, "page", 1), data(APPRAISAL).getIntValue("pageSize"))) {
            out.add(listItem(q, viewer, appraiser));
        }
        return BackendServer.Response.json(out);
    }

    /**
     * The question with its shown answers, the comment tags and other questions. detailAuditStatus
     * tells an appraiser where their own answer stands (-1 none yet, 0 under review, 1 shown, 2
     * refused); others get -2 (they may invite an appraiser instead). The asker's visit marks the
     * answers as seen.
     */
    private BackendServer.Response questionDetail(BackendServer.Request r) throws IOException {
        int id = intParam(r, "questionId", 0);
        JSONObject q = question(id);
        JSONObject viewer = old.signedIn(r);
        boolean own = q != null && q.getString("userId").equals(userId(viewer));
        if (q == null || (!shown(q) && !own)) {
            return fail2("问题不存在或正在审核");
        }
        JSONObject appraiser = appraiserOf(viewer);
        List<JSONObject> shownAnswers = shownAnswers(id);
        JSONObject question = listItem(q, viewer, appraiser != null);
        question.remove("answer");
        question.put("isSelf", own ? 1 : 0);
        synchronized (this) {
            question.put("isFollow", follows.contains(userId(viewer) + ":" + id) ? 1 : 0);
        }
        if (appraiser == null) {
            question.put("detailAuditStatus", -2);
        } else {
            JSONObject mine = answerOf(id, appraiser.getIntValue("id"));
            question.put("detailAuditStatus", mine == null ? -1 : mine.getIntValue("auditStatus"));
        }
        if (own) {
            synchronized (this) {
                seenAnswers.put(userId(viewer) + ":" + id, shownAnswers.size());
            }
        }
        JSONArray answerList = new JSONArray();
        for (JSONObject a : shownAnswers) {
            answerList.add(answerView(a, viewer));
        }
        JSONArray hot = new JSONArray();
        for (JSONObject other : questions()) {
            if (shown(other) && other.getIntValue("questionId") != id && hot.size() < 5) {
                JSONObject item = new JSONObject(true);
                item.put("questionId", other.getIntValue("questionId"));
                item.put("content", other.getString("content"));
                item.put("answerNum", shownAnswers(other.getIntValue("questionId")).size());
                item.put("photos", photos(other));
                item.put("labelList", labelList(other));
                hot.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("question", question);
        data.put("answerList", answerList);
        data.put("tagList", data(APPRAISAL).getJSONArray("tags"));
        data.put("hotQuestions", hot);
        return ok2(data);
    }

    private BackendServer.Response doFollow(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject q = question(intParam(r, "question_id", 0));
        if (user == null) {
            return fail2("请先登录");
        }
        if (q == null || !shown(q)) {
            return fail2("问题不存在");
        }
        if (q.getString("userId").equals(userId(user))) {
            return fail2("不需要关注自己的问题");
        }
        String key = userId(user) + ":" + q.getIntValue("questionId");
        toggle(follows, key);
        return ok2(null);
    }

    private BackendServer.Response doLikeQuestion(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject q = question(intParam(r, "question_id", 0));
        if (user == null) {
            return fail2("请先登录");
        }
        if (q == null || !shown(q)) {
            return fail2("问题不存在");
        }
        String key = userId(user) + ":" + q.getIntValue("questionId");
        toggle(questionLikes, key);
        return ok2(null);
    }

    /** A comment tag on the question; each tag once per user. */
    private BackendServer.Response doTag(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject q = question(intParam(r, "questionId", 0));
        if (user == null) {
            return fail2("请先登录");
        }
        if (q == null || !shown(q)) {
            return fail2("问题不存在");
        }
        int tagId = intParam(r, "tagId", 0);
        String name = null;
        for (Object tag : data(APPRAISAL).getJSONArray("tags")) {
            if (((JSONObject) tag).getIntValue("id") == tagId) {
                name = ((JSONObject) tag).getString("value");
            }
        }
        if (name == null) {
            return fail2("没有这个评论标签");
        }
        synchronized (this) {
            if (!tagged.add(userId(user) + ":" + q.getIntValue("questionId") + ":" + tagId)) {
                return fail2("您已经评论过“" + name + "”");
            }
            addedLabels.computeIfAbsent(q.getIntValue("questionId"), k -> new LinkedHashMap<>()).merge(name, 1, Integer::sum);
        }
        return ok2(null);
    }

    /** multipart: user_token, content, explanation, image[] (3 to 9 pictures). */
    private BackendServer.Response publish(BackendServer.Request r) throws IOException {
        List<Part> parts = parts(r);
        JSONObject user = old.userOfToken(field(parts, "user_token"));
        if (user == null) {
            return fail2("请先登录");
        }
        String content = field(parts, "content");
        List<Part> images = files(parts, "image[]");
        if (content.isEmpty()) {
            return fail2("请输入你的问题");
        }
        if (images.size() < 3 || images.size() > 9) {
            return fail2("请添加3到9张图片");
        }
        JSONObject q = new JSONObject(true);
        int id;
        synchronized (this) {
            id = nextQuestionId++;
        }
        JSONArray paths = new JSONArray();
        for (Part image : images) {
            paths.add(store(image, "q" + id));
        }
        q.put("questionId", id);
        q.put("userId", userId(user));
        q.put("content", content);
        q.put("explanation", field(parts, "explanation"));
        q.put("createdTime", now());
        q.put("photos", paths);
        q.put("auditStatus", data(APPRAISAL).getBooleanValue("autoApproveQuestions") ? 1 : 0);
        q.put("likeNum", 0);
        synchronized (this) {
            newQuestions.add(q);
        }
        JSONObject out = new JSONObject(true);
        out.put("questionId", id);
        out.put("content", content);
        out.put("explanation", q.getString("explanation"));
        out.put("photos", photos(q));
        return ok2(out);
    }

    /** Only the asker may delete; the answer is the message in "data" either way. */
    private BackendServer.Response delQuestion(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject q = question(intParam(r, "questionId", 0));
        JSONObject json = new JSONObject(true);
        if (user == null || q == null || !q.getString("userId").equals(userId(user))) {
            json.put("status", 0);
            json.put("data", user == null ? "请先登录" : "只能删除自己发布的鉴宝");
        } else {
            synchronized (this) {
                deletedQuestions.add(q.getIntValue("questionId"));
            }
            json.put("status", 1);
            json.put("data", "删除成功");
        }
        return BackendServer.Response.json(json);
    }

    /** The questions the user follows (followed) or published (all audit states), newest first. */
    private BackendServer.Response myQuestions(BackendServer.Request r, boolean followed) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail2("请先登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject q : questions()) {
            boolean match;
            synchronized (this) {
                match = followed ? follows.contains(userId(user) + ":" + q.getIntValue("questionId")) && shown(q)
                        : q.getString("userId").equals(userId(user));
            }
            if (match) {
                mine.add(q);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject q : page(mine, intParam(r, "page", 1), data(APPRAISAL).getIntValue("pageSize"))) {
            int id = q.getIntValue("questionId");
            int answered = shownAnswers(id).size();
            JSONObject item = new JSONObject(true);
            item.put("questionId", id);
            item.put("content", q.getString("content"));
            item.put("explanation", q.getString("explanation"));
            item.put("auditStatus", q.getIntValue("auditStatus"));
            item.put("auditFailureReason", q.getString("auditFailureReason"));
            item.put("answerNum", answered);
            synchronized (this) {
                Integer seen = seenAnswers.get(userId(user) + ":" + id);
                item.put("isNew", !followed && answered > (seen == null ? 0 : seen) ? 1 : 0);
            }
            JSONArray photos = photos(q);
            item.put("image", photos.isEmpty() ? "" : photos.getJSONObject(0).getString("thumbUri"));
            out.add(item);
        }
        return ok2(out);
    }

    /**
     * For the signed-in appraiser: to answer (no answer yet or a refused one; invitations first) or
     * answered (under review or shown).
     */
    private BackendServer.Response appraiserQuestions(BackendServer.Request r, boolean answered) throws IOException {
        JSONObject appraiser = appraiserOf(old.signedIn(r));
        if (appraiser == null) {
            return fail2("您还不是鉴宝师");
        }
        int appraiserId = appraiser.getIntValue("id");
        List<JSONObject> invited = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject q : questions()) {
            if (!shown(q) || q.getString("userId").equals(appraiser.getString("user_id"))) {
                continue;
            }
            JSONObject mine = answerOf(q.getIntValue("questionId"), appraiserId);
            int status = mine == null ? -1 : mine.getIntValue("auditStatus");
            boolean done = status == 0 || status == 1;
            if (done != answered) {
                continue;
            }
            boolean wasInvited;
            synchronized (this) {
                wasInvited = invitations.contains(q.getIntValue("questionId") + ":" + appraiserId);
            }
            (wasInvited && !answered ? invited : others).add(q);
        }
        invited.addAll(others);
        JSONArray out = new JSONArray();
        for (JSONObject q : page(invited, intParam(r, "page", 1), data(APPRAISAL).getIntValue("pageSize"))) {
            JSONObject mine = answerOf(q.getIntValue("questionId"), appraiserId);
            JSONObject item = new JSONObject(true);
            item.put("questionId", q.getIntValue("questionId"));
            item.put("content", q.getString("content"));
            item.put("explanation", q.getString("explanation"));
            item.put("createdTime", q.getString("createdTime"));
            item.putAll(person(q.getString("userId")));
            item.put("answerNum", shownAnswers(q.getIntValue("questionId")).size());
            item.put("answerStatus", String.valueOf(mine == null ? -1 : mine.getIntValue("auditStatus")));
            item.put("photos", photos(q));
            out.add(item);
        }
        return ok2(out);
    }

    private BackendServer.Response appraiserInfo(BackendServer.Request r) throws IOException {
        JSONObject a = appraiser(intParam(r, "appraiserId", 0));
        if (a == null) {
            return fail2("鉴宝师不存在");
        }
        JSONObject info = new JSONObject(true);
        info.put("appraiserId", a.getString("id"));
        info.put("avatar", server.absoluteUrl(a.getString("avatar")));
        info.put("realName", a.getString("real_name"));
        info.put("about", a.getString("about"));
        info.put("serviceId", a.getString("service_id"));
        JSONArray hot = new JSONArray();
        for (JSONObject q : questions()) {
            JSONObject mine = answerOf(q.getIntValue("questionId"), a.getIntValue("id"));
            if (shown(q) && mine != null && mine.getIntValue("auditStatus") == 1) {
                JSONObject item = new JSONObject(true);
                item.put("questionId", q.getIntValue("questionId"));
                item.put("content", q.getString("content"));
                item.put("answerNum", shownAnswers(q.getIntValue("questionId")).size());
                item.put("photos", photos(q));
                hot.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("appraiseInfo", info);
        data.put("hotQuestions", hot);
        return ok2(data);
    }

    /** What the recording screens show: the question's photos and the result groups to answer with (bare object). */
    private BackendServer.Response answerQuestionDetail(BackendServer.Request r) throws IOException {
        JSONObject q = question(intParam(r, "questionId", 0));
        if (q == null || !shown(q)) {
            return BackendServer.Response.status(404, "no question");
        }
        JSONObject question = new JSONObject(true);
        question.put("questionId", q.getIntValue("questionId"));
        question.put("content", q.getString("content"));
        question.put("photos", photos(q));
        JSONObject json = new JSONObject(true);
        json.put("question", question);
        json.put("answerResult", data(APPRAISAL).getJSONArray("answerResults"));
        return BackendServer.Response.json(json);
    }

    /**
     * multipart: user_token, questionId, type (1 voice, 2 video), totalLength (s), answerResult (JSON
     * array of {flag_id, flag, content_id, content}, one per result group), file, cover (video).
     */
    private BackendServer.Response commitAnswer(BackendServer.Request r) throws IOException {
        List<Part> parts = parts(r);
        JSONObject appraiser = appraiserOf(old.userOfToken(field(parts, "user_token")));
        if (appraiser == null) {
            return fail2("只有鉴宝师可以回答");
        }
        int questionId = intOf(field(parts, "questionId"));
        JSONObject q = question(questionId);
        if (q == null || !shown(q)) {
            return fail2("问题不存在");
        }
        JSONObject mine = answerOf(questionId, appraiser.getIntValue("id"));
        if (mine != null && mine.getIntValue("auditStatus") != 2) {
            return fail2("您已回答过该问题");
        }
        int type = intOf(field(parts, "type"));
        if (type != 1 && type != 2) {
            return fail2("回答类型不正确");
        }
        JSONArray results;
        try {
            results = JSON.parseArray(field(parts, "answerResult"));
        } catch (RuntimeException e) {
            results = null;
        }
        Set<String> groups = new HashSet<>();
        for (Object group : data(APPRAISAL).getJSONArray("answerResults")) {
            groups.add(((JSONObject) group).getString("id"));
        }
        for (int i = 0; results != null && i < results.size(); i++) {
            JSONObject result = results.getJSONObject(i);
            if (result.getString("content") != null && !result.getString("content").isEmpty()) {
                groups.remove(result.getString("flag_id"));
            }
        }
        if (results == null || !groups.isEmpty()) {
            return fail2("请完成全部鉴定结果");
        }
        List<Part> file = files(parts, "file");
        if (file.isEmpty()) {
            return fail2("请上传回答的" + (type == 1 ? "语音" : "视频"));
        }
        int answerId;
        synchronized (this) {
            answerId = nextAnswerId++;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("answerId", answerId);
        answer.put("questionId", questionId);
        answer.put("appraiserId", appraiser.getIntValue("id"));
        answer.put("type", type);
        answer.put("uri", store(file.get(0), "a" + answerId));
        List<Part> cover = files(parts, "cover");
        answer.put("cover", cover.isEmpty() ? "" : store(cover.get(0), "a" + answerId + "_cover"));
        answer.put("totalLength", intOf(field(parts, "totalLength")));
        answer.put("auditStatus", data(APPRAISAL).getBooleanValue("autoApproveAnswers") ? 1 : 0);
        answer.put("likeCount", 0);
        answer.put("createdTime", now());
        answer.put("results", results);
        synchronized (this) {
            newAnswers.add(answer);
        }
        JSONObject out = new JSONObject(true);
        out.put("answerId", answerId);
        return ok2(out);
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject answer(int answerId) throws IOException {
        for (JSONObject a : answers()) {
            if (a.getIntValue("answerId") == answerId) {
                return a;
            }
        }
        return null;
    }

    private BackendServer.Response doLikeAnswer(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject a = answer(intParam(r, "answerId", 0));
        if (user == null) {
            return fail2("请先登录");
        }
        if (a == null || a.getIntValue("auditStatus") != 1) {
            return fail2("回答不存在");
        }
        String key = userId(user) + ":" + a.getIntValue("answerId");
        toggle(answerLikes, key);
        return ok2(null);
    }

    /** Adds the key to the set, or takes it out when it is there (a follow or like toggled). */
    private synchronized void toggle(Set<String> set, String key) {
        if (!set.remove(key)) {
            set.add(key);
        }
    }

    /** A shown answer, or the appraiser's own one in any state, with its question. */
    private BackendServer.Response answerDetail(BackendServer.Request r) throws IOException {
        JSONObject viewer = old.signedIn(r);
        JSONObject a = answer(intParam(r, "answerId", 0));
        JSONObject appraiser = appraiserOf(viewer);
        boolean own = a != null && appraiser != null && a.getIntValue("appraiserId") == appraiser.getIntValue("id");
        JSONObject q = a == null ? null : question(a.getIntValue("questionId"));
        if (a == null || q == null || (a.getIntValue("auditStatus") != 1 && !own)) {
            return fail2("回答不存在或正在审核");
        }
        JSONObject out = answerView(a, viewer);
        out.put("content", q.getString("content"));
        return ok2(out);
    }

    /** The appraisers one may invite to the question (bare array); the asker, if an appraiser, is left out. */
    private BackendServer.Response appraiserList(BackendServer.Request r) throws IOException {
        int questionId = intParam(r, "question_id", 0);
        JSONObject q = question(questionId);
        JSONArray out = new JSONArray();
        for (JSONObject a : list(APPRAISAL, "appraisers")) {
            if (q != null && q.getString("userId").equals(a.getString("user_id"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", a.getIntValue("id"));
            item.put("user_id", a.getIntValue("user_id"));
            item.put("avatar", server.absoluteUrl(a.getString("avatar")));
            item.put("real_name", a.getString("real_name"));
            item.put("rank", a.getString("rank"));
            item.put("forte", a.getString("forte"));
            item.put("about", a.getString("about"));
            item.put("create_time", a.getString("create_time"));
            item.put("status", a.getString("status"));
            item.put("service_id", a.getString("service_id"));
            JSONObject answered = answerOf(questionId, a.getIntValue("id"));
            item.put("is_answer", answered != null && answered.getIntValue("auditStatus") != 2 ? 1 : 0);
            synchronized (this) {
                item.put("is_request", invitations.contains(questionId + ":" + a.getIntValue("id")) ? 1 : 0);
            }
            out.add(item);
        }
        return BackendServer.Response.json(out);
    }

    private BackendServer.Response requestAppraiser(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        int questionId = intParam(r, "question_id", 0);
        JSONObject q = question(questionId);
        JSONObject a = appraiser(intParam(r, "appraiser_id", 0));
        if (user == null) {
            return fail2("请先登录");
        }
        if (q == null || !shown(q)) {
            return fail2("问题不存在");
        }
        if (a == null) {
            return fail2("鉴宝师不存在");
        }
        JSONObject answered = answerOf(questionId, a.getIntValue("id"));
        if (answered != null && answered.getIntValue("auditStatus") != 2) {
            return fail2("该鉴宝师已回答过这个问题");
        }
        synchronized (this) {
            if (!invitations.add(questionId + ":" + a.getIntValue("id"))) {
                return fail2("已经邀请过该鉴宝师了");
            }
        }
        return ok2("已邀请" + a.getString("real_name") + "回答");
    }

    // ------------------------------------------------------------------ the "my" area

    private BackendServer.Response memberInfo(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("user_id", user.getString("user_id"));
        data.put("phone", user.getString("phone"));
        data.put("nickname", user.getString("nickname"));
        data.put("avatar", server.absoluteUrl(user.getString("avatar")));
        return ok1("", data);
    }

    private BackendServer.Response setNickName(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        String nickname = param(r, "nick_name");
        if (user == null) {
            return fail1("请先登录");
        }
        if (nickname.isEmpty() || nickname.length() > 16) {
            return fail1("昵称须为1到16个字");
        }
        old.changeUser(user, "nickname", nickname);
        return ok1("昵称修改成功", null);
    }

    private BackendServer.Response sendBindPhoneSms(BackendServer.Request r) throws IOException {
        String phone = param(r, "phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            return fail1("手机号码格式不正确");
        }
        if (old.userWith("phone", phone) != null) {
            return fail1("该手机号已绑定其他账号");
        }
        old.sendCode(phone);
        return ok1("验证码已发送", null);
    }

    private BackendServer.Response bindPhone(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        String phone = param(r, "phone");
        if (user == null) {
            return fail1("请先登录");
        }
        JSONObject owner = old.userWith("phone", phone);
        if (owner != null && !owner.getString("user_id").equals(user.getString("user_id"))) {
            return fail1("该手机号已绑定其他账号");
        }
        if (!old.checkCode(phone, param(r, "code"))) {
            return fail1("验证码错误");
        }
        old.changeUser(user, "phone", phone);
        return ok1("手机号绑定成功", null);
    }

    /** multipart: user_token, avatar (a picture). */
    private BackendServer.Response setAvatar(BackendServer.Request r) throws IOException {
        List<Part> parts = parts(r);
        JSONObject user = old.userOfToken(field(parts, "user_token"));
        if (user == null) {
            return fail1("请先登录");
        }
        List<Part> avatar = files(parts, "avatar");
        if (avatar.isEmpty()) {
            return fail1("请选择头像图片");
        }
        String url = store(avatar.get(0), "avatar" + user.getString("user_id"));
        old.changeUser(user, "avatar", url);
        JSONObject data = new JSONObject(true);
        data.put("avatar", url);
        return ok1("头像保存成功", data);
    }

    private BackendServer.Response signOut(BackendServer.Request r) throws IOException {
        if (old.signedIn(r) == null) {
            return fail1("请先登录");
        }
        old.signOut(param(r, "user_token"));
        return ok1("已退出登录", null);
    }

    private BackendServer.Response feedback(BackendServer.Request r) throws IOException {
        String content = param(r, "content");
        String contact = param(r, "contact_way");
        if (content.isEmpty()) {
            return fail1("请输入你要反馈的内容");
        }
        if (!contact.matches("^1[3-9]\\d{9}$")) {
            return fail1("手机号码格式不正确");
        }
        JSONObject item = new JSONObject(true);
        item.put("user_id", userId(old.signedIn(r)));
        item.put("content", content);
        item.put("contact_way", contact);
        item.put("time", now());
        synchronized (this) {
            feedbacks.add(item);
        }
        return ok1("提交成功，感谢您的反馈", null);
    }

    /** Cancels the user's collections / deletes footprints with the ids of "id" (comma list). */
    private BackendServer.Response removeAll(BackendServer.Request r, String what) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        Set<String> ids = new HashSet<>();
        for (String id : param(r, "id").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int removed = old.removeOwned(what, userId(user), ids);
        if (removed == 0) {
            return fail1("collect".equals(what) ? "没有可取消的收藏" : "没有可删除的足迹");
        }
        return ok1("collect".equals(what) ? "已取消" + removed + "个收藏" : "已删除" + removed + "条足迹", null);
    }

    private BackendServer.Response recordList(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        return ok1("", new JSONArray(new ArrayList<Object>(old.recordsOf(userId(user)))));
    }

    /** type 1 unused and still valid, 2 used, 3 unused past its end date. */
    private BackendServer.Response redList(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        int type = intParam(r, "type", 1);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JSONArray out = new JSONArray();
        for (JSONObject red : list(REDS, "reds")) {
            if (user == null || !userId(user).equals(red.getString("uid"))) {
                continue;
            }
            boolean used = "1".equals(red.getString("ischeck"));
            JSONObject activity = red.getJSONObject("activity");
            boolean expired = activity != null && activity.getString("endtime").compareTo(today) < 0;
            int kind = used ? 2 : expired ? 3 : 1;
            if (kind == type) {
                red.put("flag", String.valueOf(kind));
                out.add(red);
            }
        }
        JSONObject pager = new JSONObject(true);
        pager.put("record_count", out.size());
        JSONObject json = new JSONObject(true);
        json.put("data", out);
        json.put("pager", pager);
        return BackendServer.Response.json(json);
    }

    private List<JSONObject> siteMessagesOf(String userId) throws IOException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : list(MESSAGES, "siteMessages")) {
            String owner = m.getString("user_id");
            if (owner == null || owner.isEmpty() || owner.equals(userId)) {
                synchronized (this) {
                    m.put("is_read", readMarks.contains(userId + ":" + m.getString("id")) ? "1" : "0");
                }
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparing((JSONObject m) -> m.getString("submit_time")).reversed());
        return mine;
    }

    private BackendServer.Response siteMessages(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("data", page(siteMessagesOf(userId(user)), intParam(r, "page_num", 1), SITE_MESSAGE_PAGE));
        return ok1("", data);
    }

    private BackendServer.Response siteMessage(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        for (JSONObject m : siteMessagesOf(userId(user))) {
            if (m.getString("id").equals(param(r, "id"))) {
                synchronized (this) {
                    readMarks.add(userId(user) + ":" + m.getString("id"));
                }
                m.put("is_read", "1");
                return ok1("", m);
            }
        }
        return fail1("消息不存在");
    }

    // ------------------------------------------------------------------ message centre

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A category's notices grouped by day, newest first: [{time, list}]. */
    private JSONArray days(String category, String userId) throws IOException {
        Map<String, JSONArray> byDay = new LinkedHashMap<>();
        Map<String, Long> dayTime = new HashMap<>();
        List<JSONObject> notices = list(MESSAGES, "notices");
        notices.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
        for (JSONObject n : notices) {
            if (!category.equals(n.getString("category"))) {
                continue;
            }
            String day = n.getString("time").substring(0, 10);
            JSONObject item = new JSONObject(true);
            item.putAll(n);
            item.remove("category");
            item.put("logo", server.absoluteUrl(n.getString("logo")));
            if (n.getString("web_page_uri") != null) {
                item.put("web_page_uri", server.absoluteUrl(n.getString("web_page_uri")));
            }
            synchronized (this) {
                item.put("isread", readMarks.contains(userId + ":" + n.getString("mark_id")) ? 1 : 0);
            }
            byDay.computeIfAbsent(day, k -> new JSONArray()).add(item);
            dayTime.putIfAbsent(day, seconds(n.getString("time")));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
            JSONObject day = new JSONObject(true);
            day.put("time", String.valueOf(dayTime.get(e.getKey())));
            day.put("list", e.getValue());
            out.add(day);
        }
        return out;
    }

    /** page: 3 days of each category a page. */
    private BackendServer.Response messageCenter(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        JSONObject json = new JSONObject(true);
        if (user == null) {
            json.put("code", 1);
            json.put("msg", "请先登录");
            return BackendServer.Response.json(json);
        }
        int page = intParam(r, "page", 1);
        JSONObject data = new JSONObject(true);
        for (String[] category : new String[][]{{"notification", "notify_data"}, {"activity", "promotion_data"}}) {
            List<Object> days = new ArrayList<>(days(category[0], userId(user)));
            JSONObject holder = new JSONObject(true);
            holder.put("data", new JSONArray(page(days, page, NOTICE_DAYS_PAGE)));
            data.put(category[1], holder);
        }
        json.put("code", 0);
        json.put("data", data);
        return BackendServer.Response.json(json);
    }

    /** msg_id: that notice; else type 1 every promotion, type 2 every notice. */
    private BackendServer.Response readMessage(BackendServer.Request r) throws IOException {
        JSONObject user = old.signedIn(r);
        if (user == null) {
            return fail1("请先登录");
        }
        String id = param(r, "msg_id");
        String type = param(r, "type");
        int marked = 0;
        for (JSONObject n : list(MESSAGES, "notices")) {
            boolean match = !id.isEmpty() ? id.equals(n.getString("mark_id"))
                    : "2".equals(type) || ("1".equals(type) && "activity".equals(n.getString("category")));
            if (match) {
                synchronized (this) {
                    readMarks.add(userId(user) + ":" + n.getString("mark_id"));
                }
                marked++;
            }
        }
        return marked == 0 ? fail1("没有可标记的消息") : ok1("已读", null);
    }

    // ------------------------------------------------------------------ customer service

    /** The agents by team; each agent becomes a user of the IM stand-in. */
    private BackendServer.Response serverList(BackendServer.Request r) throws IOException {
        JSONArray groups = data(SERVICE).getJSONArray("groups");
        for (Object g : groups) {
            for (Object a : ((JSONObject) g).getJSONArray("serverList")) {
                JSONObject agent = (JSONObject) a;
                agent.put("avatar", server.absoluteUrl(agent.getString("avatar")));
                IMServer.get().putUser(agent.getString("accid"), agent.getString("nickname"), agent.getString("avatar"),
                        null, null, null, null, null, null);
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("error", 0);
        json.put("data", groups);
        return BackendServer.Response.json(json);
    }

    /** The agent (kfaccid) greets the user's IM account (accid), or says it is away. */
    private BackendServer.Response autoReply(BackendServer.Request r, boolean online) throws IOException {
        String accid = param(r, "accid");
        String agentId = param(r, "kfaccid");
        JSONObject agent = null;
        for (Object g : data(SERVICE).getJSONArray("groups")) {
            for (Object a : ((JSONObject) g).getJSONArray("serverList")) {
                if (agentId.equals(((JSONObject) a).getString("accid"))) {
                    agent = (JSONObject) a;
                }
            }
        }
        JSONObject json = new JSONObject(true);
        if (accid.isEmpty() || agent == null) {
            json.put("error", 1);
            json.put("msg", accid.isEmpty() ? "缺少用户账号" : "客服不存在");
            return BackendServer.Response.json(json);
        }
        String text = data(SERVICE).getJSONObject("autoReply").getString(online ? "online" : "offline")
                .replace("{nickname}", agent.getString("nickname"));
        IMServer.get().sendFrom(agentId, MessageBuilder.createTextMessage(accid, SessionTypeEnum.P2P, text));
        json.put("error", 0);
        json.put("data", text);
        return BackendServer.Response.json(json);
    }

    /** The goods card of a goods link sent in the chat: plat (catalogue) and goods_id. */
    private BackendServer.Response imGoods(BackendServer.Request r) throws IOException {
        JSONObject json = new JSONObject(true);
        for (JSONObject g : list(OldRoutes.GOODS, "goods")) {
            if (g.getString("goods_id").equals(param(r, "goods_id")) && g.getString("plat_id").equals(param(r, "plat"))) {
                JSONObject data = new JSONObject(true);
                data.put("plat", g.getString("plat_id"));
                data.put("goods_id", g.getString("goods_id"));
                data.put("goods_name", g.getString("goods_name"));
                data.put("goods_sn", g.getString("goods_sn"));
                data.put("goods_thumb", server.absoluteUrl(g.getString("goods_thumb")));
                data.put("shop_price", g.getString("shop_price"));
                data.put("has_video", g.getString("has_video") == null ? "0" : g.getString("has_video"));
                json.put("error", 0);
                json.put("data", data);
                return BackendServer.Response.json(json);
            }
        }
        json.put("error", 1);
        json.put("msg", "商品不存在");
        return BackendServer.Response.json(json);
    }

    /** The question card of a question shared in the chat (bare object); 404 for an unknown one. */
    private BackendServer.Response imQuestion(BackendServer.Request r) throws IOException {
        JSONObject q = question(intParam(r, "questionId", 0));
        if (q == null || !shown(q)) {
            return BackendServer.Response.status(404, "no question");
        }
        JSONObject json = new JSONObject(true);
        json.put("questionId", String.valueOf(q.getIntValue("questionId")));
        json.put("content", q.getString("content"));
        json.put("explanation", q.getString("explanation"));
        JSONArray photos = photos(q);
        json.put("image", photos.isEmpty() ? "" : photos.getJSONObject(0).getString("uri"));
        return BackendServer.Response.json(json);
    }
}
