/*
 * Thin wrapper over a PolygonImpl: every method forwards straight to the impl, which holds the
 * points, colours, stroke width, z-index, visibility and id. contains asks the impl whether a
 * given LatLng lies inside the shape.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.PolygonImpl;

import java.util.List;

public final class Polygon {

    /**
     * Set once in the constructor with no null check; every call on this Polygon acts on whatever
     * impl was passed in.
     */
    private final PolygonImpl impl;

    public Polygon(PolygonImpl impl) {
        this.impl = impl;
    }

    public List<LatLng> getPoints() {
        return impl.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        impl.setPoints(points);
    }

    public int getFillColor() {
        return impl.getFillColor();
    }

    public void setFillColor(int color) {
        impl.setFillColor(color);
    }

    public int getStrokeColor() {
        return impl.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        impl.setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        impl.setStrokeWidth(width);
    }

    public float getStrokeWidth() {
        return impl.getStrokeWidth();
    }

    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    public float getZIndex() {
        return impl.getZIndex();
    }

    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * The answer comes entirely from the impl; no geometry is computed here.
     */
    public boolean contains(LatLng latLng) {
        return impl.contains(latLng);
    }

    public void remove() {
        impl.remove();
    }

    public String getId() {
        return impl.getId();
    }
}
