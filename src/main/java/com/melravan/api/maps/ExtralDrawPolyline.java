package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势绘制 — 折线工具类。
 *
 * <p>底层渲染通过 {@link PolylineImpl}。</p>
 */
public class ExtralDrawPolyline extends ExtralBaseDraw {

    private List<LatLng> points = new ArrayList<>();
    private int color = Color.BLACK;
    private float width = 8f;
    private boolean dottedLine = false;

    /**
     * 具体挂载在 {@link #addToMap(MapController)} 时完成。
     */
    public ExtralDrawPolyline(MapView mapView) {
    }

    @Override
    public void onDraw() {
        // As with the polygon tool there is no point check: PolylineImpl itself draws nothing
        // until it has two points.
        if (mapController == null) return;
        if (overlay == null) {
            PolylineImpl impl = new PolylineImpl(points, color, width);
            impl.setMapController(mapController);
            impl.setDottedLine(dottedLine);
            impl.setVisible(visible);
            impl.setZIndex(zIndex);
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            PolylineImpl exist = (PolylineImpl) overlay;
            exist.setPoints(points);
            exist.setColor(color);
            exist.setWidth(width);
            exist.setDottedLine(dottedLine);
            exist.setVisible(visible);
            exist.setZIndex(zIndex);
        }
    }

    public void setPoints(List<LatLng> points) {
        // The input is copied, so later changes to the caller's list do not reach this tool.
        this.points.clear();
        if (points != null) this.points.addAll(points);
        if (overlay != null) onDraw();
    }

    public void setColor(int color) {
        this.color = color;
        if (overlay != null) onDraw();
    }

    public void setWidth(float width) {
        this.width = width;
        if (overlay != null) onDraw();
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        if (overlay != null) onDraw();
    }
}
