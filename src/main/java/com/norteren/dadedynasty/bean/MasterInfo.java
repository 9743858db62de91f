/*
 * Serializable data holder for a master shown with his goods, so it can travel in an Intent extra
 * or Bundle. Its four string fields stay null until set.
 */
package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * A master as shown with his goods: id, name, logo and intro.
 */
public class MasterInfo implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String intro;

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
}
