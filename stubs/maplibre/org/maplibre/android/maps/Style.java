// Stand-in for MapLibre Android's Style (stubs/maplibre): ordered layers, sources and images held in memory.
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.CustomLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.TileSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layers are kept bottom to top; addLayer appends on top and a duplicate id replaces the old layer. Once a newer
 * style is set, this object is inert: calls on it change nothing and throw nothing.
 */
public class Style {
    private static final String[] PARSED_PROPERTIES = {"visibility", "icon-image", "icon-size", "icon-anchor",
            "icon-offset", "icon-rotate", "text-field", "line-width", "circle-radius", "circle-stroke-width"};
    private final String uri;
    private final MapLibreMap map;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private boolean loaded;
    private boolean inert;

    Style(String uri, MapLibreMap map) {
        this.uri = uri;
        this.map = map;
    }

    public String getUri() { return uri; }

    /** Bottom to top. */
    public List<Layer> getLayers() { return new ArrayList<>(layers); }

    public Layer getLayer(String id) {
        for (Layer l : layers) if (l.getId().equals(id)) return l;
        return null;
    }

    public List<Source> getSources() { return new ArrayList<>(sources.values()); }

    public Source getSource(String id) { return sources.get(id); }

    public void addSource(Source source) {
        // A duplicate id overwrites the old source here, where MapLibre throws
        // CannotAddSourceException. Once inert, this and the other mutators return quietly,
        // whereas MapLibre's Style throws IllegalStateException when used after a newer style has
        // started loading.
        if (inert || source == null) return;
        sources.put(source.getId(), source);
    }

    /** False (and nothing removed) for an unknown id or while a layer still uses the source. */
    public boolean removeSource(String id) {
        if (inert || id == null || !sources.containsKey(id)) return false;
        for (Layer l : layers) if (id.equals(l.getSourceId())) return false;
        sources.remove(id);
        return true;
    }

    public void addLayer(Layer layer) {
        if (inert || layer == null) return;
        // MapLibre throws CannotAddLayerException for an id already in use; here the old layer is
        // removed first so the new one takes its place on top.
        removeLayer(layer.getId());
        layers.add(layer);
        if (loaded && layer instanceof CustomLayer) {
            ((CustomLayer) layer).initialize();
            map.scheduleRender();
        }
    }

    public boolean removeLayer(String id) {
        if (inert || id == null) return false;
        for (int i = 0; i < layers.size(); i++) {
            Layer l = layers.get(i);
            if (id.equals(l.getId())) {
                layers.remove(i);
                if (l instanceof CustomLayer) ((CustomLayer) l).deinitialize();
                return true;
            }
        }
        return false;
    }

    public void addImage(String name, Bitmap image) {
        if (inert || name == null || image == null) return;
        images.put(name, image);
    }

    public Bitmap getImage(String id) { return id == null ? null : images.get(id); }

    public void removeImage(String name) {
        if (!inert && name != null) images.remove(name);
    }

    // ---- lifecycle, driven by MapLibreMap ----

    void markLoaded() {
        loaded = true;
        for (Layer l : getLayers()) if (l instanceof CustomLayer) ((CustomLayer) l).initialize();
    }

    void deinitializeCustomLayers() {
        for (Layer l : getLayers()) if (l instanceof CustomLayer) ((CustomLayer) l).deinitialize();
    }

    /** Replaced by a newer style. */
    void makeInert() {
        deinitializeCustomLayers();
        inert = true;
    }

    /** Reads the style document: geojson (inline data) and raster sources, and every layer's id/type/source/filter. */
    void parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.has("sources") && root.get("sources").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sources").entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                JsonObject s = e.getValue().getAsJsonObject();
                String type = string(s, "type");
                // Only inline object data is read: a URL under data gives a source with no
                // features, where MapLibre would fetch it, and sources of other types, such as
                // vector, are not added at all.
                if ("geojson".equals(type)) {
                    GeoJsonOptions options = null;
                    if (s.has("cluster") && s.get("cluster").getAsBoolean()) {
                        options = new GeoJsonOptions().withCluster(true);
                        if (s.has("clusterRadius")) options.withClusterRadius(s.get("clusterRadius").getAsInt());
                        if (s.has("clusterMaxZoom")) options.withClusterMaxZoom(s.get("clusterMaxZoom").getAsInt());
                    }
                    JsonElement data = s.get("data");
                    String geoJson = data != null && data.isJsonObject() ? data.toString() : null;
                    addSource(new GeoJsonSource(e.getKey(), geoJson, options));
                } else if ("raster".equals(type) && s.has("tiles") && s.get("tiles").isJsonArray()) {
                    JsonArray t = s.getAsJsonArray("tiles");
                    String[] tiles = new String[t.size()];
                    for (int i = 0; i < tiles.length; i++) tiles[i] = t.get(i).getAsString();
                    int size = s.has("tileSize") ? s.get("tileSize").getAsInt() : 512;
                    addSource(new RasterSource(e.getKey(), new TileSet("2.2.0", tiles), size));
                }
            }
        }
        if (root.has("layers") && root.get("layers").isJsonArray()) {
            for (JsonElement el : root.getAsJsonArray("layers")) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                Layer layer = parseLayer(o);
                if (layer != null) addLayer(layer);
            }
        }
    }

    private static Layer parseLayer(JsonObject o) {
        String id = string(o, "id"), type = string(o, "type"), source = string(o, "source");
        if (id == null) return null;
        Expression filter = o.has("filter") ? Expression.raw(o.get("filter").toString()) : null;
        Layer layer;
        switch (type == null ? "" : type) {
            case "symbol": layer = new SymbolLayer(id, source); if (filter != null) ((SymbolLayer) layer).setFilter(filter); break;
            case "line": layer = new LineLayer(id, source); if (filter != null) ((LineLayer) layer).setFilter(filter); break;
            case "fill": layer = new FillLayer(id, source); if (filter != null) ((FillLayer) layer).setFilter(filter); break;
            case "circle": layer = new CircleLayer(id, source); if (filter != null) ((CircleLayer) layer).setFilter(filter); break;
            case "heatmap": layer = new HeatmapLayer(id, source); if (filter != null) ((HeatmapLayer) layer).setFilter(filter); break;
            case "raster": layer = new RasterLayer(id, source); break;
            // Types not listed, such as background or fill-extrusion, become a plain Layer here,
            // while MapLibre creates its BackgroundLayer or FillExtrusionLayer.
            default: layer = new Layer(id, source) { };
        }
        List<PropertyValue<?>> props = new ArrayList<>();
        for (String group : new String[]{"layout", "paint"}) {
            if (!o.has(group) || !o.get(group).isJsonObject()) continue;
            JsonObject g = o.getAsJsonObject(group);
            // Only the PARSED_PROPERTIES keys are kept; every other layout or paint property is
            // dropped, unlike MapLibre, which applies all of them.
            for (String key : PARSED_PROPERTIES) {
                if (g.has(key)) props.add(new PropertyValue<>(key, value(g.get(key))));
            }
        }
        layer.setProperties(props.toArray(new PropertyValue[0]));
        return layer;
    }

    private static Object value(JsonElement e) {
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
            if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
            return e.getAsString();
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            if (a.size() > 0 && a.get(0).isJsonPrimitive() && a.get(0).getAsJsonPrimitive().isString()) {
                return Expression.raw(a.toString());
            }
            Float[] numbers = new Float[a.size()];
            for (int i = 0; i < numbers.length; i++) numbers[i] = a.get(i).isJsonPrimitive() ? a.get(i).getAsFloat() : 0f;
            return numbers;
        }
        return e.isJsonObject() ? Expression.raw(e.toString()) : null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static class Builder {
        private String uri;

        public Builder fromUri(String uri) { this.uri = uri; return this; }

        public String getUri() { return uri; }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
