package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * The master (jade carver) of a goods record: id, name and logo, as the goods JSON's "master" object.
 */
public class master implements Serializable {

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
