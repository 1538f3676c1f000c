/*
 * Checks tile maths against fixed values: resolution(0) is 156543.03392 m per pixel,
 * resolution(12) is that divided by 4096 (about 38.2185), and 256 pixels at zoom 12 give about
 * 9783.94 m.
 */
package com.melravan.api.maps.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AoiInfoUtilTest {

    @Test
    public void tileMathsAtZoom12() {
        assertEquals(9783.9396, AoiInfoUtil.pixels2Meters(256, 12), 1e-3);
        assertEquals(38.2185, AoiInfoUtil.resolution(12), 1e-3);
        assertEquals(156543.03392, AoiInfoUtil.resolution(0), 1e-6);
        assertEquals(0.009043667, AoiInfoUtil.meters2Lat(1000), 1e-9);
        assertEquals(0.008983153, AoiInfoUtil.meters2Lng(1000), 1e-9);
    }
}
