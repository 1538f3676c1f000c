/*
 * Tests the basic map screens through the launcher: map view lifecycle, camera and projection, UI
 * settings, map type and style, and click events. It also includes one direct layout test of the
 * button bar. Each screen test opens a row with DemoMain, presses buttons, and then checks both
 * the screen's log text and the live MapController state behind it.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.melravan.api.maps.MapController;
import com.melravan.api.maps.UiSettings;
import com.melravan.api.maps.ZoomControlsView;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.junit.Test;

public class MapBasicsScreensTest extends DemoTestSupport {

    private static MapController map() {
        return ((BaseMapActivity) DemoMain.current).mapController;
    }

    /**
     * Latitude and longitude must match to 1e-4 degrees and zoom to 1e-3.
     */
    private static void assertTarget(LatLng expected, float zoom) {
        CameraPosition p = map().getCameraPosition();
        assertEquals(expected.latitude, p.target.latitude, 1e-4);
        assertEquals(expected.longitude, p.target.longitude, 1e-4);
        assertEquals(zoom, p.zoom, 1e-3);
    }

    @Test
    public void mapViewScreenShowsVersionCameraAndLimits() throws Exception {
        DemoMain.open("地图视图与生命周期");
        assertTrue(DemoMain.log(), DemoMain.log().contains("地图就绪! 版本: 1.1.1"));
        // The screen opens centred on Shenzhen at zoom 12.
        assertTarget(BaseMapActivity.SHENZHEN, 12);

        DemoMain.press("缩放范围");
        assertTrue(DemoMain.log(), DemoMain.log().contains("min=0.0 max=25.5"));
        DemoMain.press("2D旋转");
        assertTrue(DemoMain.log(), DemoMain.log().contains("2D旋转→ON"));
        assertTrue(map().getUiSettings().isRotateGesturesEnabled());
        DemoMain.press("删除缓存");
        assertTrue(DemoMain.log(), DemoMain.log().contains("缓存删除: true"));
        DemoMain.press("切换类型");
        // After the type switch the map reports type 2, and the log names satellite.
        assertEquals(2, map().getMapType());
        assertTrue(DemoMain.log(), DemoMain.log().contains("地图类型→卫星"));
    }

    @Test
    public void cameraScreenMovesAnimatesAndProjects() throws Exception {
        DemoMain.open("相机与投影");
        DemoMain.press("北京");
        assertTarget(BaseMapActivity.BEIJING, 10);

        DemoMain.press("深圳");
        DemoMain.press("动画到北京");
        // endsWith shows the animation's finish callback ran during settle and was the last thing
        // logged.
        assertTrue(DemoMain.log(), DemoMain.log().endsWith("onFinish"));
        assertTarget(BaseMapActivity.BEIJING, 10);

        // The 5–15 zoom limits are set before returning to Shenzhen, so the later checks run with
        // those limits in place.
        DemoMain.press("设置5~15");
        assertTrue(DemoMain.log(), DemoMain.log().contains("min=5.0 max=15.0"));
        DemoMain.press("深圳");
        DemoMain.press("深圳→屏幕");
        Point center = map().getProjection().toScreenLocation(BaseMapActivity.SHENZHEN);
        // With the camera centred on Shenzhen, its screen x is half the map view's width, within 1
        // px.
        assertEquals(((BaseMapActivity) DemoMain.current).mapView.getWidth() / 2, center.x, 1);
        assertTrue(DemoMain.log(), DemoMain.log().contains("深圳 → 屏幕: (" + center.x + ", " + center.y + ")"));
    }

    @Test
    public void uiSettingsScreenTogglesGesturesAndControls() throws Exception {
        DemoMain.open("UiSettings 手势/控件");
        // The same UiSettings object is checked after each press, so the buttons must change this
        // instance.
        UiSettings ui = map().getUiSettings();
        assertTrue(ui.isZoomGesturesEnabled());

        DemoMain.press("缩放手势");
        assertFalse(ui.isZoomGesturesEnabled());
        assertTrue(DemoMain.log(), DemoMain.log().contains("zoomGesturesEnabled=false"));
        DemoMain.press("全部手势");
        assertFalse(ui.areAllGesturesEnabled());
        // Turning off all gestures also turns off scrolling, not just the flag for all gestures.
        assertFalse(ui.isScrollGesturesEnabled());

        View zoomControls = find(((BaseMapActivity) DemoMain.current).mapView, ZoomControlsView.class);
        assertEquals(View.VISIBLE, zoomControls.getVisibility());
        DemoMain.press("缩放按钮");
        assertFalse(ui.isZoomControlsEnabled());
        // Disabling zoom controls hides the view found earlier (GONE), not merely a setting.
        assertEquals(View.GONE, zoomControls.getVisibility());
        boolean compass = ui.isCompassEnabled();
        DemoMain.press("指北针");
        // The compass state is read first, because the test only requires the press to flip it.
        assertEquals(!compass, ui.isCompassEnabled());
    }

    /**
     * Depth-first search that returns the first view of the type, including v itself, or null when
     * none exists.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void buttonBarWrapsAtItsPaddingAsItMeasured() {
        FlowLayout bar = new FlowLayout(DemoMain.current);
        bar.setPadding(20, 0, 20, 0);
        for (int i = 0; i < 3; i++) bar.addView(new View(DemoMain.current), new ViewGroup.LayoutParams(90, 50));
        // Inner width is 300 − 20 − 20 = 260. Two 90 px children use 180, and a third would reach
        // 270, so it must wrap to a second row.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 300, bar.getMeasuredHeight());
        // Measure and layout must treat the padding alike. If they disagreed about where to wrap,
        // the third child's bottom would not match the measured height.
        assertEquals(bar.getChildAt(2).getBottom(), bar.getMeasuredHeight());
    }

    @Test
    public void mapTypeScreenSwitchesToNightStyle() throws Exception {
        DemoMain.open("地图类型/样式");
        assertTrue(DemoMain.log(), DemoMain.log().contains("当前类型: 1"));

        DemoMain.press("黑夜地图");
        assertTrue(DemoMain.log(), DemoMain.log().contains("mapType=3 (NIGHT)"));
        // The night map type loads a style whose URI ends in allvector_night, and that style has
        // layers.
        assertTrue(DemoMain.style().getUri(), DemoMain.style().getUri().endsWith("allvector_night"));
        assertFalse(DemoMain.style().getLayers().isEmpty());

        DemoMain.press("普通地图");
        assertEquals(1, map().getMapType());
        assertTrue(DemoMain.style().getUri(), DemoMain.style().getUri().endsWith("allvector_day"));
    }

    @Test
    public void eventScreenReportsMarkerAndMapClicks() throws Exception {
        DemoMain.open("事件监听");
        DemoMain.press("添加可点击Marker");
        assertEquals(1, map().getMapScreenMarkers().size());

        // The marker sits at Shenzhen, so a tap at its projected pixel hits the marker.
        Point p = map().getProjection().toScreenLocation(BaseMapActivity.SHENZHEN);
        DemoMain.touch(p.x, p.y, false);
        assertTrue(DemoMain.log(), DemoMain.log().contains("marker clicked: "));

        // 200 px below the marker misses it, so the tap and long press land on the map itself.
        DemoMain.touch(p.x, p.y + 200, false);
        assertTrue(DemoMain.log(), DemoMain.log().contains("地图点击: "));
        DemoMain.touch(p.x, p.y + 200, true);
        assertTrue(DemoMain.log(), DemoMain.log().contains("地图长按: "));
    }
}
