/*
 * Collects the geometry of an arc: a start point, an end point and an optional extra point, plus
 * stroke width, color, z-index and visibility. Each setter returns the same instance for chaining,
 * and the getters read the values back. Defaults are width 10, black, z-index 0 and visible, with
 * all points null until set.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

/**
 * 圆弧构成
 */
public final class ArcOptions {
    /**
     * 圆弧起始点
     */
    private LatLng startPoint;
    /**
     * 圆弧结束点
     */
    private LatLng endPoint;
    /**
     * 圆弧中间点
     */
    private LatLng point;
    /**
     * 圆弧的宽度
     */
    private float strokeWidth = 10;
    /**
     * 圆弧的颜色
     */
    private int strokeColor = Color.BLACK;
    /**
     * Z轴
     */
    private float zIndex = 0;
    /**
     * 是否可见
     */
    private boolean visible = true;
    /**
     * 圆弧的Id
     */
    String id;

    /**
     * @参数： 第一个点为圆弧起始点，最后一个点为圆弧结束点，三个及以上时第二个点为圆弧中间点；少于两个点时不做处理
     * @添加一段圆弧
     */
    public ArcOptions add(LatLng... latLngs) {
        // A null or one-element array changes nothing, so points set earlier stay in place.
        if (latLngs == null) return this;
        if (latLngs.length < 2) return this;
        startPoint = latLngs[0];
        // Only the first, second and last elements are used; e.g. add(a, b, c, d) gives start a,
        // middle b and end d, while c is dropped.
        endPoint = latLngs[latLngs.length - 1];
        // With exactly two points the middle point is not cleared, so a value from an earlier add
        // or point call remains.
        if (latLngs.length >= 3) point = latLngs[1];
        return this;
    }

    /**
     * @参数 圆弧的起始点
     * @添加圆弧起始点
     */
    public ArcOptions start(LatLng startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    /**
     * @参数 圆弧的结束点
     * @添加圆弧结束点
     */
    public ArcOptions end(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    /**
     * @参数 圆弧的额外点
     * @添加圆弧额外点
     */
    public ArcOptions point(LatLng point) {
        this.point = point;
        return this;
    }

    /**
     * @参数 width 圆弧宽度
     * @添加圆弧的宽度
     */
    public ArcOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /**
     * @参数  color 圆弧的颜色
     * @添加圆弧的颜色
     */
    public ArcOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * @参数 zIndex 圆弧的Z轴
     * @添加圆弧的Z轴
     */
    public ArcOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * @参数visible 圆弧是否可见
     * @添加圆弧是否可见
     */
    public ArcOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * @返回圆弧起始点
     */
    public LatLng getStartPoint() {
        return startPoint;
    }

    /**
     * @返回圆弧结束点
     */
    public LatLng getEndPoint() {
        return endPoint;
    }

    /**
     * @返回圆弧额外点
     */
    public LatLng getPoint() {
        return point;
    }

    /**
     * @返回圆弧宽度
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * @返回圆弧颜色
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * @返回圆弧Z轴
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * @是否可见
     * @返回圆弧是否可见
     */
    public boolean isVisible() {
        return visible;
    }
}
