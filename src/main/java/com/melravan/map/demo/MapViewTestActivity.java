/*
 * Builds a test screen of map information and lifecycle controls: camera state, zoom bounds, map
 * type cycling, coordinate system, 2D rotation, reload, cache removal, redraw and screenshots.
 * Results are written to the screen's log, and callback results are logged when the map answers.
 * mapTypeIndex is the only state kept between clicks, and it is used only by the cycling button.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.MapsInitializer;
import com.melravan.api.maps.model.CameraPosition;

public class MapViewTestActivity extends BaseMapActivity {

    private static final String[] MAP_TYPE_NAMES = {"普通", "卫星", "黑夜", "导航", "街景"};
    /**
     * This is the index into MAP_TYPE_NAMES, and the map type sent is this index plus one.
     */
    private int mapTypeIndex = 0;
    private int trafficStyleIndex = 0;

    @Override
    protected String getTitleText() { return "地图视图与生命周期"; }

    @Override
    protected void onMapReady(final MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("地图就绪! 版本: " + MapsInitializer.getVersion());

        // ==================== 地图信息 ====================
        addGroup("地图信息");

        addButton("加载完成", v -> {
            // The load listener is registered only when this button is pressed, not when the map
            // becomes ready.
            map.setOnMapLoadedListener(() -> logAppend("onMapLoaded fired"));
            log("已设置 onMapLoaded 监听");
        });

        addButton("版本号", v -> log("SDK版本: " + MapsInitializer.getVersion()));

        addButton("当前相机", v -> {
            CameraPosition p = map.getCameraPosition();
            log("target=" + p.target + "\nzoom=" + p.zoom
                    + "\ntilt=" + p.tilt + "\nbearing=" + p.bearing);
        });

        addButton("缩放范围", v -> {
            log("min=" + map.getMinZoomLevel() + " max=" + map.getMaxZoomLevel());
        });

        addButton("scalePerPixel", v -> log("scalePerPixel=" + map.getScalePerPixel() + " m/px"));

        // ==================== 地图类型 ====================
        addGroup("地图类型");

        addButton("切换类型", v -> {
            // The index moves on before use. Starting from 0, the first click sets type 2 and logs
            // the second name, and after index 4 it wraps to 0, which sets type 1. The direct type
            // buttons do not update this index, so cycling carries on from its own count.
            mapTypeIndex = (mapTypeIndex + 1) % MAP_TYPE_NAMES.length;
            map.setMapType(mapTypeIndex + 1);
            log("地图类型→" + MAP_TYPE_NAMES[mapTypeIndex]);
        });

        addButton("普通地图", v -> {
            map.setMapType(MapController.MAP_TYPE_NORMAL);
            log("→普通地图");
        });

        addButton("黑夜地图", v -> {
            map.setMapType(MapController.MAP_TYPE_NIGHT);
            log("→黑夜地图");
        });

        addButton("自定义样式", v -> {
            map.setMapStyleFileByPath(
                    "https://mapstyle.example/api/mapstyle?style=allvector_day&v=3.1", null);
            log("→自定义样式");
        });

        // ==================== 配置 ====================
        addGroup("配置");

        addButton("坐标系", v -> {
            int coord = MapsInitializer.getCoodSystem();
            // A value of 0 is reported as 900913 Mercator; any other value is reported as 4326
            // WGS84.
            log("坐标系: " + (coord == 0 ? "900913(墨卡托)" : "4326(WGS84)"));
        });

        addToggle("2D旋转", false, checked -> {
            map.set2DMapRotateEnable(checked);
            log("2D旋转→" + (checked ? "ON" : "OFF"));
        });

        // ==================== 操作 ====================
        addGroup("操作");

        addButton("重载地图", v -> {
            map.reloadMap();
            log("已重载地图");
        });

        addButton("删除缓存", v -> {
            // The result arrives through the callback, so the log line appears after the removal
            // ends, not on the click.
            map.removecache(success -> log("缓存删除: " + success));
        });

        addButton("runOnDrawFrame", v -> {
            map.runOnDrawFrame();
            log("已触发重绘");
        });

        addButton("截屏", v -> {
            // Both callback forms are handled. The one-argument form logs a failure when the
            // bitmap is null, while the form with a status logs only on success and says nothing
            // when the bitmap is null.
            map.getMapScreenShot(new MapController.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (bitmap != null) {
                        log("截屏成功: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    } else {
                        log("截屏失败");
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    if (bitmap != null) {
                        log("截屏成功(status=" + status + "): " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    }
                }
            });
        });

        addButton("清除覆盖物", v -> {
            map.clear();
            log("已清除所有覆盖物");
        });
    }
}
