/*
 * Serializable result of a geocoding lookup, built by calling setters one field at a time. It
 * holds the matched point as a LatLonPoint plus administrative names and level descriptions as
 * plain strings. No setter checks or parses its input, so any field left unset stays null.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 地理编码结果。
 */
public class GeocodeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String src;
    private String type;
    /**
     * getLocation returns this same object; LatLonPoint has final fields and no setters, so
     * callers cannot change it through that reference.
     */
    private LatLonPoint location;
    private String adcode;
    private String province;
    private String city;
    private String district;
    /**
     * The level code and its readable text are stored separately, and setting one never updates
     * the other.
     */
    private String geoLevel;
    private String geoLevelDesc;
    /**
     * mark and markDesc form a second code and description pair, also set independently.
     */
    private String mark;
    private String markDesc;
    private String srcAddress;

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGeoLevel() {
        return geoLevel;
    }

    public void setGeoLevel(String geoLevel) {
        this.geoLevel = geoLevel;
    }

    public String getGeoLevelDesc() {
        return geoLevelDesc;
    }

    public void setGeoLevelDesc(String geoLevelDesc) {
        this.geoLevelDesc = geoLevelDesc;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMarkDesc() {
        return markDesc;
    }

    public void setMarkDesc(String markDesc) {
        this.markDesc = markDesc;
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String srcAddress) {
        this.srcAddress = srcAddress;
    }
}
