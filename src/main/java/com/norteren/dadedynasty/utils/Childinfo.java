package com.norteren.dadedynasty.utils;

/**
 * One customer-service agent of the service list: nickname, IM account (accid), avatar URL and
 * status (1 online, anything else offline).
 */
public class Childinfo {

    private String name1;
    private String accid1;
    private String avatar1;
    private int status1;

    public Childinfo(String name, String accid, String avatar, int status) {
        this.name1 = name;
        this.accid1 = accid;
        this.avatar1 = avatar;
        this.status1 = status;
    }

    public String getName1() {
        return name1;
    }

    public String getAccid1() {
        return accid1;
    }

    public String getAvatar1() {
        return avatar1;
    }

    public int getstatus1() {
        return status1;
    }
}
