/*
 * Wraps a SymbolMarkerImpl and forwards nearly every getter and setter to it, so a Marker keeps no
 * marker state beyond that one reference. A few methods add their own logic. setToTop lifts the
 * z-index above the highest marker z-index the map controller reports, then brings the marker
 * forward. The geo-point pair converts between IPoint's x/y and LatLng's latitude/longitude.
 * Equality and hashing go through the wrapped object, so two Marker wrappers around equal impls
 * compare equal.
 */
package com.melravan.api.maps.model;

import com.melravan.api.mapcore.IPoint;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.SymbolMarkerImpl;

import java.util.ArrayList;

public final class Marker {

    /**
     * Set once by the constructor without a null check; equals and hashCode allow for null here,
     * but every forwarding method calls straight through it.
     */
    private final SymbolMarkerImpl impl;

    public Marker(SymbolMarkerImpl impl) {
        this.impl = impl;
    }

    public LatLng getPosition() {
        return impl.getPosition();
    }

    public void setPosition(LatLng latLng) {
        impl.setPosition(latLng);
    }

    public void setPositionByPixels(int x, int y) {
        impl.setPositionByPixels(x, y);
    }

    public String getTitle() {
        return impl.getTitle();
    }

    public void setTitle(String title) {
        impl.setTitle(title);
    }

    public String getSnippet() {
        return impl.getSnippet();
    }

    public void setSnippet(String snippet) {
        impl.setSnippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        impl.setIcon(icon);
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        impl.setIcons(icons);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return impl.getIcons();
    }

    public void setPeriod(int period) {
        impl.setPeriod(period);
    }

    public int getPeriod() {
        return impl.getPeriod();
    }

    public void setAnchor(float anchorU, float anchorV) {
        impl.setAnchor(anchorU, anchorV);
    }

    public float getAnchorU() {
        return impl.getAnchorU();
    }

    public float getAnchorV() {
        return impl.getAnchorV();
    }

    public void setDraggable(boolean draggable) {
        impl.setDraggable(draggable);
    }

    public boolean isDraggable() {
        return impl.isDraggable();
    }

    public void setInfoWindowEnable(boolean enable) {
        impl.setInfoWindowEnable(enable);
    }

    public boolean isInfoWindowEnable() {
        return impl.isInfoWindowEnable();
    }

    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    public boolean isVisible() {
        return impl.isVisible();
    }

    public void setFlat(boolean flat) {
        impl.setFlat(flat);
    }

    public boolean isFlat() {
        return impl.isFlat();
    }

    public void setRotateAngle(float angle) {
        impl.setRotateAngle(angle);
    }

    public float getRotateAngle() {
        return impl.getRotateAngle();
    }

    /**
     * Puts this marker above the others. If the controller reports a highest marker z-index of
     * 3.0, this one gets 4.0. With no controller, the z-index stays as it is and only bringToFront
     * runs.
     */
    public void setToTop() {
        MapController controller = impl.getMapController();
        if (controller != null) {
            impl.setZIndex(controller.maxMarkerZIndex() + 1.0f);
        }
        impl.bringToFront();
    }

    /**
     * IPoint holds longitude in x and latitude in y, so they are swapped into LatLng's
     * latitude-first order; a null point leaves the position unchanged.
     */
    public void setGeoPoint(IPoint point) {
        if (point != null) {
            setPosition(new LatLng(point.getY(), point.getX(), false));
        }
    }

    /**
     * Returns null when getPosition gives null. Otherwise it returns a view over the LatLng read
     * at this call, where x is longitude and y is latitude. Its set does nothing, so writing to
     * the result does not move the marker; setGeoPoint does that.
     */
    public IPoint getGeoPoint() {
        LatLng latLng = getPosition();
        if (latLng == null) {
            return null;
        }
        return new IPoint() {
            public double getX() {
                return latLng.longitude;
            }

            public double getY() {
                return latLng.latitude;
            }

            public void set(double x, double y) {
            }
        };
    }

    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    public float getZIndex() {
        return impl.getZIndex();
    }

    public void setObject(Object object) {
        impl.setObject(object);
    }

    public Object getObject() {
        return impl.getObject();
    }

    public void showInfoWindow() {
        impl.showInfoWindow();
    }

    public void hideInfoWindow() {
        impl.hideInfoWindow();
    }

    public boolean isInfoWindowShown() {
        return impl.isInfoWindowShown();
    }

    /**
     * Same effect as remove; both call the impl's remove.
     */
    public void destroy() {
        impl.remove();
    }

    public void remove() {
        impl.remove();
    }

    public String getId() {
        return impl.getId();
    }

    /**
     * Equal when both wrap equal impls; a Marker whose impl is null equals only itself.
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof Marker)) {
            return false;
        }
        return impl != null && impl.equals(((Marker) another).impl);
    }

    /**
     * Hashes the same impl that equals compares, using 0 for null, so equal markers share a hash.
     */
    @Override
    public int hashCode() {
        return impl != null ? impl.hashCode() : 0;
    }
}
