/*
 * Tests MapController behaviour that spans overlay kinds: which listener wins a tap where overlays
 * overlap, how calls made before the style loads are kept and applied afterwards, and how z-index
 * orders the layers of different overlay kinds in one style. Each test runs after the base class
 * has loaded its map. Each test reads its result back from recorded listener calls or from the
 * MapLibre style's layer list.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.Poi;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;

import org.junit.Test;
import org.maplibre.android.maps.Style;

import java.util.ArrayList;
import java.util.List;

public class MapRulesTest extends MapTestSupport {
    /**
     * This is the shared tap and camera point. In the first test, the marker, the east-west line
     * and the square polygon all cover it.
     */
    private static final LatLng POLICE = new LatLng(22.542, 114.055);

    @Test
    public void overlappingTapGoesToMarkerThenLineThenPolygonThenPoiThenMap() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POLICE, 15));
        List<Object> hits = new ArrayList<>();
        map.setOnMarkerClickListener(marker -> {
            hits.add(marker);
            // The listener returns false, yet the test expects exactly one hit per tap. So a
            // marker click must not also reach the line, polygon or POI listeners.
            return false;
        });
        // The other listeners only record the object they receive, so hits keeps the order in
        // which overlay kinds won the taps.
        map.setOnPolylineClickListener(hits::add);
        map.setOnPolygonClickListener(hits::add);
        map.setOnPOIClickListener(hits::add);
        map.setOnMapClickListener(hits::add);
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .add(new LatLng(22.541, 114.054)).add(new LatLng(22.543, 114.054))
                .add(new LatLng(22.543, 114.056)).add(new LatLng(22.541, 114.056)));
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(new LatLng(22.542, 114.053)).add(new LatLng(22.542, 114.057)).width(10));
        // A 0.5, 0.5 anchor centres the icon on the tap point, so a tap on the point lands on the
        // icon.
        Marker marker = map.addMarker(new MarkerOptions().position(POLICE).anchor(0.5f, 0.5f));

        // After each tap the winner is hidden, so the next tap shows the next kind in priority:
        // marker, line, polygon, POI, then the plain map.
        tap(POLICE);
        marker.setVisible(false);
        tap(POLICE);
        line.setVisible(false);
        tap(POLICE);
        polygon.setVisible(false);
        tap(POLICE);
        // With no POI listener, the tap on the POI falls through to the map click listener, which
        // receives a LatLng.
        map.setOnPOIClickListener(null);
        tap(POLICE);

        assertEquals(5, hits.size());
        assertEquals(marker, hits.get(0));
        assertEquals(line, hits.get(1));
        assertEquals(polygon, hits.get(2));
        // The fourth hit is the base map's POI at this spot, identified by its name.
        assertEquals("深圳市公安局", ((Poi) hits.get(3)).getName());
        assertTrue(hits.get(4) instanceof LatLng);
    }

    @Test
    public void callsMadeBeforeTheMapIsReadyApplyOnceTheStyleLoads() {
        // This is a second MapView whose controller is used straight after onCreate, before its
        // style has loaded.
        MapView fresh = new MapView(activity);
        fresh.onCreate(null);
        MapController early = fresh.getMap();
        boolean[] loaded = {false};
        early.setOnMapLoadedListener(() -> loaded[0] = true);
        early.moveCamera(CameraUpdateFactory.newLatLngZoom(POLICE, 14));
        early.getUiSettings().setScrollGesturesEnabled(false);
        early.getUiSettings().setLogoEnabled(true);
        early.setMapType(MapController.MAP_TYPE_NIGHT);
        // The listener handed to activate is collected here. The test reads index 0 right after
        // setMyLocationEnabled, so activation must happen during that call.
        List<LocationSource.OnLocationChangedListener> source = new ArrayList<>();
        early.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                source.add(listener);
            }

            @Override
            public void deactivate() {
            }
        });
        early.setMyLocationEnabled(true);
        Location fix = new Location("gps");
        fix.setLatitude(22.55);
        fix.setLongitude(114.06);
        // This WGS84 fix is pushed before the style loads. Later the camera target is expected to
        // match its GCJ-02 conversion.
        source.get(0).onLocationChanged(fix);
        Marker marker = early.addMarker(new MarkerOptions().position(POLICE));
        Polyline line = early.addPolyline(new PolylineOptions()
                .add(POLICE).add(new LatLng(22.55, 114.06)));
        try {
            // Every call queued above must have taken effect by the time the loaded listener
            // fires.
            waitFor(() -> loaded[0]);
            Style style = early.getMapLibreMap().getStyle();
            assertTrue(style.getUri().endsWith("allvector_night"));
            // Overlay layers are looked up by id, formed as layer_ plus the overlay id.
            assertNotNull(style.getLayer("layer_" + marker.getId()));
            assertNotNull(style.getLayer("layer_" + line.getId()));
            assertEquals(14f, early.getCameraPosition().zoom, 1e-6);
            assertFalse(early.getMapLibreMap().getUiSettings().isScrollGesturesEnabled());
            assertTrue(early.getUiSettings().isLogoEnabled());
            // One second of looper time lets the camera follow the location fix before its target
            // is read. Only the latitude is compared.
            idle(1000);
            LatLng gcj = GcjCoordConverter.wgs84ToGcj02(22.55, 114.06);
            assertEquals(gcj.latitude, early.getCameraPosition().target.latitude, 1e-6);
        } finally {
            // The view is destroyed in finally, so a failed assertion still releases it. closeMap
            // destroys only the base class's mapView.
            fresh.onDestroy();
        }
    }

    @Test
    public void setZIndexReordersEveryOverlayKindByZIndex() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POLICE, 15));
        Marker marker = map.addMarker(new MarkerOptions().position(POLICE));
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(new LatLng(22.542, 114.053)).add(new LatLng(22.542, 114.057)));
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .add(new LatLng(22.541, 114.054)).add(new LatLng(22.543, 114.054))
                .add(new LatLng(22.543, 114.056)));
        String markerLayer = "layer_" + marker.getId();
        String lineLayer = "layer_" + line.getId();
        // The polygon is checked through its fill layer, whose id is fill_ plus the polygon id.
        String fillLayer = "fill_" + polygon.getId();
        // Before any z-index is set, a newly added marker's layer sits above the base style's POI
        // layer.
        assertTrue(layerIndex("POI-place") < layerIndex(markerLayer));

        // The overlays were added as marker, line, polygon. Z-indexes 3, 2 and 1 reorder them
        // bottom to top as line, fill, marker.
        marker.setZIndex(3);
        polygon.setZIndex(2);
        line.setZIndex(1);
        assertTrue(layerIndex(lineLayer) < layerIndex(fillLayer));
        assertTrue(layerIndex(fillLayer) < layerIndex(markerLayer));

        // Raising only the line to 9 moves it above the marker, while the fill stays below the
        // marker.
        line.setZIndex(9);
        assertTrue(layerIndex(markerLayer) < layerIndex(lineLayer));
        assertTrue(layerIndex(fillLayer) < layerIndex(markerLayer));
    }
}
