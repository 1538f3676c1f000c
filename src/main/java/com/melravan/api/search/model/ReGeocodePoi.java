/*
 * Serializable record of a point of interest near a reverse-geocoded position, filled through
 * setters with no validation.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 逆地理编码周边 POI。
 */
public class ReGeocodePoi implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String adcode;
    private LatLonPoint location;
    /**
     * A primitive double, so an entry never given a distance reports 0 rather than null.
     */
    private double distance;
    private String type;
    /**
     * Direction is a free-form string; nothing here checks or normalises it.
     */
    private String direction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
