// Stand-in for MapLibre Android's RasterLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public PropertyValue<Float> getRasterOpacity() { return getProperty("raster-opacity"); }

    public PropertyValue<Float> getRasterFadeDuration() { return getProperty("raster-fade-duration"); }
}
