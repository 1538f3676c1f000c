// Stand-in for MapLibre Android's CameraPosition (stubs/maplibre): target, zoom, tilt and bearing.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

import java.util.Objects;

/**
 * Unlike MapLibre's CameraPosition, this stub has no padding field, so equals and hashCode compare
 * only target, zoom, tilt and bearing.
 */
public final class CameraPosition {
    public static final CameraPosition DEFAULT = new CameraPosition(new LatLng(0, 0), 0, 0, 0);

    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target; this.zoom = zoom; this.tilt = tilt; this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition c = (CameraPosition) o;
        return Objects.equals(target, c.target) && Double.compare(zoom, c.zoom) == 0
                && Double.compare(tilt, c.tilt) == 0 && Double.compare(bearing, c.bearing) == 0;
    }

    @Override
    public int hashCode() { return Objects.hash(target, zoom, tilt, bearing); }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    public static final class Builder {
        private LatLng target;
        private double zoom;
        private double tilt;
        private double bearing;

        public Builder() {}

        public Builder(CameraPosition previous) {
            if (previous != null) {
                target = previous.target; zoom = previous.zoom; tilt = previous.tilt; bearing = previous.bearing;
            }
        }

        public Builder target(LatLng target) { this.target = target; return this; }

        public Builder zoom(double zoom) { this.zoom = zoom; return this; }

        public Builder tilt(double tilt) { this.tilt = Math.max(0, Math.min(60, tilt)); return this; }

        public Builder bearing(double bearing) {
            double b = bearing % 360;
            this.bearing = b < 0 ? b + 360 : b;
            return this;
        }

        public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
    }
}
