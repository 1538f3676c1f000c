// Stand-in for MapLibre Android's GeoJsonOptions (stubs/maplibre): a map of source options.
package org.maplibre.android.style.sources;

import java.util.HashMap;

/**
 * Only these four options exist here, while MapLibre's GeoJsonOptions also offers others such as
 * withMinZoom, withBuffer and withTolerance.
 */
public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withCluster(boolean cluster) { put("cluster", cluster); return this; }

    public GeoJsonOptions withClusterRadius(int radius) { put("clusterRadius", radius); return this; }

    public GeoJsonOptions withClusterMaxZoom(int maxZoom) { put("clusterMaxZoom", maxZoom); return this; }

    public GeoJsonOptions withLineMetrics(boolean lineMetrics) { put("lineMetrics", lineMetrics); return this; }
}
