/*
 * Pairs the vertex list of one grid cell with its density value. The constructor stores the list
 * reference exactly as given, without copying it or checking for null.
 */
package com.melravan.api.maps.model;

import java.util.List;

/**
 * 网格单元，包含单元的顶点坐标集合及其对应的数据密度。
 */
public class GridCell {

    // 网格单元的顶点坐标集合。
    private final List<LatLng> polygon;

    // 栅格单元对应的地理数据密度。
    private final double density;

    // 构造函数。
    public GridCell(List<LatLng> polygon, double density) {
        this.polygon = polygon;
        this.density = density;
    }

    // 获取网格单元的顶点坐标集合。
    public List<LatLng> getPolygon() {
        return polygon;
    }

    // 获取栅格单元对应的地理数据密度。
    public double getDensity() {
        return density;
    }

}
