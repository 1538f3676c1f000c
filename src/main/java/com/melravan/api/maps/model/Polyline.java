/*
 * Wraps a PolylineImpl and forwards each call to it, so the line's points, style, texture and
 * visibility are held by the impl. Points can be given as one list, passed one at a time through
 * addPoint, or set as several lists through setMultiLine. setGeoMultiLine takes the lists as int
 * arrays instead. setCustomTexture is the only method that does work here: it unwraps the bitmap
 * from a BitmapDescriptor before handing it on.
 */
package com.melravan.api.maps.model;

import android.graphics.Bitmap;

import com.melravan.api.maps.PolylineImpl;

import java.util.List;

public final class Polyline {

    private final PolylineImpl impl;

    public Polyline(PolylineImpl impl) {
        this.impl = impl;
    }

    public List<LatLng> getPoints() {
        return impl.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        impl.setPoints(points);
    }

    /**
     * Passes a single point to the impl, whereas setPoints hands over a whole list.
     */
    public void addPoint(LatLng point) {
        impl.addPoint(point);
    }

    public int getColor() {
        return impl.getColor();
    }

    public void setColor(int color) {
        impl.setColor(color);
    }

    public float getWidth() {
        return impl.getWidth();
    }

    public void setWidth(float width) {
        impl.setWidth(width);
    }

    public void setGeodesic(boolean geodesic) {
        impl.setGeodesic(geodesic);
    }

    public boolean isGeodesic() {
        return impl.isGeodesic();
    }

    public void setDottedLine(boolean dotted) {
        impl.setDottedLine(dotted);
    }

    public boolean isDottedLine() {
        return impl.isDottedLine();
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

    public void setTransparency(float transparency) {
        impl.setTransparency(transparency);
    }

    public float getTransparency() {
        return impl.getTransparency();
    }

    /**
     * The nearest point is found by the impl; this method only passes the query through.
     */
    public LatLng getNearestLatLng(LatLng latLng) {
        return impl.getNearestLatLng(latLng);
    }

    public void setMultiLine(List<List<LatLng>> multiLine) {
        impl.setMultiLine(multiLine);
    }

    public List<List<LatLng>> getMultiLines() {
        return impl.getMultiLines();
    }

    public void setGeoMultiLine(List<List<int[]>> multiLine) {
        impl.setGeoMultiLine(multiLine);
    }

    public void setUseTexture(boolean useTexture) {
        impl.setUseTexture(useTexture);
    }

    public boolean isUseTexture() {
        return impl.isUseTexture();
    }

    /**
     * A null descriptor sends a null bitmap to the impl instead of throwing; otherwise the bitmap
     * is passed on exactly as getBitmap returns it.
     */
    public void setCustomTexture(BitmapDescriptor textureDescriptor) {
        Bitmap texture = null;
        if (textureDescriptor != null) {
            texture = textureDescriptor.getBitmap();
        }
        impl.setCustomTexture(texture);
    }

    public void remove() {
        impl.remove();
    }

    public String getId() {
        return impl.getId();
    }
}
