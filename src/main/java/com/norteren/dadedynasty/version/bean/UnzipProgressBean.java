package com.norteren.dadedynasty.version.bean;

/**
 * Adds nothing to ProgressBean; each constructor just passes its status or total and current
 * upward.
 */
public class UnzipProgressBean extends ProgressBean {

    public UnzipProgressBean() {
    }

    public UnzipProgressBean(long total, long current) {
        super(total, current);
    }

    public UnzipProgressBean(int status) {
        super(status);
    }
}
