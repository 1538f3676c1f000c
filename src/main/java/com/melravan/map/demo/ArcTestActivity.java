/*
 * Once the map is ready, moves the camera to SHENZHEN at zoom 12 and registers grouped buttons and
 * a toggle through the base class helpers. Each add button creates an Arc from a start, an end and
 * an extra point offset from SHENZHEN, and stores it in lastArc. The update buttons and the
 * visibility toggle act only on lastArc and log a prompt while it is null. Clear calls
 * controller.clear() and drops lastArc.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.Arc;
import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.LatLng;

public class ArcTestActivity extends BaseMapActivity {

    /**
     * These are the cycles the three update buttons step through. The last two COLORS entries
     * reuse the colors of the 粗弧线 and 紫色弧 add buttons.
     */
    private static final int[] COLORS = {
            Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
            Color.parseColor("#FF8800"), Color.parseColor("#8B5CF6")};
    private static final float[] WIDTHS = {2f, 4f, 6f, 8f, 12f, 16f};
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f};

    private Arc lastArc;

    /**
     * Each index starts at -1, so the first press advances it to 0 and applies the first entry.
     * The indices are never reset, so a new lastArc continues each cycle where the previous one
     * left off.
     */
    private int colorIndex = -1, widthIndex = -1, zIndexIndex = -1;

    @Override
    protected String getTitleText() {
        return "Arc 弧线测试";
    }

    @Override
    protected void onMapReady(MapController controller) {
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        log("点击按钮添加 Arc");

        addGroup("添加弧线");

        addButton("红色弧线", v -> {
            // Each add button overwrites lastArc, so only the newest arc can be edited afterward;
            // earlier Arc objects are no longer referenced here.
            lastArc = controller.addArc(new ArcOptions()
                    .start(SHENZHEN)
                    .end(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude + 0.02))
                    .point(new LatLng(SHENZHEN.latitude + 0.03, SHENZHEN.longitude))
                    .strokeColor(Color.RED)
                    .strokeWidth(6));
            log("已添加红色弧线");
        });

        addButton("蓝色大弧", v -> {
            lastArc = controller.addArc(new ArcOptions()
                    .start(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude - 0.01))
                    .end(new LatLng(SHENZHEN.latitude + 0.03, SHENZHEN.longitude + 0.03))
                    .point(new LatLng(SHENZHEN.latitude + 0.04, SHENZHEN.longitude - 0.01))
                    .strokeColor(Color.BLUE)
                    .strokeWidth(8));
            log("已添加蓝色大弧");
        });

        addButton("绿色弧线", v -> {
            lastArc = controller.addArc(new ArcOptions()
                    .start(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude))
                    .end(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude + 0.02))
                    .point(new LatLng(SHENZHEN.latitude - 0.03, SHENZHEN.longitude - 0.01))
                    .strokeColor(Color.GREEN)
                    .strokeWidth(4));
            log("已添加绿色弧线");
        });

        addButton("粗弧线", v -> {
            lastArc = controller.addArc(new ArcOptions()
                    .start(new LatLng(SHENZHEN.latitude - 0.005, SHENZHEN.longitude))
                    .end(new LatLng(SHENZHEN.latitude + 0.025, SHENZHEN.longitude + 0.03))
                    .point(new LatLng(SHENZHEN.latitude + 0.035, SHENZHEN.longitude + 0.005))
                    .strokeColor(Color.parseColor("#FF8800"))
                    .strokeWidth(12));
            log("已添加橙色粗弧线 width=12");
        });

        addButton("紫色弧", v -> {
            lastArc = controller.addArc(new ArcOptions()
                    .start(new LatLng(SHENZHEN.latitude - 0.015, SHENZHEN.longitude - 0.015))
                    .end(new LatLng(SHENZHEN.latitude + 0.015, SHENZHEN.longitude + 0.015))
                    .point(new LatLng(SHENZHEN.latitude, SHENZHEN.longitude + 0.025))
                    .strokeColor(Color.parseColor("#8B5CF6"))
                    .strokeWidth(5));
            log("已添加紫色弧线");
        });

        addGroup("更新属性");

        addButton("切换颜色", v -> {
            if (lastArc == null) {
                log("请先添加 Arc");
                return;
            }
            // The modulo wraps the index: with 6 colors, presses give 0, 1 … 5 and then 0 again.
            colorIndex = (colorIndex + 1) % COLORS.length;
            int c = COLORS[colorIndex];
            lastArc.setStrokeColor(c);
            // Integer.toHexString prints the ARGB int without leading zeros, e.g. Color.RED logs
            // as ffff0000.
            log("颜色→#" + Integer.toHexString(c));
        });

        addButton("切换宽度", v -> {
            if (lastArc == null) {
                log("请先添加 Arc");
                return;
            }
            // Same wrap-around as the colors: the fourth press gives 8.0, and the seventh returns
            // to 2.0.
            widthIndex = (widthIndex + 1) % WIDTHS.length;
            float w = WIDTHS[widthIndex];
            lastArc.setStrokeWidth(w);
            log("宽度→" + w);
        });

        addButton("zIndex", v -> {
            if (lastArc == null) {
                log("请先添加 Arc");
                return;
            }
            // Cycles through 0, 50, 100 and 200, so a fifth press sets zIndex back to 0.
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            float z = ZINDICES[zIndexIndex];
            lastArc.setZIndex(z);
            log("zIndex→" + z);
        });

        // The toggle starts checked and only pushes its state to lastArc; it never reads the arc's
        // visibility back.
        addToggle("可见性", true, checked -> {
            if (lastArc == null) {
                log("请先添加 Arc");
                return;
            }
            lastArc.setVisible(checked);
            log("可见性→" + checked);
        });

        addButton("查询属性", v -> {
            if (lastArc == null) {
                log("请先添加 Arc");
                return;
            }
            // Reads the current color, width, zIndex and visibility back through the Arc getters,
            // with the color in the same hex form as the color log.
            log("Arc 属性:\n" +
                    "  strokeColor=#" + Integer.toHexString(lastArc.getStrokeColor()) + "\n" +
                    "  strokeWidth=" + lastArc.getStrokeWidth() + "\n" +
                    "  zIndex=" + lastArc.getZIndex() + "\n" +
                    "  visible=" + lastArc.isVisible());
        });

        addGroup("操作");

        addButton("清除", v -> {
            // Nulling lastArc makes the update buttons go back to logging the prompt instead of
            // calling setters on the old Arc; the cycle indices stay as they are.
            controller.clear();
            lastArc = null;
            log("已清除所有 Arc");
        });
    }
}
