/*
 * Builds a panel of buttons that each run one geometry or tile-math helper on fixed coordinates
 * and log the result, so the helpers can be checked by hand. The camera is centred on SHENZHEN at
 * zoom 10 before any button is added. Each button builds its own inputs inside its click lambda,
 * so presses share no state and can run in any order.
 */
package com.melravan.map.demo;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.utils.AoiInfoUtil;
import com.melravan.api.maps.utils.MapUtils;
import com.melravan.api.maps.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;

public class UtilsTestActivity extends BaseMapActivity {

    @Override
    protected String getTitleText() { return "工具类测试"; }

    @Override
    protected void onMapReady(MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 10));
        log("工具类测试 - 点击下方按钮");

        // —— 距离 ——
        addGroup("距离");
        addButton("两点距离", v -> {
            double distance = MapUtils.calculateLineDistance(SHENZHEN, GUANGZHOU);
            // The distance is treated as metres: dividing by 1000 and formatting with %.2f turns,
            // for example, 123456.7 into "123.46". String.format uses the default locale, so the
            // decimal separator can differ by device.
            log("深圳→广州 距离: " + String.format("%.2f", distance / 1000) + " km");
        });
        addButton("MapUtils距离", v -> {
            // Fully qualified because com.melravan.api.maps.MapUtils is a different class from the
            // imported utils MapUtils.
            double distance = com.melravan.api.maps.MapUtils.calculateLineDistance(BEIJING, SHANGHAI);
            log("北京→上海 距离: " + String.format("%.2f", distance / 1000) + " km");
        });

        // —— 面积 ——
        addGroup("面积");
        addButton("多边形面积", v -> {
            // The four corners span latitudes 22.54 to 22.56 and longitudes 113.94 to 114.96 minus
            // 1, i.e. 113.94 to 113.96, and are listed in order around the edge, a 0.02° by 0.02°
            // square.
            List<LatLng> poly = new ArrayList<>();
            poly.add(new LatLng(22.54, 113.94, false));
            poly.add(new LatLng(22.56, 113.94, false));
            poly.add(new LatLng(22.56, 113.96, false));
            poly.add(new LatLng(22.54, 113.96, false));
            double area = MapUtils.calculateArea(poly);
            // The area is treated as square metres: dividing by 1e6 turns, for example, 4800000
            // into "4.80" km².
            log("矩形面积: " + String.format("%.2f", area / 1e6) + " km²");
        });

        // —— 空间判断 ——
        addGroup("空间判断");
        addButton("点在多边形", v -> {
            List<LatLng> poly = new ArrayList<>();
            poly.add(new LatLng(22.54, 113.94, false));
            poly.add(new LatLng(22.56, 113.94, false));
            poly.add(new LatLng(22.56, 113.96, false));
            poly.add(new LatLng(22.54, 113.96, false));
            // The inside point is the exact centre of the square, midway between 22.54 and 22.56
            // and between 113.94 and 113.96. The outside point lies south-west of both ranges.
            LatLng inside = new LatLng(22.55, 113.95, false);
            LatLng outside = new LatLng(22.50, 113.90, false);
            StringBuilder sb = new StringBuilder();
            sb.append("点(22.55,113.95)在矩形内: ").append(SpatialRelationUtil.isPolygonContainsPoint(inside, poly)).append("\n");
            sb.append("点(22.50,113.90)在矩形内: ").append(SpatialRelationUtil.isPolygonContainsPoint(outside, poly));
            log(sb.toString());
        });
        addButton("点在矩形内", v -> {
            // Including the two corners gives bounds spanning latitudes 22.5 to 22.6 and
            // longitudes 113.9 to 114.0.
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(22.5, 113.9, false))
                    .include(new LatLng(22.6, 114.0, false))
                    .build();
            LatLng inside = new LatLng(22.55, 113.95, false);
            // This point's longitude, 114.0, sits on the east edge, but its latitude, 23.0, is
            // above the 22.6 maximum, so only latitude puts it outside.
            LatLng outside = new LatLng(23.0, 114.0, false);
            StringBuilder sb = new StringBuilder();
            sb.append("点(22.55,113.95)在bounds内: ").append(SpatialRelationUtil.isBoundsContainsPoint(bounds, inside)).append("\n");
            sb.append("点(23.00,114.00)在bounds内: ").append(SpatialRelationUtil.isBoundsContainsPoint(bounds, outside));
            log(sb.toString());
        });
        addButton("矩形相交", v -> {
            // b2 overlaps b1 in the band 22.55 to 22.6 by 113.95 to 114.0. b3 starts at latitude
            // 23.0, above b1's top of 22.6, so the two logged results are expected to differ.
            LatLngBounds b1 = new LatLngBounds(new LatLng(22.5, 113.9, false), new LatLng(22.6, 114.0, false));
            LatLngBounds b2 = new LatLngBounds(new LatLng(22.55, 113.95, false), new LatLng(22.65, 114.05, false));
            LatLngBounds b3 = new LatLngBounds(new LatLng(23.0, 114.0, false), new LatLng(23.1, 114.1, false));
            StringBuilder sb = new StringBuilder();
            sb.append("b1与b2相交: ").append(b1.intersects(b2)).append("\n");
            sb.append("b1与b3相交: ").append(b1.intersects(b3));
            log(sb.toString());
        });

        // —— 最近 / 投影 ——
        addGroup("最近/投影");
        addButton("最近点", v -> {
            List<LatLng> pts = new ArrayList<>();
            pts.add(new LatLng(22.54, 113.94, false));
            pts.add(new LatLng(22.55, 113.95, false));
            pts.add(new LatLng(22.56, 113.96, false));
            // The three candidates lie on one diagonal, each 0.01° apart in both latitude and
            // longitude.
            LatLng nearest = SpatialRelationUtil.getNearestLatLng(pts, SHENZHEN);
            log("距深圳最近的点: " + nearest);
        });
        addButton("投影点", v -> {
            // The first two arguments are the segment ends a and b; SHENZHEN is the point being
            // projected onto that segment.
            LatLng proj = SpatialRelationUtil.getProjectivePoint(
                    new LatLng(22.53, 113.93, false), new LatLng(22.57, 113.97, false), SHENZHEN);
            log("深圳到线段(a→b)的投影点: " + proj);
        });

        // —— 瓦片计算 ——
        addGroup("瓦片计算");
        addButton("像素转米", v -> {
            // 256 pixels is a standard tile width, so this logs how many metres one tile covers at
            // zoom 12, formatted with two decimals.
            double meters = AoiInfoUtil.pixels2Meters(256, 12);
            log("zoom=12 时 256px = " + String.format("%.2f", meters) + " m");
        });
        addButton("分辨率", v -> {
            double res = AoiInfoUtil.resolution(12);
            log("zoom=12 分辨率: " + String.format("%.2f", res) + " m/px");
        });
    }

}
