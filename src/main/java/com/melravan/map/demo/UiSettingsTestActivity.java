package com.melravan.map.demo;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;

/**
 * Each switch is seeded from the map's current getter, so it starts in the state the map is really
 * in.
 */
public class UiSettingsTestActivity extends BaseMapActivity {

    @Override
    protected String getTitleText() { return "UiSettings 测试"; }

    @Override
    protected void onMapReady(MapController m) {
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12f));

        // —— 手势开关 ——
        addGroup("手势");
        addToggle("缩放手势", m.getUiSettings().isZoomGesturesEnabled(),
                on -> { m.getUiSettings().setZoomGesturesEnabled(on); log("zoomGesturesEnabled=" + on); });
        addToggle("平移手势", m.getUiSettings().isScrollGesturesEnabled(),
                on -> { m.getUiSettings().setScrollGesturesEnabled(on); log("scrollGesturesEnabled=" + on); });
        addToggle("旋转手势", m.getUiSettings().isRotateGesturesEnabled(),
                on -> { m.getUiSettings().setRotateGesturesEnabled(on); log("rotateGesturesEnabled=" + on); });
        addToggle("倾斜手势", m.getUiSettings().isTiltGesturesEnabled(),
                on -> { m.getUiSettings().setTiltGesturesEnabled(on); log("tiltGesturesEnabled=" + on); });
        // This toggles all gestures in one call; the four switches above were seeded once and are
        // not re-read here.
        addToggle("全部手势", m.getUiSettings().areAllGesturesEnabled(),
                on -> { m.getUiSettings().setAllGesturesEnabled(on); log("allGesturesEnabled=" + on); });

        // —— 控件 ——
        addGroup("控件");
        addToggle("指北针", m.getUiSettings().isCompassEnabled(),
                on -> { m.getUiSettings().setCompassEnabled(on); log("compassEnabled=" + on); });
        addToggle("缩放按钮", m.getUiSettings().isZoomControlsEnabled(),
                on -> { m.getUiSettings().setZoomControlsEnabled(on); log("zoomControlsEnabled=" + on + " (no-op)"); });
        addToggle("比例尺", m.getUiSettings().isScaleControlsEnabled(),
                on -> { m.getUiSettings().setScaleControlsEnabled(on); log("scaleControlsEnabled=" + on + " (no-op)"); });
    }
}
