/*
 * Serializable holder for one district outline: an outer ring and any hole rings, each kept as an
 * unparsed coordinate string exactly as set.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域轮廓（多边形）。
 */
public class DistrictPolygon implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 外环多边形坐标串 */
    private String outerPolyline;
    /** 内环（孔洞）坐标串列表 */
    private List<String> holePolylines;

    public String getOuterPolyline() {
        return outerPolyline;
    }

    public void setOuterPolyline(String outerPolyline) {
        this.outerPolyline = outerPolyline;
    }

    public List<String> getHolePolylines() {
        return holePolylines;
    }

    public void setHolePolylines(List<String> holePolylines) {
        this.holePolylines = holePolylines;
    }
}
