/*
 * Runs each query on the search screen once, in order, and checks three things for it: the fixed
 * answers logged, the markers and line or fill layers drawn, and where the camera moves. Each
 * query replaces the previous markers, which is why the marker count goes 5, 1, 2, then 1. The
 * last assertion requires that no query logged a failure mark.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.CameraPosition;

import org.junit.Test;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;

public class SearchScreenTest extends DemoTestSupport {

    private static MapController map() {
        return ((BaseMapActivity) DemoMain.current).mapController;
    }

    private static void assertLog(String expected) {
        assertTrue(DemoMain.log(), DemoMain.log().contains(expected));
    }

    /**
     * Tolerances are 1e-4 degrees (about 11 m) for the target and 1e-3 for the zoom.
     */
    private static void assertCamera(double lat, double lng, float zoom) {
        CameraPosition p = map().getCameraPosition();
        assertEquals(lat, p.target.latitude, 1e-4);
        assertEquals(lng, p.target.longitude, 1e-4);
        assertEquals(zoom, p.zoom, 1e-3);
    }

    /**
     * Counts every layer of this type in the style, base layers included.
     */
    private static int count(Class<? extends Layer> type) throws Exception {
        int n = 0;
        for (Layer l : DemoMain.style().getLayers()) if (type.isInstance(l)) n++;
        return n;
    }

    @Test
    public void searchScreenShowsAnswersOfTheService() throws Exception {
        DemoMain.open("搜索服务（开放平台）");
        DemoMain.press("输入提示");
        assertLog("✅ 输入提示：count=5");
        assertLog("[0] 兰州市公安局｜城关区南滨河东路1号 adcode=620102");

        DemoMain.press("地址搜索");
        assertLog("✅ 地址搜索：count=5");
        assertLog("[0] 好运物流(萧山衙前店)｜萧山区衙前镇衙前路258号 公司企业;物流速递 @30.221,120.3715");
        assertEquals(5, map().getMapScreenMarkers().size());
        assertCamera(30.221, 120.3715, 14);

        DemoMain.press("逆地理编码");
        assertLog("✅ 逆地理编码：花都区新华街道办事处");
        assertLog("省=广东省 市=广州市 区=花都区 街道=新华街道 路=商业大道12号 adcode=440114");
        assertLog("POI 花都广场｜风景名胜;城市广场 419m");
        assertEquals(1, map().getMapScreenMarkers().size());

        DemoMain.press("车行规划");
        assertLog("✅ 车行：src=mapservice-stub dist=1862m dur=168s tolls=0.0 steps=1 红绿灯=2");
        assertLog("step[0] 从起点沿深南大道向东北行驶1.9公里，到达终点｜深南大道 1862m 168s");
        assertEquals(2, map().getMapScreenMarkers().size());
        assertEquals(1, count(LineLayer.class));
        // The driving route draws a line and two markers but no fills yet; the district query
        // later draws 9 fills, 8 of them for the sub-districts it reports.
        assertEquals(0, count(FillLayer.class));

        DemoMain.press("行政区划");
        assertLog("✅ 行政区划：武汉市（420100） 级别=city 中心=30.593,114.305 下级=8");
        assertLog("[1] 江汉区（420103） 级别=district 中心=30.601,114.271 边界环×1");
        assertLog("已绘制下级 8 个（随机色填充）");
        assertEquals(9, count(FillLayer.class));
        assertEquals(1, map().getMapScreenMarkers().size());
        assertCamera(30.593, 114.305, 9);
        assertTrue(DemoMain.log(), !DemoMain.log().contains("❌"));
    }
}
