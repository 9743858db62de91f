/*
 * Holds a single session type string, read and written through its getter and setter.
 */
package com.norteren.dadedynasty.bean;

public class Message {
    private String sessionType;

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }
}
