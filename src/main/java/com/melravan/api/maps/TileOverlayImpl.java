/*
 * Turns a TileProvider into MapLibre style content: URL providers become a raster source plus a
 * raster layer, and heatmap providers are handed to OverlayRenderer as point or aggregated grid
 * heatmaps. addToMap creates the renderer and registers doRender with it; setVisible,
 * clearTileCache and bringToFront run doRender again, which first clears what the renderer tracks
 * and then rebuilds from scratch. For URL providers the tile URL template is inferred by sampling
 * the provider with known arguments and locating where each one appears. Once removed, the overlay
 * renders nothing more.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.TileProvider;
import com.melravan.api.maps.model.UrlTileProvider;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.TileSet;

public class TileOverlayImpl implements OverlayImpl {

    private static final String TAG = "TileOverlay";
    /**
     * Each overlay gets a distinct id suffix, for example melravan-tile-0 and then melravan-tile-1.
     * Source and layer ids are built from it.
     */
    private static int counter = 0;
    /**
     * Placeholders that MapLibre expands per tile; finding any of them in the sample URL means the
     * provider already returns a template.
     */
    private static final String[] MAPLIBRE_TOKENS = new String[]{
            "{z}", "{x}", "{y}", "{quadkey}",
            "{bbox-epsg-3857}", "{bbox-epsg-4326}", "{bbox-epsg-4326-lonlat}",
            "{prefix}", "{ratio}"
    };

    /**
     * Unique per instance and the stem of every source and layer id, so re-rendering reuses the
     * same ids.
     */
    private final String id;
    private final TileProvider tileProvider;

    private MapController mapController;
    private MapLibreMap maplibreMap;
    private org.maplibre.android.maps.MapView mapView;
    /**
     * Null until addToMap, and triggerUpdate does nothing while it is null, so setters used
     * earlier only store their values until the first render.
     */
    private OverlayRenderer renderer;
    private String sourceId;
    private String layerId;
    private boolean visible = true;
    private boolean fadeIn = true;
    private float zIndex;
    /**
     * Bumped by clearTileCache and appended to the URL template as _cbv once it is above zero.
     */
    private int cacheVersion = 0;
    /**
     * Set by remove and never cleared, so no later render runs.
     */
    private boolean removed = false;
    private int memCacheSize = 6 * 1024 * 1024;
    private int diskCacheSize = 16 * 1024 * 1024;
    private String diskCacheDir = null;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public TileOverlayImpl(TileProvider tileProvider) {
        this.id = "melravan-tile-" + counter++;
        this.tileProvider = tileProvider;
    }

    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    void setCacheOptions(int memCacheSize, int diskCacheSize, String diskCacheDir,
                         boolean memoryCacheEnabled, boolean diskCacheEnabled) {
        this.memCacheSize = memCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.diskCacheDir = diskCacheDir;
        this.memoryCacheEnabled = memoryCacheEnabled;
        this.diskCacheEnabled = diskCacheEnabled;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.mapView = mapView;
        this.renderer = new OverlayRenderer(maplibreMap);
        // doRender checks for a missing style itself, so a call before the style is available adds
        // nothing.
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null || renderer.getStyle() == null || tileProvider == null) {
            return;
        }
        // Clears the sources and layers recorded by an earlier render, so repeated calls replace
        // rather than duplicate them and the same ids can be added again.
        renderer.removeAll();

        // Heatmap providers return from this branch and never go through URL template inference.
        if (tileProvider instanceof HeatmapTileProvider) {
            HeatmapTileProvider heatmapProvider = (HeatmapTileProvider) tileProvider;
            // Type 1 is a square grid, type 2 is a hexagon grid, and 0 or any unknown type is a
            // point heatmap.
            switch (heatmapProvider.getType()) {
                case HeatmapTileProvider.TYPE_GRID:
                    renderAsGridHeatmap(heatmapProvider, false);
                    break;
                case HeatmapTileProvider.TYPE_HEXAGON:
                    renderAsGridHeatmap(heatmapProvider, true);
                    break;
                case HeatmapTileProvider.TYPE_POINT:
                default:
                    renderAsHeatmap();
                    break;
            }
            return;
        }

        Style style = renderer.getStyle();
        sourceId = "src_" + id;
        layerId = "layer_" + id;

        String urlTemplate = tryGetUrlTemplate();
        // Non-URL providers, a null sample URL and any exception during inference end here with a
        // warning and no layer.
        if (urlTemplate == null) {
            SFMLog.w(TAG, "仅支持 UrlTileProvider，当前 tileProvider=" + tileProvider.getClass().getName() + " 不会渲染瓦片");
            return;
        }
        urlTemplate = appendCacheBust(urlTemplate);

        // A provider width of 0 or below falls back to 256; a width of 512 is passed on as 512.
        int tileSize = tileProvider.getTileWidth() > 0 ? tileProvider.getTileWidth() : 256;
        TileSet tileSet = new TileSet("2.2.0", urlTemplate);
        style.addSource(new RasterSource(sourceId, tileSet, tileSize));
        // Recording the ids lets the next removeAll take this source and layer off the style.
        renderer.getSourceIds().add(sourceId);

        RasterLayer rasterLayer = new RasterLayer(layerId, sourceId);
        // The fade lasts 300 ms with fadeIn on and 0 otherwise; a hidden overlay keeps its layer
        // with visibility none, and showing it again is another full render.
        rasterLayer.setProperties(
                PropertyFactory.rasterOpacity(1f),
                PropertyFactory.rasterFadeDuration(fadeIn ? 300f : 0f),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(rasterLayer);
        renderer.getLayerIds().add(layerId);
    }

    private void renderAsHeatmap() {
        HeatmapTileProvider provider = (HeatmapTileProvider) tileProvider;
        sourceId = "src_" + id;
        layerId = "heat_" + id;
        renderer.renderHeatmap(id, provider.getData(), provider.getRadius(),
                provider.getGradient(), provider.getTransparency(), visible);
    }

    private void renderAsGridHeatmap(HeatmapTileProvider provider, boolean hexagon) {
        // Points are bucketed by HeatmapAggregator into square cells, or hexagonal ones when
        // hexagon is true, of the provider's cell size before the renderer draws them.
        List<GridCell> cells = HeatmapAggregator.aggregate(provider.getData(), provider.getCellSize(), hexagon);
        sourceId = "src_" + id;
        layerId = "heatgrid_" + id;
        renderer.renderHeatmapGrid(id, cells, provider.getGradient(), provider.getTransparency(), visible);
    }

    /**
     * 从 UrlTileProvider 反推 MapLibre 栅格瓦片 URL 模板。
     *
     * <p>依次尝试：
     * <ol>
     *   <li>URL 已含 MapLibre 风格占位符（如 {z}/{x}/{y}）→ 原样透传</li>
     *   <li>URL 形如 OGC WMS GetMap，含 BBOX / SRS(CRS) / VERSION 参数 → 重写 BBOX 为
     *       MapLibre {bbox-epsg-3857}/{bbox-epsg-4326} 占位符，让 MapLibre 每瓦片渲染真正区域</li>
     *   <li>比较不同 x/y/zoom 的样本 URL，替换差异处为 {z}/{x}/{y}；推断失败则原样返回样本 URL（仅显示单瓦片）</li>
     * </ol>
     *
     * <p>非 UrlTileProvider、样本 URL 为空或取 URL 出错时返回 null。
     */
    private String tryGetUrlTemplate() {
        if (!(tileProvider instanceof UrlTileProvider)) {
            return null;
        }
        UrlTileProvider utp = (UrlTileProvider) tileProvider;
        try {
            // The sample uses x 5, y 3 and zoom 3; each of the three calls below changes exactly
            // one of these, so the only difference in each URL pair marks where that argument
            // sits.
            URL sample = utp.getTileUrl(5, 3, 3);
            if (sample == null) {
                return null;
            }
            String base = sample.toString();
            if (containsMapLibreToken(base)) {
                return base;
            }

            // A malformed parameter escape makes the decoder throw, which the catch below turns
            // into null.
            String wmsBBoxTemplate = tryWmsBBoxTemplate(base);
            if (wmsBBoxTemplate != null) {
                return wmsBBoxTemplate;
            }

            // A null result from any of these throws on toString below and ends in the catch,
            // which returns null.
            URL u1 = utp.getTileUrl(5, 3, 4);
            URL u2 = utp.getTileUrl(6, 3, 3);
            URL u3 = utp.getTileUrl(5, 4, 3);

            // With a sample path tiles/3/5/3.png and the zoom-4 URL tiles/4/5/3.png, the diff is
            // the single character at the zoom position, which matches the expected 3; each
            // expected value is what the sample used for the argument that changed.
            int[] rangeZ = diffRange(base, u1.toString(), String.valueOf(3));
            int[] rangeX = diffRange(base, u2.toString(), String.valueOf(5));
            int[] rangeY = diffRange(base, u3.toString(), String.valueOf(3));

            // A null range means the pair differed by something other than the sample value, and
            // the sample URL is used unchanged.
            if (rangeZ == null || rangeX == null || rangeY == null) {
                SFMLog.w(TAG, "无法从 URL 推断 {z}/{x}/{y} 模板，原样返回（仅显示单瓦片）: " + base);
                return base;
            }

            // The map is keyed by array identity, which works because the very same range arrays
            // are put in ranges below and looked up again.
            Map<int[], String> tokens = new HashMap<>();
            tokens.put(rangeZ, "{z}");
            tokens.put(rangeX, "{x}");
            tokens.put(rangeY, "{y}");

            // 从后往前替换，避免前面的替换改变后面区间的下标
            int[][] ranges = new int[][]{rangeZ, rangeX, rangeY};
            Arrays.sort(ranges, (a, b) -> Integer.compare(b[0], a[0]));

            String result = base;
            for (int[] r : ranges) {
                String token = tokens.get(r);
                // For tiles/3/5/3.png the ranges sorted by start run y, x, z, giving
                // tiles/3/5/{y}.png, then tiles/3/{x}/{y}.png, then tiles/{z}/{x}/{y}.png.
                result = result.substring(0, r[0])
                        + token
                        + result.substring(r[1]);
            }
            return result;
        } catch (Exception e) {
            SFMLog.w(TAG, "推断瓦片 URL 模板失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 从 OGC WMS GetMap URL 中替换 BBOX 参数为 MapLibre 占位符。
     *
     * <p>MapLibre raster source 在 srs 形状 EPSG:3857 时用 {bbox-epsg-3857}，
     * 在 EPSG:4326 时用 {bbox-epsg-4326}，另外 CRS:84（=经度,纬度 顺序的 WGS84）
     * 用 {bbox-epsg-4326-lonlat}。若 CRS 含 axis-order（如 EPSG:4326 在 WMS 1.3.0 下为
     * 纬度,经度），用带 lat-lon 顺序的 {bbox-epsg-4326}；EPSG:4326 + WMS 1.1.x 则用 lon,lat 顺序的
     * {bbox-epsg-4326-lonlat}。EPSG:3857 不需要区分轴序，统一 {bbox-epsg-3857}。</p>
     *
     * @param base 原始 URL
     * @return 替换后的模板，若无法识别 SRS/BBOX 则返回 null
     */
    private static String tryWmsBBoxTemplate(String base) {
        if (base == null) return null;
        int[] bboxRange = findParamValueRange(base, "BBOX");
        if (bboxRange == null) return null;

        String srsValue = getParamValue(base, "SRS");
        String crsValue = getParamValue(base, "CRS");
        String versionValue = getParamValue(base, "VERSION");
        // SRS wins when both are present, but hasCrs below is still true then, which selects the
        // lat-lon token for EPSG:4326.
        String srsOrCrs = srsValue != null ? srsValue : crsValue;
        if (srsOrCrs == null) return null;
        // Upper-casing lets epsg:4326 and EPSG:4326 match the same constants.
        srsOrCrs = srsOrCrs.trim().toUpperCase(Locale.US);
        String v = versionValue != null ? versionValue.trim() : null;

        String token = chooseBBoxToken(srsOrCrs, v, crsValue != null);
        if (token == null) {
            SFMLog.w(TAG, "WMS BBOX 推断跳过：未知 SRS/CRS=" + srsOrCrs + " url=" + base);
            return null;
        }
        // Only the value is replaced, so under EPSG:3857 BBOX=0,0,1,1&WIDTH=256 becomes
        // BBOX={bbox-epsg-3857}&WIDTH=256 with every other parameter kept.
        return base.substring(0, bboxRange[0]) + token + base.substring(bboxRange[1]);
    }

    /**
     * 根据 SRS/CRS 与 WMS VERSION（如 1.1.x/1.3.x）选择 BBOX 占位符。
     *
     * <p>WMS 1.1.x + EPSG:4326 为 lon,lat 轴序，使用 {@code {bbox-epsg-4326-lonlat}}；
     * WMS 1.3.x 或提供 {@code CRS=} 参数时 EPSG:4326 为 lat,lon，使用 {@code {bbox-epsg-4326}}。
     *
     * @param srsUpper 大写后的 SRS/CRS 值
     * @param version  WMS VERSION，可空
     * @param hasCrs   {@code CRS=} 参数是否提供
     * @return MapLibre 占位符，无法识别返回 null
     */
    private static String chooseBBoxToken(String srsUpper, String version, boolean hasCrs) {
        // These three codes all get the same Web Mercator token.
        if ("EPSG:3857".equals(srsUpper) || "EPSG:3785".equals(srsUpper)
                || "EPSG:900913".equals(srsUpper)) {
            return "{bbox-epsg-3857}";
        }
        boolean is4326 = "EPSG:4326".equals(srsUpper);
        boolean isCrs84 = "CRS:84".equals(srsUpper);
        if (!is4326 && !isCrs84) {
            return null;
        }
        if (isCrs84) {
            return "{bbox-epsg-4326-lonlat}";
        }
        // SRS=EPSG:4326 with VERSION=1.3.0 returns the lat-lon token here, while VERSION=1.1.1
        // with no CRS parameter falls through to the lon-lat token.
        if (version != null && (version.startsWith("1.3"))) {
            return "{bbox-epsg-4326}";
        }
        if (hasCrs) {
            return "{bbox-epsg-4326}";
        }
        return "{bbox-epsg-4326-lonlat}";
    }

    /**
     * 在 URL query 中不区分大小写查找参数 {@code name=value} 的起始 / 结束下标
     * （不处理 percent-encoding）。
     *
     * @param base     URL 字符串
     * @param name     参数名（如 BBOX）
     * @return [valueStart, valueEnd) 半开区间；未找到返回 null
     */
    private static int[] findParamValueRange(String base, String name) {
        if (base == null || name == null) return null;
        String lowerBase = base.toLowerCase(Locale.US);
        String lowerName = name.toLowerCase(Locale.US);
        int pos = 0;
        while (true) {
            pos = lowerBase.indexOf(lowerName, pos);
            if (pos < 0) return null;
            // The start of the string counts as '?', and the name must be followed directly by
            // '=', so XBBOX= is skipped for its preceding X and BBOXSIZE=1 is not taken as BBOX.
            char before = pos > 0 ? base.charAt(pos - 1) : '?';
            int eqAfter = pos + lowerName.length();
            if ((before == '?' || before == '&')
                    && eqAfter < base.length()
                    && base.charAt(eqAfter) == '=') {
                int valueStart = eqAfter + 1;
                // For ?SRS=EPSG:4326&BBOX=1,2,3,4 and the name BBOX, the range covers exactly
                // 1,2,3,4, ending at the next ampersand or the end of the string.
                int valueEnd = base.indexOf('&', valueStart);
                if (valueEnd < 0) valueEnd = base.length();
                return new int[]{valueStart, valueEnd};
            }
            // Advancing by one rather than past the name still finds a later match that overlaps
            // this one.
            pos = pos + 1;
        }
    }

    private static String getParamValue(String base, String name) {
        int[] r = findParamValueRange(base, name);
        if (r == null) return null;
        try {
            // Decoding turns an escaped value such as EPSG%3A4326 into EPSG:4326 before it is
            // compared.
            return URLDecoder.decode(base.substring(r[0], r[1]), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return base.substring(r[0], r[1]);
        }
    }

    private static boolean containsMapLibreToken(String url) {
        if (url == null) {
            return false;
        }
        for (String token : MAPLIBRE_TOKENS) {
            if (url.contains(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 比较两串相同骨架 URL，找到两者不同的字符区间（[start, end)，下标基于 a）。
     * 返回 null 表示无法提取（区间无效或该区间内容不等于预期值）。
     */
    private static int[] diffRange(String a, String b, String expected) {
        if (a == null || b == null) {
            return null;
        }
        // The prefix scan stops at the shorter length, and the suffix scan is capped at the
        // characters left after the prefix, so the two never overlap in the shorter string.
        int max = Math.min(a.length(), b.length());
        int start = 0;
        while (start < max && a.charAt(start) == b.charAt(start)) {
            start++;
        }
        int endA = a.length();
        int endB = b.length();
        int off = 0;
        while (off < (max - start) && a.charAt(endA - 1 - off) == b.charAt(endB - 1 - off)) {
            off++;
        }
        int end = endA - off;
        if (end <= start) {
            return null;
        }
        String diff = a.substring(start, end);
        // Requiring the differing text to equal the sample value rejects pairs that differ by more
        // than the one changed number.
        if (!diff.equals(expected)) {
            return null;
        }
        return new int[]{start, end};
    }

    private String appendCacheBust(String urlTemplate) {
        if (cacheVersion <= 0) {
            return urlTemplate;
        }
        // With cacheVersion 2, a.png becomes a.png?_cbv=2, and a.png?key=k becomes
        // a.png?key=k&_cbv=2.
        String sep = urlTemplate.contains("?") ? "&" : "?";
        return urlTemplate + sep + "_cbv=" + cacheVersion;
    }

    /**
     * Does nothing before addToMap and after remove.
     */
    public void triggerUpdate() {
        if (!removed && renderer != null) {
            doRender();
        }
    }

    @Override
    public void remove() {
        // Setting the flag first makes any render triggered later a no-op.
        removed = true;
        if (renderer != null) {
            renderer.removeAll();
        }
        if (mapController != null) {
            // Also hands the overlay to the controller so it is removed on that side.
            mapController.removeOverlay(this);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void bringToFront() {
        // For URL tiles, re-adding the raster layer puts it after the style's existing layers,
        // which MapLibre draws on top.
        triggerUpdate();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // The new value takes effect through the controller's reordering, not through a re-render
        // here.
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void clearTileCache() {
        // Each call changes the URL template, for example _cbv=1 and then _cbv=2, so tiles are
        // requested under new URLs instead of the ones already cached.
        cacheVersion++;
        triggerUpdate();
    }
}
