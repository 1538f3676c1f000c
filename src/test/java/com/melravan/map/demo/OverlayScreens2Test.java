/*
 * Drives the demo's overlay, info-window and location screens end to end through DemoMain: each
 * test opens a screen by title, presses buttons by label, then checks what those presses left
 * behind. The checks look at the current MapLibre style's sources, layers and layer properties,
 * the accumulated log text, the controller's markers and camera, or the visible view tree. The
 * helpers below only read that state. Most assertions call DemoMain.style() again after a press,
 * so they see the state the press produced rather than an object fetched earlier.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.CameraPosition;

import org.junit.Test;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.Source;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class OverlayScreens2Test extends DemoTestSupport {

    /**
     * Only valid once DemoMain.open has shown a BaseMapActivity; with any other current screen the
     * cast throws ClassCastException.
     */
    private static MapController map() {
        return ((BaseMapActivity) DemoMain.current).mapController;
    }

    /**
     * Passes if expected appears anywhere in the accumulated log, not just in the latest entry;
     * the whole log is the failure message, so a miss shows everything that was written.
     */
    private static void assertLog(String expected) {
        assertTrue(DemoMain.log(), DemoMain.log().contains(expected));
    }

    /**
     * Keeps the items that are instances of type, in their original order, so get(0) is the first
     * such source or layer in the style's list; an empty result makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private static <T> List<T> all(List<?> items, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : items) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text contains text and
     * which isShown(), meaning it and all its ancestors are visible and attached; hidden matches
     * are skipped, and null means none was found.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return (TextView) v;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void groundOverlayScreenAddsImageAndUpdatesIt() throws Exception {
        DemoMain.open("GroundOverlay 地面图层");
        DemoMain.press("添加覆盖图");
        Style style = DemoMain.style();
        ImageSource image = all(style.getSources(), ImageSource.class).get(0);
        assertEquals(128, image.getBitmap().getWidth());
        // Half of the overlay's 2000 m north-south extent in degrees at 111195 m per degree, about
        // 0.008993°; the 1e-4 tolerance below is roughly 11 m.
        double halfLat = 1000 / 111195.0;
        assertEquals(BaseMapActivity.SHENZHEN.latitude + halfLat, image.getCoordinates().getTopLeft().getLatitude(), 1e-4);
        assertEquals(BaseMapActivity.SHENZHEN.latitude - halfLat, image.getCoordinates().getBottomRight().getLatitude(), 1e-4);
        RasterLayer layer = all(style.getLayers(), RasterLayer.class).get(0);
        assertEquals(0.7f, (Float) layer.getProperties().get("raster-opacity"), 1e-4);

        // The overlay goes from raster-opacity 0.7 to transparency 0.0 with raster-opacity 1,
        // which matches opacity being 1 minus transparency.
        DemoMain.press("切换透明度");
        DemoMain.press("切换旋转");
        DemoMain.press("切换旋转");
        DemoMain.press("查询属性");
        assertLog("transparency=0.0");
        assertLog("bearing=45.0");
        assertLog("zIndex=5.0");
        assertEquals(1f, (Float) all(DemoMain.style().getLayers(), RasterLayer.class).get(0).getProperties().get("raster-opacity"), 1e-4);

        DemoMain.press("可见性");
        assertEquals("none", all(DemoMain.style().getLayers(), RasterLayer.class).get(0).getVisibility().value);
        DemoMain.press("清除");
        assertTrue(all(DemoMain.style().getSources(), ImageSource.class).isEmpty());
        DemoMain.press("查询属性");
        // endsWith requires the prompt to be the last thing logged after clearing, not some
        // earlier entry.
        assertTrue(DemoMain.log(), DemoMain.log().endsWith("请先添加 GroundOverlay"));
    }

    @Test
    public void tileOverlayScreenTurnsProvidersIntoTemplates() throws Exception {
        DemoMain.open("TileOverlay 瓦片图层");
        DemoMain.press("添加 Esri 卫星图");
        assertLog("已添加瓦片图层: Esri 卫星图 (fadeIn=true)");
        List<RasterSource> sources = all(DemoMain.style().getSources(), RasterSource.class);
        // The provider's URL reaches the raster source as a template with {z}/{y}/{x}
        // placeholders.
        assertEquals(1, sources.size());
        assertEquals("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}",
                sources.get(0).getTileSet().getTiles()[0]);
        DemoMain.press("切换 zIndex");
        assertLog("zIndex→5.0 (当前 getZIndex=5.0)");

        // Adding a second provider replaces the first, since the style still holds exactly one
        // raster source.
        DemoMain.press("添加 WMS 星辰AOI(1.1.0/4326 具体BBOX)");
        sources = all(DemoMain.style().getSources(), RasterSource.class);
        assertEquals(1, sources.size());
        String template = sources.get(0).getTileSet().getTiles()[0];
        // The template ends in a bounding-box placeholder rather than fixed coordinates, and the
        // source's tile size matches the 512 px WIDTH and HEIGHT in the request.
        assertTrue(template, template.endsWith("&SRS=EPSG:4326&STYLES=&BBOX={bbox-epsg-4326-lonlat}&WIDTH=512&HEIGHT=512"));
        assertEquals(512, sources.get(0).getTileSize());

        DemoMain.press("清除瓦片缓存");
        template = all(DemoMain.style().getSources(), RasterSource.class).get(0).getTileSet().getTiles()[0];
        // Clearing the tile cache shows up as an extra query parameter on the template, so every
        // tile URL differs from the one used before.
        assertTrue(template, template.endsWith("&HEIGHT=512&_cbv=1"));
        DemoMain.press("可见性");
        assertEquals("none", all(DemoMain.style().getLayers(), RasterLayer.class).get(0).getVisibility().value);
        DemoMain.press("查询属性");
        assertLog("visible=false");
        // The provider's class name and its tile size are logged on adjacent lines.
        assertLog("tileProvider=ConcreteBBoxWmsTileProvider\n  tileSize=512x512");

        DemoMain.press("移除");
        assertTrue(all(DemoMain.style().getSources(), RasterSource.class).isEmpty());
    }

    @Test
    public void heatmapScreenAddsPointAndGridLayers() throws Exception {
        DemoMain.open("Heatmap 热力图");
        DemoMain.press("添加热力图");
        assertLog("已添加热力图: 200 个点 (共 1 个图层)");
        HeatmapLayer heat = all(DemoMain.style().getLayers(), HeatmapLayer.class).get(0);
        // The first heatmap holds 200 points and is the only heatmap layer; its radius and opacity
        // are compared against exactly these values.
        assertEquals(20f, (Float) heat.getProperties().get("heatmap-radius"), 0);
        assertEquals(0.6f, (Float) heat.getProperties().get("heatmap-opacity"), 1e-6);

        DemoMain.press("网格热力图");
        // The grid heatmap counts as a second heatmap of 300 points but is drawn as one FillLayer
        // whose GeoJSON source holds the cells, not as another HeatmapLayer.
        assertLog("已添加热力图: 300 个点 (共 2 个图层)");
        assertLog("已切换为网格热力图 (cellSize=500m)");
        List<FillLayer> grids = all(DemoMain.style().getLayers(), FillLayer.class);
        assertEquals(1, grids.size());
        assertFalse(((GeoJsonSource) DemoMain.style().getSource(grids.get(0).getSourceId())).getFeatures().isEmpty());

        DemoMain.press("切换半径");
        assertLog("半径→20px");
        // After the radius change, the heatmap and grid layers still add up to 2, so none was
        // duplicated or dropped.
        assertEquals(2, all(DemoMain.style().getLayers(), HeatmapLayer.class).size()
                + all(DemoMain.style().getLayers(), FillLayer.class).size());
        DemoMain.press("切换 cellSize");
        assertLog("cellSize→1000m");

        DemoMain.press("移除最后一个");
        assertLog("已移除最后一个热力图，剩余 1 个");
        // Removing the last heatmap takes away the grid's FillLayer and leaves the first heatmap.
        assertTrue(all(DemoMain.style().getLayers(), FillLayer.class).isEmpty());
        DemoMain.press("移除所有热力图");
        assertLog("已移除全部 1 个热力图");
        assertTrue(all(DemoMain.style().getLayers(), HeatmapLayer.class).isEmpty());
    }

    /**
     * Removing the last heatmap and then changing the radius must leave the first heatmap with its
     * own 200 points and 0.6 opacity, not with the data of the one that was removed.
     */
    @Test
    public void heatmapRebuildAfterRemovingTheLastKeepsTheRemainingLayer() throws Exception {
        DemoMain.open("Heatmap 热力图");
        DemoMain.press("添加热力图");
        DemoMain.press("密集热点");
        DemoMain.press("移除最后一个");
        DemoMain.press("切换半径");
        HeatmapLayer heat = all(DemoMain.style().getLayers(), HeatmapLayer.class).get(0);
        assertEquals(0.6f, (Float) heat.getProperties().get("heatmap-opacity"), 1e-6);
        assertEquals(200, ((GeoJsonSource) DemoMain.style().getSource(heat.getSourceId())).getFeatures().size());
    }

    @Test
    public void extralDrawScreenDrawsAndRefreshesShapes() throws Exception {
        DemoMain.open("自定义渲染 ExtralDraw");
        // Adds each shape kind in this order, one press per button; the Bitmap ends up as the only
        // ImageSource.
        for (String b : new String[] {"Polyline", "Polygon", "Circle", "Arc", "Text", "Bitmap"}) {
            DemoMain.press(b);
        }
        assertLog("已添加 Bitmap（贴地）");
        Style style = DemoMain.style();
        assertEquals(1, all(style.getSources(), ImageSource.class).size());
        // Index 1, because another symbol layer comes before the text label in the style's layer
        // order.
        SymbolLayer text = all(style.getLayers(), SymbolLayer.class).get(1);
        assertEquals("顺丰地图", text.getProperties().get("text-field"));

        DemoMain.press("Polyline 变蓝虚线");
        DemoMain.press("Text 改字");
        DemoMain.press("Polyline zIndex");
        assertLog("Polyline zIndex→100.0");
        style = DemoMain.style();
        List<Layer> layers = style.getLayers();
        LineLayer line = null;
        // Keeps the last layer whose id has the polyline prefix; the cast throws if that layer is
        // not a LineLayer.
        for (Layer l : layers) if (l.getId().startsWith("layer_melravan-polyline")) line = (LineLayer) l;
        assertNotNull(line);
        // A zIndex of 100 puts the polyline on top, so it is the last layer in the list.
        assertEquals(line, layers.get(layers.size() - 1));
        assertEquals(12f, (Float) line.getProperties().get("line-width"), 0);
        assertNotNull(line.getProperties().get("line-dasharray"));
        // After the text change only the prefix is fixed, so the rest of the label is not checked.
        assertTrue(String.valueOf(all(layers, SymbolLayer.class).get(1).getProperties().get("text-field"))
                .startsWith("自定义渲染 "));

        DemoMain.press("Polyline 可见");
        assertEquals("none", DemoMain.style().getLayer(line.getId()).getVisibility().value);
        DemoMain.press("清除全部");
        // After clearing, any source that is left must have the id places; an empty source list
        // also passes.
        for (Source s : DemoMain.style().getSources()) assertEquals("places", s.getId());
    }

    @Test
    public void infoWindowScreenShowsDefaultAndAdapterWindows() throws Exception {
        DemoMain.open("信息窗口");
        View mapView = ((BaseMapActivity) DemoMain.current).mapView;
        DemoMain.press("显示InfoWindow");
        // Showing the window adds exactly one marker, and the default window's title becomes
        // visible inside the map view.
        assertEquals(1, map().getMapScreenMarkers().size());
        assertNotNull(findText(mapView, "信息窗口标题"));

        DemoMain.press("自定义Adapter");
        Point p = map().getProjection().toScreenLocation(BaseMapActivity.SHENZHEN);
        // Taps 20 px above the marker's screen point: with the default window still open, the
        // first tap closes it and the second opens the adapter's window.
        DemoMain.touch(p.x, p.y - 20, false);
        assertNull(findText(mapView, "信息窗口标题"));
        DemoMain.touch(p.x, p.y - 20, false);
        TextView custom = findText(mapView, "信息窗口标题\n点击 Marker 即可显示信息窗口");
        assertNotNull(custom);
        // The adapter's view has a plain blue ColorDrawable background; the cast fails for any
        // other drawable type.
        assertEquals(Color.BLUE, ((ColorDrawable) custom.getBackground()).getColor());

        // Switching to getInfoContents keeps one marker and replaces the title window with the
        // contents view.
        DemoMain.press("getInfoContents 内容");
        assertEquals(1, map().getMapScreenMarkers().size());
        assertNotNull(findText(mapView, "自定义内容\n由 getInfoContents 返回\n(getInfoContents 提供)"));
        assertNull(findText(mapView, "信息窗口标题"));

        DemoMain.press("清除");
        assertTrue(map().getMapScreenMarkers().isEmpty());
        assertNull(findText(mapView, "自定义内容"));
    }

    @Test
    public void myLocationScreenFollowsSimulatedFixes() throws Exception {
        // Granted on the Robolectric application before the screen opens, since the later steps
        // expect location to turn on and deliver fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DemoMain.open("MyLocation 定位小蓝点");
        DemoMain.press("定位信息");
        assertLog("暂无定位信息");

        DemoMain.press("开启定位");
        assertLog("定位已开启");
        assertTrue(map().isMyLocationEnabled());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(113.95);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix, and the log and camera are only checked
        // after DemoMain.settle().
        shadowOf(lm).simulateLocation(fix);
        DemoMain.settle();
        assertLog("[回调] 位置变化: 22.55,113.95");
        DemoMain.press("定位信息");
        assertLog("lat=22.55\n  lng=113.95\n  accuracy=12.0m");

        DemoMain.press("跟随");
        assertLog("跟随模式→LOCATION_TYPE_MAP_FOLLOW");
        // The second fix copies the first, moves 0.05° north and east, and gets a wall-clock time
        // and elapsed-realtime stamp 3 s later, so it is newer by either clock.
        Location next = new Location(fix);
        next.setLatitude(22.60);
        next.setLongitude(114.00);
        next.setTime(fix.getTime() + 3000);
        next.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 3_000_000_000L);
        shadowOf(lm).simulateLocation(next);
        DemoMain.settle();
        CameraPosition cam = map().getCameraPosition();
        // In follow mode the camera centre tracks the new fix to within 0.01°.
        assertEquals(22.60, cam.target.latitude, 0.01);
        assertEquals(114.00, cam.target.longitude, 0.01);

        DemoMain.press("显示定位按钮");
        assertTrue(map().getUiSettings().isMyLocationButtonEnabled());
        DemoMain.press("关闭定位");
        assertFalse(map().isMyLocationEnabled());
        DemoMain.press("回到我的位置");
        // With location off, this button only logs a prompt, and that prompt must be the last log
        // entry.
        assertTrue(DemoMain.log(), DemoMain.log().endsWith("请先开启定位"));
    }
}
