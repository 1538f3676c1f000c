/*
 * Gathers the values for one truck route query. Origin and destination are final and come from the
 * constructor. Each other field has a getter and a same-named setter that assigns its argument
 * without checks and returns this, so a query is built as one chain, e.g. new TruckRouteQuery(a,
 * b).weight(10.5).axleNumber("3").plateColor(1). Fields that are never set keep their initializer
 * or the Java default, so a getter may return null or 0 for something never supplied.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

import java.util.List;

/**
 * 货车路径规划查询参数
 */
public class TruckRouteQuery {

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String originAddr;
    private String destinationAddr;
    /**
     * Only strategy (0), opt ("2") and cc (1) get explicit starting values. vehicle stays null
     * here, unlike DrivingRouteQuery, where vehicle starts as "1".
     */
    private int strategy = 0;
    private String opt = "2";
    private int cc = 1;
    /**
     * weight, mload and height are doubles that default to 0.0, while width, size, axleWeight and
     * axleNumber are kept as strings, so any formatting of them is left to the caller.
     */
    private String vehicle;
    private double weight;
    private double mload;
    private double height;
    private String width;
    private String size;
    private String axleWeight;
    private String axleNumber;
    /**
     * sitNum, plateColor, energy, tolls and pathCount default to 0, so through the getters an
     * unset value looks the same as an explicit 0.
     */
    private int sitNum;
    private String plate;
    private int plateColor;
    private int energy;
    private String emitStand;
    private String passport;
    private int tolls;
    private String vlimit;
    private int pathCount;
    /**
     * planDate is stored as the string given; no format is enforced here.
     */
    private String planDate;
    /**
     * Keeps the caller's list reference itself, so edits made to that list after waypoints(List)
     * is called are visible through getWaypoints(). It stays null if never set.
     */
    private List<LatLonPoint> waypoints;

    public TruckRouteQuery(LatLonPoint origin, LatLonPoint destination) {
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

    public TruckRouteQuery originAddr(String originAddr) {
        this.originAddr = originAddr;
        return this;
    }

    public String getDestinationAddr() {
        return destinationAddr;
    }

    public TruckRouteQuery destinationAddr(String destinationAddr) {
        this.destinationAddr = destinationAddr;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public TruckRouteQuery strategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    /**
     * Replaces the "2" default outright; passing null leaves opt null.
     */
    public TruckRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }

    public int getCc() {
        return cc;
    }

    public TruckRouteQuery cc(int cc) {
        this.cc = cc;
        return this;
    }

    public String getVehicle() {
        return vehicle;
    }

    public TruckRouteQuery vehicle(String vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Accepts any double, including negatives, and overwrites any earlier value.
     */
    public TruckRouteQuery weight(double weight) {
        this.weight = weight;
        return this;
    }

    public double getMload() {
        return mload;
    }

    public TruckRouteQuery mload(double mload) {
        this.mload = mload;
        return this;
    }

    public double getHeight() {
        return height;
    }

    public TruckRouteQuery height(double height) {
        this.height = height;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public TruckRouteQuery width(String width) {
        this.width = width;
        return this;
    }

    public String getSize() {
        return size;
    }

    public TruckRouteQuery size(String size) {
        this.size = size;
        return this;
    }

    public String getAxleWeight() {
        return axleWeight;
    }

    public TruckRouteQuery axleWeight(String axleWeight) {
        this.axleWeight = axleWeight;
        return this;
    }

    public String getAxleNumber() {
        return axleNumber;
    }

    public TruckRouteQuery axleNumber(String axleNumber) {
        this.axleNumber = axleNumber;
        return this;
    }

    public int getSitNum() {
        return sitNum;
    }

    public TruckRouteQuery sitNum(int sitNum) {
        this.sitNum = sitNum;
        return this;
    }

    public String getPlate() {
        return plate;
    }

    public TruckRouteQuery plate(String plate) {
        this.plate = plate;
        return this;
    }

    public int getPlateColor() {
        return plateColor;
    }

    public TruckRouteQuery plateColor(int plateColor) {
        this.plateColor = plateColor;
        return this;
    }

    public int getEnergy() {
        return energy;
    }

    public TruckRouteQuery energy(int energy) {
        this.energy = energy;
        return this;
    }

    public String getEmitStand() {
        return emitStand;
    }

    public TruckRouteQuery emitStand(String emitStand) {
        this.emitStand = emitStand;
        return this;
    }

    public String getPassport() {
        return passport;
    }

    public TruckRouteQuery passport(String passport) {
        this.passport = passport;
        return this;
    }

    public int getTolls() {
        return tolls;
    }

    public TruckRouteQuery tolls(int tolls) {
        this.tolls = tolls;
        return this;
    }

    public String getVlimit() {
        return vlimit;
    }

    public TruckRouteQuery vlimit(String vlimit) {
        this.vlimit = vlimit;
        return this;
    }

    public int getPathCount() {
        return pathCount;
    }

    /**
     * Stored as given, with no lower or upper bound.
     */
    public TruckRouteQuery pathCount(int pathCount) {
        this.pathCount = pathCount;
        return this;
    }

    public String getPlanDate() {
        return planDate;
    }

    public TruckRouteQuery planDate(String planDate) {
        this.planDate = planDate;
        return this;
    }

    public List<LatLonPoint> getWaypoints() {
        return waypoints;
    }

    public TruckRouteQuery waypoints(List<LatLonPoint> waypoints) {
        this.waypoints = waypoints;
        return this;
    }
}
