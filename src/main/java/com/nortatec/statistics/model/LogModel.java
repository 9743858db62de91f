/*
 * A Serializable bean of plain private fields with getters and setters, holding one log entry plus
 * a nested Access object for information shared across entries. It has no logic, so callers fill
 * every field themselves. Bean-based serializers such as fastjson take property names from the
 * getters, so renaming a getter changes the JSON key.
 */
package com.nortatec.statistics.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 一条埋点日志（上传到 tracker/v2 的 JSON）
 */
public class LogModel implements Serializable {

    /** 会话ID */
    private String session;
    /** 模块名 */
    private String mn;
    /** 上一个页面名 */
    private String lpn;
    /** 页面名 */
    private String pn;
    /** 页面参数 */
    private JSONObject pp;
    /** 事件名 */
    private String en;
    /** 事件参数 */
    private JSONObject ep;
    /** 事件类型 */
    private String et;
    /** 公共信息 */
    private Access access;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    /**
     * Returns the stored JSONObject itself, not a copy, so changes made through this getter change
     * the entry. The same holds for getEp.
     */
    public JSONObject getPp() {
        return pp;
    }

    public void setPp(JSONObject pp) {
        this.pp = pp;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public JSONObject getEp() {
        return ep;
    }

    public void setEp(JSONObject ep) {
        this.ep = ep;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    /**
     * Stays null until set; nothing here creates an Access automatically.
     */
    public Access getAccess() {
        return access;
    }

    public void setAccess(Access access) {
        this.access = access;
    }

    /**
     * 每条日志共有的信息：平台、版本、用户、系统、时间
     */
    public static class Access implements Serializable {

        /** 平台代号 */
        private String pf;
        /** app版本 */
        private String ver;
        /** 埋点协议版本 */
        private String pver;
        /** 用户ID（加密） */
        private String uid;
        /** 系统信息 */
        private JSONObject os = new JSONObject();
        /** 上报时间戳 ms */
        private Long time;

        public String getPf() {
            return pf;
        }

        public void setPf(String pf) {
            this.pf = pf;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getPver() {
            return pver;
        }

        public void setPver(String pver) {
            this.pver = pver;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * os starts as an empty JSONObject, so it is non-null unless setOs(null) is called. The
         * returned object is the stored one and can be filled in place.
         */
        public JSONObject getOs() {
            return os;
        }

        public void setOs(JSONObject os) {
            this.os = os;
        }

        /**
         * A boxed Long, so it reads null until setTime is called, unlike a primitive that would
         * default to 0.
         */
        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }
}
