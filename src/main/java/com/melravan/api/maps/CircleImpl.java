/*
 * Keeps a circle's geometry and colors and draws it through an OverlayRenderer created in
 * addToMap, once the map style is available. Each setter except setZIndex stores its value and
 * then redraws by clearing the renderer and drawing again with the full state; setZIndex instead
 * asks the MapController to reorder all overlays. The removed flag makes remove final, so no draw
 * path runs after it. zIndex is kept for getZIndex and ordering but is not passed to renderCircle.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import org.maplibre.android.maps.MapLibreMap;

/**
 * Circle 的实际渲染实现。
 */
public class CircleImpl implements OverlayImpl {

    /**
     * Static counter shared by all circles, so ids such as melravan-circle-0 and melravan-circle-1
     * differ across instances.
     */
    private static int counter;

    private final String id;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;

    /**
     * Set once by remove and never cleared, so the instance cannot be drawn again.
     */
    private boolean removed = false;

    private OverlayRenderer renderer;
    private MapController mapController;
    private MapLibreMap maplibreMap;

    public CircleImpl(LatLng center, double radius,
                      float strokeWidth, int strokeColor,
                      int fillColor, float zIndex, boolean visible) {
        this.id = "melravan-circle-" + (counter++);
        this.center = center;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
    }

    /**
     * The first draw is deferred through withStyle rather than run directly, so a circle added
     * while the style is still loading appears once the style is ready.
     */
    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    /**
     * Before addToMap the renderer is null and nothing is drawn; until then the setters only store
     * values.
     */
    private void doRender() {
        if (removed) return;
        if (renderer != null) {
            renderer.renderCircle(id, center, radius, fillColor, strokeColor, strokeWidth, visible);
        }
    }

    /**
     * Clearing first and then drawing means every visible change is a full redraw of this circle
     * with all current fields, not an update of one property.
     */
    private void updateRender() {
        if (removed) return;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    // ===== OverlayImpl =====

    @Override
    public void bringToFront() {
        // No ordering change is made here; this is a plain redraw.
        updateRender();
    }

    @Override
    public void remove() {
        // The flag is set before clearing, so a style callback still pending from addToMap returns
        // early instead of drawing the circle back.
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    // ===== Circle 对外读写 =====

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        updateRender();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        updateRender();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        updateRender();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateRender();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        updateRender();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // No redraw here; ordering is left to the controller, and it is skipped when
        // setMapController was never called.
        if (mapController != null) mapController.reorderAllByZIndex();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateRender();
    }
}
