/*
 * Draws a polygon with optional holes through a PolygonImpl, created on the first onDraw after
 * addToMap and updated in place afterwards. Unlike the other drawing tools it needs no geometry
 * before drawing, so an overlay is created even when no points are set.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势绘制 — 多边形工具类。
 *
 * <p>底层渲染通过 {@link PolygonImpl}。</p>
 */
public class ExtralDrawPolygon extends ExtralBaseDraw {

    /**
     * These list objects are never replaced: setPoints and setHoles clear and refill them, and
     * onDraw hands these same instances to PolygonImpl each time.
     */
    private List<LatLng> points = new ArrayList<>();
    private List<List<LatLng>> holes = new ArrayList<>();
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 4f;

    /**
     * 具体挂载在 {@link #addToMap(MapController)} 时完成。
     */
    public ExtralDrawPolygon(MapView mapView) {
    }

    @Override
    public void onDraw() {
        if (mapController == null) return;
        if (overlay == null) {
            PolygonImpl impl = new PolygonImpl(points, holes, fillColor, strokeColor, strokeWidth);
            impl.setMapController(mapController);
            impl.setVisible(visible);
            impl.setZIndex(zIndex);
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            PolygonImpl exist = (PolygonImpl) overlay;
            exist.setPoints(points);
            exist.setHoles(holes);
            exist.setFillColor(fillColor);
            exist.setStrokeColor(strokeColor);
            exist.setStrokeWidth(strokeWidth);
            exist.setVisible(visible);
            exist.setZIndex(zIndex);
        }
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        if (points != null) this.points.addAll(points);
        if (overlay != null) onDraw();
    }

    public void setHoles(List<List<LatLng>> holes) {
        this.holes.clear();
        // Only the outer list is copied, so each hole list stays the caller's own object; null
        // clears all holes, as setPoints does for points.
        if (holes != null) this.holes.addAll(holes);
        if (overlay != null) onDraw();
    }

    public void setFillColor(int c) {
        this.fillColor = c;
        if (overlay != null) onDraw();
    }

    public void setStrokeColor(int c) {
        this.strokeColor = c;
        if (overlay != null) onDraw();
    }

    public void setStrokeWidth(float w) {
        this.strokeWidth = w;
        if (overlay != null) onDraw();
    }
}
