/*
 * Robolectric tests for the my-location feature. A LocationSource backed by the shadowed system
 * LocationManager feeds simulated GPS fixes into the map. Each test checks where the dot is drawn,
 * where the camera goes and what the change listener receives. The @Before step grants
 * permissions, places the camera, installs the source and a listener that records each reported
 * Location, so tests only enable the feature and push fixes through fix(). Fixes go in as WGS84;
 * the drawn dot and camera are compared with GcjCoordConverter's GCJ-02 output, while
 * getMyLocation keeps the raw values.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.melravan.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Point;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MyLocationTest extends MapTestSupport {
    private LocationManager locationManager;
    /**
     * Every Location passed to the map's change listener, in arrival order; tests count it to
     * prove that fixes were or were not forwarded.
     */
    private final List<Location> reported = new ArrayList<>();

    /** As the demo's SystemLocationSource: fixes come from the system LocationManager. */
    private class SystemLocationSource implements LocationSource {
        /**
         * Set by activate and cleared by deactivate; the null check in systemListener drops any
         * fix that arrives after the map has let go of the source.
         */
        private OnLocationChangedListener listener;
        private final LocationListener systemListener = location -> {
            if (listener != null) listener.onLocationChanged(location);
        };

        @Override
        public void activate(OnLocationChangedListener callback) {
            listener = callback;
            // Zero minimum time and distance mean every simulated fix is delivered, and the main
            // looper puts delivery on the thread the tests idle.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, systemListener,
                    Looper.getMainLooper());
        }

        @Override
        public void deactivate() {
            // Updates are removed before the callback is cleared, so the system listener stops
            // being fed before it loses its target.
            locationManager.removeUpdates(systemListener);
            listener = null;
        }
    }

    /**
     * Grants fine and coarse location through the application shadow before any test enables
     * my-location. The camera starts elsewhere at zoom 12, so a centring first fix shows up as a
     * camera move.
     */
    @Before
    public void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5429, 113.9414), 12));
        map.setLocationSource(new SystemLocationSource());
        map.setOnMyLocationChangeListener(reported::add);
        // Lets queued work run so the map has applied the source and listener before a test
        // starts.
        idle(0);
    }

    /**
     * Pushes one WGS84 fix through the shadow LocationManager. A null bearing leaves the Location
     * without one. idle(1000) gives the map time to redraw before assertions read the style.
     */
    private void fix(double lat, double lng, Float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(30);
        if (bearing != null) l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(l);
        idle(1000);
    }

    private Point drawnDot() {
        // The dot is the first feature of the GeoJSON source with this fixed id, read as a Point.
        GeoJsonSource src = (GeoJsonSource) map.getMapLibreMap().getStyle().getSource("src_myloc-dot");
        return (Point) src.getFeatures().get(0).geometry();
    }

    private void assertAt(LatLng expected, double lat, double lng) {
        // A 1e-9 tolerance demands the exact converter output, not merely a nearby position.
        assertEquals(expected.latitude, lat, 1e-9);
        assertEquals(expected.longitude, lng, 1e-9);
    }

    private void assertCameraAt(LatLng expected) {
        org.maplibre.android.geometry.LatLng t = map.getMapLibreMap().getCameraPosition().target;
        assertAt(expected, t.getLatitude(), t.getLongitude());
    }

    @Test
    public void fixesAreDrawnShiftedToGcj02AndTheCameraFollowsByMode() {
        map.setMyLocationEnabled(true);

        // locate only: the first fix centres the map, later ones only move the dot
        fix(22.60, 114.05, null);
        // Converted the same way the map is expected to convert, so the test does not depend on
        // the size of the shift.
        LatLng firstGcj = GcjCoordConverter.wgs84ToGcj02(22.60, 114.05);
        Point dot = drawnDot();
        assertAt(firstGcj, dot.latitude(), dot.longitude());
        assertNotNull(map.getMapLibreMap().getStyle().getLayer("fill_myloc-accuracy"));
        assertCameraAt(firstGcj);
        // Zero delta: the stored location keeps the unshifted WGS84 input, unlike the drawn dot.
        assertEquals(22.60, map.getMyLocation().getLatitude(), 0);
        assertEquals(114.05, map.getMyLocation().getLongitude(), 0);
        assertEquals(1, reported.size());
        // The listener receives the very object that getMyLocation returns.
        assertSame(map.getMyLocation(), reported.get(0));

        fix(22.62, 114.07, null);
        dot = drawnDot();
        assertAt(GcjCoordConverter.wgs84ToGcj02(22.62, 114.07), dot.latitude(), dot.longitude());
        // Locate-only mode: the dot moves, but the camera stays on the first fix.
        assertCameraAt(firstGcj);

        // follow: every fix moves the camera
        map.setMyLocationType(MapController.LOCATION_TYPE_MAP_FOLLOW);
        fix(22.64, 114.09, null);
        assertCameraAt(GcjCoordConverter.wgs84ToGcj02(22.64, 114.09));

        // follow + rotate: the camera follows and the dot turns to the fix's bearing
        map.setMyLocationType(MapController.LOCATION_TYPE_MAP_ROTATE);
        fix(22.66, 114.11, 90f);
        assertCameraAt(GcjCoordConverter.wgs84ToGcj02(22.66, 114.11));
        Layer dotLayer = map.getMapLibreMap().getStyle().getLayer("layer_myloc-dot");
        // The rotate mode turns the dot's icon to the fix's 90-degree bearing.
        assertEquals(90f, ((Number) dotLayer.getProperties().get("icon-rotate")).floatValue(), 1e-6);
        // Four fixes give four reports: one per fix in every mode.
        assertEquals(4, reported.size());
    }

    @Test
    public void disablingStopsTheSourceAndReEnablingCentresOnTheNextFixAgain() {
        map.setMyLocationEnabled(true);
        fix(22.60, 114.05, null);
        // Disabling removes the dot layer and forgets the last fix.
        map.setMyLocationEnabled(false);
        assertNull(map.getMapLibreMap().getStyle().getLayer("layer_myloc-dot"));
        assertNull(map.getMyLocation());

        fix(22.70, 114.15, null);
        // Still 1: the source was deactivated, so this fix reaches neither the map nor the
        // listener.
        assertEquals(1, reported.size());
        assertNull(map.getMapLibreMap().getStyle().getLayer("layer_myloc-dot"));
        assertFalse(map.isMyLocationEnabled());

        map.setMyLocationEnabled(true);
        fix(22.50, 113.90, null);
        LatLng gcj = GcjCoordConverter.wgs84ToGcj02(22.50, 113.90);
        Point dot = drawnDot();
        assertAt(gcj, dot.latitude(), dot.longitude());
        // After re-enabling, the first fix centres the camera again, as it did at the start.
        assertCameraAt(gcj);
        assertEquals(2, reported.size());
    }

    @Test
    public void enablingBeforeTheSourceIsSetStillDrawsTheSourcesFixes() {
        // Clearing the source first means enabling has nothing to activate yet.
        map.setLocationSource(null);
        map.setMyLocationEnabled(true);
        // Setting a source while already enabled must start it, as the drawn dot below shows.
        map.setLocationSource(new SystemLocationSource());

        fix(22.60, 114.05, null);
        Point dot = drawnDot();
        assertAt(GcjCoordConverter.wgs84ToGcj02(22.60, 114.05), dot.latitude(), dot.longitude());
        assertEquals(1, reported.size());
    }
}
