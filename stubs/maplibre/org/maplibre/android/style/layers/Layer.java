// Stand-in for MapLibre Android's Layer (stubs/maplibre): id, source id, properties and filter held in memory.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    protected Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() { return id; }

    public String getSourceId() { return sourceId; }

    public void setProperties(PropertyValue<?>... values) {
        if (values == null) return;
        for (PropertyValue<?> v : values) if (v != null) properties.put(v.name, v.value);
    }

    /** "visible" unless visibility was set to something else. */
    public PropertyValue<String> getVisibility() {
        Object v = properties.get("visibility");
        return new PropertyValue<>("visibility", v instanceof String ? (String) v : "visible");
    }

    public Expression getFilter() { return filter; }

    /** All properties set so far, by style name (e.g. "line-width"). */
    public Map<String, Object> getProperties() { return Collections.unmodifiableMap(properties); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id='" + id + "', source='" + sourceId + "'}"; }
}
