/*
 * Checks that a cluster overlay groups nearby items and reports taps through its click listener.
 * Setup centres the camera at zoom 10 on five items packed within 0.0005 degrees of CENTRE, plus
 * LONE about 0.11 degrees east, and idles the map before any tap. The first test expects one click
 * for the group of five, one for LONE and none for empty ground; the second test empties the
 * overlay and expects no clicks and no clusters.
 */
package com.melravan.api.maps.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapTestSupport;
import com.melravan.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClusterOverlayTest extends MapTestSupport {
    private static final LatLng CENTRE = new LatLng(22.5429, 113.9414);
    private static final LatLng LONE = new LatLng(22.5429, 114.05);

    /**
     * Each entry holds the marker, count and position a click reported, in that order, so index 1
     * is the count and index 2 the position.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    private ClusterOverlay overlay;

    @Before
    public void addClusters() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRE, 10));
        List<ClusterItem> items = new ArrayList<>();
        // The offsets cancel in pairs, so the five points average to exactly CENTRE, which is
        // where the cluster tap is expected to report.
        double[][] near = {{0, 0}, {0.0005, 0}, {-0.0005, 0}, {0, 0.0005}, {0, -0.0005}};
        for (double[] d : near) {
            LatLng p = new LatLng(CENTRE.latitude + d[0], CENTRE.longitude + d[1]);
            items.add(() -> p);
        }
        items.add(() -> LONE);
        overlay = new ClusterOverlay(map, items, 80, activity);
        overlay.setOnClusterClickListener((marker, list, count, position) ->
                clicks.add(new Object[]{marker, count, position}));
        // The tests tap straight after setup, so the map is idled here first.
        idle(0);
    }

    @Test
    public void tappingAClusterReportsItsCountAndASinglePointReportsOne() {
        tap(CENTRE);
        assertEquals(1, clicks.size());
        // A tap on the cluster is expected to pass a null marker.
        assertNull(clicks.get(0)[0]);
        assertEquals(5, clicks.get(0)[1]);
        LatLng at = (LatLng) clicks.get(0)[2];
        assertEquals(CENTRE.latitude, at.latitude, 1e-4);
        assertEquals(CENTRE.longitude, at.longitude, 1e-4);

        tap(LONE);
        assertEquals(2, clicks.size());
        assertEquals(1, clicks.get(1)[1]);
        assertEquals(LONE.longitude, ((LatLng) clicks.get(1)[2]).longitude, 1e-9);

        // This point is about 0.09 degrees south-west of CENTRE in both axes and hits nothing, so
        // the count stays at 2.
        tap(new LatLng(22.45, 113.85));
        assertEquals(2, clicks.size());
    }

    @Test
    public void anEmptiedOverlayLetsTapsThrough() {
        overlay.updateClusterItems(Collections.emptyList());
        // Idle again after replacing the items, as in setup, so the emptied state is what gets
        // tapped.
        idle(0);
        tap(CENTRE);
        tap(LONE);
        assertEquals(0, clicks.size());
        assertEquals(0, overlay.getClusters().size());
    }
}
