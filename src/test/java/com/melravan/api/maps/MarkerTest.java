/*
 * Tests how a marker is drawn and handled. Each marker is read back from the MapLibre style
 * through a source, a layer and an image whose ids are src_, layer_ and img_ followed by the
 * marker id. Before each test, centre moves the camera to one point at zoom 12 and records marker
 * clicks. tapHits turns a pixel offset from a marker's position into a touch and reports whether
 * that marker was clicked. The tests cover position and icon image, frame animation, anchor,
 * rotation, z-order, visibility, info windows and destroy.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarkerTest extends MapTestSupport {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);

    /**
     * This list is filled by the click listener set in centre, and tapHits clears it before each
     * tap.
     */
    private final List<Marker> clicks = new ArrayList<>();

    @Before
    public void centre() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        // Idling applies the camera move before any test turns a position into screen pixels.
        idle(0);
        map.setOnMarkerClickListener(marker -> {
            clicks.add(marker);
            return true;
        });
    }

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    private Object property(Marker marker, String name) {
        // Reads one property of the marker's layer by its style property name, such as icon-anchor
        // or visibility.
        return style().getLayer("layer_" + marker.getId()).getProperties().get(name);
    }

    private Bitmap image(Marker marker) {
        return style().getImage("img_" + marker.getId());
    }

    /**
     * Each bitmap is a solid 20×20 image, so different colours give distinct objects that
     * assertSame can tell apart.
     */
    private static Bitmap disc(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The offsets are screen pixels from the marker position. With a bottom anchor the icon sits
     * above the point, so an offset of (0, -10) lands on it.
     */
    private boolean tapHits(Marker marker, float dx, float dy) {
        clicks.clear();
        PointF p = screen(marker.getPosition());
        touch(new PointF(p.x + dx, p.y + dy), 50, 0, 0);
        return clicks.contains(marker);
    }

    private int layerIndex(Marker marker) {
        List<Layer> layers = style().getLayers();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals("layer_" + marker.getId())) return i;
        }
        return -1;
    }

    @Test
    public void defaultMarkerDrawsTheDefaultIconAtItsPosition() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).title("深圳示例总部"));
        GeoJsonSource source = (GeoJsonSource) style().getSource("src_" + marker.getId());
        // The source's first feature holds the marker point, which is compared at a 1e-9
        // tolerance.
        Point point = (Point) source.getFeatures().get(0).geometry();
        assertEquals(SHENZHEN.latitude, point.latitude(), 1e-9);
        assertEquals(SHENZHEN.longitude, point.longitude(), 1e-9);
        assertEquals("img_" + marker.getId(), property(marker, "icon-image"));
        // The default anchor maps to bottom, so the icon stands above its position.
        assertEquals("bottom", property(marker, "icon-anchor"));
        // Only the size of the stored image is compared with the default marker's, not its pixels.
        Bitmap expected = BitmapDescriptorFactory.defaultMarker().getBitmap();
        assertEquals(expected.getWidth(), image(marker).getWidth());
        assertEquals(expected.getHeight(), image(marker).getHeight());
        assertTrue(tapHits(marker, 0, -10));
    }

    @Test
    public void customBitmapAndViewIconsAreTheMarkerImages() {
        Bitmap red = disc(Color.RED);
        Marker bitmapMarker = map.addMarker(new MarkerOptions().position(SHENZHEN)
                .icon(BitmapDescriptorFactory.fromBitmap(red)));
        // assertSame shows that the style stores the very bitmap passed in.
        assertSame(red, image(bitmapMarker));

        TextView badge = new TextView(activity);
        badge.setText("EX 示例点");
        BitmapDescriptor viewIcon = BitmapDescriptorFactory.fromView(badge);
        Marker viewMarker = map.addMarker(new MarkerOptions().position(SHENZHEN).icon(viewIcon));
        Bitmap drawn = image(viewMarker);
        // The view icon is drawn at the TextView's measured size, so a zero-sized result would
        // fail the next check.
        assertEquals(badge.getMeasuredWidth(), drawn.getWidth());
        assertEquals(badge.getMeasuredHeight(), drawn.getHeight());
        assertTrue(drawn.getWidth() > 0 && drawn.getHeight() > 0);
    }

    @Test
    public void multiFrameIconChangesFrameEveryPeriod() {
        Bitmap red = disc(Color.RED);
        Bitmap green = disc(Color.GREEN);
        ArrayList<BitmapDescriptor> icons = new ArrayList<>(Arrays.asList(
                BitmapDescriptorFactory.fromBitmap(red), BitmapDescriptorFactory.fromBitmap(green)));
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).icons(icons).period(100));
        assertSame(red, image(marker));
        // With a period of 100, the red frame still shows at 60 ms. At 110 ms the green frame
        // shows, and at 210 ms the frames wrap back to red.
        idle(60);
        assertSame(red, image(marker));
        idle(50);
        assertSame(green, image(marker));
        idle(100);
        assertSame(red, image(marker));

        Bitmap blue = disc(Color.BLUE);
        // setIcon with one bitmap replaces the frames, and 200 ms later blue still shows, so the
        // cycling has stopped.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(blue));
        assertSame(blue, image(marker));
        idle(200);
        assertSame(blue, image(marker));
    }

    @Test
    public void anchorPlacesTheIconAroundThePosition() {
        // An anchor of (0, 0) maps to top-left, so the icon extends right and down from the point
        // and a tap at (10, 10) hits it.
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).anchor(0f, 0f));
        assertEquals("top-left", property(marker, "icon-anchor"));
        assertTrue(tapHits(marker, 10, 10));
        // An anchor of (0.5, 1) maps to bottom: the same tap at (10, 10) now misses, while one 10
        // px above the point hits.
        marker.setAnchor(0.5f, 1f);
        assertEquals("bottom", property(marker, "icon-anchor"));
        assertFalse(tapHits(marker, 10, 10));
        assertTrue(tapHits(marker, 0, -10));
    }

    @Test
    public void rotationTurnsTheIcon() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN));
        // The rotation is stored in the icon-rotate property as a float, and it is 0 until set.
        assertEquals(0f, property(marker, "icon-rotate"));
        marker.setRotateAngle(90);
        assertEquals(90f, property(marker, "icon-rotate"));
        assertEquals(90f, marker.getRotateAngle(), 0);
    }

    @Test
    public void zIndexOrdersTheMarkerLayers() {
        Marker a = map.addMarker(new MarkerOptions().position(SHENZHEN));
        Marker b = map.addMarker(new MarkerOptions().position(SHENZHEN));
        Marker c = map.addMarker(new MarkerOptions().position(SHENZHEN));
        // With equal z-indexes, layers keep insertion order: a below b below c.
        assertTrue(layerIndex(a) < layerIndex(b) && layerIndex(b) < layerIndex(c));
        // Raising a to 5 moves it above b and c, which keep their default. Raising c to 10 then
        // lifts c above a.
        a.setZIndex(5);
        assertTrue(layerIndex(b) < layerIndex(c) && layerIndex(c) < layerIndex(a));
        c.setZIndex(10);
        assertTrue(layerIndex(b) < layerIndex(a) && layerIndex(a) < layerIndex(c));
    }

    @Test
    public void hiddenMarkerIsNotDrawnNorTapped() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN));
        marker.setVisible(false);
        // Hiding sets the layer's visibility to none instead of removing the layer, and a tap over
        // the marker no longer counts.
        assertEquals("none", property(marker, "visibility"));
        assertFalse(tapHits(marker, 0, -10));
        marker.setVisible(true);
        assertEquals("visible", property(marker, "visibility"));
        assertTrue(tapHits(marker, 0, -10));
    }

    @Test
    public void infoWindowIsABubbleAboveTheMarkerThatReportsItsClick() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).title("深圳示例总部").snippet("摘要"));
        List<Marker> windowClicks = new ArrayList<>();
        map.setOnInfoWindowClickListener(windowClicks::add);
        ViewGroup inner = (ViewGroup) mapInner();
        int before = inner.getChildCount();
        // The bubble is added as the last child of the inner MapLibre view.
        marker.showInfoWindow();
        assertEquals(before + 1, inner.getChildCount());
        ViewGroup bubble = (ViewGroup) inner.getChildAt(before);
        assertEquals("深圳示例总部", ((TextView) bubble.getChildAt(0)).getText().toString());
        assertEquals("摘要", ((TextView) bubble.getChildAt(1)).getText().toString());
        PointF at = screen(SHENZHEN);
        int iconHeight = image(marker).getHeight();
        // The bubble's bottom must not reach below the icon's top: its y plus height is at most
        // the point's y minus the icon height. It must also be centred horizontally on the point
        // within 1 px.
        assertTrue(bubble.getY() + bubble.getMeasuredHeight() <= at.y - iconHeight);
        assertEquals(at.x, bubble.getX() + bubble.getMeasuredWidth() / 2f, 1);
        // Clicking the bubble reports the marker to the info window listener and closes the
        // window, removing the bubble from the view.
        bubble.performClick();
        assertEquals(Arrays.asList(marker), windowClicks);
        assertEquals(before, inner.getChildCount());
        assertFalse(marker.isInfoWindowShown());
    }

    @Test
    public void infoWindowAdapterSuppliesTheWindowOrItsContents() {
        TextView window = new TextView(activity);
        TextView contents = new TextView(activity);
        map.setInfoWindowAdapter(new MapController.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return contents;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // A full window is returned only for the marker titled window. For other markers
                // null is returned, and getInfoContents supplies the view instead.
                return "window".equals(marker.getTitle()) ? window : null;
            }
        });
        Marker withWindow = map.addMarker(new MarkerOptions().position(SHENZHEN).title("window"));
        withWindow.showInfoWindow();
        assertSame(mapInner(), window.getParent());
        Marker withContents = map.addMarker(new MarkerOptions().position(SHENZHEN).title("contents"));
        withContents.showInfoWindow();
        assertNotNull(contents.getParent());
        // The contents view is wrapped in a container, and that container is the child of the
        // inner map view.
        assertSame(mapInner(), contents.getParent().getParent());
    }

    @Test
    public void destroyRemovesLayerSourceAndImage() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN));
        String id = marker.getId();
        assertNotNull(style().getLayer("layer_" + id));
        // destroy must remove the layer, source and image from the style and drop the marker from
        // getMapScreenMarkers.
        marker.destroy();
        assertNull(style().getLayer("layer_" + id));
        assertNull(style().getSource("src_" + id));
        assertNull(style().getImage("img_" + id));
        // A destroyed marker is no longer hit by taps.
        assertFalse(tapHits(marker, 0, -10));
        assertFalse(map.getMapScreenMarkers().contains(marker));
    }
}
