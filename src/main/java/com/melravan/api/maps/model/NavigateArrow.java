/*
 * Wraps an overlay implementation for a navigation arrow, forwarding points, width, colours,
 * z-index, visibility and removal to it.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

import java.util.List;

public final class NavigateArrow {

    private final GenericOverlayImpl impl;

    /**
     * The cast throws ClassCastException unless the overlay passed in is a GenericOverlayImpl.
     */
    public NavigateArrow(OverlayImpl impl) {
        this.impl = (GenericOverlayImpl) impl;
    }

    public void remove() {
        impl.remove();
    }

    public String getId() {
        return impl.getId();
    }

    public void setPoints(List<LatLng> points) {
        impl.setPoints(points);
    }

    public List<LatLng> getPoints() {
        return impl.getPoints();
    }

    public void setWidth(float width) {
        impl.setWidth(width);
    }

    public float getWidth() {
        return impl.getWidth();
    }

    /**
     * The top colour is stored as the impl's main colour, so getTopColor reads it back through
     * getColor.
     */
    public void setTopColor(int color) {
        impl.setColor(color);
    }

    public int getTopColor() {
        return impl.getColor();
    }

    public void setSideColor(int color) {
        impl.setSideColor(color);
    }

    public int getSideColor() {
        return impl.getSideColor();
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
}
