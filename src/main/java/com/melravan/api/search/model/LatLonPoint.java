/*
 * Immutable latitude and longitude pair: both are fixed in the constructor and only read
 * afterwards, and toString joins them latitude first.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 经纬度坐标点（纬度在前，经度在后）。
 */
public class LatLonPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Gives "lat,lon", for example "22.539393,113.944145".
     */
    @Override
    public String toString() {
        // Uses Java's default double formatting, so 0.0001 prints as 1.0E-4 rather than 0.0001.
        return latitude + "," + longitude;
    }
}
