/*
 * Checks the MapUtils distance and area helpers on fixed coordinates, including a null endpoint.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;

import com.melravan.api.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MapUtilsTest {

    @Test
    public void beijingToShanghaiAndTheSquaresArea() {
        LatLng beijing = new LatLng(39.9042, 116.4074, false);
        LatLng shanghai = new LatLng(31.2304, 121.4737, false);
        // The expected distance is about 1067 km, with a 500 m tolerance.
        assertEquals(1067310, MapUtils.calculateLineDistance(beijing, shanghai), 500);
        // A null endpoint gives a distance of 0 rather than an exception.
        assertEquals(0f, MapUtils.calculateLineDistance(null, shanghai), 0);

        // The square is 0.02 degrees on each side near latitude 22.55: about 2224 m north-south by
        // 0.02 × 111.2 km × cos 22.55° ≈ 2054 m east-west. That gives roughly 4.57e6 square
        // metres, the expected value within 0.02e6.
        List<LatLng> square = Arrays.asList(new LatLng(22.54, 113.94, false), new LatLng(22.56, 113.94, false),
                new LatLng(22.56, 113.96, false), new LatLng(22.54, 113.96, false));
        assertEquals(4.5676e6, MapUtils.calculateArea(square), 0.02e6);
    }
}
