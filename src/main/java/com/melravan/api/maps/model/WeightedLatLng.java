/*
 * Pairs a coordinate with a numeric intensity, which is 1.0 when none is given.
 */
package com.melravan.api.maps.model;

public class WeightedLatLng {
    public static final double DEFAULT_INTENSITY = 1.0D;
    public final LatLng latLng;
    public final double intensity;

    public WeightedLatLng(LatLng latLng, double intensity) {
        this.latLng = latLng;
        this.intensity = intensity;
    }

    public WeightedLatLng(LatLng latLng) {
        this(latLng, DEFAULT_INTENSITY);
    }
}
