/*
 * Exercises the camera API on the map from MapTestSupport: instant moves, timed animations with
 * their finish and cancel callbacks, zoom steps and limits, and fitting bounds. It also checks the
 * Projection's screen and LatLng conversions, the visible region and the scale. Animation tests
 * start an animation, let time pass with idle or waitFor, then check the callback counters and the
 * final camera.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.model.VisibleRegion;

import org.junit.Test;

public class CameraTest extends MapTestSupport {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);
    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074);
    private static final LatLng SHANGHAI = new LatLng(31.2304, 121.4737);
    private static final LatLng GUANGZHOU = new LatLng(23.1291, 113.2644);

    /**
     * Counts callbacks instead of flagging them, so a second onFinish, or an onCancel on top of a
     * finish, would show in the asserts.
     */
    private static class Callback implements CancelableCallback {
        int finished;
        int cancelled;

        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onCancel() {
            cancelled++;
        }
    }

    /**
     * 1e-6 degrees is about 0.1 m of latitude.
     */
    private void assertTarget(LatLng expected, CameraPosition camera) {
        assertEquals(expected.latitude, camera.target.latitude, 1e-6);
        assertEquals(expected.longitude, camera.target.longitude, 1e-6);
    }

    @Test
    public void moveCameraJumpsToTargetAndZoom() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 10));
        CameraPosition camera = map.getCameraPosition();
        assertTarget(BEIJING, camera);
        assertEquals(10f, camera.zoom, 1e-6);
    }

    @Test
    public void animateCameraTakesItsDurationThenFinishes() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Callback callback = new Callback();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(GUANGZHOU, 11), 2000, callback);
        // Halfway through the duration, so a camera that jumped straight to the end would fail the
        // next two asserts.
        idle(1000);
        assertEquals(0, callback.finished);
        assertNotEquals(11f, map.getCameraPosition().zoom, 0.01);
        waitFor(() -> callback.finished == 1);
        assertEquals(0, callback.cancelled);
        assertTarget(GUANGZHOU, map.getCameraPosition());
        assertEquals(11f, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void animatedScrollEndsWhereAMovedScrollDoes() {
        // The moved result is the reference; the camera is then reset to the same start before
        // animating the same scrollBy(100, 50).
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        map.moveCamera(CameraUpdateFactory.scrollBy(100, 50));
        LatLng moved = map.getCameraPosition().target;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Callback callback = new Callback();
        map.animateCamera(CameraUpdateFactory.scrollBy(100, 50), 500, callback);
        waitFor(() -> callback.finished == 1);
        assertTarget(moved, map.getCameraPosition());
        // Guards against a scrollBy that does nothing, which would make the comparison above pass
        // trivially.
        assertNotEquals(SHENZHEN.latitude, moved.latitude, 1e-4);
    }

    @Test
    public void stopAnimationCancelsWhereTheCameraIs() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Callback callback = new Callback();
        // No duration given; stopping 50 ms in must report one cancel, no finish, and leave the
        // camera between the two cities.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 10), callback);
        idle(50);
        map.stopAnimation();
        // The extra time after the stop checks that no late onFinish arrives.
        idle(1000);
        assertEquals(1, callback.cancelled);
        assertEquals(0, callback.finished);
        LatLng target = map.getCameraPosition().target;
        assertTrue(target.latitude > SHENZHEN.latitude && target.latitude < BEIJING.latitude);
    }

    @Test
    public void zoomInAndZoomByChangeTheZoom() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        // zoomIn adds 1 (12 → 13); the animated zoomBy(2) then reaches 15 without moving the
        // target.
        map.moveCamera(CameraUpdateFactory.zoomIn());
        assertEquals(13f, map.getCameraPosition().zoom, 1e-6);
        Callback callback = new Callback();
        map.animateCamera(CameraUpdateFactory.zoomBy(2), callback);
        waitFor(() -> callback.finished == 1);
        assertEquals(15f, map.getCameraPosition().zoom, 1e-6);
        assertTarget(SHENZHEN, map.getCameraPosition());
    }

    @Test
    public void newLatLngBoundsFitsEveryPointInsideThePadding() {
        LatLngBounds bounds = LatLngBounds.builder()
                .include(BEIJING).include(SHANGHAI).include(GUANGZHOU).include(SHENZHEN).build();
        int padding = 40;
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        Projection projection = map.getProjection();
        float w = projection.getMapWidth();
        float h = projection.getMapHeight();
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (LatLng city : new LatLng[]{BEIJING, SHANGHAI, GUANGZHOU, SHENZHEN}) {
            Point p = projection.toScreenLocation(city);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        // ±1 px slack for rounding of screen points, e.g. on a 1080 × 1920 view the cities must
        // lie within x 39..1041 and span at least 998 px across or 1838 px down.
        assertTrue(minX >= padding - 1 && maxX <= w - padding + 1);
        assertTrue(minY >= padding - 1 && maxY <= h - padding + 1);
        // fitted, not just inside: one side spans the whole padded area
        assertTrue(maxX - minX >= w - 2 * padding - 2 || maxY - minY >= h - 2 * padding - 2);
    }

    @Test
    public void zoomLevelLimitsClampTheCamera() {
        map.setMinZoomLevel(5f);
        map.setMaxZoomLevel(15f);
        assertEquals(5f, map.getMinZoomLevel(), 0);
        assertEquals(15f, map.getMaxZoomLevel(), 0);
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        assertEquals(15f, map.getCameraPosition().zoom, 1e-6);
        map.moveCamera(CameraUpdateFactory.zoomTo(2));
        assertEquals(5f, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void projectionRoundTripsBetweenScreenAndLatLng() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Projection projection = map.getProjection();
        Point centre = projection.toScreenLocation(SHENZHEN);
        // The target sits at the view centre; Math.round turns the float half-width into an int to
        // compare with Point.x.
        assertEquals(Math.round(projection.getMapWidth() / 2), centre.x);
        assertEquals(Math.round(projection.getMapHeight() / 2), centre.y);
        // 100 px right and 50 px down lands east and south of the target, and converting back must
        // give the same pixel.
        Point east = new Point(centre.x + 100, centre.y + 50);
        LatLng there = projection.fromScreenLocation(east);
        assertTrue(there.longitude > SHENZHEN.longitude && there.latitude < SHENZHEN.latitude);
        assertEquals(east, projection.toScreenLocation(there));
    }

    @Test
    public void visibleRegionSpansTheScreenCorners() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Projection projection = map.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        // farLeft is the top-left pixel (0, 0) and nearRight the bottom-right (w, h).
        int w = (int) projection.getMapWidth();
        int h = (int) projection.getMapHeight();
        assertEquals(projection.fromScreenLocation(new Point(0, 0)).latitude, region.farLeft.latitude, 1e-9);
        assertEquals(projection.fromScreenLocation(new Point(w, h)).longitude, region.nearRight.longitude, 1e-9);
        assertTrue(region.farLeft.latitude > region.nearLeft.latitude);
        assertTrue(region.farRight.longitude > region.farLeft.longitude);
        assertTrue(region.latLngBounds.contains(SHENZHEN));
        // The bounds come from the region's corners: south edge from nearLeft, east edge from
        // farRight.
        assertEquals(region.nearLeft.latitude, region.latLngBounds.southwest.latitude, 1e-9);
        assertEquals(region.farRight.longitude, region.latLngBounds.northeast.longitude, 1e-9);
        assertFalse(region.latLngBounds.contains(BEIJING));

        // A null corner is accepted, and two such regions still compare equal by value.
        VisibleRegion noNearLeft = new VisibleRegion(null, region.nearRight, region.farLeft, region.farRight, region.latLngBounds);
        assertEquals(noNearLeft, new VisibleRegion(null, region.nearRight, region.farLeft, region.farRight, region.latLngBounds));
    }

    @Test
    public void scalePerPixelMatchesTheGroundDistanceOfAPixel() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        Projection projection = map.getProjection();
        Point centre = projection.toScreenLocation(SHENZHEN);
        LatLng a = projection.fromScreenLocation(centre);
        LatLng b = projection.fromScreenLocation(new Point(centre.x + 100, centre.y));
        // Ground metres across the 100 px: longitude difference in radians × 6378137 m ×
        // cos(latitude), where cos ≈ 0.924 near 22.5° north.
        double metres = Math.toRadians(b.longitude - a.longitude) * 6378137 * Math.cos(Math.toRadians(a.latitude));
        assertEquals(metres / 100, map.getScalePerPixel(), 0.01);
        // One zoom step halves the metres per pixel, so the same ground now spans 200 px.
        map.moveCamera(CameraUpdateFactory.zoomIn());
        assertEquals(metres / 200, map.getScalePerPixel(), 0.01);
    }
}
