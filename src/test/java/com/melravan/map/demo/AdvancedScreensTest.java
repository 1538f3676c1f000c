/*
 * Exercises the demo's advanced screens end to end: clustering, three custom GL renderers,
 * screenshots and the geometry utilities. Each test opens a feature row through DemoMain, presses
 * action-bar buttons, and then checks several things. These are the screen's info log, the map
 * camera, the CustomLayers in the current MapLibre style, and Robolectric's captured log for the
 * renderer's tag. The renderer tests pair addAndRender with removeRenderer, passing the layer
 * returned by the first into the second. That way the same layer object is checked to be torn
 * down.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.CameraPosition;

import org.junit.Test;
import org.maplibre.android.style.layers.CustomLayer;
import org.maplibre.android.style.layers.Layer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdvancedScreensTest extends DemoTestSupport {

    /**
     * The cast holds only while a map screen is current, not the launcher list.
     */
    private static MapController map() {
        return ((BaseMapActivity) DemoMain.current).mapController;
    }

    private static void assertLog(String expected) {
        // The whole log is the failure message, so a failing check shows everything the screen
        // printed.
        assertTrue(DemoMain.log(), DemoMain.log().contains(expected));
    }

    private static List<CustomLayer> customLayers() throws Exception {
        List<CustomLayer> out = new ArrayList<>();
        // Reads the live style, so call it only after the screen's style has loaded.
        for (Layer l : DemoMain.style().getLayers()) if (l instanceof CustomLayer) out.add((CustomLayer) l);
        return out;
    }

    private static String glLog(String tag) {
        StringBuilder b = new StringBuilder();
        // Joins every message logged under the tag with newlines, so contains() can search across
        // all of a renderer's log lines at once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) b.append(item.msg).append('\n');
        return b.toString();
    }

    /** Adds the screen's renderer, checks it was initialised and rendered without GL errors, then removes it. */
    private static CustomLayer addAndRender(String tag, String added) throws Exception {
        DemoMain.press("添加");
        assertLog(added);
        List<CustomLayer> layers = customLayers();
        // Exactly one custom layer is expected, the one this screen just added.
        assertEquals(1, layers.size());
        CustomLayer layer = layers.get(0);
        assertTrue(layer.isInitialized());
        // A positive render count shows the layer was drawn at least once during settle, not
        // merely attached.
        assertTrue(layer.getRenderCount() > 0);
        String gl = glLog(tag);
        assertTrue(gl, gl.contains("onInitialize"));
        // A GL message containing "failed" or "incomplete" fails the test. The renderer's log is
        // the only sign of shader or framebuffer trouble here.
        assertFalse(gl, gl.contains("failed") || gl.contains("incomplete"));
        return layer;
    }

    private static void removeRenderer(String tag, CustomLayer layer) throws Exception {
        DemoMain.press("移除");
        assertLog("已移除 CustomRenderer");
        assertTrue(customLayers().isEmpty());
        // After removal the same layer object must report itself uninitialised, and the renderer
        // must have logged onDeinitialize.
        assertFalse(layer.isInitialized());
        assertTrue(glLog(tag), glLog(tag).contains("onDeinitialize"));
    }

    @Test
    public void clusterScreenClustersAndReportsClusterTaps() throws Exception {
        DemoMain.open("点聚合");
        DemoMain.press("50个点");
        assertLog("已添加 50 个聚合点");
        DemoMain.press("查询总数");
        assertLog("数据源共 50 个点");

        DemoMain.press("全国范围");
        // The nationwide button sets zoom 4. At that zoom all 50 points merge, so the centre tap
        // below hits a cluster with 50 children.
        assertEquals(4f, map().getCameraPosition().zoom, 1e-3);
        View mapView = ((BaseMapActivity) DemoMain.current).mapView;
        DemoMain.touch(mapView.getWidth() / 2f, mapView.getHeight() / 2f, false);
        assertLog("点击了聚合点:");
        assertLog("子项数量=50");

        DemoMain.press("点击展开");
        assertLog("点击聚合展开→ON（放大2级）");
        DemoMain.touch(mapView.getWidth() / 2f, mapView.getHeight() / 2f, false);
        // With expand on, the same centre tap zooms two levels, from 4 to 6.
        assertEquals(6f, map().getCameraPosition().zoom, 1e-3);

        DemoMain.press("清空");
        DemoMain.press("查询总数");
        // endsWith checks that the last line reflects the cleared source, not the earlier count of
        // 50.
        assertTrue(DemoMain.log(), DemoMain.log().endsWith("数据源共 0 个点"));
    }

    @Test
    public void triangleRendererIsAddedRenderedAndRemoved() throws Exception {
        DemoMain.open("CustomRenderer 三角形");
        assertLog("点击「添加」绘制沪-汉-穗三角形");
        assertEquals(5f, map().getCameraPosition().zoom, 1e-3);
        CustomLayer layer = addAndRender("CustomRendererTriangle", "已添加 CustomRenderer（沪-汉-穗三角形）");
        removeRenderer("CustomRendererTriangle", layer);
    }

    @Test
    public void odLineRendererKeepsAnimatingUntilRemoved() throws Exception {
        DemoMain.open("CustomRenderer OD线");
        CustomLayer layer = addAndRender("CustomRendererOdLine", "已添加 OD 线（北京→31 个省会，光点运动中）");
        int frames = layer.getRenderCount();
        // Advances the looper 200 ms without user input. The count can only grow if the animation
        // keeps scheduling frames by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(layer.getRenderCount() > frames);
        removeRenderer("CustomRendererOdLine", layer);
    }

    @Test
    public void heatmap3DRendererDrawsUnderTiltedCamera() throws Exception {
        DemoMain.open("CustomRenderer 3D热力图");
        assertLog("点击「添加」绘制 3D 热力峰");
        CameraPosition cam = map().getCameraPosition();
        // The screen sets a 50° tilt and zoom 10.6 on opening, before the add button is pressed.
        assertEquals(50f, cam.tilt, 1e-3);
        assertEquals(10.6f, cam.zoom, 1e-3);
        CustomLayer layer = addAndRender("CustomRendererHeatmap3D", "已添加 3D 热力图（890 个加权点，6 个热点）");
        assertTrue(glLog("CustomRendererHeatmap3D"), glLog("CustomRendererHeatmap3D").contains("data: 890 points"));
        removeRenderer("CustomRendererHeatmap3D", layer);
    }

    @Test
    public void screenshotScreenShowsTheMapImage() throws Exception {
        DemoMain.open("截屏");
        View mapView = ((BaseMapActivity) DemoMain.current).mapView;
        DemoMain.press("截屏");
        assertLog("截屏完成，尺寸: " + mapView.getWidth() + "x" + mapView.getHeight());
        assertLog("截屏完成（渲染完成）");
        ViewGroup container = DemoMain.current.findViewById(R.id.map_container);
        // The screenshot is shown as a second child of the map container, at index 1 after the map
        // view.
        assertEquals(2, container.getChildCount());
        ImageView shot = (ImageView) container.getChildAt(1);
        assertNotNull(((BitmapDrawable) shot.getDrawable()).getBitmap());
        assertEquals(mapView.getWidth(), ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth());

        DemoMain.press("截屏(原图)");
        // The second capture keeps the child count at 2, so it replaces the shown image instead of
        // stacking another. Its size line is the last log entry.
        assertEquals(2, container.getChildCount());
        assertTrue(DemoMain.log(), DemoMain.log().endsWith("截屏完成，尺寸: " + mapView.getWidth() + "x" + mapView.getHeight()));
    }

    @Test
    public void utilsScreenComputesDistancesAreasAndRelations() throws Exception {
        DemoMain.open("工具类");
        String[] buttons = {"两点距离", "MapUtils距离", "多边形面积", "点在多边形", "点在矩形内", "矩形相交",
                "最近点", "投影点", "像素转米", "分辨率"};
        // Presses all ten buttons first. The log accumulates, so every output can be checked
        // afterwards.
        for (String b : buttons) DemoMain.press(b);
        assertLog("深圳→广州 距离: 95.19 km");
        assertLog("北京→上海 距离: 1067.31 km");
        assertLog("矩形面积: 4.57 km²");
        assertLog("点(22.55,113.95)在矩形内: true\n点(22.50,113.90)在矩形内: false");
        assertLog("点(22.55,113.95)在bounds内: true\n点(23.00,114.00)在bounds内: false");
        assertLog("b1与b2相交: true\nb1与b3相交: false");
        assertLog("距深圳最近的点: lat/lng: (22.54,113.94)");
        assertLog("深圳到线段(a→b)的投影点: lat/lng: (22.54215,113.94215)");
        // This agrees with the next line: 256 px × 38.2185 m/px ≈ 9783.94 m, and the resolution
        // rounds to 38.22 m/px.
        assertLog("zoom=12 时 256px = 9783.94 m");
        assertLog("zoom=12 分辨率: 38.22 m/px");
    }
}
