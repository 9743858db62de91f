/*
 * Holds four values, a name, accid, avatar and an int status, set through the four-argument
 * constructor or the setters and read through the matching getters. Every accessor name ends in 1,
 * and the status pair is spelled getstatus1 and setstatus1, so callers must use these exact names.
 */
package com.norteren.dadedynasty.utils;

public class Childinfo {
    private String name;
    private String accid;
    private String avatar;
    private int status;
    public Childinfo() {
        super();
    }
    public Childinfo(String name, String accid, String avatar, int status) {
        super();
        this.name = name;
        this.accid = accid;
        this.avatar = avatar;
        this.status = status;
    }
    public String getName1() {
        return name;
    }
    public void setName1(String name) {
        this.name = name;
    }
    public String getAccid1() {
        return accid;
    }
    public void setAccid1(String accid) {
        this.accid = accid;
    }
    public String getAvatar1() {
        return avatar;
    }
    public void setAvatar1(String avatar) {
        this.avatar = avatar;
    }
    public int getstatus1() {
        return status;
    }
    public void setstatus1(int status) {
        this.status = status;
    }
}
