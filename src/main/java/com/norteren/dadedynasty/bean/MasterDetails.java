/*
 * Data holder for one master's detail profile. Setters fill it from a server reply and getters
 * serve the detail screen. All five fields are strings that stay null until set, and nothing is
 * checked or derived here.
 */
package com.norteren.dadedynasty.bean;

/**
 * The master profile of the master detail screen: name, logo, short intro and the detail text (HTML).
 */
public class MasterDetails {

    private String id;
    private String name;
    private String logo;
    private String intro;
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
