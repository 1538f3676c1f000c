/*
 * Serializable input-suggestion entry whose uid, name, address and adcode strings are set through
 * setters; each field is null until its setter runs, and values are stored as given.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 输入提示条目。
 */
public class Tip implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String address;
    /**
     * Held as a plain string; nothing checks its format.
     */
    private String adcode;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
