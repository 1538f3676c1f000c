/*
 * Tests map type switching and custom style paths. Each check waits until the MapLibre style URI
 * matches the expected one, then checks getMapType and the presence of a POI layer.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.maplibre.android.maps.Style;

public class MapTypeTest extends MapTestSupport {
    private static final String STYLES = "/MapVTService/vmapx/mapstyle/v2/3857/";

    /**
     * This polls until a style exists and its URI equals the expected one, so a style left from an
     * earlier switch is never checked.
     */
    private Style waitForStyle(String uri) {
        waitFor(() -> {
            Style style = map.getMapLibreMap().getStyle();
            return style != null && uri.equals(style.getUri());
        });
        return map.getMapLibreMap().getStyle();
    }

    @Test
    public void nightTypeLoadsTheNightStyleOfTheTemplate() {
        map.setMapType(MapController.MAP_TYPE_NIGHT);
        Style night = waitForStyle(serviceUrl() + STYLES + "allvector_night");
        assertEquals(3, map.getMapType());
        assertNotNull(night.getLayer("POI-place"));

        // The satellite type is expected to load the day vector style while getMapType reports 2.
        map.setMapType(MapController.MAP_TYPE_SATELLITE);
        waitForStyle(serviceUrl() + STYLES + "allvector_day");
        assertEquals(2, map.getMapType());
    }

    @Test
    public void customStylePathReplacesTheStyle() {
        String path = serviceUrl() + STYLES + "allvector_night?v=3.1";
        map.setMapStyleFileByPath(path, null);
        Style custom = waitForStyle(path);
        assertNotNull(custom.getLayer("POI-place"));
        // After a custom style path is set, getMapType is expected to report 1.
        assertEquals(1, map.getMapType());
    }
}
