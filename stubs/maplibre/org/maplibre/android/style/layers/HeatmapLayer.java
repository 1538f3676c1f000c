// Stand-in for MapLibre Android's HeatmapLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class HeatmapLayer extends Layer {
    public HeatmapLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public void setFilter(Expression filter) { this.filter = filter; }

    public PropertyValue<Float> getHeatmapRadius() { return getProperty("heatmap-radius"); }

    public PropertyValue<Float> getHeatmapOpacity() { return getProperty("heatmap-opacity"); }

    public PropertyValue<Float> getHeatmapIntensity() { return getProperty("heatmap-intensity"); }

    public PropertyValue<String> getHeatmapColor() { return getProperty("heatmap-color"); }

    public PropertyValue<Float> getHeatmapWeight() { return getProperty("heatmap-weight"); }
}
