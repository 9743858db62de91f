package com.norteren.dadedynasty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.backend.BackendServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test help for the old screens: a session of a user of old/users.json, and direct backend calls. */
public final class OldAccounts {

    /** 玉友小王, an ordinary user. */
    public static final String USER_PHONE = "13800138000";
    /** 翡翠迷, who is the appraiser 李鉴. */
    public static final String APPRAISER_PHONE = "13900139000";

    private OldAccounts() {
    }

    /** Signs the user of the phone in through the old API (SMS code) and keeps the session as the login screen does. */
    public static JSONObject signIn(BackendServer backend, String phone) throws Exception {
        post(backend, "index.php/v1/Sign/signInSendSms", "phone", phone);
        String code = OldScreens.smsCode(backend, phone);
        JSONObject data = post(backend, "index.php/v1/Sign/phoneSignInSubmit", "phone", phone, "code", code)
                .getJSONObject("info").getJSONObject("data");
        MainApplication app = MainApplication.getInstance();
        app.setUserToken(data.getString("user_token"));
        app.setUserId(data.getString("user_id"));
        app.setNickName(data.getString("nickname"));
        app.setAvatar(data.getString("avatar"));
        app.setPhone(data.getString("phone"));
        app.setOnline(true);
        return data;
    }

    public static void signOut() {
        MainApplication.getInstance().setOnline(false);
        MainApplication.getInstance().setUserToken("");
    }

    /** A form POST to the backend; the reply as JSON (an object). */
    public static JSONObject post(BackendServer backend, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
