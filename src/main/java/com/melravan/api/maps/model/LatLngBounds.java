package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude/longitude aligned rectangle defined by its southwest and
 * northeast corners.
 */
public final class LatLngBounds implements Parcelable {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Constructs a LatLngBounds from the given southwest and northeast corners.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Corners are stored as given. Nothing checks that either is non-null or that southwest
        // really lies south-west of northeast.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Convenience to return a new {@code Builder}. */
    public static Builder builder() {
        return new Builder();
    }

    /** Returns whether the rectangle contains the given point. */
    public boolean contains(LatLng point) {
        // Inclusive on every edge. A null point throws NullPointerException.
        boolean containsLat = point.latitude >= southwest.latitude &&
                point.latitude <= northeast.latitude;
        boolean containsLng = point.longitude >= southwest.longitude &&
                point.longitude <= northeast.longitude;
        return containsLat && containsLng;
    }

    /** Returns whether the rectangle contains the given LatLngBounds. */
    public boolean contains(LatLngBounds other) {
        // If both corners of other lie inside, all of other lies inside, since both boxes are
        // rectangles in latitude and longitude.
        return contains(other.southwest) && contains(other.northeast);
    }

    /** Returns whether this rectangle and the given LatLngBounds intersect. */
    public boolean intersects(LatLngBounds other) {
        // Overlap is tested per axis. The boxes miss only when one lies wholly beyond the other,
        // so boxes that only share an edge count as intersecting.
        boolean latIntersects = !(southwest.latitude > other.northeast.latitude ||
                northeast.latitude < other.southwest.latitude);
        boolean lngIntersects = !(southwest.longitude > other.northeast.longitude ||
                northeast.longitude < other.southwest.longitude);
        return latIntersects && lngIntersects;
    }

    /** Returns the smallest LatLngBounds that includes this LatLngBounds and {@code point}. */
    public LatLngBounds including(LatLng point) {
        double lowlat, hilat, lowlng, hilng;
        // Returns a new box and leaves this one unchanged. Example: box (0,0)-(1,1) including
        // (2,-1) gives (0,-1)-(2,1).
        lowlat = Math.min(southwest.latitude, point.latitude);
        hilat = Math.max(northeast.latitude, point.latitude);
        lowlng = Math.min(southwest.longitude, point.longitude);
        hilng = Math.max(northeast.longitude, point.longitude);
        // false keeps the min and max values exact instead of wrapping, clamping or rounding them.
        return new LatLngBounds(new LatLng(lowlat, lowlng, false), new LatLng(hilat, hilng, false));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + ((southwest == null) ? 0 : southwest.hashCode());
        result = prime * result + ((northeast == null) ? 0 : northeast.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) obj;
        if (southwest == null) {
            if (other.southwest != null) {
                return false;
            }
        } else if (!southwest.equals(other.southwest)) {
            return false;
        }
        if (!java.util.Objects.equals(northeast, other.northeast)) {
            return false;
        }
        return true;
    }

    /** Returns a string representation of this object, for debugging. */
    @Override
    public String toString() {
        return "LatLngBounds{" +
                "southwest=" + southwest +
                ", northeast=" + northeast +
                "}";
    }

    /**
     * 经纬度范围对象转 MapLibre LatLngBounds。
     *
     * @return MapLibre {@link org.maplibre.android.geometry.LatLngBounds} 对象。
     */
    public org.maplibre.android.geometry.LatLngBounds toMapLibre() {
        final org.maplibre.android.geometry.LatLng sw = southwest.toMapLibre();
        final org.maplibre.android.geometry.LatLng ne = northeast.toMapLibre();
        // MapLibre's from() takes north, east, south, west, in that order.
        return org.maplibre.android.geometry.LatLngBounds.from(ne.getLatitude(), ne.getLongitude(),
                sw.getLatitude(), sw.getLongitude());
    }

    public static LatLngBounds fromMapLibre(final org.maplibre.android.geometry.LatLngBounds bounds) {
        if (bounds == null) {
            return null;
        } else {
            // A null corner from MapLibre becomes a null corner here.
            final LatLng sw = LatLng.fromMapLibre(bounds.getSouthWest());
            final LatLng ne = LatLng.fromMapLibre(bounds.getNorthEast());
            return new LatLngBounds(sw, ne);
        }
    }

    /** Builds a LatLngBounds to include a sequence of points. */
    public static final class Builder {

        /**
         * Starting at the opposite infinities lets the first included point set all four edges.
         */
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west  = Double.POSITIVE_INFINITY;
        private double east  = Double.NEGATIVE_INFINITY;

        /** Includes a point in the rectangle that will be built. */
        public Builder include(LatLng point) {
            // Null points are skipped.
            if (point == null) {
                return this;
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** Creates the rectangle. */
        public LatLngBounds build() {
            // With no points included, south is +∞ and north is −∞, so the result contains no
            // point. false stores these values directly; the formatting path would turn an
            // infinite longitude into NaN.
            return new LatLngBounds(new LatLng(south, west, false), new LatLng(north, east, false));
        }
    }
    // 序列化创建类
    public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // southwest is written before northeast, and LatLngBoundsCreator reads them in that order.
        out.writeParcelable(southwest, flags);
        out.writeParcelable(northeast, flags);
    }
}
