/*
 * Serializable data holder for the campaign behind a red packet or voucher, so it can be passed
 * inside a serialized list or extra. Name, rule and both times are plain strings that stay null
 * until set.
 */
package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * The campaign of a red packet or voucher (RedList): name, rule and validity period.
 */
public class activity implements Serializable {

    private String rbname;
    private String rbrule;
    /**
     * Start and end times are raw strings. Nothing here parses or checks them, including their
     * order.
     */
    private String starttime;
    private String endtime;

    public String getRbname() {
        return rbname;
    }

    public void setRbname(String rbname) {
        this.rbname = rbname;
    }

    public String getRbrule() {
        return rbrule;
    }

    public void setRbrule(String rbrule) {
        this.rbrule = rbrule;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
