// Stand-in for MapLibre Android's LatLngBounds (stubs/maplibre): north/east/south/west box.
package org.maplibre.android.geometry;

public class LatLngBounds {
    private final double latNorth, lonEast, latSouth, lonWest;

    LatLngBounds(double north, double east, double south, double west) {
        this.latNorth = north; this.lonEast = east; this.latSouth = south; this.lonWest = west;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        if (Double.isNaN(latNorth) || Double.isNaN(latSouth) || Double.isNaN(lonEast) || Double.isNaN(lonWest)) {
            throw new IllegalArgumentException("latitude and longitude must not be NaN");
        }
        // Only NaN and north below south are rejected here; MapLibre's from also rejects latitudes
        // outside -90..90 and infinite longitudes.
        if (latNorth < latSouth) throw new IllegalArgumentException("latNorth cannot be less than latSouth");
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public LatLng getSouthWest() { return new LatLng(latSouth, lonWest); }

    public LatLng getNorthEast() { return new LatLng(latNorth, lonEast); }

    public LatLng getCenter() { return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2); }

    public double getLatNorth() { return latNorth; }

    public double getLatSouth() { return latSouth; }

    public double getLonEast() { return lonEast; }

    public double getLonWest() { return lonWest; }

    public boolean contains(LatLng p) {
        return p.getLatitude() <= latNorth && p.getLatitude() >= latSouth
                && p.getLongitude() <= lonEast && p.getLongitude() >= lonWest;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds b = (LatLngBounds) o;
        return latNorth == b.latNorth && latSouth == b.latSouth && lonEast == b.lonEast && lonWest == b.lonWest;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(latNorth, lonEast, latSouth, lonWest);
    }

    @Override
    public String toString() { return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest; }
}
