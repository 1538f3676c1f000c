package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形选项类。
 * <p>点按加入的先后顺序连接成多边形外环，可通过 {@link #addHole(List)} 添加空洞。</p>
 */
public final class PolygonOptions {

    /**
     * Created here and final, so the add methods never see a null list. PolygonImpl copies them.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> holes = new ArrayList<>();
    /**
     * Defaults as ExtralDrawPolygon: transparent fill, black 4 px stroke, zIndex 0, visible.
     */
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 4f;
    private float zIndex = 0;
    private boolean visible = true;

    public PolygonOptions() {
    }

    /**
     * 添加一个顶点。
     *
     * @param point 顶点经纬度
     * @return 当前对象
     */
    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * 添加多个顶点。
     *
     * @param points 顶点集合
     * @return 当前对象
     */
    public PolygonOptions addAll(Iterable<LatLng> points) {
        if (points != null) {
            for (LatLng p : points) {
                this.points.add(p);
            }
        }
        return this;
    }

    /**
     * 添加一个空洞。
     *
     * @param hole 空洞的顶点列表
     * @return 当前对象
     */
    public PolygonOptions addHole(List<LatLng> hole) {
        // Kept by reference, like the hole lists of ExtralDrawPolygon.
        if (hole != null) holes.add(hole);
        return this;
    }

    /**
     * 设置填充颜色。
     *
     * @param color ARGB 颜色
     * @return 当前对象
     */
    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /**
     * 设置边框颜色。
     *
     * @param color ARGB 颜色
     * @return 当前对象
     */
    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * 设置边框宽度。
     *
     * @param width 宽度（像素）
     * @return 当前对象
     */
    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
