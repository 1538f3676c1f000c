/*
 * Demo screen that centres the map, then builds buttons to add circles and to edit, query or
 * remove the one added most recently. Each add button overwrites lastCircle, and every editing
 * button and the visibility toggle act only on lastCircle, logging a prompt when it is null. The
 * cycling buttons share per-property index fields. Those indices live on the activity, not the
 * circle, so they carry over from one circle to the next. Clearing removes lastCircle, nulls it
 * and then clears the whole controller.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.Circle;
import com.melravan.api.maps.model.CircleOptions;
import com.melravan.api.maps.model.LatLng;

/**
 * Circle 圆形功能测试页面
 */
public class CircleTestActivity extends BaseMapActivity {

    /**
     * Alpha 80 of 255 keeps each fill translucent so the map stays visible beneath it.
     */
    private static final int[] FILL_COLORS = {
        Color.argb(80, 255, 0, 0),
        Color.argb(80, 0, 255, 0),
        Color.argb(80, 0, 0, 255),
        Color.argb(80, 255, 165, 0),
        Color.argb(80, 186, 85, 211),
        Color.argb(80, 0, 191, 255),
    };

    /**
     * Opaque stroke colours, stepped through by the stroke button.
     */
    private static final int[] STROKE_COLORS = {
        Color.RED, Color.GREEN, Color.BLUE,
        Color.parseColor("#FF8800"), Color.parseColor("#8B5CF6"),
        Color.CYAN,
    };

    private static final float[] WIDTHS = {2, 4, 6, 8, 12, 16};
    /**
     * Radii in metres, as the log's "m" suffix shows.
     */
    private static final double[] RADII = {200, 500, 1000, 2000, 5000, 10000};
    private static final float[] ZINDICES = {0, 50, 100, 200};
    /**
     * Starting at -1 makes the first press pick entry 0, since (-1 + 1) % 6 = 0; none of these are
     * reset on add or clear.
     */
    private int fillIndex = -1;
    private int strokeIndex = -1;
    private int widthIndex = -1;
    private int radiusIndex = -1;
    private int zIndexIndex = -1;

    /**
     * Only the latest circle is kept, so earlier ones stay on the map but can no longer be edited
     * from here.
     */
    private Circle lastCircle;

    @Override
    protected String getTitleText() {
        return "Circle 圆形测试";
    }

    @Override
    protected void onMapReady(MapController controller) {
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("点击按钮添加 Circle");

        // === 添加 ===
        addGroup("添加");

        addButton("红圆 1000m", v -> {
            CircleOptions opts = new CircleOptions()
                .center(SHENZHEN)
                .radius(1000)
                .strokeColor(Color.RED)
                .fillColor(Color.argb(60, 255, 0, 0))
                .strokeWidth(4);
            // Replaces lastCircle, leaving the previous circle drawn but unreachable.
            lastCircle = controller.addCircle(opts);
            log("已添加红圆（半径 1000m）");
        });

        addButton("蓝圆 2000m", v -> {
            // Placed 0.01 degrees of latitude north of SHENZHEN.
            CircleOptions opts = new CircleOptions()
                .center(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude, false))
                .radius(2000)
                .strokeColor(Color.BLUE)
                .fillColor(Color.argb(60, 0, 0, 255))
                .strokeWidth(6);
            lastCircle = controller.addCircle(opts);
            log("已添加蓝圆（半径 2000m）");
        });

        addButton("绿圆 500m", v -> {
            CircleOptions opts = new CircleOptions()
                .center(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude - 0.01, false))
                .radius(500)
                .strokeColor(Color.GREEN)
                .fillColor(Color.argb(60, 0, 255, 0))
                .strokeWidth(8);
            lastCircle = controller.addCircle(opts);
            log("已添加绿圆（半径 500m）");
        });

        // === 更新属性 ===
        addGroup("更新属性");

        addButton("切换填充色", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            // Wraps through 0..5 and back to 0 on the seventh press.
            fillIndex = (fillIndex + 1) % FILL_COLORS.length;
            lastCircle.setFillColor(FILL_COLORS[fillIndex]);
            // toHexString prints the ARGB int unsigned, so Color.argb(80, 255, 0, 0) logs as
            // "50ff0000".
            log("fillColor→#" + Integer.toHexString(FILL_COLORS[fillIndex]));
        });

        addButton("切换描边色", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            strokeIndex = (strokeIndex + 1) % STROKE_COLORS.length;
            lastCircle.setStrokeColor(STROKE_COLORS[strokeIndex]);
            log("strokeColor→#" + Integer.toHexString(STROKE_COLORS[strokeIndex]));
        });

        addButton("切换宽度", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            widthIndex = (widthIndex + 1) % WIDTHS.length;
            lastCircle.setStrokeWidth(WIDTHS[widthIndex]);
            log("strokeWidth→" + WIDTHS[widthIndex]);
        });

        addButton("轮换半径", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            radiusIndex = (radiusIndex + 1) % RADII.length;
            lastCircle.setRadius(RADII[radiusIndex]);
            log("radius→" + RADII[radiusIndex] + "m");
        });

        addButton("放大半径", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            double cur = lastCircle.getRadius();
            // Grows by 500 m with no upper bound, and logs the radius read back from the circle.
            lastCircle.setRadius(cur + 500);
            log("radius→" + lastCircle.getRadius() + "m");
        });

        addButton("缩小半径", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            double cur = lastCircle.getRadius();
            // Floors at 100 m: 1000 becomes 500, while 300 gives max(100, -200) = 100.
            double newR = Math.max(100, cur - 500);
            lastCircle.setRadius(newR);
            log("radius→" + newR + "m");
        });

        addButton("zIndex", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            lastCircle.setZIndex(ZINDICES[zIndexIndex]);
            log("zIndex→" + ZINDICES[zIndexIndex]);
        });

        addButton("移动位置", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            // Offsets lie in [-0.01, 0.01) degrees on each axis around SHENZHEN, not around the
            // circle's current centre.
            LatLng newCenter = new LatLng(
                SHENZHEN.latitude + (Math.random() - 0.5) * 0.02,
                SHENZHEN.longitude + (Math.random() - 0.5) * 0.02,
                false
            );
            lastCircle.setCenter(newCenter);
            log("center→" + newCenter);
        });

        addToggle("可见性", true, checked -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            lastCircle.setVisible(checked);
            log("visible→" + checked);
        });

        addButton("点在圆内?", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            // 圆心附近的点
            LatLng testPt = new LatLng(SHENZHEN.latitude + 0.001, SHENZHEN.longitude + 0.001, false);
            boolean inside = lastCircle.contains(testPt);
            log("测试点 " + testPt + " 在圆内: " + inside);
        });

        addButton("查询属性", v -> {
            if (lastCircle == null) { log("请先添加 Circle"); return; }
            log("Circle 属性:\n" +
                "  center=" + lastCircle.getCenter() + "\n" +
                "  radius=" + lastCircle.getRadius() + "m\n" +
                "  fillColor=#" + Integer.toHexString(lastCircle.getFillColor()) + "\n" +
                "  strokeColor=#" + Integer.toHexString(lastCircle.getStrokeColor()) + "\n" +
                "  strokeWidth=" + lastCircle.getStrokeWidth() + "\n" +
                "  zIndex=" + lastCircle.getZIndex() + "\n" +
                "  visible=" + lastCircle.isVisible());
        });

        // === 操作 ===
        addGroup("操作");

        addButton("清除", v -> {
            if (lastCircle != null) {
                // Nulling lastCircle makes every editing button prompt again until a new circle is
                // added.
                lastCircle.remove();
                lastCircle = null;
            }
            controller.clear();
            log("已清除 Circle");
        });
    }
}
