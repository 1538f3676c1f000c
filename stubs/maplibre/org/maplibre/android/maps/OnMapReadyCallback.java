// Stand-in for MapLibre Android's OnMapReadyCallback (stubs/maplibre).
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap mapLibreMap);
}
