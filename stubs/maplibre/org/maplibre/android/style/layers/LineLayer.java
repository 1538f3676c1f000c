// Stand-in for MapLibre Android's LineLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public void setFilter(Expression filter) { this.filter = filter; }

    public PropertyValue<Float> getLineWidth() { return getProperty("line-width"); }

    public PropertyValue<String> getLineColor() { return getProperty("line-color"); }

    public PropertyValue<Float> getLineOpacity() { return getProperty("line-opacity"); }

    public PropertyValue<Float[]> getLineDasharray() { return getProperty("line-dasharray"); }

    public PropertyValue<String> getLinePattern() { return getProperty("line-pattern"); }

    public PropertyValue<String> getLineCap() { return getProperty("line-cap"); }

    public PropertyValue<String> getLineJoin() { return getProperty("line-join"); }

    public PropertyValue<String> getLineGradient() { return getProperty("line-gradient"); }
}
