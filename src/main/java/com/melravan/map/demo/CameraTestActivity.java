/*
 * Camera and projection test screen built on the base map screen. Once the map has loaded, it
 * centers on Shenzhen at zoom 12 and adds grouped buttons. These move, animate, zoom, rotate, tilt
 * and fit the camera, set and read zoom limits, and convert between coordinates and screen points,
 * logging each result. Four index fields keep the cycling buttons' positions between presses, and
 * each press advances its index with a modulo so it wraps to the start of its array.
 */
package com.melravan.map.demo;

import android.graphics.Point;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.CancelableCallback;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.Projection;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.model.VisibleRegion;

public class CameraTestActivity extends BaseMapActivity {

    /**
     * Starts at 3, the index of zoom 12 that the camera begins with, so the first press goes to
     * 14; after 18 it wraps to 5.
     */
    private int zoomIndex = 3;
    private int bearingIndex = 0;
    private int tiltIndex = 0;
    /**
     * Index 0 is Shenzhen, where the camera starts, so the first press moves to Beijing; CITIES
     * and CITY_NAMES are read with the same index and must keep the same order and length.
     */
    private int cityIndex = 0;

    private static final float[] ZOOM_LEVELS = {5, 8, 10, 12, 14, 16, 18};
    private static final float[] BEARINGS = {0, 45, 90, 135, 180, 225, 270, 315};
    private static final float[] TILTS = {0, 15, 30, 45, 60};
    private static final LatLng[] CITIES = {SHENZHEN, BEIJING, SHANGHAI, GUANGZHOU};
    private static final String[] CITY_NAMES = {"深圳", "北京", "上海", "广州"};

    @Override
    protected String getTitleText() {
        return "相机与投影测试";
    }

    @Override
    protected void onMapReady(MapController map) {
        // The initial camera is set before any button exists.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        /* ===== 移动 ===== */
        addGroup("移动");
        addButton("北京", v -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 10));
            log("moveCamera → 北京");
        });
        addButton("上海", v -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHANGHAI, 12));
            log("moveCamera → 上海");
        });
        addButton("广州", v -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(GUANGZHOU, 11));
            log("moveCamera → 广州");
        });
        addButton("深圳", v -> {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
            log("moveCamera → 深圳");
        });
        addButton("轮换城市", v -> {
            cityIndex = (cityIndex + 1) % CITIES.length;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(CITIES[cityIndex], 12));
            log("moveCamera → " + CITY_NAMES[cityIndex]);
        });

        /* ===== 动画移动 ===== */
        addGroup("动画移动");
        addButton("动画到北京", v -> {
            log("animateCamera → 北京 ...");
            // onFinish or onCancel is appended after the start line, so the log shows whether the
            // animation finished or was cut short.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 10), new CancelableCallback() {
                public void onFinish() { logAppend("onFinish"); }
                public void onCancel() { logAppend("onCancel"); }
            });
        });

        addButton("动画到上海", v -> {
            log("animateCamera → 上海 ...");
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(SHANGHAI, 12), new CancelableCallback() {
                public void onFinish() { logAppend("onFinish"); }
                public void onCancel() { logAppend("onCancel"); }
            });
        });

        addButton("动画2秒", v -> {
            log("animateCamera 2s → 广州 ...");
            // The 2000 ms duration leaves time to press a stop button and see onCancel (2s)
            // logged.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(GUANGZHOU, 11), 2000, new CancelableCallback() {
                public void onFinish() { logAppend("onFinish (2s)"); }
                public void onCancel() { logAppend("onCancel (2s)"); }
            });
        });

        addButton("停止动画", v -> {
            map.stopAnimation();
            log("stopAnimation");
        });

        /* ===== 缩放 ===== */
        addGroup("缩放");
        addButton("放大+", v -> {
            map.animateCamera(CameraUpdateFactory.zoomIn());
            log("zoomIn → zoom=" + map.getCameraPosition().zoom);
        });
        addButton("缩小-", v -> {
            map.animateCamera(CameraUpdateFactory.zoomOut());
            log("zoomOut → zoom=" + map.getCameraPosition().zoom);
        });
        addButton("zoomTo(8)", v -> {
            map.animateCamera(CameraUpdateFactory.zoomTo(8));
            log("zoomTo(8)");
        });
        addButton("zoomBy(+2)", v -> {
            map.animateCamera(CameraUpdateFactory.zoomBy(2));
            log("zoomBy(+2)");
        });
        addButton("zoomBy(-1)", v -> {
            map.animateCamera(CameraUpdateFactory.zoomBy(-1));
            log("zoomBy(-1)");
        });
        addButton("轮换zoom", v -> {
            zoomIndex = (zoomIndex + 1) % ZOOM_LEVELS.length;
            float z = ZOOM_LEVELS[zoomIndex];
            // This cycle jumps instantly with moveCamera, unlike the animated zoom buttons above.
            map.moveCamera(CameraUpdateFactory.zoomTo(z));
            log("zoomTo → " + z);
        });

        /* ===== 视角 ===== */
        addGroup("视角");
        addButton("旋转", v -> {
            bearingIndex = (bearingIndex + 1) % BEARINGS.length;
            float b = BEARINGS[bearingIndex];
            // Current target and zoom are copied so only the bearing changes; it steps 0 → 45 → …
            // → 315 → 0.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(map.getCameraPosition().target)
                            .zoom(map.getCameraPosition().zoom)
                            .bearing(b)
                            .build()));
            log("bearing → " + b + "°");
        });
        addButton("倾斜", v -> {
            tiltIndex = (tiltIndex + 1) % TILTS.length;
            float t = TILTS[tiltIndex];
            // Bearing is carried over as well, so tilting keeps the current rotation while
            // stepping 0 → 15 → … → 60 → 0.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(map.getCameraPosition().target)
                            .zoom(map.getCameraPosition().zoom)
                            .bearing(map.getCameraPosition().bearing)
                            .tilt(t)
                            .build()));
            log("tilt → " + t + "°");
        });
        addButton("重置视角", v -> {
            // bearingIndex and tiltIndex are not reset here, so the next rotate or tilt press
            // continues from its old place in the cycle.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(SHENZHEN)
                            .zoom(12)
                            .bearing(0)
                            .tilt(0)
                            .build()));
            log("重置: bearing=0, tilt=0");
        });
        addButton("scrollBy", v -> {
            map.moveCamera(CameraUpdateFactory.scrollBy(100, 100));
            log("scrollBy(100, 100)");
        });
        addButton("停止动画", v -> {
            map.stopAnimation();
            log("stopAnimation");
        });

        /* ===== 范围 ===== */
        addGroup("范围");
        addButton("适配四城", v -> {
            // The four points span latitudes 22.5429 to 39.9042 and longitudes 113.2644 to
            // 121.4737, framed with padding 100.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder()
                            .include(BEIJING).include(SHANGHAI)
                            .include(GUANGZHOU).include(SHENZHEN)
                            .build(), 100));
            log("newLatLngBounds(四城, padding=100)");
        });
        addButton("适配深广", v -> {
            // A much smaller box, latitudes 22.5429 to 23.1291 and longitudes 113.2644 to
            // 113.9414, so the fit zooms in far closer than the four-city fit.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder()
                            .include(SHENZHEN).include(GUANGZHOU)
                            .build(), 50));
            log("newLatLngBounds(深广, padding=50)");
        });
        addButton("setCenter深圳", v -> {
            map.moveCamera(CameraUpdateFactory.newLatLng(SHENZHEN));
            log("newLatLng → 深圳");
        });
        addButton("changeLatLng", v -> {
            map.moveCamera(CameraUpdateFactory.changeLatLng(BEIJING));
            log("changeLatLng → 北京");
        });

        /* ===== 缩放范围 ===== */
        addGroup("缩放范围");
        addButton("设置5~15", v -> {
            map.setMinZoomLevel(5f);
            map.setMaxZoomLevel(15f);
            // The limits are read back rather than echoing the inputs, so the log shows what the
            // controller actually holds.
            log("min=" + map.getMinZoomLevel() + " max=" + map.getMaxZoomLevel());
        });
        addButton("设置3~19", v -> {
            map.setMinZoomLevel(3f);
            map.setMaxZoomLevel(19f);
            log("min=" + map.getMinZoomLevel() + " max=" + map.getMaxZoomLevel());
        });
        addButton("查询范围", v ->
                log("minZoom=" + map.getMinZoomLevel() + " maxZoom=" + map.getMaxZoomLevel()));

        /* ===== 信息 ===== */
        addGroup("信息");
        addButton("当前相机", v -> {
            CameraPosition cp = map.getCameraPosition();
            // The log puts each camera field on its own line.
            log("target=" + cp.target + "\nzoom=" + cp.zoom
                    + "\ntilt=" + cp.tilt + "\nbearing=" + cp.bearing);
        });
        addButton("scalePerPixel", v ->
                log("scalePerPixel=" + map.getScalePerPixel() + " m/px"));
        addButton("地图宽高", v -> {
            Projection prj = map.getProjection();
            log("width=" + prj.getMapWidth() + " height=" + prj.getMapHeight());
        });

        /* ===== 投影 ===== */
        addGroup("投影");
        addButton("深圳→屏幕", v -> {
            Projection prj = map.getProjection();
            Point pt = prj.toScreenLocation(SHENZHEN);
            log("深圳 → 屏幕: (" + pt.x + ", " + pt.y + ")");
        });
        addButton("屏幕中心→坐标", v -> {
            Projection prj = map.getProjection();
            // The center point comes from the map view's size, e.g. a 1080×1200 view gives (540,
            // 600), which is then converted back to a coordinate.
            LatLng loc = prj.fromScreenLocation(new Point(
                    mapView.getWidth() / 2, mapView.getHeight() / 2));
            log("屏幕中心 → " + loc);
        });
        addButton("可视区域", v -> {
            Projection prj = map.getProjection();
            // The four corner points and their bounds are logged on separate lines.
            VisibleRegion vr = prj.getVisibleRegion();
            log("nearLeft=" + vr.nearLeft
                    + "\nnearRight=" + vr.nearRight
                    + "\nfarLeft=" + vr.farLeft
                    + "\nfarRight=" + vr.farRight
                    + "\nbounds=" + vr.latLngBounds);
        });
    }
}
