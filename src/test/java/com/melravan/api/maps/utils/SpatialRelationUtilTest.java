/*
 * Checks point-in-polygon, point-in-bounds, nearest-point lookups and projection of a point onto a
 * segment. The nearest-point methods must return the list element itself, compared by reference,
 * or its index. They must give -1 for an empty list and null for a null target. Projection is
 * expected to clamp to the segment's ends.
 */
package com.melravan.api.maps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpatialRelationUtilTest {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414, false);

    @Test
    public void pointInPolygonAndBounds() {
        List<LatLng> square = MapUtilsTest.square();
        assertTrue(SpatialRelationUtil.isPolygonContainsPoint(new LatLng(22.55, 113.95, false), square));
        assertFalse(SpatialRelationUtil.isPolygonContainsPoint(new LatLng(22.50, 113.90, false), square));
        // an L shape: its notch is outside, its arm inside
        List<LatLng> ell = Arrays.asList(new LatLng(0, 0, false), new LatLng(0, 2, false), new LatLng(1, 2, false),
                new LatLng(1, 1, false), new LatLng(2, 1, false), new LatLng(2, 0, false));
        // The L covers latitudes 0 to 1 at longitudes 0 to 2 and latitudes 1 to 2 only at
        // longitudes 0 to 1, so (1.5, 1.5) lies in the missing quadrant even though it is inside
        // the bounding box.
        assertFalse(SpatialRelationUtil.isPolygonContainsPoint(new LatLng(1.5, 1.5, false), ell));
        assertTrue(SpatialRelationUtil.isPolygonContainsPoint(new LatLng(1.5, 0.5, false), ell));
        // Two points form no area, so nothing can be inside.
        assertFalse(SpatialRelationUtil.isPolygonContainsPoint(SHENZHEN, square.subList(0, 2)));

        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(22.5, 113.9, false))
                .include(new LatLng(22.6, 114.0, false)).build();
        assertTrue(SpatialRelationUtil.isBoundsContainsPoint(bounds, new LatLng(22.55, 113.95, false)));
        // Its longitude sits on the eastern edge, but its latitude is north of 22.6, so it is
        // outside either way.
        assertFalse(SpatialRelationUtil.isBoundsContainsPoint(bounds, new LatLng(23.0, 114.0, false)));
        assertFalse(SpatialRelationUtil.isBoundsContainsPoint(null, SHENZHEN));
    }

    @Test
    public void nearestAndProjectedPoints() {
        List<LatLng> pts = Arrays.asList(new LatLng(22.54, 113.94, false), new LatLng(22.55, 113.95, false),
                new LatLng(22.56, 113.96, false));
        LatLng nearMiddle = new LatLng(22.551, 113.951, false);
        // nearMiddle is 0.001 degrees from pts[1] on each axis, against 0.009 and 0.011 from the
        // other two points.
        assertSame(pts.get(1), SpatialRelationUtil.getNearestLatLng(pts, nearMiddle));
        assertSame(pts.get(1), SpatialRelationUtil.calShortestDistancePoint(pts, nearMiddle));
        assertSame(pts.get(1), SpatialRelationUtil.calShortestDistancePoints(pts, nearMiddle));
        assertEquals(1, SpatialRelationUtil.getNearestPoint(pts, nearMiddle));
        assertEquals(-1, SpatialRelationUtil.getNearestPoint(Collections.emptyList(), nearMiddle));
        assertNull(SpatialRelationUtil.getNearestLatLng(pts, null));

        LatLng a = new LatLng(22.53, 113.93, false);
        LatLng b = new LatLng(22.57, 113.97, false);
        LatLng onSegment = SpatialRelationUtil.getProjectivePoint(a, b, SHENZHEN);
        // A planar projection in degrees: the segment runs (0.04, 0.04) from a, and SHENZHEN is
        // offset (0.0129, 0.0114) from a. This gives t = (0.0129 + 0.0114) / 0.08 = 0.30375, and a
        // plus t times 0.04 on each axis is (22.54215, 113.94215).
        assertEquals(22.54215, onSegment.latitude, 1e-9);
        assertEquals(113.94215, onSegment.longitude, 1e-9);
        // Here t is (0.07 + 0.07) / 0.08 = 1.75, past b, so the result is expected to clamp to b.
        LatLng beyondB = SpatialRelationUtil.getProjectivePoint(a, b, new LatLng(22.60, 114.00, false));
        assertEquals(b.latitude, beyondB.latitude, 1e-12);
        assertEquals(b.longitude, beyondB.longitude, 1e-12);
        // A zero-length segment must yield its endpoint exactly (delta 0).
        LatLng toPoint = SpatialRelationUtil.getProjectivePoint(a, a, SHENZHEN);
        assertEquals(a.latitude, toPoint.latitude, 0);
        assertEquals(a.longitude, toPoint.longitude, 0);
    }
}
