/*
 * Serializable POI search entry filled field by field through setters; name, address, type name
 * and location can be read back, and location is returned as the same LatLonPoint reference that
 * was set.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * POI 搜索结果条目。
 */
public class Poi implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String address;
    private String adcode;
    /**
     * The city-level code is held next to the entry's own adcode, and the two are set
     * independently.
     */
    private String cityadcode;
    private String typeName;
    private String exttype;
    /**
     * Null until setLocation is called, so callers of getLocation must handle null.
     */
    private LatLonPoint location;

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

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCityadcode(String cityadcode) {
        this.cityadcode = cityadcode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setExttype(String exttype) {
        this.exttype = exttype;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
