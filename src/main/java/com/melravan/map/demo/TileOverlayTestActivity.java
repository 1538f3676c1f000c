/*
 * Builds a test screen that places a remote raster tile overlay on the map, then changes, queries
 * and removes it. Add buttons are generated from four source tables. Each one first removes the
 * current overlay, then builds a provider and stores the new overlay in the single overlay field
 * that the other controls act on. TemplateTileProvider substitutes {z}, {x} and {y} into a URL
 * template. ConcreteBBoxWmsTileProvider instead computes each tile's longitude/latitude box and
 * appends it together with the tile size. The fade-in flag is read only when an overlay is
 * created, so changing it affects the next overlay added.
 */
package com.melravan.map.demo;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.TileProvider;
import com.melravan.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * TileOverlay（瓦片图层）功能专项测试。
 *
 * 验证点：
 *  - 添加远程在线瓦片图层（Esri URL 模板）
 *  - 显隐切换、zIndex 变化、fadeIn 进场动画、clearTileCache
 *  - 移除
 *
 * <p>瓦片数据来源：Esri 公开示例 + WMS（EPSG:3857 / EPSG:4326）。</p>
 */
public class TileOverlayTestActivity extends BaseMapActivity {

    /**
     * 默认远程瓦片 URL 模板（{z} {x} {y} 占位符，由 TemplateTileProvider 替换）：
     *   - 卫星：World_Imagery
     *   - 街道：World_Street_Map
     *   - 地形：World_Topo_Map
     */
    private static final String[][] TILE_SOURCES = {
            {"Esri 卫星图",
                    "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}"},
            {"Esri 街道图",
                    "https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/{z}/{y}/{x}"},
            {"Esri 地形图",
                    "https://server.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer/tile/{z}/{y}/{x}"},
    };

    /** WMS 瓦片源（{bbox-epsg-3857}：core 按 XYZ 瓦片动态计算 EPSG:3857 BBOX） */
    private static final String[][] WMS_SOURCES = {
            {"WMS NASA 卫星(3857)",
                    "https://gibs.earthdata.nasa.gov/wms/epsg3857/best/wms.cgi?SERVICE=WMS&REQUEST=GetMap&VERSION=1.3.0&LAYERS=MODIS_Terra_CorrectedReflectance_TrueColor&CRS=EPSG:3857&BBOX={bbox-epsg-3857}&WIDTH=256&HEIGHT=256&FORMAT=image/png&TRANSPARENT=TRUE"},
    };

    /** WMS 瓦片源（EPSG:4326 经纬度投影） */
    private static final String[][] WMS_SOURCES_4326 = {
            {"WMS NASA 卫星(4326)",
                    "https://gibs.earthdata.nasa.gov/wms/epsg4326/best/wms.cgi?SERVICE=WMS&REQUEST=GetMap&VERSION=1.3.0&LAYERS=MODIS_Terra_CorrectedReflectance_TrueColor&CRS=EPSG:4326&BBOX={bbox-epsg-4326}&WIDTH=256&HEIGHT=256&FORMAT=image/png&TRANSPARENT=TRUE"},
    };

    /**
     * WMS 瓦片源（1.1.0 + EPSG:4326）。
     * <p>URL 不含 BBOX/WIDTH/HEIGHT，由 ConcreteBBoxWmsTileProvider 在
     * <code>getTileUrl(x, y, z)</code> 里按瓦片算出具体经纬度 BBOX 后拼接。</p>
     */
    private static final String[][] WMS_SOURCES_4326_CONCRETE = {
            {"WMS 星辰AOI(1.1.0/4326 具体BBOX)",
                    "https://wms.example/non-std/gis/layer/melravan/wms?LAYERS=melravan:view_aoi_area_07&access_token=YOUR_ACCESS_TOKEN&partnerID=YOUR_PARTNER_ID&serviceCode=COM_RECE_GIS_BMAP_LAYER&sys=GIS-ASS-CMS&LAYERGROUP=melravan:view_aoi_area_geo_server&SERVICE=WMS&VERSION=1.1.0&REQUEST=GetMap&FORMAT=image/png&TRANSPARENT=true&SRS=EPSG:4326&STYLES="},
    };

    /**
     * zIndexIndex starts at 0 while every overlay is added with zIndex 0f. The first press
     * therefore moves to index 1, and the cycle runs 5, 10, 50, then back to 0.
     */
    private static final float[] Z_INDICES = {0f, 5f, 10f, 50f};

    /**
     * Only one overlay is tracked. Every add button removes the previous one first, so at most one
     * overlay added by these buttons is on the map at a time.
     */
    private TileOverlay overlay;
    private int zIndexIndex = 0;
    /**
     * Mirrors the fade-in toggle; it is passed into TileOverlayOptions only at creation time.
     */
    private boolean fadeIn = true;

    @Override
    protected String getTitleText() {
        return "TileOverlay 瓦片图层测试";
    }

    @Override
    protected void onMapReady(final MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 11f));
        log("点击按钮添加瓦片图层（需联网加载远程瓦片）");

        addGroup("添加");
        // Each row holds a button label at [0] and a URL template at [1]. The loop index is copied
        // into a final local so each lambda keeps its own row.
        for (int i = 0; i < TILE_SOURCES.length; i++) {
            final int index = i;
            addButton("添加 " + TILE_SOURCES[i][0], v -> {
                // Removing the old overlay before adding keeps the single-field tracking accurate;
                // otherwise the previous overlay would stay on the map with no handle to reach it.
                if (overlay != null) {
                    overlay.remove();
                    overlay = null;
                }
                TileProvider provider = new TemplateTileProvider(256, 256,
                        TILE_SOURCES[index][1]);
                overlay = map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(provider)
                        .zIndex(0f)
                        .fadeIn(fadeIn));
                log("已添加瓦片图层: " + TILE_SOURCES[index][0]
                        + " (fadeIn=" + fadeIn + ")\n  id=" + overlay.getId());
            });
        }

        addGroup("WMS 瓦片 (EPSG:3857)");
        for (int i = 0; i < WMS_SOURCES.length; i++) {
            final int index = i;
            addButton("添加 " + WMS_SOURCES[i][0], v -> {
                if (overlay != null) {
                    overlay.remove();
                    overlay = null;
                }
                // This template carries {bbox-epsg-3857} instead of {z}/{x}/{y}.
                // TemplateTileProvider replaces only those three placeholders, so the BBOX
                // placeholder reaches the returned URL unchanged.
                TileProvider provider = new TemplateTileProvider(256, 256,
                        WMS_SOURCES[index][1]);
                overlay = map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(provider)
                        .zIndex(0f)
                        .fadeIn(fadeIn));
                log("已添加 WMS 瓦片图层: " + WMS_SOURCES[index][0]
                        + "\n  模板含 {bbox-epsg-3857}，core 按瓦片动态算 BBOX\n  id=" + overlay.getId());
            });
        }

        addGroup("WMS 瓦片 (EPSG:4326)");
        for (int i = 0; i < WMS_SOURCES_4326.length; i++) {
            final int index = i;
            addButton("添加 " + WMS_SOURCES_4326[i][0], v -> {
                if (overlay != null) {
                    overlay.remove();
                    overlay = null;
                }
                TileProvider provider = new TemplateTileProvider(256, 256,
                        WMS_SOURCES_4326[index][1]);
                overlay = map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(provider)
                        .zIndex(0f)
                        .fadeIn(fadeIn));
                log("已添加 WMS 瓦片图层: " + WMS_SOURCES_4326[index][0]
                        + "\n  模板含 {bbox-epsg-4326}，core 按瓦片动态算经纬度 BBOX\n  id=" + overlay.getId());
            });
        }

        addGroup("WMS 瓦片 (1.1.0/4326 具体BBOX)");
        for (int i = 0; i < WMS_SOURCES_4326_CONCRETE.length; i++) {
            final int index = i;
            addButton("添加 " + WMS_SOURCES_4326_CONCRETE[i][0], v -> {
                if (overlay != null) {
                    overlay.remove();
                    overlay = null;
                }
                // 自定义 Provider：在 getTileUrl(x, y, zoom) 里算当前瓦片的
                // EPSG:4326 经纬度 BBOX，拼到 URL 后再交给 core 拉图。
                TileProvider provider = new ConcreteBBoxWmsTileProvider(512, 512,
                        WMS_SOURCES_4326_CONCRETE[index][1]);
                overlay = map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(provider)
                        .zIndex(0f)
                        .fadeIn(fadeIn));
                log("已添加 WMS 瓦片图层: " + WMS_SOURCES_4326_CONCRETE[index][0]
                        + "\n  provider 返回具体 BBOX，反推为 {bbox-epsg-4326-lonlat} 模板\n  id=" + overlay.getId());
            });
        }

        addGroup("更新属性");
        addToggle("可见性", true, isChecked -> {
            if (overlay == null) { log("请先添加瓦片图层"); return; }
            overlay.setVisible(isChecked);
            log("可见性→" + isChecked);
        });
        addToggle("淡入动画", true, isChecked -> {
            // Only records the choice; the overlay currently on the map keeps the fade setting it
            // was created with.
            fadeIn = isChecked;
            log("淡入动画→" + isChecked + "（下次添加瓦片图层生效）");
        });
        addButton("切换 zIndex", v -> {
            if (overlay == null) { log("请先添加瓦片图层"); return; }
            zIndexIndex = (zIndexIndex + 1) % Z_INDICES.length;
            float zi = Z_INDICES[zIndexIndex];
            overlay.setZIndex(zi);
            // Logs the value read back through getZIndex next to the requested one, so a mismatch
            // between setter and getter shows up.
            log("zIndex→" + zi + " (当前 getZIndex=" + overlay.getZIndex() + ")");
        });
        addButton("清除瓦片缓存", v -> {
            if (overlay == null) { log("请先添加瓦片图层"); return; }
            overlay.clearTileCache();
            log("已触发 clearTileCache（重建图层）");
        });

        addGroup("查询");
        addButton("查询属性", v -> {
            if (overlay == null) { log("请先添加瓦片图层"); return; }
            // The null checks cover an overlay that reports no provider, so the query still prints
            // instead of failing.
            TileProvider p = overlay.getTileProvider();
            String info = "TileOverlay 属性:\n"
                    + "  id=" + overlay.getId() + "\n"
                    + "  visible=" + overlay.isVisible() + "\n"
                    + "  zIndex=" + overlay.getZIndex() + "\n"
                    + "  tileProvider=" + (p == null ? "null" : p.getClass().getSimpleName()) + "\n"
                    + "  tileSize=" + (p == null ? "N/A" : (p.getTileWidth() + "x" + p.getTileHeight()));
            log(info);
        });

        addGroup("操作");
        addButton("移除", v -> {
            if (overlay == null) { log("请先添加瓦片图层"); return; }
            overlay.remove();
            overlay = null;
            log("已移除瓦片图层");
        });
        addButton("map.clear()", v -> {
            map.clear();
            // map.clear() also removes the overlay, so the field is nulled to keep later buttons
            // from calling remove on it.
            overlay = null;
            log("已执行 map.clear()");
        });
    }

    /**
     * 在线瓦片提供者（模板 URL 替换）。
     * <p>URL 模板示例：{@code "https://server/tile/{z}/{x}/{y}.png"}，x / y / z 占位符。</p>
     */
    private static class TemplateTileProvider extends UrlTileProvider {
        /**
         * URL template whose {z}, {x} and {y} placeholders are filled per tile request.
         */
        private final String template;

        TemplateTileProvider(int widthPx, int heightPx, String template) {
            super(widthPx, heightPx);
            this.template = template;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            try {
                // replace substitutes every occurrence, and the order in the result follows the
                // template. A template ending "{z}/{y}/{x}" with zoom 11, x 1712 and y 876 gives
                // "11/876/1712".
                String url = template
                        .replace("{z}", String.valueOf(zoom))
                        .replace("{x}", String.valueOf(x))
                        .replace("{y}", String.valueOf(y));
                return new URL(url);
            } catch (MalformedURLException e) {
                // An unparsable URL yields null for that tile instead of throwing.
                return null;
            }
        }
    }

    /**
     * 自定义 WMS 瓦片 Provider：按瓦片 x / y / zoom 算出 EPSG:4326 经纬度 BBOX，
     * 以 {@code lon,lat,lon,lat} 顺序连同 WIDTH / HEIGHT 拼到 baseQuery 后。
     */
    private static class ConcreteBBoxWmsTileProvider extends UrlTileProvider {
        private final String baseQuery;
        /**
         * The width doubles as both WIDTH and HEIGHT in the request; the height passed to the
         * constructor is only given to the superclass.
         */
        private final int tileSize;

        /** @param baseQuery 不含 BBOX / WIDTH / HEIGHT 的 WMS 请求 URL */
        ConcreteBBoxWmsTileProvider(int widthPx, int heightPx, String baseQuery) {
            super(widthPx, heightPx);
            this.baseQuery = baseQuery;
            this.tileSize = widthPx;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            try {
                // n is the number of tiles along each axis at this zoom, e.g. 2 at zoom 1.
                double n = Math.pow(2.0, zoom);
                // XYZ 瓦片 → EPSG:4326 经纬度 BBOX（lon,lat,lon,lat 顺序，左下 → 右上）
                double lonMin = x    / n * 360.0 - 180.0;   // x=0 → -180
                double lonMax = (x + 1) / n * 360.0 - 180.0; // x=n → +180
                // Inverse Web Mercator. Tile y grows southward, so the y+1 edge is the southern
                // one. For zoom 1, y=0: latMin = atan(sinh(0)) = 0 and latMax = atan(sinh(π)) ≈
                // 85.0511.
                double latMin = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 1) / n)))); // 下边（y+1 小）
                double latMax = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n))));       // 上边（y 小）
                // Joined with Double.toString, so the values keep full precision, e.g.
                // "-180.0,0.0,0.0,85.0511287798066".
                String bbox = lonMin + "," + latMin + "," + lonMax + "," + latMax;
                // Appends with '&', which relies on baseQuery already holding a '?' query and not
                // yet containing BBOX, WIDTH or HEIGHT.
                String url = baseQuery + "&BBOX=" + bbox + "&WIDTH=" + tileSize + "&HEIGHT=" + tileSize;
                return new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }
}
