/*
 * Draws an arc from a start, an optional passed point and an end: onDraw asks the MapController to
 * sample points for an ArcOptions, creates a GenericOverlayImpl on the first successful draw and
 * updates that same overlay afterwards. Setters only store values until the overlay exists; the
 * first draw happens in addToMap, and the MapView given to the constructor is not used.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.LatLng;

import java.util.List;

/**
 * 手势绘制 — 动态弧线工具类。
 *
 * <p>起点 + 途经点 + 终点，经 {@link MapController#buildArcPoints} 生成采样点后渲染为弧线。</p>
 */
public class ExtralDrawArc extends ExtralBaseDraw {

    private LatLng start;
    private LatLng passed;
    private LatLng end;
    private int strokeColor = Color.BLACK;
    private float width = 8f;

    /**
     * Static and shared by all arcs, so overlay ids run extral-arc-0, extral-arc-1 and so on
     * across instances.
     */
    private static int arcCounter = 0;

    public ExtralDrawArc(MapView mapView) {
    }

    @Override
    public void onDraw() {
        if (mapController == null || start == null || end == null) return;

        ArcOptions opts = new ArcOptions()
                .start(start)
                .point(passed)
                .end(end);
        List<LatLng> pts = mapController.buildArcPoints(opts);
        // When no points come back nothing is created, overlay stays null, and the setters stop
        // redrawing until onDraw is called again.
        if (pts == null || pts.isEmpty()) return;

        if (overlay == null) {
            GenericOverlayImpl impl = new GenericOverlayImpl(
                    "extral-arc-" + arcCounter++,
                    GenericOverlayImpl.Type.ARC,
                    pts, strokeColor, width);
            impl.setMapController(mapController);
            impl.setVisible(visible);
            impl.setZIndex(zIndex);
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            GenericOverlayImpl exist = (GenericOverlayImpl) overlay;
            exist.setPoints(pts);
            exist.setColor(strokeColor);
            exist.setWidth(width);
            exist.setVisible(visible);
            exist.setZIndex(zIndex);
        }
    }

    public void setPoints(LatLng start, LatLng passed, LatLng end) {
        this.start = start;
        this.passed = passed;
        this.end = end;
        if (overlay != null) onDraw();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        if (overlay != null) onDraw();
    }

    public void setWidth(float w) {
        this.width = w;
        if (overlay != null) onDraw();
    }
}
