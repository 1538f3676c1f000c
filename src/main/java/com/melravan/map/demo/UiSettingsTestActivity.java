/*
 * Builds a test panel of on/off switches for the map's gesture and on-screen control settings once
 * the map is ready. Each switch starts from the value read back from getUiSettings() when the
 * panel is built. Its callback writes the new state through the same settings object and logs it.
 */
package com.melravan.map.demo;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;

public class UiSettingsTestActivity extends BaseMapActivity {

    @Override
    protected String getTitleText() { return "UiSettings 测试"; }

    @Override
    protected void onMapReady(MapController map) {
        // The camera is centred before the panel is built, so the gestures have a known starting
        // view at zoom 12.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12f));

        // —— 手势开关 ——
        addGroup("手势");
        // getUiSettings() is called inside each lambda rather than cached, so each callback acts
        // on whatever settings object the map returns when the switch is flipped.
        addToggle("缩放手势", map.getUiSettings().isZoomGesturesEnabled(),
                on -> { map.getUiSettings().setZoomGesturesEnabled(on); log("zoomGesturesEnabled=" + on); });
        addToggle("平移手势", map.getUiSettings().isScrollGesturesEnabled(),
                on -> { map.getUiSettings().setScrollGesturesEnabled(on); log("scrollGesturesEnabled=" + on); });
        addToggle("旋转手势", map.getUiSettings().isRotateGesturesEnabled(),
                on -> { map.getUiSettings().setRotateGesturesEnabled(on); log("rotateGesturesEnabled=" + on); });
        addToggle("倾斜手势", map.getUiSettings().isTiltGesturesEnabled(),
                on -> { map.getUiSettings().setTiltGesturesEnabled(on); log("tiltGesturesEnabled=" + on); });
        // This switch's starting state comes from areAllGesturesEnabled(), read once at build time
        // like the four above.
        addToggle("全部手势", map.getUiSettings().areAllGesturesEnabled(),
                on -> { map.getUiSettings().setAllGesturesEnabled(on); log("allGesturesEnabled=" + on); });

        // —— 控件 ——
        addGroup("控件");
        addToggle("指北针", map.getUiSettings().isCompassEnabled(),
                on -> { map.getUiSettings().setCompassEnabled(on); log("compassEnabled=" + on); });
        addToggle("缩放按钮", map.getUiSettings().isZoomControlsEnabled(),
                on -> { map.getUiSettings().setZoomControlsEnabled(on); log("zoomControlsEnabled=" + on + " (no-op)"); });
        addToggle("比例尺", map.getUiSettings().isScaleControlsEnabled(),
                on -> { map.getUiSettings().setScaleControlsEnabled(on); log("scaleControlsEnabled=" + on + " (no-op)"); });
    }
}
