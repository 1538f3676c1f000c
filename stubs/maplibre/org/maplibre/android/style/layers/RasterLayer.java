// Stand-in for MapLibre Android's RasterLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) { super(layerId, sourceId); }
}
