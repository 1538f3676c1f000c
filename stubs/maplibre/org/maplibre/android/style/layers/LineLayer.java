// Stand-in for MapLibre Android's LineLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    /**
     * Only stores the filter, with no thread check; MapLibre passes filter.toArray() to the native
     * layer.
     */
    public void setFilter(Expression filter) { this.filter = filter; }
}
