/*
 * Data holder for the WeChat profile sent to the server at login or registration. It has five
 * string fields that stay null until set. Only open_id uses an underscore, while unionid and
 * headimgurl are single words, and the accessors follow those names exactly.
 */
package com.norteren.dadedynasty.bean;

/**
 * The WeChat user a login or registration sends to the server.
 */
public class WechatUserInfo {

    private String open_id;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Kept as a string rather than a number.
     */
    private String sex;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
