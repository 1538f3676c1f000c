/*
 * Serializable route candidate: totals for distance, duration and traffic lights, an encoded
 * polyline string, endpoints, via points and the ordered RouteStep list that makes up the route.
 * Values are stored exactly as set and nothing here sums the steps, so the totals need not equal
 * the sum of the step distances and durations.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 路线规划中的一条路径。
 */
public class RoutePath implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The totals are doubles while RouteStep keeps int distance and duration, so a sum of step
     * values widens to double when compared with these.
     */
    private double distance;
    private double duration;
    private double flen;
    private double tlen;
    private int trafficlightCount;
    /**
     * Kept as one encoded string; nothing here splits it into points.
     */
    private String polyline;
    private LatLonPoint origin;
    private LatLonPoint destination;
    private List<?> viaPoints;
    /**
     * Kept in the order set; getSteps returns the same list object, so edits through it change
     * this path.
     */
    private List<RouteStep> steps;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setFlen(double flen) {
        this.flen = flen;
    }

    public void setTlen(double tlen) {
        this.tlen = tlen;
    }

    public int getTrafficlightCount() {
        return trafficlightCount;
    }

    public void setTrafficlightCount(int trafficlightCount) {
        this.trafficlightCount = trafficlightCount;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setOrigin(LatLonPoint origin) {
        this.origin = origin;
    }

    public void setDestination(LatLonPoint destination) {
        this.destination = destination;
    }

    public void setViaPoints(List<?> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    public void setSteps(List<RouteStep> steps) {
        this.steps = steps;
    }
}
