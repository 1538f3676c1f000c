// Stand-in for MapLibre Android's VisibleRegion (stubs/maplibre): the four view corners and their bounds.
package org.maplibre.android.geometry;

public class VisibleRegion {
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng farLeft, LatLng farRight, LatLng nearLeft, LatLng nearRight, LatLngBounds latLngBounds) {
        this.farLeft = farLeft; this.farRight = farRight; this.nearLeft = nearLeft; this.nearRight = nearRight;
        this.latLngBounds = latLngBounds;
    }
}
