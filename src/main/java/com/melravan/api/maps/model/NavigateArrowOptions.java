/*
 * Collects settings for a navigation arrow through chained calls. The add methods append points in
 * order, and each other setter replaces one value; every call returns this. Null points, and null
 * arrays or iterables, are skipped, so nothing added through these methods puts a null into the
 * list.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class NavigateArrowOptions {

    /**
     * Points keep insertion order, and duplicates are stored as often as they are added.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10.0f;
    /**
     * Defaults are a black top, transparent sides, width 10, z-index 0, and visible.
     */
    private int topColor = Color.BLACK;
    private int sideColor = Color.TRANSPARENT;
    private float zIndex = 0.0f;
    private boolean visible = true;

    public NavigateArrowOptions add(LatLng latLng) {
        if (latLng != null) {
            points.add(latLng);
        }
        return this;
    }

    public NavigateArrowOptions add(LatLng... latLngs) {
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    points.add(latLng);
                }
            }
        }
        return this;
    }

    public NavigateArrowOptions addAll(Iterable<LatLng> latLngs) {
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    points.add(latLng);
                }
            }
        }
        return this;
    }

    public NavigateArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public NavigateArrowOptions topColor(int color) {
        this.topColor = color;
        return this;
    }

    public NavigateArrowOptions sideColor(int color) {
        this.sideColor = color;
        return this;
    }

    public NavigateArrowOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public NavigateArrowOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it change these
     * options, and nulls added that way are not filtered.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getTopColor() {
        return topColor;
    }

    public int getSideColor() {
        return sideColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
