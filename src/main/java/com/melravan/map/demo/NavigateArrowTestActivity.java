/*
 * Builds a test page whose buttons add navigate arrows around the SHENZHEN point through
 * mapController.addNavigateArrow and then edit the most recent one. Each add button stores its
 * returned handle in lastArrow. Every edit, query and toggle handler reads lastArrow after a null
 * guard, so an arrow must be added before any edit does something. Color, width and z-index edits
 * draw a random entry from the fixed arrays below, and the clear button empties the map and resets
 * lastArrow to null.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.NavigateArrow;
import com.melravan.api.maps.model.NavigateArrowOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * NavigateArrow 导航箭头测试页面
 */
public class NavigateArrowTestActivity extends BaseMapActivity {

    /**
     * Candidate colors for the two color buttons. A handler picks an index with (int)
     * (Math.random() * length), which lies in 0..length-1 because Math.random() stays below 1; for
     * example 0.99 * 6 = 5.94 gives index 5. WIDTHS and ZINDICES are sampled the same way.
     */
    private static final int[] COLORS = {
            Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA, 0xFFFF8800, Color.CYAN
    };
    private static final float[] WIDTHS = {6f, 10f, 14f, 16f, 24f, 32f};
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f};

    /**
     * Holds only the newest arrow: earlier arrows stay on the map but can no longer be reached
     * from this page. It is null before the first add and after clear.
     */
    private NavigateArrow lastArrow;

    @Override
    protected String getTitleText() {
        return "NavigateArrow 导航箭头测试";
    }

    @Override
    protected void onMapReady(MapController mapController) {
        mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 13));
        log("点击按钮添加导航箭头");

        // ===== 添加箭头 =====
        addGroup("添加箭头");

        addButton("蓝色箭头", v -> {
            // The three points step north-east by equal increments of 0.005 latitude and 0.003
            // longitude, so this path is a straight line.
            lastArrow = mapController.addNavigateArrow(new NavigateArrowOptions()
                    .add(SHENZHEN)
                    .add(new LatLng(SHENZHEN.latitude + 0.005, SHENZHEN.longitude + 0.003))
                    .add(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude + 0.006))
                    .width(16)
                    .sideColor(Color.BLUE)
                    .topColor(Color.BLUE));
            log("已添加蓝色导航箭头");
        });

        addButton("红色箭头", v -> {
            lastArrow = mapController.addNavigateArrow(new NavigateArrowOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.005, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude - 0.008, SHENZHEN.longitude + 0.004))
                    .add(new LatLng(SHENZHEN.latitude - 0.012, SHENZHEN.longitude + 0.008))
                    .add(new LatLng(SHENZHEN.latitude - 0.015, SHENZHEN.longitude + 0.012))
                    .width(12)
                    .sideColor(Color.RED)
                    .topColor(Color.RED));
            log("已添加红色导航箭头");
        });

        addButton("绿色长箭头", v -> {
            NavigateArrowOptions opts = new NavigateArrowOptions()
                    .width(10)
                    .sideColor(Color.GREEN)
                    .topColor(Color.GREEN);
            // i runs from 0 through 8 inclusive, which gives the nine points the log mentions.
            // Latitude climbs 0.003 per step, from +0.02 to +0.044, while longitude sways by sin(i
            // * 0.8) * 0.005; for example, i = 2 gives sin(1.6) ≈ 1.0, so the point sits about
            // 0.005 west of SHENZHEN.
            for (int i = 0; i <= 8; i++) {
                opts.add(new LatLng(
                        SHENZHEN.latitude + 0.02 + i * 0.003,
                        SHENZHEN.longitude - 0.01 + Math.sin(i * 0.8) * 0.005));
            }
            lastArrow = mapController.addNavigateArrow(opts);
            log("已添加绿色长箭头（9 点曲折路径）");
        });

        addButton("橙色箭头", v -> {
            lastArrow = mapController.addNavigateArrow(new NavigateArrowOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude - 0.01))
                    .add(new LatLng(SHENZHEN.latitude - 0.025, SHENZHEN.longitude + 0.005))
                    .add(new LatLng(SHENZHEN.latitude - 0.03, SHENZHEN.longitude + 0.01))
                    .width(14)
                    .sideColor(0xFFFF8800)
                    .topColor(0xFFFF8800));
            log("已添加橙色箭头");
        });

        addButton("红色宽箭头", v -> {
            lastArrow = mapController.addNavigateArrow(new NavigateArrowOptions()
                    .add(SHENZHEN)
                    .add(new LatLng(SHENZHEN.latitude + 0.003, SHENZHEN.longitude + 0.002))
                    .add(new LatLng(SHENZHEN.latitude + 0.006, SHENZHEN.longitude + 0.004))
                    .width(24)
                    .topColor(Color.RED)
                    .sideColor(Color.RED));
            log("已添加红色宽箭头 width=24");
        });

        // ===== 更新属性 =====
        addGroup("更新属性");

        addButton("切换颜色", v -> {
            // Every editing handler begins with this guard, so pressing it before any add, or
            // after clear, only logs a prompt.
            if (lastArrow == null) { log("请先添加箭头"); return; }
            int c = COLORS[(int) (Math.random() * COLORS.length)];
            lastArrow.setTopColor(c);
            log("topColor→#" + Integer.toHexString(c));
        });

        addButton("切换箭头色", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            int c = COLORS[(int) (Math.random() * COLORS.length)];
            lastArrow.setSideColor(c);
            log("sideColor(箭头三角)→#" + Integer.toHexString(c));
        });

        addButton("重置箭头色", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            // Unlike the other color buttons, which choose from COLORS, this one passes 0 as the
            // side color.
            lastArrow.setSideColor(0);
            log("sideColor 重置为 0（回退 topColor）");
        });

        addButton("切换宽度", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            float w = WIDTHS[(int) (Math.random() * WIDTHS.length)];
            lastArrow.setWidth(w);
            log("width→" + w);
        });

        addButton("zIndex", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            float z = ZINDICES[(int) (Math.random() * ZINDICES.length)];
            lastArrow.setZIndex(z);
            log("zIndex→" + z);
        });

        addButton("随机路径", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            List<LatLng> pts = new ArrayList<>();
            // count is 3 plus an integer in 0..4, so the new path has 3 to 7 points. Each point
            // lies within ±0.015 degrees of SHENZHEN on both axes, because (Math.random() - 0.5)
            // falls in [-0.5, 0.5).
            int count = 3 + (int) (Math.random() * 5);
            for (int i = 0; i < count; i++) {
                pts.add(new LatLng(
                        SHENZHEN.latitude + (Math.random() - 0.5) * 0.03,
                        SHENZHEN.longitude + (Math.random() - 0.5) * 0.03, false));
            }
            lastArrow.setPoints(pts);
            log("路径→" + count + " 点随机");
        });

        addButton("查询点数", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            log("共 " + lastArrow.getPoints().size() + " 个路径点");
        });

        // The toggle starts checked, and its state acts only when it is flipped; it is not applied
        // to arrows added afterwards.
        addToggle("可见性", true, isChecked -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            lastArrow.setVisible(isChecked);
            log("可见性→" + isChecked);
        });

        addButton("查询属性", v -> {
            if (lastArrow == null) { log("请先添加箭头"); return; }
            log("NavigateArrow 属性:"
                    + "\n  points=" + lastArrow.getPoints().size() + " 个点"
                    + "\n  topColor=#" + Integer.toHexString(lastArrow.getTopColor())
                    + "\n  width=" + lastArrow.getWidth()
                    + "\n  zIndex=" + lastArrow.getZIndex()
                    + "\n  visible=" + lastArrow.isVisible());
        });

        // ===== 操作 =====
        addGroup("操作");

        addButton("清除", v -> {
            // lastArrow is reset along with the map, so the guards above block edits on a handle
            // from before the clear.
            mapController.clear();
            lastArrow = null;
            log("已清除所有导航箭头");
        });
    }
}
