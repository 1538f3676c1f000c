/*
 * Checks how arcs, text and navigation arrows added through the map turn into style layers and
 * GeoJSON sources. It covers arc geometry lying on one circle, text and arrow layer properties,
 * and visibility plus zIndex layer order. Each object's id names its source and layers, such as
 * src_<id> and layer_<id>, which the helpers read back from the current style.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.model.Arc;
import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.NavigateArrow;
import com.melravan.api.maps.model.NavigateArrowOptions;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;
import com.melravan.api.maps.model.Text;
import com.melravan.api.maps.model.TextOptions;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

import java.util.List;

public class ArcTextArrowTest extends MapTestSupport {
    private static final LatLng SZ = new LatLng(22.54, 114.05);

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    /**
     * Reads the first feature of the GeoJSON source with that id.
     */
    private Geometry geometry(String sourceId) {
        return ((GeoJsonSource) style().getSource(sourceId)).getFeatures().get(0).geometry();
    }

    /**
     * Adds the arc, checks that strokeWidth 6 reaches the layer as a float line-width, and returns
     * the line's coordinates.
     */
    private List<Point> arcPoints(LatLng start, LatLng point, LatLng end) {
        Arc arc = map.addArc(new ArcOptions().start(start).point(point).end(end)
                .strokeColor(0xFFFF0000).strokeWidth(6));
        assertEquals(6f, style().getLayer("layer_" + arc.getId()).getProperties().get("line-width"));
        return ((LineString) geometry("src_" + arc.getId())).coordinates();
    }

    @Test
    public void arcIsA65PointLineThroughItsThreePoints() {
        LatLng start = SZ;
        LatLng point = new LatLng(SZ.latitude + 0.03, SZ.longitude);
        LatLng end = new LatLng(SZ.latitude + 0.02, SZ.longitude + 0.02);

        List<Point> pts = arcPoints(start, point, end);

        // A true arc is sampled as 65 coordinates, both ends included.
        assertEquals(65, pts.size());
        assertOnOneCircleThrough(pts, start, point, end);
    }

    @Test
    public void arcPassesThroughItsPointWhereverItLiesOnTheCircleOrFallsBackToAStraightLine() {
        // Centre (114, 22), radius 0.01: the point lies beyond the end, so the arc takes the long way.
        LatLng start = new LatLng(22.0, 114.01, false);
        LatLng end = new LatLng(22.01, 114.0, false);
        // 135° around the centre: about (22.00707, 113.99293), on the circle just past the end.
        LatLng beyond = new LatLng(22.0 + 0.01 * Math.sin(Math.toRadians(135)),
                114.0 + 0.01 * Math.cos(Math.toRadians(135)), false);
        assertOnOneCircleThrough(arcPoints(start, beyond, end), start, beyond, end);

        // (21.99, 114.0) is also 0.01 from the centre, on the side of the circle away from both
        // ends.
        LatLng below = new LatLng(22.0 - 0.01, 114.0, false);
        assertOnOneCircleThrough(arcPoints(start, below, end), start, below, end);

        // (22.005, 114.005) is the midpoint of start and end, so the three points are collinear,
        // no circle exists, and the result is just the two ends.
        List<Point> straight = arcPoints(start, new LatLng(22.005, 114.005, false), end);
        assertEquals(2, straight.size());
        assertPoint(start, straight.get(0));
        assertPoint(end, straight.get(1));
    }

    @Test
    public void textIsASymbolLayerWithItsText() {
        // 0x330000FF has alpha 0x33 = 51/255 = 0.2 and blue 0xFF, hence the halo colour checked
        // below; fontSize 28 and rotation 45 arrive as float text-size and text-rotate.
        Text text = map.addText(new TextOptions().position(SZ).text("深圳星辰总部")
                .fontSize(28).textColor(0xFF000000).rotation(45f).backgroundColor(0x330000FF));

        Layer layer = style().getLayer("layer_" + text.getId());
        assertTrue(layer instanceof SymbolLayer);
        assertEquals("深圳星辰总部", layer.getProperties().get("text-field"));
        assertEquals(28f, layer.getProperties().get("text-size"));
        assertEquals(45f, layer.getProperties().get("text-rotate"));
        assertEquals("rgba(0, 0, 255, 0.2)", layer.getProperties().get("text-halo-color"));
        assertPoint(SZ, (Point) geometry("src_" + text.getId()));

        // setText updates the existing layer, still found under the same id.
        text.setText("南山区");
        assertEquals("南山区", style().getLayer("layer_" + text.getId()).getProperties().get("text-field"));
    }

    @Test
    public void navigateArrowIsALineWithAHeadTurnedAlongItsLastSegment() {
        LatLng last = new LatLng(SZ.latitude + 0.01, SZ.longitude + 0.01);
        NavigateArrow arrow = map.addNavigateArrow(new NavigateArrowOptions()
                .add(SZ).add(new LatLng(SZ.latitude + 0.01, SZ.longitude)).add(last)
                .width(16).topColor(0xFF0000FF).sideColor(0xFFFF0000));
        String id = arrow.getId();

        Layer line = style().getLayer("line_" + id);
        // topColor 0xFF0000FF colours the line opaque blue.
        assertEquals("rgba(0, 0, 255, 1)", line.getProperties().get("line-color"));
        assertEquals(3, ((LineString) geometry("src_" + id)).coordinates().size());
        Layer head = style().getLayer("arrow_" + id);
        // The head is a separate icon layer with its own image, arrow_img_<id>, placed on its own
        // arrow_src_<id> source.
        assertEquals("arrow_img_" + id, head.getProperties().get("icon-image"));
        assertNotNull(style().getImage("arrow_img_" + id));
        // The last segment runs from (lat + 0.01, lng) due east to last, so the head is turned
        // 90°.
        assertEquals(90f, (Float) head.getProperties().get("icon-rotate"), 0.1f);
        assertEquals(2f, head.getProperties().get("icon-size"));
        assertPoint(last, (Point) geometry("arrow_src_" + id));
    }

    @Test
    public void arcTextAndArrowTakeVisibleAndZIndexFromTheirOptions() {
        LatLng north = new LatLng(SZ.latitude + 0.01, SZ.longitude);
        Arc arc = map.addArc(new ArcOptions().start(SZ).point(north)
                .end(new LatLng(SZ.latitude, SZ.longitude + 0.02)).visible(false).zIndex(3));
        Text text = map.addText(new TextOptions().position(SZ).text("南山").visible(false).zIndex(4));
        NavigateArrow arrow = map.addNavigateArrow(new NavigateArrowOptions().add(SZ).add(north)
                .visible(false).zIndex(5));
        Polyline line = map.addPolyline(new PolylineOptions().add(SZ).add(north));
        line.setZIndex(1);

        // zIndex rises 1, 3, 4, 5 along this array. The loop starts at 1, so the visible polyline
        // only serves as the lowest neighbour, and each hidden layer must sit above the one before
        // it.
        String[] ids = {"layer_" + line.getId(), "layer_" + arc.getId(), "layer_" + text.getId(), "line_" + arrow.getId()};
        for (int i = 1; i < ids.length; i++) {
            assertEquals("none", style().getLayer(ids[i]).getProperties().get("visibility"));
            assertTrue(ids[i] + " lies under a lower zIndex", layerIndex(ids[i - 1]) < layerIndex(ids[i]));
        }
    }

    /**
     * Passes when both ends match to 1e-9 and every sample lies within 1e-9 of the circumradius.
     * Some sample must also be no farther from the middle point than the widest gap between
     * neighbouring samples, since the point itself need not be sampled.
     */
    private static void assertOnOneCircleThrough(List<Point> pts, LatLng start, LatLng point, LatLng end) {
        assertPoint(start, pts.get(0));
        assertPoint(end, pts.get(pts.size() - 1));
        double[] c = circumcentre(start, point, end);
        double r = Math.hypot(start.longitude - c[0], start.latitude - c[1]);
        double nearest = Double.MAX_VALUE;
        double step = 0;
        for (int i = 0; i < pts.size(); i++) {
            Point p = pts.get(i);
            assertEquals(r, Math.hypot(p.longitude() - c[0], p.latitude() - c[1]), 1e-9);
            nearest = Math.min(nearest, Math.hypot(p.longitude() - point.longitude, p.latitude() - point.latitude));
            if (i > 0) {
                step = Math.max(step, Math.hypot(p.longitude() - pts.get(i - 1).longitude(),
                        p.latitude() - pts.get(i - 1).latitude()));
            }
        }
        assertTrue("the arc misses its point", nearest <= step);
    }

    /**
     * Circumcentre in plain lng/lat: shifts a to the origin and solves the perpendicular-bisector
     * equations. d is zero for collinear points, so this is only called on real arcs.
     */
    private static double[] circumcentre(LatLng a, LatLng b, LatLng c) {
        double ax = a.longitude, ay = a.latitude;
        double bx = b.longitude - ax, by = b.latitude - ay;
        double cx = c.longitude - ax, cy = c.latitude - ay;
        double d = 2 * (bx * cy - by * cx);
        double ux = (cy * (bx * bx + by * by) - by * (cx * cx + cy * cy)) / d;
        double uy = (bx * (cx * cx + cy * cy) - cx * (bx * bx + by * by)) / d;
        return new double[]{ax + ux, ay + uy};
    }

    private static void assertPoint(LatLng expected, Point actual) {
        assertArrayEquals(new double[]{expected.longitude, expected.latitude},
                new double[]{actual.longitude(), actual.latitude()}, 1e-9);
    }
}
