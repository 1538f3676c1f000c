// Stand-in for MapLibre Android's CameraUpdate (stubs/maplibre): computes a camera from the current map.
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap mapLibreMap);
}
