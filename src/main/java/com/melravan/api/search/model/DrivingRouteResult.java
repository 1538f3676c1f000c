/*
 * Serializable holder for a driving route result: numeric route figures, start and end points, a
 * polyline string, the step list and several loosely typed extras, all kept as set with no
 * validation. Numeric fields default to 0 and object fields to null until their setters are
 * called.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 驾车路线规划结果。
 */
public class DrivingRouteResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String src;
    private double dist;
    private double time;
    private double tolls;
    private double tollsDistance;
    private double highway;
    private int traLightCount;
    private double flen;
    private double tlen;
    private LatLonPoint startLocation;
    private LatLonPoint endLocation;
    private String polyline;
    private List<RouteStep> steps;
    /**
     * The element type is not fixed, so callers must check and cast each element; serializing this
     * object throws NotSerializableException if an element is not Serializable.
     */
    private List<?> voiRule;
    private List<?> wayPointList;
    /**
     * Typed as Object, so any value can be stored here; Java serialization of the result fails
     * with NotSerializableException when the stored value does not implement Serializable.
     */
    private Object query;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getTolls() {
        return tolls;
    }

    public void setTolls(double tolls) {
        this.tolls = tolls;
    }

    public double getTollsDistance() {
        return tollsDistance;
    }

    public void setTollsDistance(double tollsDistance) {
        this.tollsDistance = tollsDistance;
    }

    public double getHighway() {
        return highway;
    }

    public void setHighway(double highway) {
        this.highway = highway;
    }

    public int getTraLightCount() {
        return traLightCount;
    }

    public void setTraLightCount(int traLightCount) {
        this.traLightCount = traLightCount;
    }

    public double getFlen() {
        return flen;
    }

    public void setFlen(double flen) {
        this.flen = flen;
    }

    public double getTlen() {
        return tlen;
    }

    public void setTlen(double tlen) {
        this.tlen = tlen;
    }

    public LatLonPoint getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LatLonPoint startLocation) {
        this.startLocation = startLocation;
    }

    public LatLonPoint getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LatLonPoint endLocation) {
        this.endLocation = endLocation;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    public void setSteps(List<RouteStep> steps) {
        this.steps = steps;
    }

    public List<?> getVoiRule() {
        return voiRule;
    }

    public void setVoiRule(List<?> voiRule) {
        this.voiRule = voiRule;
    }

    public List<?> getWayPointList() {
        return wayPointList;
    }

    public void setWayPointList(List<?> wayPointList) {
        this.wayPointList = wayPointList;
    }

    public Object getQuery() {
        return query;
    }

    public void setQuery(Object query) {
        this.query = query;
    }
}
