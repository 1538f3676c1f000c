// Stand-in for MapLibre Android's HeatmapLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class HeatmapLayer extends Layer {
    public HeatmapLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    /**
     * Only stores the filter, with no thread check; MapLibre passes filter.toArray() to the native
     * layer.
     */
    public void setFilter(Expression filter) { this.filter = filter; }
}
