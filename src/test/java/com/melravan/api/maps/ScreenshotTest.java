/*
 * Requests a map screenshot and checks that it arrives through the two-argument callback as a
 * bitmap the size of the map view, with status 1.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotTest extends MapTestSupport {

    @Test
    public void screenshotIsABitmapOfTheMapsSize() {
        List<Bitmap> shots = new ArrayList<>();
        List<Integer> statuses = new ArrayList<>();
        map.getMapScreenShot(new MapController.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // Fails the test if the screenshot is delivered through the one-argument overload
                // instead.
                throw new AssertionError("one-argument callback");
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int bufStatus) {
                shots.add(bitmap);
                statuses.add(bufStatus);
            }
        });
        // The callback is asynchronous, so the test waits until a bitmap has been collected.
        waitFor(() -> !shots.isEmpty());
        // A width above 1 shows the view was laid out, so the size comparisons below are
        // meaningful.
        assertTrue(mapView.getWidth() > 1);
        assertEquals(mapView.getWidth(), shots.get(0).getWidth());
        assertEquals(mapView.getHeight(), shots.get(0).getHeight());
        assertEquals(Integer.valueOf(1), statuses.get(0));
    }
}
