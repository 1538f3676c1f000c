/*
 * Contract that PolygonImpl and PolylineImpl fulfil: attach to a map, bring to front, remove, and
 * report id and z-index.
 */
package com.melravan.api.maps;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 覆盖物内部实现接口，各 overlay 实现类必须实现此接口。
 */
public interface OverlayImpl {
    void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView);

    void bringToFront();

    void remove();

    String getId();

    float getZIndex();
}
