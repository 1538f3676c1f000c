/*
 * Checks how taps, long presses, marker drags and camera moves reach the map's listeners. listen()
 * centres the camera on SHENZHEN at zoom 12 and routes marker, polyline, polygon, POI and map
 * clicks into one shared events list. Each test can then assert that only the expected listener
 * fired, and with which object. Gestures go through MapTestSupport's touch and tap helpers or
 * through raw MotionEvents on the inner map view. Idle waits let gestures and camera changes
 * settle before the checks.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.Poi;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventTest extends MapTestSupport {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);

    /**
     * JUnit 4 builds a new test instance for each test method, so this list starts empty in every
     * test and collects click payloads in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        idle(0);
        map.setOnMarkerClickListener(marker -> {
            events.add(marker);
            // Returning false leaves the marker's default handling in place; the marker test then
            // expects its info window to be open.
            return false;
        });
        map.setOnPolylineClickListener(events::add);
        map.setOnPolygonClickListener(events::add);
        map.setOnPOIClickListener(events::add);
        map.setOnMapClickListener(events::add);
    }

    /**
     * Converts a geographic point to screen pixels and shifts it by dx, dy. The marker tests use
     * it to press 10 px above the marker's position.
     */
    private PointF offset(LatLng at, float dx, float dy) {
        PointF p = screen(at);
        return new PointF(p.x + dx, p.y + dy);
    }

    @Test
    public void tapOnAMarkerReachesTheMarkerListener() {
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).title("点击我"));
        // touch gets 50 here and 800 in the long-press test, and that difference is what separates
        // a tap from a long press.
        touch(offset(SHENZHEN, 0, -10), 50, 0, 0);
        // The list must hold only the marker, so the tap must not also reach the map click
        // listener.
        assertEquals(Arrays.asList(marker), events);
        assertTrue(marker.isInfoWindowShown());
    }

    @Test
    public void tapOnAPolylineReachesThePolylineListener() {
        Polyline line = map.addPolyline(new PolylineOptions()
                .add(new LatLng(22.5629, 113.9114)).add(new LatLng(22.5629, 113.9714))
                .width(20).color(0xFFFF0000));
        // The tap lies on the line's latitude between its two endpoints, within the 20 px stroke.
        tap(new LatLng(22.5629, 113.9314));
        assertEquals(Arrays.asList(line), events);
    }

    @Test
    public void tapOnAPolygonReachesThePolygonListener() {
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .add(new LatLng(22.51, 113.93)).add(new LatLng(22.53, 113.93))
                .add(new LatLng(22.53, 113.95)).add(new LatLng(22.51, 113.95))
                .fillColor(0x880000FF).strokeColor(0xFF0000FF).strokeWidth(4));
        // 22.52/113.94 is the middle of the square spanned by the four corners, so the tap falls
        // inside the fill.
        tap(new LatLng(22.52, 113.94));
        assertEquals(Arrays.asList(polygon), events);
    }

    @Test
    public void tapOnAPoiOfTheStyleReachesThePoiListener() {
        // At zoom 15 the style has a POI at this point. The tap lands 5 px right of it and 5 px
        // below it, yet the Poi must report the feature's own coordinates, not the tap location.
        LatLng police = new LatLng(22.542, 114.055);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(police, 15));
        touch(offset(police, 5, 5), 50, 0, 0);
        assertEquals(1, events.size());
        Poi poi = (Poi) events.get(0);
        assertEquals("深圳市公安局", poi.getName());
        assertEquals(police.latitude, poi.getCoordinate().latitude, 1e-9);
        assertEquals(police.longitude, poi.getCoordinate().longitude, 1e-9);
        assertTrue(poi.getPoiId().startsWith("MS"));
    }

    @Test
    public void tapOnTheEmptyMapReachesTheMapListener() {
        PointF at = new PointF(40, 60);
        touch(at, 50, 0, 0);
        assertEquals(1, events.size());
        // The expected LatLng comes from projecting the same pixel back, so the map listener must
        // report the point under the finger.
        LatLng expected = map.getProjection().fromScreenLocation(new android.graphics.Point(40, 60));
        LatLng clicked = (LatLng) events.get(0);
        assertEquals(expected.latitude, clicked.latitude, 1e-9);
        assertEquals(expected.longitude, clicked.longitude, 1e-9);
    }

    @Test
    public void longPressReachesTheLongClickListenerAndNotTheClickListener() {
        List<LatLng> longClicks = new ArrayList<>();
        map.setOnMapLongClickListener(longClicks::add);
        // This pixel is expected to map within 1e-3 degrees of SHENZHEN, the camera target set in
        // listen().
        touch(new PointF(160, 235), 800, 0, 0);
        assertEquals(1, longClicks.size());
        assertEquals(SHENZHEN.latitude, longClicks.get(0).latitude, 1e-3);
        assertEquals(SHENZHEN.longitude, longClicks.get(0).longitude, 1e-3);
        // A long press must not also count as a click on anything.
        assertTrue(events.isEmpty());
    }

    @Test
    public void longPressThenMoveDragsADraggableMarker() {
        List<String> drags = new ArrayList<>();
        map.setOnMarkerDragListener(new MapController.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                drags.add("start");
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                drags.add("drag");
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                drags.add("end");
            }
        });
        Marker marker = map.addMarker(new MarkerOptions().position(SHENZHEN).draggable(true));
        PointF from = offset(SHENZHEN, 0, -10);
        View target = mapInner();
        // All raw events share this downTime, so the view treats DOWN, the MOVEs and UP as one
        // gesture.
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // Holding for 800 ms before moving turns the press into a long press, which is what starts
        // a marker drag.
        idle(800);
        // Four moves of 15, 10 px each end at +60, +40, the same place where the UP event lands.
        for (int i = 1; i <= 4; i++) {
            idle(10);
            target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, from.x + 15 * i, from.y + 10 * i, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, from.x + 60, from.y + 40, 0));
        idle(0);

        assertEquals("start", drags.get(0));
        assertEquals("end", drags.get(drags.size() - 1));
        assertTrue(drags.contains("drag"));
        // The marker must end at the geographic point under the final pixel, within 1e-4 degrees.
        LatLng expected = map.getProjection().fromScreenLocation(
                new android.graphics.Point((int) from.x + 60, (int) from.y + 40));
        assertEquals(expected.latitude, marker.getPosition().latitude, 1e-4);
        assertEquals(expected.longitude, marker.getPosition().longitude, 1e-4);
        // The drag must not pan the camera, and scroll gestures must be enabled again once it
        // ends.
        assertEquals(SHENZHEN.longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(map.getMapLibreMap().getUiSettings().isScrollGesturesEnabled());
    }

    @Test
    public void cameraMovesReachTheCameraChangeListener() {
        List<CameraPosition> changes = new ArrayList<>();
        List<CameraPosition> finishes = new ArrayList<>();
        map.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                changes.add(position);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                finishes.add(position);
            }
        });
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        idle(0);
        // One moveCamera must give exactly one change callback and one finish callback, and zoomTo
        // keeps the SHENZHEN target.
        assertEquals(1, changes.size());
        assertEquals(1, finishes.size());
        assertEquals(14f, finishes.get(0).zoom, 1e-6);
        assertEquals(SHENZHEN.latitude, finishes.get(0).target.latitude, 1e-6);
    }

    @Test
    public void zoomLevelChangesReachTheLevelListener() {
        List<Integer> levels = new ArrayList<>();
        // Levels are whole numbers. Going from 12 to 12.3 stays at level 12, so nothing is
        // reported. 13.2 reports 13, and the animation to 15 is expected to report 15 without a 14
        // in between.
        map.setOnMapLevelChangeListener(levels::add);
        map.moveCamera(CameraUpdateFactory.zoomTo(12.3f));
        idle(0);
        assertTrue(levels.isEmpty());
        map.moveCamera(CameraUpdateFactory.zoomTo(13.2f));
        idle(0);
        map.animateCamera(CameraUpdateFactory.zoomTo(15f));
        idle(1000);
        assertEquals(Arrays.asList(13, 15), levels);
    }
}
