/*
 * Checks the ExtralDraw shapes: polyline, polygon, circle, arc, text and ground bitmap. Each is
 * added with map.addExtralDraw and becomes style layers and sources whose ids start with a prefix
 * for its type. Setter calls made after adding must restyle or reshape those same layers. The
 * helpers find the one layer for a prefix, its source, and the first feature's geometry, so each
 * test can read back properties and coordinates. Colours are compared in the rgba string form that
 * the style stores.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;

import org.junit.Test;
import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ExtralDrawTest extends MapTestSupport {
    private static final LatLng SZ = new LatLng(22.54, 114.05);

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    /**
     * Fails, with the prefix as the message, unless exactly one layer matches. This also proves
     * that setters update layers in place and do not add duplicates.
     */
    private Layer layer(String prefix) {
        List<Layer> found = style().getLayers().stream()
                .filter(l -> l.getId().startsWith(prefix)).collect(Collectors.toList());
        assertEquals(prefix, 1, found.size());
        return found.get(0);
    }

    private Source sourceOf(Layer layer) {
        return style().getSource(layer.getSourceId());
    }

    private Geometry geometryOf(Layer layer) {
        // Reads only the first feature and expects the layer's source to be a GeoJsonSource.
        return ((GeoJsonSource) sourceOf(layer)).getFeatures().get(0).geometry();
    }

    @Test
    public void polylineIsDrawnAndRestyledInPlace() {
        ExtralDrawPolyline polyline = new ExtralDrawPolyline(null);
        polyline.setPoints(Arrays.asList(new LatLng(22.56, 114.03, false), new LatLng(22.56, 114.07, false),
                new LatLng(22.58, 114.05, false)));
        polyline.setColor(0xFFFF0000);
        polyline.setWidth(8f);
        map.addExtralDraw(polyline);
        // ARGB 0xFFFF0000 is stored as rgba(255, 0, 0, 1); the line keeps all 3 given points.
        assertEquals("rgba(255, 0, 0, 1)", layer("layer_melravan-polyline-").getProperties().get("line-color"));
        assertEquals(3, ((LineString) geometryOf(layer("layer_melravan-polyline-"))).coordinates().size());

        // These setters run after the shape was added, so the layer found below must already carry
        // the new colour, width 12 and dash pattern.
        polyline.setColor(0xFF0000FF);
        polyline.setDottedLine(true);
        polyline.setWidth(12f);

        Layer line = layer("layer_melravan-polyline-");
        assertEquals("rgba(0, 0, 255, 1)", line.getProperties().get("line-color"));
        assertEquals(12f, line.getProperties().get("line-width"));
        // A dotted line is expected as the dash array {1, 2}.
        assertArrayEquals(new Float[]{1f, 2f}, (Float[]) line.getProperties().get("line-dasharray"));

        polyline.setVisible(false);
        assertEquals("none", layer("layer_melravan-polyline-").getProperties().get("visibility"));
        // clear must mark the shape as not added and remove every layer with its id part.
        map.clear();
        assertFalse(polyline.isAdded());
        assertTrue(style().getLayers().stream().noneMatch(l -> l.getId().contains("melravan-polyline-")));
    }

    @Test
    public void polygonIsDrawnAndRestyledInPlace() {
        ExtralDrawPolygon polygon = new ExtralDrawPolygon(null);
        polygon.setPoints(Arrays.asList(new LatLng(22.52, 114.03, false), new LatLng(22.52, 114.07, false),
                new LatLng(22.50, 114.05, false)));
        polygon.setFillColor(0x5000FF00);
        polygon.setStrokeColor(0xFF00FF00);
        map.addExtralDraw(polygon);
        // Three points give a ring of 4 coordinates, because a GeoJSON polygon ring repeats its
        // first point to close itself.
        assertEquals(4, ((Polygon) geometryOf(layer("fill_melravan-polygon-"))).coordinates().get(0).size());

        polygon.setFillColor(0x80FF0000);
        polygon.setStrokeWidth(2f);

        // Alpha 0x80 is 128, and 128/255 = 0.50196, which is stored as 0.502.
        assertEquals("rgba(255, 0, 0, 0.502)", layer("fill_melravan-polygon-").getProperties().get("fill-color"));
        assertEquals(2f, layer("stroke_melravan-polygon-").getProperties().get("line-width"));
    }

    @Test
    public void circleGrowsWhenItsRadiusChanges() {
        ExtralDrawCircle circle = new ExtralDrawCircle(null);
        circle.setCenter(SZ);
        circle.setRadius(1500);
        circle.setStrokeWidth(6f);
        map.addExtralDraw(circle);
        // The ring's first point is the north point, at the centre latitude plus radius/111320
        // degrees: 1500 m adds about 0.013475.
        Point north = ((Polygon) geometryOf(layer("fill_melravan-circle-"))).coordinates().get(0).get(0);
        assertEquals(SZ.latitude + 1500 / 111320.0, north.latitude(), 1e-9);

        circle.setRadius(3000);

        north = ((Polygon) geometryOf(layer("fill_melravan-circle-"))).coordinates().get(0).get(0);
        // Doubling the radius to 3000 m must double the offset, to about 0.02695, and the stroke
        // width must stay 6.
        assertEquals(SZ.latitude + 3000 / 111320.0, north.latitude(), 1e-9);
        assertEquals(6f, layer("stroke_melravan-circle-").getProperties().get("line-width"));
    }

    @Test
    public void arcIsSampledThroughItsPointsAndRestyled() {
        ExtralDrawArc arc = new ExtralDrawArc(null);
        LatLng start = new LatLng(SZ.latitude, SZ.longitude - 0.03, false);
        LatLng end = new LatLng(SZ.latitude, SZ.longitude, false);
        arc.setPoints(start, new LatLng(SZ.latitude + 0.02, SZ.longitude - 0.015, false), end);
        arc.setStrokeColor(0xFFFF8800);
        arc.setWidth(6f);
        map.addExtralDraw(arc);
        List<Point> pts = ((LineString) geometryOf(layer("layer_extral-arc-"))).coordinates();
        // The arc is sampled into 65 points, and the middle sample, index 32, must pass exactly
        // through the given middle point at +0.02 latitude.
        assertEquals(65, pts.size());
        assertEquals(SZ.latitude + 0.02, pts.get(32).latitude(), 1e-9);

        arc.setWidth(10f);
        // With a null middle point the arc becomes a straight line of 2 coordinates, while the
        // width and colour set earlier are kept.
        arc.setPoints(start, null, end);

        Layer line = layer("layer_extral-arc-");
        assertEquals(10f, line.getProperties().get("line-width"));
        assertEquals("rgba(255, 136, 0, 1)", line.getProperties().get("line-color"));
        assertEquals(2, ((LineString) geometryOf(line)).coordinates().size());
    }

    @Test
    public void textChangesItsWordsColourAndSize() {
        ExtralDrawText text = new ExtralDrawText(null);
        text.setText("顺丰地图");
        text.setPosition(SZ);
        text.setFontSize(16f);
        text.setBackgroundColor(0xB4FFFF00);
        map.addExtralDraw(text);
        assertEquals("顺丰地图", layer("layer_extral-text-").getProperties().get("text-field"));

        text.setText("自定义渲染 1");
        text.setTextColor(0xFFFF0000);
        text.setFontSize(24f);

        Layer label = layer("layer_extral-text-");
        assertEquals("自定义渲染 1", label.getProperties().get("text-field"));
        assertEquals("rgba(255, 0, 0, 1)", label.getProperties().get("text-color"));
        assertEquals(24f, label.getProperties().get("text-size"));
        // The halo width follows the font size at 0.4 of it: 24 gives 9.6.
        assertEquals(24f * 0.4f, label.getProperties().get("text-halo-width"));
    }

    @Test
    public void bitmapIsLaidOnTheGroundAndMoves() {
        Bitmap image = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        ExtralDrawBitmap bitmap = new ExtralDrawBitmap(null);
        bitmap.setBitmap(image);
        bitmap.setPosition(SZ);
        bitmap.setDimensions(2000f, 2000f);
        map.addExtralDraw(bitmap);
        Layer raster = layer("layer_melravan-groundoverlay-");
        LatLngQuad quad = ((ImageSource) sourceOf(raster)).getCoordinates();
        // With the default anchor the 2000 m square is centred on the position, so its top edge
        // sits 1000/111320 degrees, about 0.008983, north of it.
        assertEquals(SZ.latitude + 1000 / 111320.0, quad.getTopLeft().getLatitude(), 1e-9);

        bitmap.setTransparency(0.5f);
        bitmap.setPosition(new LatLng(22.60, 114.05, false));

        raster = layer("layer_melravan-groundoverlay-");
        assertEquals(0.5f, raster.getProperties().get("raster-opacity"));
        quad = ((ImageSource) sourceOf(raster)).getCoordinates();
        // Moving to 22.60 moves the whole quad, so the bottom edge is 22.60 - 0.008983.
        assertEquals(22.60 - 1000 / 111320.0, quad.getBottomLeft().getLatitude(), 1e-9);

        // Anchor (0, 0) puts the top-left corner exactly on the position.
        bitmap.setAnchor(0f, 0f);
        quad = ((ImageSource) sourceOf(layer("layer_melravan-groundoverlay-"))).getCoordinates();
        assertEquals(22.60, quad.getTopLeft().getLatitude(), 1e-9);
        assertEquals(114.05, quad.getTopLeft().getLongitude(), 1e-9);
    }
}
