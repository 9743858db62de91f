package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * A tag given to a question or answer, with how many times it was given.
 */
public class LabeList implements Serializable {

    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
