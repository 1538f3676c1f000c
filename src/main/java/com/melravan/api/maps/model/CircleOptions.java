package com.melravan.api.maps.model;

import android.graphics.Color;

/**
 * 圆形选项类。
 */
public final class CircleOptions {

    private LatLng center;
    /**
     * Radius in metres.
     */
    private double radius = 0;
    /**
     * Defaults as ExtralDrawCircle: black 4 px stroke, transparent fill, zIndex 0, visible.
     */
    private float strokeWidth = 4f;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private float zIndex = 0;
    private boolean visible = true;

    public CircleOptions() {
    }

    /**
     * 设置圆心。
     *
     * @param center 圆心经纬度
     * @return 当前对象
     */
    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /**
     * 设置半径。
     *
     * @param radius 半径（米）
     * @return 当前对象
     */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 设置边框颜色。
     *
     * @param color ARGB 颜色
     * @return 当前对象
     */
    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * 设置填充颜色。
     *
     * @param color ARGB 颜色
     * @return 当前对象
     */
    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /**
     * 设置边框宽度。
     *
     * @param width 宽度（像素）
     * @return 当前对象
     */
    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
