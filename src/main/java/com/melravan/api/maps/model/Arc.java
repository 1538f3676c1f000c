/*
 * Wraps a map overlay handle as an arc, forwarding removal, id, stroke width, color and visibility
 * to it, while the z-index is kept only in this object.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

public final class Arc {
    private final GenericOverlayImpl impl;
    private float zIndex;

    public Arc(OverlayImpl overlayImpl) {
        // Casting here means a handle that is not a GenericOverlayImpl fails with
        // ClassCastException at construction rather than on first use.
        this.impl = (GenericOverlayImpl) overlayImpl;

    }

    public void remove() {
        impl.remove();
    }

    public String getId() {
         return impl.getId();
    }

    public void setStrokeWidth(float width) {
       impl.setWidth(width);

    }
    public float getStrokeWidth() {
        return impl.getWidth();
    }

    public void setStrokeColor(int color) {
        impl.setColor(color);
    }

    public int getStrokeColor() {
       return impl.getColor();
    }

    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    public boolean isVisible() {
       return impl.isVisible();
    }

    public void setZIndex(float zIndex) {
        // Not forwarded to the overlay, so this changes only what getZIndex returns.
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }
}
