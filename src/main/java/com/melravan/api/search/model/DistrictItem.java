/*
 * Serializable node of an administrative-district tree: each item holds its own name, code, level,
 * center and boundary data, and subDistricts holds child items of the same type, so a tree is
 * walked by recursing through getSubDistricts. Every field is set by a setter with no checks, and
 * lists are stored and returned by reference, so changes a caller makes to a returned list show up
 * in the item.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域条目（可递归包含下级行政区）。
 */
public class DistrictItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String adcode;
    /** 行政级别，由 setLevel 写入、getLevelName 读取 */
    private String level;
    private LatLonPoint center;
    /** 原始 WKT 边界 */
    private String geometry;
    /**
     * Parsed polygons are kept beside the raw geometry string; neither setter derives one from the
     * other, so the two hold whatever was set.
     */
    private List<DistrictPolygon> polygons;
    /** 所有环（含孔洞）的 "x,y;x,y" 坐标串 */
    private List<String> polylines;
    /**
     * A plain count set on its own; it is not computed from subDistricts, so it can differ from
     * that list's size.
     */
    private int subDistrictNum;
    private List<DistrictItem> subDistricts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLevelName() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public void setCenter(LatLonPoint center) {
        this.center = center;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public List<DistrictPolygon> getPolygons() {
        return polygons;
    }

    public void setPolygons(List<DistrictPolygon> polygons) {
        this.polygons = polygons;
    }

    public List<String> getPolylines() {
        return polylines;
    }

    public void setPolylines(List<String> polylines) {
        this.polylines = polylines;
    }

    public int getSubDistrictNum() {
        return subDistrictNum;
    }

    public void setSubDistrictNum(int subDistrictNum) {
        this.subDistrictNum = subDistrictNum;
    }

    public List<DistrictItem> getSubDistricts() {
        return subDistricts;
    }

    public void setSubDistricts(List<DistrictItem> subDistricts) {
        this.subDistricts = subDistricts;
    }
}
