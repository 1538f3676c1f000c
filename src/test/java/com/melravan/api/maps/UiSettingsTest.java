/*
 * Tests that the wrapper's UiSettings reach MapLibre's settings and the on-map controls. Gesture
 * switches are mirrored and checked with simulated drags, the zoom controls' plus button zooms in,
 * and the scale bar text follows the zoom. Helpers find control views among the map's inner
 * children and find labels by their text.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravan.api.maps.model.LatLng;

import org.junit.Test;

public class UiSettingsTest extends MapTestSupport {
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);

    /**
     * Searches only the direct children of the map's inner view, returning the first child of the
     * given type or null.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup inner = (ViewGroup) mapInner();
        for (int i = 0; i < inner.getChildCount(); i++) {
            if (type.isInstance(inner.getChildAt(i))) return type.cast(inner.getChildAt(i));
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; returns null when none
     * matches.
     */
    private TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void gestureSwitchesReachMapLibreAndScrollOffStopsADrag() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        UiSettings ui = map.getUiSettings();
        org.maplibre.android.maps.UiSettings inner = map.getMapLibreMap().getUiSettings();
        ui.setZoomGesturesEnabled(false);
        ui.setRotateGesturesEnabled(false);
        ui.setTiltGesturesEnabled(false);
        ui.setCompassEnabled(false);
        // Turning these off in the wrapper turns them off in MapLibre, while scrolling stays on.
        assertFalse(inner.isZoomGesturesEnabled() || inner.isRotateGesturesEnabled()
                || inner.isTiltGesturesEnabled() || inner.isCompassEnabled());
        assertTrue(inner.isScrollGesturesEnabled());

        PointF centre = new PointF(160, 235);
        touch(centre, 0, 80, 0);
        LatLng moved = map.getCameraPosition().target;
        // The drag moves the camera target west of where it started.
        assertTrue(moved.longitude < SHENZHEN.longitude);

        ui.setScrollGesturesEnabled(false);
        assertFalse(ui.isScrollGesturesEnabled());
        touch(centre, 0, 80, 0);
        // With scrolling off, the same drag leaves the target exactly where it was.
        assertEquals(moved, map.getCameraPosition().target);

        ui.setAllGesturesEnabled(true);
        // Enabling all gestures turns the four disabled ones back on in MapLibre too.
        assertTrue(inner.areAllGesturesEnabled());
    }

    @Test
    public void zoomControlsShowAndTheirPlusButtonZoomsIn() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        ZoomControlsView controls = child(ZoomControlsView.class);
        assertNotNull(controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        findText(controls, "+").performClick();
        // The click takes the zoom from 12 to 13 asynchronously, so the test waits for that level.
        waitFor(() -> map.getCameraPosition().zoom == 13f);

        map.getUiSettings().setZoomControlsEnabled(false);
        // Disabling hides the controls with GONE, not INVISIBLE.
        assertEquals(View.GONE, controls.getVisibility());
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void scaleControlsShowADistanceThatFollowsTheZoom() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        // Lets the camera move settle before the scale bar is shown.
        idle(0);
        map.getUiSettings().setScaleControlsEnabled(true);
        ScaleControlsView scale = child(ScaleControlsView.class);
        assertNotNull(scale);
        assertEquals(View.VISIBLE, scale.getVisibility());
        // The label follows the zoom: 2 km at 12, 100 m at 16 and 5 m at 20, each read after idle
        // lets the bar update.
        assertNotNull(findText(scale, "2 km"));
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
        idle(0);
        assertNotNull(findText(scale, "100 m"));
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        idle(0);
        assertNotNull(findText(scale, "5 m"));

        map.getUiSettings().setScaleControlsEnabled(false);
        // Once disabled, the bar only has to be not visible; either GONE or INVISIBLE passes.
        assertNotEquals(View.VISIBLE, scale.getVisibility());
    }
}
