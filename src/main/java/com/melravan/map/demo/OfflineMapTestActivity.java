/*
 * Sets up a test page that creates one OfflineMapManager once the map is ready and binds buttons
 * to its download, pause, stop, update-check, list-query and destroy calls, each followed by a log
 * line. All handlers share the manager field, and onDestroy releases it again.
 */
package com.melravan.map.demo;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.offlinemap.OfflineMapManager;

/**
 * OfflineMapManager 离线地图管理测试页面
 */
public class OfflineMapTestActivity extends BaseMapActivity {

    private OfflineMapManager manager;

    @Override
    protected String getTitleText() {
        return "离线地图测试";
    }

    @Override
    protected void onMapReady(MapController mapController) {
        mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        // The manager is created here rather than at construction, so the field stays null if
        // onMapReady never runs; the null check in onDestroy relies on that.
        manager = new OfflineMapManager(this);
        log("离线地图管理器已创建");

        addGroup("下载");

        addButton("下载城市", v -> {
            manager.downloadByCityName("深圳");
            log("已请求下载「深圳」离线地图");
        });

        addGroup("控制");

        addButton("暂停", v -> {
            manager.pause();
            log("已暂停下载");
        });

        addButton("停止", v -> {
            manager.stop();
            log("已停止下载");
        });

        addGroup("更新");

        addButton("检查更新", v -> {
            manager.checkUpdate();
            log("已请求检查更新");
        });

        addGroup("查询");

        addButton("城市列表", v -> {
            // The list queries log only the size of what the manager returns.
            log("离线城市列表: " + manager.getOfflineMapCityList().size() + " 个城市");
        });

        addButton("省份列表", v -> {
            log("离线省份列表: " + manager.getOfflineMapProvinceList().size() + " 个省份");
        });

        addButton("下载中列表", v -> {
            log("下载中城市: " + manager.getDownloadingCityList().size() + " 个");
        });

        addButton("状态码", v -> {
            // Logs a fixed text and reads nothing from the manager.
            log("SUCCESS=4 LOADING=0 PAUSE=3 ERROR=-1");
        });

        addGroup("操作");

        addButton("destroy", v -> {
            manager.destroy();
            log("已销毁离线管理器");
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the manager when the page is left without pressing destroy.
        if (manager != null) manager.destroy();
        super.onDestroy();
    }
}
