/*
 * Walks the launcher's feature list row by row and checks it against ROWS. Group header rows must
 * be disabled and start nothing. Each feature row must show ROWS' title and a non-empty
 * description, and a click on it must start ROWS' activity class in the demo package, declared in
 * the manifest. The feature counter moves only on feature rows, so ROWS must follow the list's
 * order with the group headers left out.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeatureListTest extends DemoTestSupport {

    /**
     * Title and activity class name pairs, in list order. The class name gets DemoMain's package
     * name as its prefix.
     */
    private static final String[][] ROWS = {
        {"地图视图与生命周期", "MapViewTestActivity"}, {"相机与投影", "CameraTestActivity"},
        {"UiSettings 手势/控件", "UiSettingsTestActivity"}, {"地图类型/样式", "MapTypeTestActivity"},
        {"事件监听", "EventTestActivity"}, {"Marker 点标记", "MarkerTestActivity"},
        {"Polyline 多段线", "PolylineTestActivity"}, {"Polygon 多边形", "PolygonTestActivity"},
        {"Circle 圆形", "CircleTestActivity"}, {"Arc 弧线", "ArcTestActivity"}, {"Text 文字", "TextTestActivity"},
        {"NavigateArrow 导航箭头", "NavigateArrowTestActivity"},
        {"GroundOverlay 地面图层", "GroundOverlayTestActivity"}, {"TileOverlay 瓦片图层", "TileOverlayTestActivity"},
        {"Heatmap 热力图", "HeatmapTestActivity"}, {"自定义渲染 ExtralDraw", "ExtralDrawTestActivity"},
        {"信息窗口", "InfoWindowTestActivity"}, {"MyLocation 定位小蓝点", "LocationTestActivity"},
        {"点聚合", "ClusterTestActivity"}, {"CustomRenderer 三角形", "CustomRendererTriangleActivity"},
        {"CustomRenderer OD线", "CustomRendererOdLineActivity"},
        {"CustomRenderer 3D热力图", "CustomRendererHeatmap3DActivity"}, {"截屏", "ScreenshotTestActivity"},
        {"离线地图", "OfflineMapTestActivity"}, {"搜索服务（开放平台）", "SearchTestActivity"}, {"工具类", "UtilsTestActivity"},
    };

    @Test
    public void listShowsFiveGroupsAndEveryRowOpensItsScreen() throws Exception {
        ListView list = DemoMain.current.findViewById(R.id.featureList);
        List<String> groups = new ArrayList<>();
        int feature = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView group = row.findViewById(R.id.groupTitle);
            if (group != null) {
                groups.add(group.getText().toString());
                // Header rows are disabled in the adapter, and a click on one starts no activity.
                assertFalse(list.getAdapter().isEnabled(i));
                list.performItemClick(row, i, i);
                assertNull(shadowOf(DemoMain.current).getNextStartedActivity());
                continue;
            }
            assertEquals(ROWS[feature][0], ((TextView) row.findViewById(R.id.featureTitle)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.featureDesc)).getText().toString().isEmpty());
            list.performItemClick(row, i, i);
            // The started intent is only read, never launched, so DemoMain.current stays on the
            // list for every row.
            Intent started = shadowOf(DemoMain.current).getNextStartedActivity();
            // The row's title is the failure message, which names the row whose target class is
            // wrong.
            assertEquals(ROWS[feature][0], DemoMain.class.getPackage().getName() + "." + ROWS[feature][1],
                    started.getComponent().getClassName());
            assertNotNull(ROWS[feature][1] + " not in the manifest",
                    DemoMain.current.getPackageManager().resolveActivity(started, 0));
            feature++;
        }
        assertEquals(Arrays.asList("地图基础", "覆盖物", "高级功能", "搜索服务", "工具类"), groups);
        // Extra feature rows would already overrun ROWS above. Missing rows fail here, since the
        // count must reach all 26 entries.
        assertEquals(26, feature);
    }
}
