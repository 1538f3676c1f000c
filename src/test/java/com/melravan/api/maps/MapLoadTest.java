/*
 * Checks that the map opened by the shared setup has finished loading and shows the day style
 * built from the configured style template.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapLoadTest extends MapTestSupport {

    @Test
    public void mapLoadsTheDayStyleFromTheTemplate() {
        assertTrue(loaded);
        org.maplibre.android.maps.Style style = map.getMapLibreMap().getStyle();
        assertEquals(serviceUrl() + "/MapVTService/vmapx/mapstyle/v2/3857/allvector_day", style.getUri());
        // A layer id that starts with POI- shows that the style's POI layers arrived.
        assertTrue(style.getLayers().stream().anyMatch(l -> l.getId().startsWith("POI-")));
    }
}
