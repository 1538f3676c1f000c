// Stand-in for MapLibre Android's SymbolLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    public void setFilter(Expression filter) { this.filter = filter; }

    public PropertyValue<String> getIconImage() { return getProperty("icon-image"); }

    public PropertyValue<Float> getIconSize() { return getProperty("icon-size"); }

    public PropertyValue<String> getIconAnchor() { return getProperty("icon-anchor"); }

    public PropertyValue<Float[]> getIconOffset() { return getProperty("icon-offset"); }

    public PropertyValue<Float> getIconRotate() { return getProperty("icon-rotate"); }

    public PropertyValue<String> getIconRotationAlignment() { return getProperty("icon-rotation-alignment"); }

    public PropertyValue<Float> getIconOpacity() { return getProperty("icon-opacity"); }

    public PropertyValue<String> getTextField() { return getProperty("text-field"); }

    public PropertyValue<Float> getTextSize() { return getProperty("text-size"); }

    public PropertyValue<String> getTextColor() { return getProperty("text-color"); }

    public PropertyValue<String> getTextAnchor() { return getProperty("text-anchor"); }
}
