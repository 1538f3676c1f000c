/*
 * Builds a test page that adds sample polygons around SHENZHEN through mapController.addPolygon
 * and edits the most recent one, held in lastPolygon. Each property button steps its own index
 * through a fixed array, so repeated presses cycle in a predictable order. These indices live on
 * the page and are not reset when a new polygon is added or the map is cleared. Vertex moves,
 * visibility, the point-in-polygon test and property queries all read lastPolygon after a null
 * guard, and clear empties the map and sets lastPolygon to null.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Polygon 多边形测试页面
 */
public class PolygonTestActivity extends BaseMapActivity {

    /**
     * The fill colors are translucent, with alpha 80 out of 255, and are cycled by fillIndex
     * independently of the stroke colors.
     */
    private static final int[] FILL_COLORS = {
            Color.argb(80, 255, 0, 0),
            Color.argb(80, 0, 255, 0),
            Color.argb(80, 0, 0, 255),
            Color.argb(80, 255, 165, 0),
            Color.argb(80, 186, 85, 211),
            Color.argb(80, 0, 191, 255)
    };
    private static final int[] STROKE_COLORS = {
            Color.RED, Color.GREEN, Color.BLUE, 0xFFFF8800, 0xFF8B5CF6, Color.CYAN
    };
    private static final float[] WIDTHS = {2f, 4f, 6f, 8f, 12f, 16f};
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f};

    /**
     * Holds only the newest polygon: it is null before the first add and after clear.
     */
    private Polygon lastPolygon;
    /**
     * Starts at -1, so the first press computes (-1 + 1) % length = 0 and applies the first entry.
     * After the last entry it wraps around: for index 5 of the six widths, (5 + 1) % 6 = 0. The
     * three indices below follow the same rule.
     */
    private int fillIndex = -1;
    private int strokeIndex = -1;
    private int widthIndex = -1;
    private int zIndexIndex = -1;

    @Override
    protected String getTitleText() {
        return "Polygon 多边形测试";
    }

    @Override
    protected void onMapReady(MapController mapController) {
        mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("点击按钮添加 Polygon");

        // ===== 添加图形 =====
        addGroup("添加图形");

        addButton("绿色矩形", v -> {
            double lat = SHENZHEN.latitude;
            double lng = SHENZHEN.longitude;
            lastPolygon = mapController.addPolygon(new PolygonOptions()
                    .add(new LatLng(lat - 0.005, lng - 0.005))
                    .add(new LatLng(lat - 0.005, lng + 0.005))
                    .add(new LatLng(lat + 0.005, lng + 0.005))
                    .add(new LatLng(lat + 0.005, lng - 0.005))
                    .strokeColor(Color.GREEN)
                    .fillColor(Color.argb(80, 0, 255, 0))
                    .strokeWidth(4));
            log("已添加绿色矩形");
        });

        addButton("蓝色三角形", v -> {
            double lat = SHENZHEN.latitude + 0.02;
            double lng = SHENZHEN.longitude;
            lastPolygon = mapController.addPolygon(new PolygonOptions()
                    .add(new LatLng(lat, lng - 0.005))
                    .add(new LatLng(lat, lng + 0.005))
                    .add(new LatLng(lat + 0.008, lng))
                    .strokeColor(Color.BLUE)
                    .fillColor(Color.argb(80, 0, 0, 255))
                    .strokeWidth(3));
            log("已添加蓝色三角形");
        });

        addButton("带洞多边形", v -> {
            // The center sits 0.02 south of SHENZHEN. The hole built below spans ±0.002 latitude
            // and ±0.003 longitude around it, which lies wholly inside the outline's ±0.005 and
            // ±0.008, so the hole is cut out of the fill.
            double lat = SHENZHEN.latitude - 0.02;
            double lng = SHENZHEN.longitude;
            // 内洞
            List<LatLng> hole = new ArrayList<>();
            hole.add(new LatLng(lat - 0.002, lng - 0.003));
            hole.add(new LatLng(lat - 0.002, lng + 0.003));
            hole.add(new LatLng(lat + 0.002, lng + 0.003));
            hole.add(new LatLng(lat + 0.002, lng - 0.003));
            lastPolygon = mapController.addPolygon(new PolygonOptions()
                    .add(new LatLng(lat - 0.005, lng - 0.008))
                    .add(new LatLng(lat - 0.005, lng + 0.008))
                    .add(new LatLng(lat + 0.005, lng + 0.008))
                    .add(new LatLng(lat + 0.005, lng - 0.008))
                    .addHole(hole)
                    .strokeColor(Color.RED)
                    .fillColor(Color.argb(60, 255, 0, 0))
                    .strokeWidth(4));
            log("已添加带洞多边形");
        });

        addButton("五边形", v -> {
            double lat = SHENZHEN.latitude;
            double lng = SHENZHEN.longitude + 0.015;
            PolygonOptions opts = new PolygonOptions()
                    .strokeColor(0xFFFF8800)
                    .fillColor(Color.argb(80, 255, 136, 0))
                    .strokeWidth(5);
            int n = 5;
            for (int i = 0; i < n; i++) {
                // The vertices are spaced 2π/5 apart, starting at -π/2. Because latitude takes the
                // sine, i = 0 gives sin(-π/2) = -1 and puts the first vertex 0.006 south of the
                // center. i = 1 gives an angle of -π/10, about 0.0019 south and 0.0057 east.
                double angle = 2 * Math.PI * i / n - Math.PI / 2;
                opts.add(new LatLng(
                        lat + 0.006 * Math.sin(angle),
                        lng + 0.006 * Math.cos(angle), false));
            }
            lastPolygon = mapController.addPolygon(opts);
            log("已添加五边形");
        });

        // ===== 更新属性 =====
        addGroup("更新属性");

        addButton("切换填充色", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            fillIndex = (fillIndex + 1) % FILL_COLORS.length;
            lastPolygon.setFillColor(FILL_COLORS[fillIndex]);
            log("fillColor→#" + Integer.toHexString(FILL_COLORS[fillIndex]));
        });

        addButton("切换描边色", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            strokeIndex = (strokeIndex + 1) % STROKE_COLORS.length;
            lastPolygon.setStrokeColor(STROKE_COLORS[strokeIndex]);
            log("strokeColor→#" + Integer.toHexString(STROKE_COLORS[strokeIndex]));
        });

        addButton("切换宽度", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            widthIndex = (widthIndex + 1) % WIDTHS.length;
            lastPolygon.setStrokeWidth(WIDTHS[widthIndex]);
            log("strokeWidth→" + WIDTHS[widthIndex]);
        });

        addButton("zIndex", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            lastPolygon.setZIndex(ZINDICES[zIndexIndex]);
            log("zIndex→" + ZINDICES[zIndexIndex]);
        });

        addButton("更新顶点", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            // Each vertex returned by getPoints moves by up to ±0.001 degrees on each axis, since
            // (Math.random() - 0.5) * 0.002 falls in [-0.001, 0.001). The vertex count stays the
            // same.
            List<LatLng> oldPts = lastPolygon.getPoints();
            List<LatLng> newPts = new ArrayList<>();
            for (LatLng p : oldPts) {
                newPts.add(new LatLng(
                        p.latitude + (Math.random() - 0.5) * 0.002,
                        p.longitude + (Math.random() - 0.5) * 0.002, false));
            }
            lastPolygon.setPoints(newPts);
            log("顶点已随机偏移");
        });

        // The toggle starts checked and applies its state to lastPolygon only when it is flipped.
        addToggle("可见性", true, isChecked -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            lastPolygon.setVisible(isChecked);
            log("visible→" + isChecked);
        });

        addButton("点在面内", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            // The test point is 0.001 north and east of SHENZHEN. Geometrically it sits inside the
            // green rectangle, which spans ±0.005 around SHENZHEN. It sits outside the triangle,
            // the shape with the hole and the pentagon, which are shifted 0.02 north, 0.02 south
            // and 0.015 east.
            LatLng testPt = new LatLng(SHENZHEN.latitude + 0.001, SHENZHEN.longitude + 0.001, false);
            boolean inside = lastPolygon.contains(testPt);
            log("测试点 " + testPt + " 在面内: " + inside);
        });

        addButton("查询属性", v -> {
            if (lastPolygon == null) { log("请先添加 Polygon"); return; }
            log("Polygon 属性:"
                    + "\n  顶点数=" + lastPolygon.getPoints().size()
                    + "\n  fillColor=#" + Integer.toHexString(lastPolygon.getFillColor())
                    + "\n  strokeColor=#" + Integer.toHexString(lastPolygon.getStrokeColor())
                    + "\n  strokeWidth=" + lastPolygon.getStrokeWidth()
                    + "\n  zIndex=" + lastPolygon.getZIndex()
                    + "\n  visible=" + lastPolygon.isVisible());
        });

        // ===== 操作 =====
        addGroup("操作");

        addButton("清除", v -> {
            // Setting lastPolygon to null makes every guarded button stop at its prompt until a
            // new polygon is added. The cycle indices keep their values.
            mapController.clear();
            lastPolygon = null;
            log("已清除所有 Polygon");
        });
    }
}
