// Stand-in for MapLibre Android's CircleLayer (stubs/maplibre).
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) { super(layerId, sourceId); }

    /**
     * Only stores the filter, with no thread check; MapLibre passes filter.toArray() to the native
     * layer.
     */
    public void setFilter(Expression filter) { this.filter = filter; }
}
