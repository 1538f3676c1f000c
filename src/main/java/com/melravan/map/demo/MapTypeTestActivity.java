/*
 * Builds a test screen that switches the map between its normal and night types and applies a
 * custom style loaded from a remote address. Each type button logs getMapType right after setting
 * it, so the log shows what the map reports rather than what was asked for.
 */
package com.melravan.map.demo;

import android.view.View;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;

public class MapTypeTestActivity extends BaseMapActivity {

    @Override
    protected String getTitleText() { return "地图类型/样式测试"; }

    @Override
    protected void onMapReady(final MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("当前类型: " + map.getMapType());

        // ---- 地图类型 ----
        addGroup("地图类型");
        addButton("普通地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(MapController.MAP_TYPE_NORMAL);
                log("mapType=" + map.getMapType() + " (NORMAL)");
            }
        });
        addButton("黑夜地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(MapController.MAP_TYPE_NIGHT);
                log("mapType=" + map.getMapType() + " (NIGHT)");
            }
        });

        // ---- 自定义样式 ----
        addGroup("自定义");
        addButton("自定义样式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style is given as a remote address instead of a local file path, and the
                // second argument is passed as null.
                String url = "https://mapstyle.example/api/mapstyle?style=allvector_day&v=3.1";
                map.setMapStyleFileByPath(url, null);
                log("已设置自定义样式 (allvector_day v=3.1)");
            }
        });

        // ---- 查询 ----
        addGroup("查询");
        addButton("当前类型", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("mapType=" + map.getMapType());
            }
        });
    }
}
