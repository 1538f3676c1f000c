// Stand-in for MapLibre Android's GeoJsonSource (stubs/maplibre): keeps its features in memory.
package org.maplibre.android.style.sources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    /**
     * Features are kept in this Java list; MapLibre's GeoJsonSource hands its data to native code
     * and offers no getter for the features it was given.
     */
    private List<Feature> features = new ArrayList<>();

    /** geoJson: a Feature, FeatureCollection or bare Geometry JSON string. */
    public GeoJsonSource(String id, String geoJson) {
        this(id, geoJson, null);
    }

    public GeoJsonSource(String id, String geoJson, GeoJsonOptions options) {
        super(id);
        this.options = options;
        if (geoJson != null) features = parse(geoJson);
    }

    public GeoJsonSource(String id, Feature feature) {
        super(id);
        this.options = null;
        if (feature != null) features.add(feature);
    }

    public GeoJsonSource(String id, FeatureCollection featureCollection) {
        this(id, featureCollection, null);
    }

    public GeoJsonSource(String id, FeatureCollection featureCollection, GeoJsonOptions options) {
        super(id);
        this.options = options;
        if (featureCollection != null && featureCollection.features() != null) {
            features.addAll(featureCollection.features());
        }
    }

    /** The source's features, unclustered. */
    public List<Feature> getFeatures() { return Collections.unmodifiableList(features); }

    /** The options given at construction (null if none). */
    public GeoJsonOptions getOptions() { return options; }

    /**
     * A JSON root that is not an object, or has no "type", gives an empty list here, and malformed
     * JSON throws from Gson's parser.
     */
    private static List<Feature> parse(String json) {
        List<Feature> out = new ArrayList<>();
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) return out;
        JsonObject obj = root.getAsJsonObject();
        String type = obj.has("type") ? obj.get("type").getAsString() : "";
        if ("FeatureCollection".equals(type)) {
            List<Feature> fs = FeatureCollection.fromJson(json).features();
            if (fs != null) out.addAll(fs);
        } else if ("Feature".equals(type)) {
            out.add(Feature.fromJson(json));
        } else if (!type.isEmpty()) {
            JsonObject f = new JsonObject();
            f.addProperty("type", "Feature");
            f.add("geometry", obj);
            f.add("properties", new JsonObject());
            out.add(Feature.fromJson(f.toString()));
        }
        return out;
    }
}
