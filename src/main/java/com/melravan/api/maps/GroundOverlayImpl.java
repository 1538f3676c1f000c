package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.maplibre.android.maps.MapLibreMap;

/**
 * GroundOverlay 的实际渲染实现，使用 OverlayRenderer 统一渲染。
 */
public class GroundOverlayImpl implements OverlayImpl {

    /** 每度纬度对应的近似米数，与 OverlayRenderer 一致 */
    private static final double METERS_PER_DEGREE = 111320.0;

    /**
     * Static counter shared by all ground overlays, so ids differ across instances.
     */
    private static int counter;

    private final String id = "melravan-groundoverlay-" + (counter++);

    private Bitmap bitmap;
    /**
     * Explicit bounds win over position and size. setPosition and setDimensions clear them, so a
     * later move or resize of an overlay built from bounds takes effect.
     */
    private LatLngBounds bounds;
    private LatLng position;
    /** Width and height in metres. A height of 0 or less follows the bitmap's aspect ratio. */
    private float width;
    private float height;
    /** 0 is opaque, 1 fully transparent. Not clamped. */
    private float transparency;
    private float bearing;
    /** Where position lies in the image: 0 is the left or top edge, 1 the right or bottom edge. */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private float zIndex;
    private boolean visible = true;

    private boolean removed = false;

    private OverlayRenderer renderer;
    private MapController mapController;
    private MapLibreMap maplibreMap;

    public GroundOverlayImpl() {
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        // A null map (an extral draw added before the map is ready) leaves the overlay holding
        // its state only; nothing is drawn.
        if (maplibreMap == null) return;
        this.maplibreMap = maplibreMap;
        this.renderer = new OverlayRenderer(maplibreMap);
        // doRender may run later through withStyle, so it re-checks removed before drawing.
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null) return;
        LatLngBounds effective = effectiveBounds();
        // Without a bitmap or a placement there is nothing to draw.
        if (bitmap == null || effective == null) return;
        renderer.renderGroundOverlay(id, bitmap, effective, transparency, bearing, visible);
    }

    /**
     * The explicit bounds if set; otherwise a box of width x height metres placed on position at
     * the anchor, centred by default. Example: 1000 m x 500 m at latitude 60 gives half extents of
     * about 0.00225° lat and 0.00898° lng.
     */
    private LatLngBounds effectiveBounds() {
        if (bounds != null) return bounds;
        if (position == null || width <= 0) return null;
        float h = height;
        if (h <= 0) {
            if (bitmap == null || bitmap.getWidth() <= 0) return null;
            h = width * bitmap.getHeight() / bitmap.getWidth();
        }
        double halfLat = h / 2.0 / METERS_PER_DEGREE;
        double halfLng = width / 2.0 / (METERS_PER_DEGREE * Math.cos(Math.toRadians(position.latitude)));
        return new LatLngBounds(
                new LatLng(position.latitude - 2 * (1 - anchorV) * halfLat, position.longitude - 2 * anchorU * halfLng, false),
                new LatLng(position.latitude + 2 * anchorV * halfLat, position.longitude + 2 * (1 - anchorU) * halfLng, false));
    }

    /**
     * Before addToMap the renderer is null, so setters only store the new value.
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
        // Only redraws; the z-order is not changed here.
        updateRender();
    }

    @Override
    public void remove() {
        // Set first so any pending or later render call becomes a no-op.
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    // ===== GroundOverlay 对外读写 =====

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateRender();
    }

    /**
     * Also derives the centre and the size in metres, so getPosition, getWidth and getHeight
     * describe the box. A null argument clears the bounds and leaves the rest unchanged.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        if (bounds != null && bounds.southwest != null && bounds.northeast != null) {
            double midLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            double midLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            this.position = new LatLng(midLat, midLng, false);
            this.height = (float) ((bounds.northeast.latitude - bounds.southwest.latitude) * METERS_PER_DEGREE);
            this.width = (float) ((bounds.northeast.longitude - bounds.southwest.longitude)
                    * METERS_PER_DEGREE * Math.cos(Math.toRadians(midLat)));
        }
        updateRender();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.bounds = null;
        updateRender();
    }

    /**
     * @param width  宽度，单位米
     * @param height 高度，单位米；小于等于 0 时按图片宽高比计算
     */
    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
        this.bounds = null;
        updateRender();
    }

    void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        updateRender();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        updateRender();
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        updateRender();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // A zIndex change reorders all overlays through the controller instead of redrawing this
        // overlay.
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
