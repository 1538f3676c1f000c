/*
 * Holds the drawing settings for map clusters. These cover fill colors chosen by point-count
 * thresholds, a base radius with optional radius stops, the stroke and opacity, and the count
 * label's size, color, halo and font. They also cover how a lone point is shown: by bitmap, by
 * scale or by full marker options. Each setter stores its value and returns the same instance, so
 * calls chain, and each getter hands back what was stored.
 */
package com.melravan.api.maps.cluster;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melravan.api.maps.SFMTextFonts;
import com.melravan.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder-style style options for the cluster feature.
 *
 * <p>Covers the cluster circle (with optional color/radius stops), the count
 * text label drawn on it, and the icon or {@link MarkerOptions} used for
 * single points.
 */
public class ClusterStyleOptions {

    /**
     * Never null: the list starts with three default stops, and both replacing setters install a
     * fresh list. The getter returns this live list, so adding to the returned list changes these
     * options directly.
     */
    private List<ClusterColorStop> circleColorStops = new ArrayList<>();
    private float circleRadius = 16f;
    /**
     * Null until set, and kept alongside the plain circleRadius value.
     */
    private List<ClusterRadiusStop> circleRadiusStops;
    private int circleStrokeColor = Color.WHITE;
    private float circleStrokeWidth = 2f;
    private float circleOpacity = 0.85f;

    private float textSize = 13f;
    private int textColor = Color.WHITE;
    private int textHaloColor = Color.parseColor("#33000000");
    private float textHaloWidth = 2f;
    private String[] textFont = SFMTextFonts.DEFAULT;

    private Bitmap singleIconBitmap;
    private float singleIconSize = 1f;
    private MarkerOptions singleMarkerOptions;

    public ClusterStyleOptions() {
        // Default stops at counts 0, 10 and 50, in ascending order. Any call to circleColorStops
        // or circleColor discards all three rather than merging with them.
        circleColorStops.add(new ClusterColorStop(0, Color.parseColor("#42A5F5")));
        circleColorStops.add(new ClusterColorStop(10, Color.parseColor("#FF9800")));
        circleColorStops.add(new ClusterColorStop(50, Color.parseColor("#F44336")));
    }

    /** Cluster circle color stops (count → color). */
    public List<ClusterColorStop> getCircleColorStops() { return circleColorStops; }

    public ClusterStyleOptions circleColorStops(List<ClusterColorStop> stops) {
        // A null argument yields an empty list instead of null, and a non-null one is copied, so
        // later edits to the caller's list do not reach these options.
        this.circleColorStops = stops == null ? new ArrayList<>() : new ArrayList<>(stops);
        return this;
    }

    /** Single-color overload of {@link #circleColorStops}. */
    public ClusterStyleOptions circleColor(int color) {
        // Replaces every stop with one at count 0, so the same color applies whatever the count;
        // e.g. circleColor(Color.RED) after the defaults leaves exactly one stop.
        this.circleColorStops = new ArrayList<>();
        circleColorStops.add(new ClusterColorStop(0, color));
        return this;
    }

    public float getCircleRadius() { return circleRadius; }
    public ClusterStyleOptions circleRadius(float radius) {
        this.circleRadius = radius;
        return this;
    }

    /** Circle radius stops; null when not set. */
    public List<ClusterRadiusStop> getCircleRadiusStops() { return circleRadiusStops; }
    public ClusterStyleOptions circleRadiusStops(List<ClusterRadiusStop> stops) {
        // Unlike circleColorStops, null is kept as null here, which clears any stops set before; a
        // non-null list is copied.
        this.circleRadiusStops = stops == null ? null : new ArrayList<>(stops);
        return this;
    }

    public int getCircleStrokeColor() { return circleStrokeColor; }
    public ClusterStyleOptions circleStrokeColor(int color) {
        this.circleStrokeColor = color;
        return this;
    }

    public float getCircleStrokeWidth() { return circleStrokeWidth; }
    public ClusterStyleOptions circleStrokeWidth(float width) {
        this.circleStrokeWidth = width;
        return this;
    }

    public float getCircleOpacity() { return circleOpacity; }
    public ClusterStyleOptions circleOpacity(float opacity) {
        this.circleOpacity = opacity;
        return this;
    }

    public float getTextSize() { return textSize; }
    public ClusterStyleOptions textSize(float size) {
        this.textSize = size;
        return this;
    }

    public int getTextColor() { return textColor; }
    public ClusterStyleOptions textColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getTextHaloColor() { return textHaloColor; }
    public ClusterStyleOptions textHaloColor(int color) {
        this.textHaloColor = color;
        return this;
    }

    public float getTextHaloWidth() { return textHaloWidth; }
    public ClusterStyleOptions textHaloWidth(float width) {
        this.textHaloWidth = width;
        return this;
    }

    /** Font stack for the cluster count text. Defaults to {@link SFMTextFonts#DEFAULT}. */
    public String[] getTextFont() { return textFont; }
    public ClusterStyleOptions textFont(String[] font) {
        // Null falls back to the default font stack instead of being stored. A non-null array is
        // kept as the same array, so later writes to it show through the getter.
        this.textFont = font == null ? SFMTextFonts.DEFAULT : font;
        return this;
    }

    /**
     * Bitmap used when a cluster degrades to a single point; null when unset.
     */
    public Bitmap getSingleIconBitmap() { return singleIconBitmap; }
    public ClusterStyleOptions singleIconBitmap(Bitmap bitmap) {
        this.singleIconBitmap = bitmap;
        return this;
    }

    /** Multiplier applied to the single-point icon. {@code 1.0} = native size. */
    public float getSingleIconSize() { return singleIconSize; }
    public ClusterStyleOptions singleIconSize(float size) {
        this.singleIconSize = size;
        return this;
    }

    /**
     * Full {@link MarkerOptions} for single-point markers.
     * Returns null if not set.
     */
    public MarkerOptions getSingleMarkerOptions() { return singleMarkerOptions; }
    public ClusterStyleOptions singleMarkerOptions(MarkerOptions options) {
        this.singleMarkerOptions = options;
        return this;
    }

    @Override
    public String toString() {
        // Reports the bitmap only as true or false for whether one is set.
        return "ClusterStyleOptions{"
                + "circleColorStops=" + circleColorStops
                + ", circleRadius=" + circleRadius
                + ", circleStrokeColor=" + circleStrokeColor
                + ", circleStrokeWidth=" + circleStrokeWidth
                + ", circleOpacity=" + circleOpacity
                + ", textSize=" + textSize
                + ", textColor=" + textColor
                + ", textHaloColor=" + textHaloColor
                + ", textHaloWidth=" + textHaloWidth
                + ", textFont=" + Arrays.toString(textFont)
                + ", singleIconBitmap=" + (singleIconBitmap != null)
                + ", singleIconSize=" + singleIconSize
                + '}';
    }
}
