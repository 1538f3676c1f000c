/*
 * Checks the heatmap renderings of HeatmapTileProvider types 0, 1 and 2. Type 0 is a HeatmapLayer
 * over weighted GeoJSON points. Types 1 and 2 draw square grid cells and hexagon cells, each with
 * a density equal to its summed weight divided by the heaviest cell's sum. The tests rebuild those
 * sums themselves from the same seeded points and compare them with the drawn features. The last
 * test checks that a Heatmap overlay swaps its layers when its type changes.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.Heatmap;
import com.melravan.api.maps.model.HeatmapOptions;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.WeightedLatLng;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeatmapTest extends MapTestSupport {
    /**
     * Metres per degree of latitude, used to turn coordinate differences into metres.
     */
    private static final double M_PER_DEG = 111320.0;

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    private static List<WeightedLatLng> points() {
        // Seed 7 gives the same 200 points on every call, each within ±0.03 degrees of
        // 22.54/114.05, with weights in [0.5, 1.5).
        Random random = new Random(7);
        List<WeightedLatLng> points = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            points.add(new WeightedLatLng(new LatLng(22.54 + (random.nextDouble() - 0.5) * 0.06,
                    114.05 + (random.nextDouble() - 0.5) * 0.06, false), 0.5 + random.nextDouble()));
        }
        return points;
    }

    private TileOverlay addHeatmap(List<WeightedLatLng> data, int type) {
        // Transparency 0.6 is expected back as heatmap-opacity 0.6 below; cellSize 1000 is the
        // cell size in metres checked by the grid and hexagon tests.
        return map.addTileOverlay(new TileOverlayOptions().tileProvider(new HeatmapTileProvider.Builder()
                .weightedData(data).radius(20).gradient(HeatmapTileProvider.DEFAULT_GRADIENT)
                .transparency(0.6).type(type).cellSize(1000).build()));
    }

    private List<Feature> features(String sourceId) {
        return ((GeoJsonSource) style().getSource(sourceId)).getFeatures();
    }

    @Test
    public void pointHeatmapIsAHeatmapLayerOfWeightedPoints() {
        List<WeightedLatLng> data = points();
        TileOverlay overlay = addHeatmap(data, 0);

        Layer layer = style().getLayer("heat_" + overlay.getId());
        assertTrue(layer instanceof HeatmapLayer);
        assertEquals(20f, layer.getProperties().get("heatmap-radius"));
        assertEquals(0.6f, layer.getProperties().get("heatmap-opacity"));
        assertEquals(Expression.get("weight"), layer.getProperties().get("heatmap-weight"));
        Expression color = (Expression) layer.getProperties().get("heatmap-color");
        // The colour expression must interpolate on heatmap-density as its second argument.
        assertEquals("heatmap-density", color.getArguments()[1].getOperator());
        List<Feature> features = features("src_" + overlay.getId());
        assertEquals(200, features.size());
        Point p = (Point) features.get(5).geometry();
        // Features keep the input order, so feature 5 carries point 5's longitude and weight.
        assertEquals(data.get(5).latLng.longitude, p.longitude(), 1e-9);
        assertEquals(data.get(5).intensity, features.get(5).getNumberProperty("weight").doubleValue(), 1e-9);

        overlay.setVisible(false);
        assertEquals("none", style().getLayer("heat_" + overlay.getId()).getProperties().get("visibility"));
    }

    @Test
    public void gridHeatmapSumsPointsIntoSquareCellsWithDensityUpToOne() {
        List<WeightedLatLng> data = points();
        TileOverlay overlay = addHeatmap(data, 1);

        assertTrue(style().getLayer("heatgrid_" + overlay.getId()) instanceof FillLayer);
        List<Feature> cells = features("src_" + overlay.getId());
        double lngScale = M_PER_DEG * Math.cos(Math.toRadians(22.54));
        double[] sums = new double[cells.size()];
        double heaviest = 0;
        double covered = 0;
        for (int i = 0; i < cells.size(); i++) {
            List<Point> ring = ((Polygon) cells.get(i).geometry()).coordinates().get(0);
            // Each square has 5 points, the last closing the ring. The edge from 0 to 1 runs east
            // and the edge from 1 to 2 runs north. The east width uses cos(22.54) for every cell,
            // hence the 20 m tolerance for cells at other latitudes.
            assertEquals(5, ring.size());
            assertEquals(1000, (ring.get(1).longitude() - ring.get(0).longitude()) * lngScale, 20);
            assertEquals(1000, (ring.get(2).latitude() - ring.get(1).latitude()) * M_PER_DEG, 1e-6);
            assertEquals(ring.get(0).longitude(), ring.get(3).longitude(), 1e-12);
            sums[i] = sumInside(data, ring);
            heaviest = Math.max(heaviest, sums[i]);
            covered += sums[i];
        }
        double total = 0;
        for (WeightedLatLng w : data) {
            total += w.intensity;
        }
        // The cell sums must add up to the total weight, so every point falls in exactly one cell.
        assertEquals(total, covered, 1e-9);
        for (int i = 0; i < cells.size(); i++) {
            // Each density is the cell's sum divided by the heaviest sum, so the heaviest cell has
            // 1.
            assertEquals(sums[i] / heaviest, cells.get(i).getNumberProperty("density").doubleValue(), 1e-9);
        }
    }

    @Test
    public void hexagonHeatmapPutsEachPointInTheNearestHexagon() {
        List<WeightedLatLng> data = points();
        TileOverlay overlay = addHeatmap(data, 2);

        List<Feature> cells = features("src_" + overlay.getId());
        double lngScale = M_PER_DEG * Math.cos(Math.toRadians(22.54));
        List<double[]> centres = new ArrayList<>();
        double max = 0;
        for (Feature cell : cells) {
            List<Point> ring = ((Polygon) cell.geometry()).coordinates().get(0);
            // 7 points are 6 vertices plus the closing repeat, so the centre is the average of the
            // first six.
            assertEquals(7, ring.size());
            double cx = 0;
            double cy = 0;
            for (int k = 0; k < 6; k++) {
                cx += ring.get(k).longitude() / 6;
                cy += ring.get(k).latitude() / 6;
            }
            for (int k = 0; k < 6; k++) {
                double dx = (ring.get(k).longitude() - cx) * lngScale;
                double dy = (ring.get(k).latitude() - cy) * M_PER_DEG;
                // Every vertex lies 1000/√3, about 577.35 m, from the centre: a regular hexagon
                // with that circumradius measures 1000 m across its flats.
                assertEquals(1000 / Math.sqrt(3), Math.hypot(dx, dy), 15);
            }
            centres.add(new double[]{cx, cy, cell.getNumberProperty("density").doubleValue()});
            max = Math.max(max, centres.get(centres.size() - 1)[2]);
        }
        assertEquals(1.0, max, 1e-12);
        double[] sums = new double[centres.size()];
        // In a regular hexagon tiling the nearest centre is the cell that holds the point, so each
        // weight is added to its nearest hexagon.
        for (WeightedLatLng w : data) {
            int best = 0;
            double bestDist = Double.MAX_VALUE;
            for (int i = 0; i < centres.size(); i++) {
                double d = Math.hypot((w.latLng.longitude - centres.get(i)[0]) * lngScale,
                        (w.latLng.latitude - centres.get(i)[1]) * M_PER_DEG);
                if (d < bestDist) {
                    bestDist = d;
                    best = i;
                }
            }
            assertTrue(bestDist <= 1000 / Math.sqrt(3) + 15);
            sums[best] += w.intensity;
        }
        double heaviest = 0;
        for (double s : sums) {
            heaviest = Math.max(heaviest, s);
        }
        for (int i = 0; i < centres.size(); i++) {
            assertEquals(sums[i] / heaviest, centres.get(i)[2], 1e-9);
        }
    }

    @Test
    public void heatmapOverlayDrawsItsTypeAndRedrawsOnChange() {
        Gradient gradient = new Gradient(new int[]{0xFF0000FF, 0xFFFF0000}, new float[]{0.2f, 1f});
        Heatmap heatmap = map.addHeatmapOverlay(new HeatmapOptions().data(points()).radius(30)
                .gradient(gradient).opacity(0.8).type(HeatmapTileProvider.TYPE_GRID).cellSize(1000));

        Layer grid = style().getLayer("heatgrid_" + heatmap.getId());
        assertTrue(grid instanceof FillLayer);
        assertEquals(0.8f, grid.getProperties().get("fill-opacity"));
        // The fill colour must be driven by the density property as its second argument.
        assertEquals(Expression.get("density"),
                ((Expression) grid.getProperties().get("fill-color")).getArguments()[1]);

        // Switching to the point type must drop the grid layer and draw a heat layer with the
        // radius 30 given in the options.
        heatmap.setType(HeatmapTileProvider.TYPE_POINT);
        assertEquals(null, style().getLayer("heatgrid_" + heatmap.getId()));
        assertEquals(30f, style().getLayer("heat_" + heatmap.getId()).getProperties().get("heatmap-radius"));
    }

    /**
     * Lower edges count as inside and upper edges do not, so a point on an edge shared by two
     * cells is counted once.
     */
    private static double sumInside(List<WeightedLatLng> data, List<Point> ring) {
        double sum = 0;
        for (WeightedLatLng w : data) {
            if (w.latLng.longitude >= ring.get(0).longitude() && w.latLng.longitude < ring.get(1).longitude()
                    && w.latLng.latitude >= ring.get(0).latitude() && w.latLng.latitude < ring.get(2).latitude()) {
                sum += w.intensity;
            }
        }
        return sum;
    }
}
