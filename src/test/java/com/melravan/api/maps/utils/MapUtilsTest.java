/*
 * Checks the line-distance and area helpers on fixed places. Shenzhen to Guangzhou is about 95.2
 * km in either direction. The test square has the same area in either ring direction. Null input,
 * two points only, or identical points all give zero.
 */
package com.melravan.api.maps.utils;

import static org.junit.Assert.assertEquals;

import com.melravan.api.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapUtilsTest {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414, false);
    private static final LatLng GUANGZHOU = new LatLng(23.1291, 113.2644, false);

    /**
     * A 0.02 by 0.02 degree square, listed without repeating its first corner and shared with
     * SpatialRelationUtilTest; its area is about 2.22 km of latitude times 2.06 km of longitude at
     * 22.55 degrees, roughly 4.57e6 square metres.
     */
    static List<LatLng> square() {
        return Arrays.asList(new LatLng(22.54, 113.94, false), new LatLng(22.56, 113.94, false),
                new LatLng(22.56, 113.96, false), new LatLng(22.54, 113.96, false));
    }

    @Test
    public void distanceAndAreaOfKnownPlaces() {
        assertEquals(95195, MapUtils.calculateLineDistance(SHENZHEN, GUANGZHOU), 100);
        assertEquals(MapUtils.calculateLineDistance(SHENZHEN, GUANGZHOU),
                MapUtils.calculateLineDistance(GUANGZHOU, SHENZHEN), 0.01);
        assertEquals(4.5676e6, MapUtils.calculateArea(square()), 0.02e6);
    }

    @Test
    public void areaIgnoresRingDirectionAndDegenerateInputsGiveZero() {
        List<LatLng> reversed = new ArrayList<>(square());
        Collections.reverse(reversed);
        assertEquals(MapUtils.calculateArea(square()), MapUtils.calculateArea(reversed), 1);
        // Two points cannot enclose an area, so the result is expected to be 0.
        assertEquals(0f, MapUtils.calculateArea(square().subList(0, 2)), 0);
        assertEquals(0f, MapUtils.calculateArea(null), 0);
        assertEquals(0f, MapUtils.calculateLineDistance(SHENZHEN, null), 0);
        assertEquals(0f, MapUtils.calculateLineDistance(SHENZHEN, SHENZHEN), 0);
    }
}
