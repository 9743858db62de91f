/*
 * Data holder for one master-list entry, with three strings that stay null until set. Unlike
 * MasterInfo it is not Serializable and has no intro.
 */
package com.norteren.dadedynasty.bean;

/**
 * One master of the master list: id, name and logo.
 */
public class MasterList {

    private String id;
    private String name;
    private String logo;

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
}
