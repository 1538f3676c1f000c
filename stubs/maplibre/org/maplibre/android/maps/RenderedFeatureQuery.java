// Stand-in helper (stubs/maplibre): hit-tests GeoJSON layers in screen px and clusters GeoJSON points.
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.GeometryCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.MultiPolygon;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class RenderedFeatureQuery {
    static final float DEFAULT_SYMBOL_BOX = 24f;
    static final float DEFAULT_CIRCLE_RADIUS = 20f;
    static final float LINE_TOLERANCE = 3f;

    private RenderedFeatureQuery() {}

    static List<Feature> query(MapLibreMap map, Style style, PointF p, String[] layerIds) {
        List<Feature> out = new ArrayList<>();
        if (style == null || p == null) return out;
        Set<String> wanted = layerIds == null || layerIds.length == 0 ? null : new HashSet<>(Arrays.asList(layerIds));
        List<Layer> layers = style.getLayers();
        double zoom = map.getCameraPosition().zoom;
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (wanted != null && !wanted.contains(layer.getId())) continue;
            if ("none".equals(layer.getVisibility().value)) continue;
            // Fill-extrusion, heatmap, raster and other layer types are skipped, while MapLibre
            // also returns features from fill-extrusion layers.
            if (!(layer instanceof SymbolLayer || layer instanceof LineLayer || layer instanceof FillLayer
                    || layer instanceof CircleLayer)) continue;
            Source source = style.getSource(layer.getSourceId());
            // Only GeoJSON sources are searched, so layers drawn from vector tile sources never
            // match here, whereas MapLibre's queryRenderedFeatures also returns their rendered
            // features.
            if (!(source instanceof GeoJsonSource)) continue;
            List<Feature> features = features((GeoJsonSource) source, zoom);
            Expression filter = layer.getFilter();
            for (int j = features.size() - 1; j >= 0; j--) {
                Feature f = features.get(j);
                if (f.geometry() == null) continue;
                if (filter != null && !Boolean.TRUE.equals(filter.evaluate(f))) continue;
                try {
                    if (hit(map, style, layer, f, p)) out.add(f);
                } catch (IllegalArgumentException ignored) {
                    // a coordinate outside the valid range is not drawn
                }
            }
        }
        return out;
    }

    private static boolean hit(MapLibreMap map, Style style, Layer layer, Feature f, PointF p) {
        Projection proj = map.getProjection();
        double density = proj.density();
        Map<String, Object> props = layer.getProperties();
        // The hit box is the icon image scaled by icon-size, or a 24 px square when no image is
        // found; text and collision placement are ignored, so a symbol MapLibre hid during
        // placement can still be hit here, unlike MapLibre, which matches only placed symbols and
        // counts their text too.
        if (layer instanceof SymbolLayer) {
            Object image = eval(props.get("icon-image"), f);
            Bitmap bmp = image instanceof String ? style.getImage((String) image) : null;
            double size = number(props.get("icon-size"), f, 1);
            double w = bmp != null ? bmp.getWidth() * size : DEFAULT_SYMBOL_BOX;
            double h = bmp != null ? bmp.getHeight() * size : DEFAULT_SYMBOL_BOX;
            Object anchorValue = eval(props.get("icon-anchor"), f);
            String anchor = anchorValue instanceof String ? (String) anchorValue : "center";
            double left = anchor.contains("left") ? 0 : anchor.contains("right") ? -w : -w / 2;
            double top = anchor.startsWith("top") ? 0 : anchor.startsWith("bottom") ? -h : -h / 2;
            Object offset = props.get("icon-offset");
            if (offset instanceof Float[] && ((Float[]) offset).length >= 2) {
                left += ((Float[]) offset)[0] * size;
                top += ((Float[]) offset)[1] * size;
            }
            double rotate = number(props.get("icon-rotate"), f, 0);
            if ("map".equals(props.get("icon-rotation-alignment"))) rotate -= map.getCameraPosition().bearing;
            for (Point pt : points(f.geometry())) {
                PointF s = screen(proj, pt);
                double t = Math.toRadians(-rotate), dx = p.x - s.x, dy = p.y - s.y;
                double rx = dx * Math.cos(t) - dy * Math.sin(t), ry = dx * Math.sin(t) + dy * Math.cos(t);
                if (rx >= left && rx <= left + w && ry >= top && ry <= top + h) return true;
            }
            return false;
        }
        if (layer instanceof CircleLayer) {
            Object r = props.get("circle-radius");
            double radius = r == null ? 5 : number(r, f, DEFAULT_CIRCLE_RADIUS);
            radius = (radius + number(props.get("circle-stroke-width"), f, 0)) * density;
            for (Point pt : points(f.geometry())) {
                PointF s = screen(proj, pt);
                if (Math.hypot(p.x - s.x, p.y - s.y) <= radius) return true;
            }
            return false;
        }
        if (layer instanceof LineLayer) {
            double tolerance = number(props.get("line-width"), f, 1) * density / 2 + LINE_TOLERANCE;
            for (List<Point> line : lines(f.geometry())) {
                PointF prev = null;
                for (Point pt : line) {
                    PointF s = screen(proj, pt);
                    if (prev != null && segmentDistance(p, prev, s) <= tolerance) return true;
                    if (line.size() == 1 && Math.hypot(p.x - s.x, p.y - s.y) <= tolerance) return true;
                    prev = s;
                }
            }
            return false;
        }
        if (layer instanceof FillLayer) {
            for (List<List<Point>> polygon : polygons(f.geometry())) {
                boolean inside = false;
                for (List<Point> ring : polygon) if (inRing(proj, ring, p)) inside = !inside;
                if (inside) return true;
            }
        }
        return false;
    }

    // ---- clustering ----

    /** The source's features, clustered at floor(zoom) when made with GeoJsonOptions.withCluster(true). */
    static List<Feature> features(GeoJsonSource source, double zoom) {
        // Clusters come from one greedy pass in feature order: each unclustered point takes every
        // later point within clusterRadius world px of it, and the cluster sits at the plain mean
        // of its members. MapLibre builds clusters with its supercluster index instead, so
        // groupings, centres and cluster_id values can differ from it.
        GeoJsonOptions o = source.getOptions();
        List<Feature> all = source.getFeatures();
        if (o == null || !Boolean.TRUE.equals(o.get("cluster"))) return all;
        int z = (int) Math.floor(zoom);
        if (z > intOption(o, "clusterMaxZoom", 17)) return all;
        double radius = intOption(o, "clusterRadius", 50), scale = Projection.worldSize(z);
        int n = all.size();
        double[] xs = new double[n], ys = new double[n];
        boolean[] used = new boolean[n];
        for (int i = 0; i < n; i++) {
            Geometry g = all.get(i).geometry();
            if (g instanceof Point) {
                xs[i] = Projection.worldX(((Point) g).longitude(), scale);
                ys[i] = Projection.worldY(((Point) g).latitude(), scale);
            } else {
                used[i] = true;
            }
        }
        List<Feature> out = new ArrayList<>();
        int clusterId = 0;
        for (int i = 0; i < n; i++) {
            if (!(all.get(i).geometry() instanceof Point)) { out.add(all.get(i)); continue; }
            if (used[i]) continue;
            used[i] = true;
            List<Integer> group = new ArrayList<>();
            group.add(i);
            for (int j = i + 1; j < n; j++) {
                if (!used[j] && Math.hypot(xs[j] - xs[i], ys[j] - ys[i]) <= radius) {
                    used[j] = true;
                    group.add(j);
                }
            }
            if (group.size() == 1) { out.add(all.get(i)); continue; }
            double sx = 0, sy = 0;
            for (int k : group) { sx += xs[k]; sy += ys[k]; }
            int count = group.size();
            Feature c = Feature.fromGeometry(Point.fromLngLat(Projection.longitude(sx / count, scale),
                    Projection.latitude(sy / count, scale)));
            c.addBooleanProperty("cluster", true);
            c.addNumberProperty("cluster_id", clusterId++);
            c.addNumberProperty("point_count", count);
            c.addStringProperty("point_count_abbreviated", abbreviate(count));
            out.add(c);
        }
        return out;
    }

    private static String abbreviate(int n) {
        if (n < 1000) return String.valueOf(n);
        if (n < 10000) {
            String s = String.format(Locale.US, "%.1f", n / 1000.0);
            return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "k";
        }
        return Math.round(n / 1000.0) + "k";
    }

    private static int intOption(GeoJsonOptions o, String key, int def) {
        Object v = o.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    // ---- geometry helpers ----

    private static Object eval(Object value, Feature f) {
        return value instanceof Expression ? ((Expression) value).evaluate(f) : value;
    }

    private static double number(Object value, Feature f, double def) {
        Object v = eval(value, f);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    private static PointF screen(Projection proj, Point pt) {
        return proj.toScreenLocation(new LatLng(pt.latitude(), pt.longitude()));
    }

    private static List<Point> points(Geometry g) {
        List<Point> out = new ArrayList<>();
        if (g instanceof Point) out.add((Point) g);
        else if (g instanceof MultiPoint) out.addAll(((MultiPoint) g).coordinates());
        else if (g instanceof GeometryCollection) for (Geometry x : ((GeometryCollection) g).geometries()) out.addAll(points(x));
        return out;
    }

    private static List<List<Point>> lines(Geometry g) {
        List<List<Point>> out = new ArrayList<>();
        if (g instanceof LineString) out.add(((LineString) g).coordinates());
        else if (g instanceof MultiLineString) out.addAll(((MultiLineString) g).coordinates());
        else if (g instanceof Polygon) out.addAll(((Polygon) g).coordinates());
        else if (g instanceof MultiPolygon) for (List<List<Point>> poly : ((MultiPolygon) g).coordinates()) out.addAll(poly);
        else if (g instanceof GeometryCollection) for (Geometry x : ((GeometryCollection) g).geometries()) out.addAll(lines(x));
        return out;
    }

    private static List<List<List<Point>>> polygons(Geometry g) {
        List<List<List<Point>>> out = new ArrayList<>();
        if (g instanceof Polygon) out.add(((Polygon) g).coordinates());
        else if (g instanceof MultiPolygon) out.addAll(((MultiPolygon) g).coordinates());
        else if (g instanceof GeometryCollection) for (Geometry x : ((GeometryCollection) g).geometries()) out.addAll(polygons(x));
        return out;
    }

    private static double segmentDistance(PointF p, PointF a, PointF b) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
        return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
    }

    /** Even-odd ray cast of p against one ring in screen px. */
    private static boolean inRing(Projection proj, List<Point> ring, PointF p) {
        int n = ring.size();
        if (n < 3) return false;
        PointF[] s = new PointF[n];
        for (int i = 0; i < n; i++) s[i] = screen(proj, ring.get(i));
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            if ((s[i].y > p.y) != (s[j].y > p.y)
                    && p.x < (s[j].x - s[i].x) * (p.y - s[i].y) / (s[j].y - s[i].y) + s[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
