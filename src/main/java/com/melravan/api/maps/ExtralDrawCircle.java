/*
 * Draws a circle through a CircleImpl: nothing is created until both addToMap and a centre are
 * present, and later onDraw calls push every stored field into the same CircleImpl. Radius starts
 * at 0, so a circle drawn before setRadius has zero radius.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

/**
 * 手势绘制 — 圆形区域工具类。
 *
 * <p>底层用 {@link CircleImpl} 渲染。</p>
 */
public class ExtralDrawCircle extends ExtralBaseDraw {

    private LatLng center;
    private double radius;
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 4f;

    public ExtralDrawCircle(MapView mapView) {
    }

    @Override
    public void onDraw() {
        if (mapController == null || center == null) return;
        if (overlay == null) {
            CircleImpl impl = new CircleImpl(center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible);
            impl.setMapController(mapController);
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            // Each of the six setters before setZIndex triggers its own clear-and-redraw in
            // CircleImpl, and setZIndex then asks the controller to reorder, so one update here
            // redraws the circle six times.
            CircleImpl exist = (CircleImpl) overlay;
            exist.setCenter(center);
            exist.setRadius(radius);
            exist.setStrokeWidth(strokeWidth);
            exist.setStrokeColor(strokeColor);
            exist.setFillColor(fillColor);
            exist.setVisible(visible);
            exist.setZIndex(zIndex);
        }
    }

    public void setCenter(LatLng center) {
        this.center = center;
        if (overlay != null) onDraw();
    }

    public void setRadius(double radius) {
        this.radius = radius;
        if (overlay != null) onDraw();
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        if (overlay != null) onDraw();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        if (overlay != null) onDraw();
    }

    public void setStrokeWidth(float w) {
        this.strokeWidth = w;
        if (overlay != null) onDraw();
    }
}
