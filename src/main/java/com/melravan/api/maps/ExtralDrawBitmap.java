/*
 * Shows a bitmap on the map through a GroundOverlayImpl. onDraw creates it on the first call that
 * has both a controller and a bitmap, and after that reapplies every stored field to the same
 * instance. The setters store a value and redraw only when the overlay already exists.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

/**
 * 手势绘制 — 图片/位图显示工具类。
 *
 * <p>底层用 {@link GroundOverlayImpl} 渲染。</p>
 */
public class ExtralDrawBitmap extends ExtralBaseDraw {

    private Bitmap bitmap;
    private LatLng position;
    private float width;
    private float height;
    private LatLngBounds bounds;
    private float bearing;
    private float transparency;
    /**
     * Anchor defaults to the image centre, (0.5, 0.5).
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;

    public ExtralDrawBitmap(MapView mapView) {
    }

    /**
     * {@inheritDoc}
     * <p>注意：bitmap 为 null 时本方法不会创建 overlay；调用方需通过 setBitmap 注入再调用本方法。</p>
     */
    @Override
    public void onDraw() {
        if (mapController == null || bitmap == null) return;
        if (overlay == null) {
            GroundOverlayImpl impl = new GroundOverlayImpl();
            impl.setMapController(mapController);
            applyFields(impl);
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            applyFields((GroundOverlayImpl) overlay);
        }
    }

    /**
     * Bounds win over position: with bounds set, position, width and height are not applied; with
     * neither set, only bitmap, anchor, bearing, transparency, visibility and zIndex are pushed.
     * Width, height, bearing and transparency that were never set go through as 0.
     */
    private void applyFields(GroundOverlayImpl impl) {
        impl.setBitmap(bitmap);
        if (bounds != null) {
            impl.setBounds(bounds);
        } else if (position != null) {
            impl.setPosition(position);
            impl.setDimensions(width, height);
        }
        impl.setAnchor(anchorU, anchorV);
        impl.setBearing(bearing);
        impl.setTransparency(transparency);
        impl.setVisible(visible);
        impl.setZIndex(zIndex);
    }

    public void setBitmap(Bitmap bitmap) {
        // Passing null after the overlay exists makes onDraw return early, so the overlay keeps
        // showing the previous bitmap.
        this.bitmap = bitmap;
        if (overlay != null) onDraw();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (overlay != null) onDraw();
    }

    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
        if (overlay != null) onDraw();
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        if (overlay != null) onDraw();
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        if (overlay != null) onDraw();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (overlay != null) onDraw();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        if (overlay != null) onDraw();
    }
}
