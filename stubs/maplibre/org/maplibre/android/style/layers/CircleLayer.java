// Stand-in for MapLibre Android's CircleLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public void setFilter(Expression filter) { this.filter = filter; }

    public PropertyValue<Float> getCircleRadius() { return getProperty("circle-radius"); }

    public PropertyValue<String> getCircleColor() { return getProperty("circle-color"); }

    public PropertyValue<Float> getCircleStrokeWidth() { return getProperty("circle-stroke-width"); }

    public PropertyValue<Float> getCircleOpacity() { return getProperty("circle-opacity"); }
}
