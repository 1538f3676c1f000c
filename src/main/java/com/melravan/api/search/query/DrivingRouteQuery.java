/*
 * Collects the values for one driving route query. Origin and destination are final and come from
 * the constructor. Every other field is filled by a same-named setter that assigns its argument
 * without checks and returns this, so a query builds as one chain, e.g. new DrivingRouteQuery(a,
 * b).strategy(2).waypoints(list). Fields that are never set keep their initializer or the Java
 * default (null, 0 or 0.0), and each getter returns the stored value as is.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

import java.util.List;

/**
 * 驾驶路径规划查询参数
 */
public class DrivingRouteQuery {

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String originAddr;
    private String destinationAddr;
    /**
     * These are the starting values used when the matching setter is never called: strategy 0, opt
     * "2" and vehicle "1".
     */
    private int strategy = 0;
    private String opt = "2";
    private String vehicle = "1";
    /**
     * weight and height are doubles that stay 0.0 unless set. axleNumber, plate and width are
     * strings that stay null. energy and volume are ints that stay 0.
     */
    private double weight;
    private double height;
    private String axleNumber;
    private String plate;
    private int energy;
    private String width;
    private int volume;

    /**
     * cc starts at 1 rather than the int default 0.
     */
    private int cc = 1;
    /**
     * Null until waypoints(List) is called. The caller's list reference is kept as it is, so later
     * changes the caller makes to that list show through getWaypoints().
     */
    private List<LatLonPoint> waypoints;

    public DrivingRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getOriginAddr() {
        return originAddr;
    }

    public DrivingRouteQuery originAddr(String originAddr) {
        this.originAddr = originAddr;
        return this;
    }

    public String getDestinationAddr() {
        return destinationAddr;
    }

    public DrivingRouteQuery destinationAddr(String destinationAddr) {
        this.destinationAddr = destinationAddr;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public DrivingRouteQuery strategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    public DrivingRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }

    public String getVehicle() {
        return vehicle;
    }

    public DrivingRouteQuery vehicle(String vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public DrivingRouteQuery weight(double weight) {
        this.weight = weight;
        return this;
    }

    public double getHeight() {
        return height;
    }

    public DrivingRouteQuery height(double height) {
        this.height = height;
        return this;
    }

    public String getAxleNumber() {
        return axleNumber;
    }

    public DrivingRouteQuery axleNumber(String axleNumber) {
        this.axleNumber = axleNumber;
        return this;
    }

    public String getPlate() {
        return plate;
    }

    public DrivingRouteQuery plate(String plate) {
        this.plate = plate;
        return this;
    }

    public int getEnergy() {
        return energy;
    }

    public DrivingRouteQuery energy(int energy) {
        this.energy = energy;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public DrivingRouteQuery width(String width) {
        this.width = width;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public DrivingRouteQuery volume(int volume) {
        this.volume = volume;
        return this;
    }

    public int getCc() {
        return cc;
    }

    public DrivingRouteQuery cc(int cc) {
        this.cc = cc;
        return this;
    }

    public List<LatLonPoint> getWaypoints() {
        return waypoints;
    }

    public DrivingRouteQuery waypoints(List<LatLonPoint> waypoints) {
        this.waypoints = waypoints;
        return this;
    }
}
