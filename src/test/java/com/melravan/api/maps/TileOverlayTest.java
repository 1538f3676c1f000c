/*
 * Tests that tile overlays built from URL tile providers become MapLibre raster sources with a URL
 * template. It also checks that z-index, visibility, cache clearing and removal act on the
 * matching style layer. Each provider answers getTileUrl for concrete tiles. The assertions
 * compare the first tile URL stored on the source named src_ plus the overlay id.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.PolylineOptions;
import com.melravan.api.maps.model.SFHeatMapTileProvider;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.TileProvider;
import com.melravan.api.maps.model.UrlTileProvider;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.RasterSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class TileOverlayTest extends MapTestSupport {
    /**
     * WMS requests whose BBOX already holds a MapLibre bounding-box placeholder; the tests expect
     * such templates to be kept verbatim.
     */
    private static final String WMS_3857 = "https://gibs.earthdata.nasa.gov/wms/epsg3857/best/wms.cgi?SERVICE=WMS"
            + "&REQUEST=GetMap&VERSION=1.3.0&LAYERS=MODIS&CRS=EPSG:3857&BBOX={bbox-epsg-3857}&WIDTH=256&HEIGHT=256";
    private static final String WMS_4326 = "https://gibs.earthdata.nasa.gov/wms/epsg4326/best/wms.cgi?SERVICE=WMS"
            + "&REQUEST=GetMap&VERSION=1.3.0&LAYERS=MODIS&CRS=EPSG:4326&BBOX={bbox-epsg-4326}&WIDTH=256&HEIGHT=256";
    /**
     * A base WMS 1.1.0 query without a bounding box; ConcreteBBoxProvider appends a numeric one.
     */
    private static final String WMS_110 = "https://wms.example/gis/wms?LAYERS=aoi&SERVICE=WMS&VERSION=1.1.0"
            + "&REQUEST=GetMap&FORMAT=image/png&SRS=EPSG:4326&STYLES=";

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    /**
     * All overlays are added at z-index 0, so the ordering test starts from a known level.
     */
    private TileOverlay add(TileProvider provider) {
        return map.addTileOverlay(new TileOverlayOptions().tileProvider(provider).zIndex(0f));
    }

    private String templateOf(TileOverlay overlay) {
        RasterSource source = (RasterSource) style().getSource("src_" + overlay.getId());
        // The first tile URL of the raster source's tile set is the template the overlay ended up
        // with.
        return source.getTileSet().getTiles()[0];
    }

    @Test
    public void urlProvidersBecomeRasterTemplates() {
        assertEquals("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}",
                templateOf(add(new TemplateTileProvider(
                        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}"))));
        assertEquals(WMS_3857, templateOf(add(new TemplateTileProvider(WMS_3857))));
        assertEquals(WMS_4326, templateOf(add(new TemplateTileProvider(WMS_4326))));
        // For a provider that writes numeric corners, the template comes back with those numbers
        // replaced by the lon-lat bbox placeholder, and the WIDTH suffix is kept.
        assertEquals(WMS_110 + "&BBOX={bbox-epsg-4326-lonlat}&WIDTH=512",
                templateOf(add(new ConcreteBBoxProvider(WMS_110))));

        TileOverlay heat = add(new SFHeatMapTileProvider.Builder()
                .setHeatMapUrl("https://heat.example/tiles").setLayer("orders").build());
        // The heat-map builder puts x, y and z placeholders and the layer name into the query of
        // its base URL.
        assertEquals("https://heat.example/tiles?x={x}&y={y}&z={z}&layer=orders", templateOf(heat));
        RasterSource source = (RasterSource) style().getSource("src_" + heat.getId());
        // Heat-map tiles are 256 pixels, and the new layer starts visible.
        assertEquals(256, source.getTileSize());
        assertEquals("visible", style().getLayer("layer_" + heat.getId()).getVisibility().value);
    }

    @Test
    public void tileOverlayRisesByZIndexHidesRefreshesAndGoesAway() {
        TileOverlay overlay = add(new TemplateTileProvider("https://tiles.example/{z}/{x}/{y}.png"));
        map.addPolyline(new PolylineOptions().add(new LatLng(22.5, 114.0), new LatLng(22.6, 114.1)));
        String layerId = "layer_" + overlay.getId();

        // Layers are listed bottom to top, so size-1 is the top layer. At z-index 0 the later
        // polyline stays above the overlay, which sits second from the top.
        assertEquals(layerId, topOverlayLayer(-2));
        overlay.setZIndex(10f);
        // A z-index of 10 lifts the overlay above the polyline.
        assertEquals(layerId, topOverlayLayer(-1));
        overlay.setZIndex(-1f);
        // Going back to -1 puts it under the polyline again.
        assertEquals(layerId, topOverlayLayer(-2));

        overlay.setVisible(false);
        assertEquals("none", style().getLayer(layerId).getProperties().get("visibility"));
        overlay.setVisible(true);
        assertEquals("visible", style().getLayer(layerId).getProperties().get("visibility"));

        overlay.clearTileCache();
        // Clearing the tile cache appends a _cbv=1 query, so every tile URL differs from those
        // requested before.
        assertEquals("https://tiles.example/{z}/{x}/{y}.png?_cbv=1", templateOf(overlay));

        overlay.remove();
        assertNull(style().getLayer(layerId));
        assertNull(style().getSource("src_" + overlay.getId()));
    }

    /**
     * Returns the id of the layer counted back from the end: -1 is the topmost and -2 the one
     * below it.
     */
    private String topOverlayLayer(int fromTop) {
        List<Layer> layers = style().getLayers();
        return layers.get(layers.size() + fromTop).getId();
    }

    /**
     * Provider that substitutes zoom, x and y into a template; a malformed result yields null.
     */
    private static class TemplateTileProvider extends UrlTileProvider {
        private final String template;

        TemplateTileProvider(String template) {
            super(256, 256);
            this.template = template;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            try {
                return new URL(template.replace("{z}", String.valueOf(zoom))
                        .replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y)));
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }

    /**
     * Provider that returns concrete WMS URLs. It converts the tile's x, y and zoom into longitude
     * and latitude bounds and appends them as a numeric BBOX with a 512-pixel width.
     */
    private static class ConcreteBBoxProvider extends UrlTileProvider {
        private final String baseQuery;

        ConcreteBBoxProvider(String baseQuery) {
            super(512, 512);
            this.baseQuery = baseQuery;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            // Tiles per axis at this zoom; at zoom 0, n is 1, and tile 0,0 spans -180 to 180 in
            // longitude.
            double n = Math.pow(2.0, zoom);
            double lonMin = x / n * 360.0 - 180.0;
            double lonMax = (x + 1) / n * 360.0 - 180.0;
            // Inverse Web Mercator: rows count down from the north, so row y+1 gives the southern
            // edge. At zoom 0 this is about -85.05, and latMax is about 85.05.
            double latMin = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 1) / n))));
            double latMax = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n))));
            try {
                // Corners go in minLon,minLat,maxLon,maxLat order.
                return new URL(baseQuery + "&BBOX=" + lonMin + "," + latMin + "," + lonMax + "," + latMax
                        + "&WIDTH=512");
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }
}
