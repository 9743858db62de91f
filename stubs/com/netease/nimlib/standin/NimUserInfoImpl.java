/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): a profile in the stand-in server's user directory. */
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one account's profile fields. The update method replaces all of them at once and stores a
 * null gender as UNKNOWN, while getExtensionMap turns nested JSON objects and arrays into maps and
 * lists.
 */
public class NimUserInfoImpl implements NimUserInfo {
    private final String account;
    private String name;
    private String avatar;
    private String signature;
    private GenderEnum gender = GenderEnum.UNKNOWN;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;

    NimUserInfoImpl(String account) {
        this.account = account;
    }

    NimUserInfoImpl copy() {
        NimUserInfoImpl copy = new NimUserInfoImpl(account);
        copy.name = name;
        copy.avatar = avatar;
        copy.signature = signature;
        copy.gender = gender;
        copy.email = email;
        copy.birthday = birthday;
        copy.mobile = mobile;
        copy.extension = extension;
        return copy;
    }

    void update(String name, String avatar, String signature, GenderEnum gender, String email, String birthday,
                String mobile, String extension) {
        this.name = name;
        this.avatar = avatar;
        this.signature = signature;
        this.gender = gender == null ? GenderEnum.UNKNOWN : gender;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.extension = extension;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public GenderEnum getGenderEnum() {
        return gender;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    /** The extension read as a JSON object; null when there is none or it is not an object. */
    @Override
    public Map<String, Object> getExtensionMap() {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        try {
            return toMap(new JSONObject(extension));
        } catch (JSONException e) {
            return null;
        }
    }

    static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
