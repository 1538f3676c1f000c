/*
 * Holds an origin and destination fixed at construction, plus two adjustable options, ridingType
 * and opt. Each option setter stores its value unchecked and returns the same instance, so options
 * chain after the constructor, e.g. new BikeRouteQuery(a,
 * b).ridingType(RIDING_TYPE_EBIKE).opt("2").
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

/**
 * 骑行路径规划查询参数
 */
public class BikeRouteQuery {

    public static final int RIDING_TYPE_BIKE = 1;
    public static final int RIDING_TYPE_EBIKE = 2;

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    /**
     * Starts as RIDING_TYPE_BIKE and stays that way until ridingType(int) is called; the setter
     * accepts any int, not only the two constants.
     */
    private int ridingType = RIDING_TYPE_BIKE;
    private String opt = "2";

    public BikeRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public int getRidingType() {
        return ridingType;
    }

    public BikeRouteQuery ridingType(int ridingType) {
        this.ridingType = ridingType;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    public BikeRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }
}
