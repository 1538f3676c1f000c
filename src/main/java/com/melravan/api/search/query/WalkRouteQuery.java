/*
 * Holds an origin and destination fixed by the constructor, and one opt string that starts as "2"
 * and can be replaced through opt(String), which returns this for chaining.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

/**
 * 步行路径规划查询参数
 */
public class WalkRouteQuery {

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String opt = "2";

    public WalkRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getOpt() {
        return opt;
    }

    public WalkRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }
}
