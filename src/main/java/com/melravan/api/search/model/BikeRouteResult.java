/*
 * Serializable holder for a cycling route result: origin, destination and the list of candidate
 * paths, stored and returned by plain accessors without validation or copying.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 骑行路线规划结果。
 */
public class BikeRouteResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private LatLonPoint origin;
    private LatLonPoint destination;
    /**
     * Null until setPaths is called; the list reference is kept as passed, so later changes by the
     * caller show up here.
     */
    private List<RoutePath> paths;

    public LatLonPoint getOrigin() {
        return origin;
    }

    public void setOrigin(LatLonPoint origin) {
        this.origin = origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public void setDestination(LatLonPoint destination) {
        this.destination = destination;
    }

    public List<RoutePath> getPaths() {
        return paths;
    }

    public void setPaths(List<RoutePath> paths) {
        this.paths = paths;
    }
}
