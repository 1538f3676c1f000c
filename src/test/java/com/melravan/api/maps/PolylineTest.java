/*
 * Tests how polylines turn into MapLibre GeoJSON sources and line layers. It covers dashes,
 * per-vertex colour gradients, geodesic densifying, multi-part lines, bitmap textures and the
 * nearest-vertex query. Each polyline owns a source named src_ plus its id and a layer named
 * layer_ plus its id. The helpers look these up to read geometry and paint properties.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.Point;

import java.util.Arrays;
import java.util.List;

public class PolylineTest extends MapTestSupport {
    private static final LatLng SZ = new LatLng(22.54, 114.05);

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    private Layer layerOf(Polyline line) {
        return style().getLayer("layer_" + line.getId());
    }

    private Geometry geometryOf(Polyline line) {
        GeoJsonSource source = (GeoJsonSource) style().getSource("src_" + line.getId());
        // The first feature holds the line's geometry, a LineString or MultiLineString depending
        // on how the points were set.
        return source.getFeatures().get(0).geometry();
    }

    @Test
    public void dashedLineDrawsItsPointsWithADashArray() {
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(SZ, new LatLng(22.55, 114.06), new LatLng(22.55, 114.07))
                .width(8).color(0xFF00FF00).setDottedLine(true));

        Layer layer = layerOf(line);
        // Dotted lines use a 1-2 dash pattern.
        assertArrayEquals(new Float[]{1f, 2f}, (Float[]) layer.getProperties().get("line-dasharray"));
        assertEquals(8f, layer.getProperties().get("line-width"));
        // 0xFF00FF00 becomes opaque green; alpha FF maps to 1.
        assertEquals("rgba(0, 255, 0, 1)", layer.getProperties().get("line-color"));
        List<Point> coords = ((LineString) geometryOf(line)).coordinates();
        assertEquals(3, coords.size());
        assertEquals(114.07, coords.get(2).longitude(), 1e-9);
        assertEquals(22.55, coords.get(2).latitude(), 1e-9);
    }

    @Test
    public void gradientLineSpreadsItsColoursAlongTheLine() {
        List<Integer> colors = Arrays.asList(0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(SZ, new LatLng(22.55, 114.06), new LatLng(22.56, 114.07))
                .colorValues(colors).useGradient(true));

        // Colour values with useGradient become an interpolate expression driven by line-progress.
        Expression gradient = (Expression) layerOf(line).getProperties().get("line-gradient");
        assertNotNull(gradient);
        GeoJsonSource source = (GeoJsonSource) style().getSource("src_" + line.getId());
        // line-progress reads line metrics from the source, so the gradient depends on this option
        // being set.
        assertEquals(true, source.getOptions().get("lineMetrics"));
        Expression[] args = gradient.getArguments();
        assertEquals("line-progress", args[1].getOperator());
        // Two leading arguments, then one stop/colour pair per colour: 2 + 2*3 = 8.
        assertEquals(2 + 2 * 3, args.length);
        // Three colours are spread evenly at i/(n-1): 0, 0.5 and 1.
        float[] stops = {0f, 0.5f, 1f};
        for (int i = 0; i < 3; i++) {
            assertEquals(stops[i], ((Number) ((Expression.ExpressionLiteral) args[2 + 2 * i]).getLiteral()).floatValue(), 1e-6);
            assertEquals(Expression.color(colors.get(i)), args[3 + 2 * i]);
        }
    }

    @Test
    public void geodesicLineFollowsTheGreatCircle() {
        LatLng shanghai = new LatLng(31.2304, 121.4737);
        // Geodesic lines are densified; 34 points are expected from end to end.
        Polyline line = map.addPolyline(new PolylineOptions().add(SZ, shanghai).geodesic(true));

        List<Point> coords = ((LineString) geometryOf(line)).coordinates();
        assertEquals(34, coords.size());
        double[] a = unit(SZ.latitude, SZ.longitude);
        double[] b = unit(shanghai.latitude, shanghai.longitude);
        // The cross product of the two end vectors is the normal of their great-circle plane.
        double[] n = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
        double prevLng = -180;
        for (Point p : coords) {
            double[] u = unit(p.latitude(), p.longitude());
            // Every point lies in that plane, so its dot product with the normal is zero.
            assertEquals(0, u[0] * n[0] + u[1] * n[1] + u[2] * n[2], 1e-9);
            // Longitudes rise strictly from west to east, so the points run in order with no
            // backtracking.
            assertTrue(p.longitude() > prevLng);
            prevLng = p.longitude();
        }
        Point mid = coords.get(17);
        double straightLat = SZ.latitude + (shanghai.latitude - SZ.latitude)
                * (mid.longitude() - SZ.longitude) / (shanghai.longitude - SZ.longitude);
        // In the northern hemisphere the great circle bows toward the pole, so the middle point
        // sits north of straight lat/lng interpolation at the same longitude.
        assertTrue(mid.latitude() > straightLat);
    }

    @Test
    public void multiLineReplacesThePointsWithSeparateParts() {
        Polyline line = map.addPolyline(new PolylineOptions().width(8).color(0xFFFF00FF));
        // With no points yet, no layer is created.
        assertEquals(null, layerOf(line));

        line.setMultiLine(Arrays.asList(
                Arrays.asList(SZ, new LatLng(22.55, 114.05), new LatLng(22.56, 114.07)),
                Arrays.asList(new LatLng(22.57, 114.03), new LatLng(22.58, 114.06))));

        List<List<Point>> parts = ((MultiLineString) geometryOf(line)).coordinates();
        assertEquals(2, parts.size());
        assertEquals(3, parts.get(0).size());
        assertEquals(22.58, parts.get(1).get(1).latitude(), 1e-9);
        assertEquals("rgba(255, 0, 255, 1)", layerOf(line).getProperties().get("line-color"));
        // Exactly one style layer carries the id, so setting parts did not add a second layer.
        assertEquals(1, style().getLayers().stream().filter(l -> l.getId().contains(line.getId())).count());
    }

    @Test
    public void texturedLineDrawsWithItsBitmapAsPattern() {
        Bitmap texture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(SZ, new LatLng(22.53, 114.08))
                .width(16).color(0xFF888888)
                .setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture)));

        Layer layer = layerOf(line);
        String pattern = (String) layer.getProperties().get("line-pattern");
        // The bitmap is registered as an image named tex_ plus the line id and used as the
        // pattern.
        assertEquals("tex_" + line.getId(), pattern);
        assertNotNull(style().getImage(pattern));
        // A textured line sets no line-color.
        assertFalse(layer.getProperties().containsKey("line-color"));

        line.setUseTexture(false);
        // Turning the texture off restores the colour, 0x88 being 136, and removes the image from
        // the style.
        assertEquals("rgba(136, 136, 136, 1)", layerOf(line).getProperties().get("line-color"));
        assertEquals(null, style().getImage(pattern));
    }

    @Test
    public void nearestLatLngIsTheClosestVertex() {
        LatLng a = new LatLng(22.50, 114.00);
        LatLng b = new LatLng(22.60, 114.10);
        LatLng c = new LatLng(22.70, 114.00);
        Polyline line = map.addPolyline(new PolylineOptions().add(a, b, c));

        // Each query returns whichever of the three vertices is closest: b for a point near it,
        // and c and a for points past either end.
        assertEquals(b, line.getNearestLatLng(new LatLng(22.61, 114.08)));
        assertEquals(c, line.getNearestLatLng(new LatLng(23.0, 113.9)));
        assertEquals(a, line.getNearestLatLng(new LatLng(22.0, 114.0)));
    }

    /**
     * Unit vector on the sphere for a latitude and longitude in degrees: x and y lie in the
     * equatorial plane and z points toward the north pole.
     */
    private static double[] unit(double lat, double lng) {
        double la = Math.toRadians(lat);
        double lo = Math.toRadians(lng);
        return new double[]{Math.cos(la) * Math.cos(lo), Math.cos(la) * Math.sin(lo), Math.sin(la)};
    }
}
