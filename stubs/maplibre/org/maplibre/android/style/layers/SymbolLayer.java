// Stand-in for MapLibre Android's SymbolLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    /**
     * Only stores the filter, with no thread check; MapLibre passes filter.toArray() to the native
     * layer.
     */
    public void setFilter(Expression filter) { this.filter = filter; }
}
