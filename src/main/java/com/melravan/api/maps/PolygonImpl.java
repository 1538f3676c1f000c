/*
 * Keeps a polygon's outer ring, holes, fill and stroke style, and draws them as one item in its
 * own OverlayRenderer under a per-instance id. addToMap creates the renderer and passes doRender
 * to it. After that, every setter that changes geometry, style or visibility calls triggerUpdate,
 * which clears the renderer and renders again. remove sets a flag that stops all later drawing and
 * unregisters the polygon from the MapController given through setMapController. contains tests a
 * point against the stored outer ring only.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 多边形覆盖物实现类，使用 OverlayRenderer 统一渲染。
 */
public class PolygonImpl implements OverlayImpl {
    private MapLibreMap maplibreMap;
    private OverlayRenderer renderer;
    private MapController mapController;

    /**
     * The outer lists are copied in by the constructor and setters and copied out by the getters;
     * the inner hole lists are shared by reference.
     */
    private List<LatLng> points = new ArrayList<>();
    private List<List<LatLng>> holes = new ArrayList<>();
    private int fillColor;
    private int strokeColor;
    private float strokeWidth = 4;
    private float zIndex;
    private boolean visible = true;

    private boolean removed = false;

    /**
     * Shared by all instances and bumped at each construction, giving ids melravan-polygon-0,
     * melravan-polygon-1 and so on in creation order.
     */
    private static int counter = 0;
    private final String id = "melravan-polygon-" + (counter++);

    public PolygonImpl(List<LatLng> points, List<List<LatLng>> holes,
            int fillColor, int strokeColor, float strokeWidth) {
        if (points != null)
            this.points.addAll(points);
        if (holes != null)
            this.holes.addAll(holes);
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        // Fewer than 3 vertices cannot enclose an area, so nothing is drawn; after triggerUpdate
        // this leaves the polygon off the map.
        if (removed || renderer == null || points.size() < 3)
            return;
        renderer.renderPolygon(id, points, holes,
                fillColor, strokeColor, strokeWidth, visible);
    }

    public void triggerUpdate() {
        // After remove nothing is redrawn, whichever setter or bringToFront is called.
        if (removed)
            return;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void bringToFront() {
        // Implemented as a full clear-and-redraw through triggerUpdate.
        triggerUpdate();
    }

    @Override
    public void remove() {
        // Set before clearing, so any later doRender call returns without drawing.
        removed = true;
        if (renderer != null)
            renderer.removeAll();
        if (mapController != null)
            mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    // ── 顶点 ──────────────────────────────────────────────────────

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> pts) {
        points.clear();
        if (pts != null)
            points.addAll(pts);
        triggerUpdate();
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    public void setHoles(List<List<LatLng>> h) {
        holes.clear();
        if (h != null)
            holes.addAll(h);
        triggerUpdate();
    }

    // ── 样式 ──────────────────────────────────────────────────────

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        triggerUpdate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        triggerUpdate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        triggerUpdate();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // Only stores the value and asks the controller to reorder; before setMapController has
        // run, storing is all that happens.
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();
    }

    /**
     * 判断给定点是否在多边形内（射线法）
     */
    public boolean contains(LatLng point) {
        if (point == null || points.size() < 3) return false;
        double x = point.longitude, y = point.latitude;
        boolean inside = false;
        int n = points.size();
        // Ray casting: for each edge j to i, inside flips when a ray from the point toward larger
        // longitude crosses that edge. The straddle test also ensures the two latitudes differ, so
        // the denominator is never zero. Example: ring (0,0),(10,0),(10,10),(0,10) as lat,lon and
        // point (5,5). Only edges (0,0)-(10,0) and (10,10)-(0,10) straddle latitude 5. They cross
        // at longitudes 0 and 10, and only 5 < 10 holds, so one flip gives true.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng p1 = points.get(i), p2 = points.get(j);
            if ((p1.latitude > y) != (p2.latitude > y)
                    && x < (p2.longitude - p1.longitude) * (y - p1.latitude) / (p2.latitude - p1.latitude) + p1.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

}
