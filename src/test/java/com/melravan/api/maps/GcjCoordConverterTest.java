/*
 * Checks wgs84ToGcj02 against fixed expected outputs. Two Chinese cities must shift to known
 * GCJ-02 coordinates within 1e-5 degrees, while points outside China must come back unchanged.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;

import com.melravan.api.maps.model.LatLng;

import org.junit.Test;

public class GcjCoordConverterTest {

    @Test
    public void pointsInChinaAreShiftedByTheKnownOffset() {
        LatLng beijing = GcjCoordConverter.wgs84ToGcj02(39.908692, 116.397477);
        assertEquals(39.910096, beijing.latitude, 1e-5);
        assertEquals(116.403721, beijing.longitude, 1e-5);
        LatLng shenzhen = GcjCoordConverter.wgs84ToGcj02(22.5429, 113.9414);
        assertEquals(22.539881, shenzhen.latitude, 1e-5);
        assertEquals(113.946274, shenzhen.longitude, 1e-5);
    }

    @Test
    public void pointsOutsideChinaAreUnchanged() {
        double[][] outside = {{48.8566, 2.3522}, {40.7128, -74.0060}, {-33.8688, 151.2093}, {56.0, 120.0}, {30.0, 71.9}};
        for (double[] p : outside) {
            LatLng out = GcjCoordConverter.wgs84ToGcj02(p[0], p[1]);
            // A delta of 0 demands exactly the input values, not merely close ones.
            assertEquals(p[0], out.latitude, 0);
            assertEquals(p[1], out.longitude, 0);
        }
    }
}
