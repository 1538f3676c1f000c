/*
 * Tests that polygons and circles become GeoJSON polygon sources with separate fill and stroke
 * layers, that contains() matches their shape, and that remove and setRadius update the style. Ids
 * are read from the returned objects and prefixed with src_, fill_ and stroke_ to find the style
 * parts.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.model.Circle;
import com.melravan.api.maps.model.CircleOptions;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Point;

import java.util.Arrays;
import java.util.List;

public class PolygonCircleTest extends MapTestSupport {

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    /**
     * Coordinates of the first feature in the shape's source: the outer ring first, then one ring
     * per hole.
     */
    private List<List<Point>> rings(String id) {
        GeoJsonSource source = (GeoJsonSource) style().getSource("src_" + id);
        return ((org.maplibre.geojson.Polygon) source.getFeatures().get(0).geometry()).coordinates();
    }

    @Test
    public void polygonWithAHoleIsFilledAndStrokedAndContainsItsInside() {
        List<LatLng> hole = Arrays.asList(new LatLng(22.52, 114.02), new LatLng(22.52, 114.04),
                new LatLng(22.54, 114.04), new LatLng(22.54, 114.02));
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .add(new LatLng(22.50, 114.00)).add(new LatLng(22.50, 114.06))
                .add(new LatLng(22.56, 114.06)).add(new LatLng(22.56, 114.00))
                .addHole(hole)
                .fillColor(0x5000FF00).strokeColor(0xFF00FF00).strokeWidth(4));

        List<List<Point>> rings = rings(polygon.getId());
        assertEquals(2, rings.size());
        // Four corners plus a closing copy of the first point, which the next line checks.
        assertEquals(5, rings.get(0).size());
        assertEquals(rings.get(0).get(0), rings.get(0).get(4));
        assertEquals(5, rings.get(1).size());
        // The hole's second vertex keeps its 114.04 longitude, so hole points are written in the
        // order given.
        assertEquals(114.04, rings.get(1).get(1).longitude(), 1e-9);
        Layer fill = style().getLayer("fill_" + polygon.getId());
        Layer stroke = style().getLayer("stroke_" + polygon.getId());
        // Alpha 0x50 is 80, and 80/255 gives the 0.314 in the colour string.
        assertEquals("rgba(0, 255, 0, 0.314)", fill.getProperties().get("fill-color"));
        assertEquals(4f, stroke.getProperties().get("line-width"));

        // This point is inside the outer ring but east of the hole; the other two lie north and
        // east of the outer ring.
        assertTrue(polygon.contains(new LatLng(22.51, 114.05)));
        assertFalse(polygon.contains(new LatLng(22.57, 114.03)));
        assertFalse(polygon.contains(new LatLng(22.53, 114.07)));

        polygon.remove();
        // Removal drops both the layer and the source.
        assertEquals(null, style().getLayer("fill_" + polygon.getId()));
        assertEquals(null, style().getSource("src_" + polygon.getId()));
    }

    @Test
    public void circleIsARingAtItsRadiusAndContainsPointsWithinIt() {
        LatLng center = new LatLng(22.54, 114.05);
        Circle circle = map.addCircle(new CircleOptions().center(center).radius(1000)
                .fillColor(0x400000FF).strokeColor(0xFF0000FF).strokeWidth(6));

        List<Point> ring = rings(circle.getId()).get(0);
        // 128 steps around the circle plus the closing point; index 32 is a quarter of the way
        // round.
        assertEquals(129, ring.size());
        // Index 0 is due north: 1000 divided by 111320 gives about 0.00898 degrees of latitude.
        assertEquals(center.latitude + 1000 / 111320.0, ring.get(0).latitude(), 1e-9);
        assertEquals(center.longitude, ring.get(0).longitude(), 1e-9);
        // Index 32 is due east, where the same distance spans more degrees, scaled by the cosine
        // of the centre's latitude.
        assertEquals(center.longitude + 1000 / (111320.0 * Math.cos(Math.toRadians(center.latitude))),
                ring.get(32).longitude(), 1e-9);
        assertEquals(6f, style().getLayer("stroke_" + circle.getId()).getProperties().get("line-width"));

        // Degrees of latitude per unit of radius used for the containment checks, so 900 and 1100
        // fall either side of the 1000 radius.
        double northDeg = 1 / 111195.0;
        assertTrue(circle.contains(new LatLng(center.latitude + 900 * northDeg, center.longitude)));
        assertFalse(circle.contains(new LatLng(center.latitude + 1100 * northDeg, center.longitude)));
        // At 22.54 degrees the cosine is about 0.924, so by the same scale 0.009 degrees west is
        // about 924 and 0.011 degrees east is about 1130.
        assertTrue(circle.contains(new LatLng(center.latitude, center.longitude - 0.009)));
        assertFalse(circle.contains(new LatLng(center.latitude, center.longitude + 0.011)));

        // Changing the radius rebuilds the ring, and the 1100 point that was outside now falls
        // inside.
        circle.setRadius(2000);
        assertEquals(center.latitude + 2000 / 111320.0, rings(circle.getId()).get(0).get(0).latitude(), 1e-9);
        assertTrue(circle.contains(new LatLng(center.latitude + 1100 * northDeg, center.longitude)));
    }
}
