/*
 * Builds a heatmap test screen where each add button generates weighted points around SHENZHEN and
 * adds them as a new tile overlay, appended to heatmaps, whose last element is also held in
 * heatmap. The radius, gradient, transparency, type and cellSize fields are the current
 * parameters: addHeatmap writes some of them, buildProvider reads all of them, and each update
 * button changes one and calls rebuild, which swaps only the last layer for a new one drawn from
 * currentData. Removing the last layer reads points and parameters back from the new last layer's
 * provider, so the fields keep describing whichever layer is last.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Heatmap 热力图接口完整测试。
 * <p>
 * 支持多图层: 可连续添加多个热力图，每次添加在地图上独立显示。
 * 属性修改操作作用于最后添加的图层。
 * <p>
 * 覆盖以下接口:
 * <ul>
 *   <li>添加: {@code addTileOverlay} (HeatmapTileProvider 点/网格/蜂窝)</li>
 *   <li>移除: {@code remove}, 移除最后一个, 移除全部</li>
 *   <li>观察: {@code getId}, {@code isVisible}, {@code getZIndex}</li>
 *   <li>更新: 重建图层 (半径/渐变/透明度/cellSize变更)</li>
 *   <li>运行时属性: radius, gradient, transparency, type, cellSize, weightedData</li>
 * </ul>
 */
public class HeatmapTestActivity extends BaseMapActivity {

    /** 所有添加的热力图 */
    private final List<TileOverlay> heatmaps = new ArrayList<>();
    // 指向最后添加的图层
    private TileOverlay heatmap;

    // 当前参数
    private int radius = 20;
    /**
     * Starts at the library default rather than a GRADIENTS entry, so the first gradient press
     * moves gradientIndex from 0 to 1 and shows GRADIENTS[1]; entry 0 appears only after the cycle
     * wraps.
     */
    private Gradient gradient = HeatmapTileProvider.DEFAULT_GRADIENT;
    private double transparency = 0.6;
    // 0=点, 1=网格, 2=蜂窝
    private int type = HeatmapTileProvider.TYPE_POINT;
    /**
     * Passed to every builder, but the cellSize button refuses to change it while type is the
     * point type.
     */
    private int cellSize = 500;
    /**
     * Holds the points of the last layer in the list. A rebuild redraws these same points.
     */
    private List<WeightedLatLng> currentData;

    // 测试维度
    private static final int[] RADIUSES = {10, 20, 30, 40};
    private static final int[] CELL_SIZES = {200, 500, 1000, 2000};
    private static final Gradient[] GRADIENTS = new Gradient[]{
            new Gradient(
                    new int[]{Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)},
                    new float[]{0.2f, 1f}),
            new Gradient(
                    new int[]{Color.rgb(0, 0, 255), Color.rgb(0, 255, 255), Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)},
                    new float[]{0f, 0.33f, 0.66f, 1f}),
            new Gradient(
                    new int[]{Color.rgb(75, 0, 130), Color.rgb(255, 105, 180), Color.rgb(255, 255, 255)},
                    new float[]{0f, 0.5f, 1f}),
    };
    /**
     * radiusIndex starts at 0 while radius starts at 20, so the first radius press gives
     * RADIUSES[1] = 20 again; cellSizeIndex starts at 1 to match 500, so its first press gives
     * 1000.
     */
    private int radiusIndex = 0;
    private int cellSizeIndex = 1;
    private int gradientIndex = 0;

    @Override
    protected String getTitleText() {
        return "Heatmap 热力图测试";
    }

    @Override
    protected void onMapReady(MapController controller) {
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 11));

        log("点击按钮添加热力图");

        // ---- 添加 ----
        addGroup("添加");

        addButton("添加热力图", v -> {
            // Resets radius to 20 and transparency to 0.6 but keeps the current gradient and
            // whatever type a type button last set.
            currentData = randomPoints(SHENZHEN, 200, 0.05);
            addHeatmap(controller, currentData, 20, gradient, 0.6);
        });

        addButton("密集热点", v -> {
            // Uses GRADIENTS[1] without moving gradientIndex, so the gradient cycle continues from
            // its own index.
            currentData = clusterPoints(SHENZHEN, 500, 0.005);
            addHeatmap(controller, currentData, 25, GRADIENTS[1], 0.7);
        });

        addButton("网格热力图", v -> {
            currentData = randomPoints(SHENZHEN, 300, 0.06);
            // type must be set before addHeatmap, because buildProvider reads the field; the
            // radius, gradient and transparency passed are the current ones, so they stay
            // unchanged.
            type = HeatmapTileProvider.TYPE_GRID;
            addHeatmap(controller, currentData, radius, gradient, transparency);
            log("已切换为网格热力图 (cellSize=" + cellSize + "m)");
        });

        addButton("蜂窝热力图", v -> {
            currentData = randomPoints(SHENZHEN, 300, 0.06);
            type = HeatmapTileProvider.TYPE_HEXAGON;
            addHeatmap(controller, currentData, radius, gradient, transparency);
            log("已切换为蜂窝热力图 (cellSize=" + cellSize + "m)");
        });

        addButton("点热力图", v -> {
            currentData = randomPoints(SHENZHEN, 300, 0.06);
            type = HeatmapTileProvider.TYPE_POINT;
            addHeatmap(controller, currentData, radius, gradient, transparency);
            log("已切换为点热力图");
        });

        // ---- 更新属性 ----
        addGroup("更新属性");

        addButton("切换半径", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            radiusIndex = (radiusIndex + 1) % RADIUSES.length;
            radius = RADIUSES[radiusIndex];
            // Only the last layer is replaced; earlier layers keep the parameters they were built
            // with.
            rebuild(controller);
            log("半径→" + radius + "px");
        });

        addButton("切换渐变", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            gradientIndex = (gradientIndex + 1) % GRADIENTS.length;
            gradient = GRADIENTS[gradientIndex];
            rebuild(controller);
            log("渐变→" + gradientIndex);
        });

        addButton("切换透明度", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            // 按当前时间选取透明度
            double[] opacities = {0.3, 0.6, 0.9};
            // The clock in milliseconds modulo 3 picks the index, e.g. 1000 % 3 = 1 gives 0.6;
            // consecutive presses can land on the same value.
            int idx = (int) (System.currentTimeMillis() % opacities.length);
            transparency = opacities[idx];
            rebuild(controller);
            log("透明度→" + transparency);
        });

        addButton("切换 cellSize", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            if (type == HeatmapTileProvider.TYPE_POINT) {
                log("点热力图无 cellSize");
                return;
            }
            cellSizeIndex = (cellSizeIndex + 1) % CELL_SIZES.length;
            cellSize = CELL_SIZES[cellSizeIndex];
            rebuild(controller);
            log("cellSize→" + cellSize + "m");
        });

        addButton("刷新数据", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            // currentData is replaced before rebuild so the replacement layer draws the new
            // points.
            currentData = randomPoints(SHENZHEN, 300, 0.06);
            rebuild(controller);
            log("已刷新数据: " + currentData.size() + " 个点");
        });

        addToggle("可见性", true, isChecked -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            // Acts only on the last layer; rebuild carries this setting over to its replacement.
            heatmap.setVisible(isChecked);
            log("可见性→" + isChecked);
        });

        addButton("查询属性", v -> {
            if (heatmap == null) { log("请先添加热力图"); return; }
            log("TileOverlay(热力图) 属性:"
                    + "\n  id=" + heatmap.getId()
                    + "\n  visible=" + heatmap.isVisible()
                    + "\n  zIndex=" + heatmap.getZIndex());
        });

        // ---- 操作 ----
        addGroup("操作");

        addButton("移除最后一个", v -> {
            if (heatmaps.isEmpty()) { log("没有热力图"); return; }
            // Drops the layer from the list and from the map, then points heatmap at the new last
            // layer, or null when none remain, and takes that layer's points and parameters back.
            TileOverlay last = heatmaps.remove(heatmaps.size() - 1);
            last.remove();
            heatmap = heatmaps.isEmpty() ? null : heatmaps.get(heatmaps.size() - 1);
            if (heatmap != null) {
                // The cast holds because every listed layer comes from addHeatmap or rebuild, both
                // using a provider from buildProvider.
                HeatmapTileProvider p = (HeatmapTileProvider) heatmap.getTileProvider();
                currentData = (List<WeightedLatLng>) p.getData();
                radius = p.getRadius();
                gradient = p.getGradient();
                transparency = p.getTransparency();
                type = p.getType();
                cellSize = p.getCellSize();
            }
            log("已移除最后一个热力图，剩余 " + heatmaps.size() + " 个");
        });

        addButton("移除所有热力图", v -> {
            if (heatmaps.isEmpty()) { log("没有热力图"); return; }
            int count = heatmaps.size();
            // Removes each layer from the map before emptying the list; currentData and the
            // parameter fields keep their values, so a later add still uses the last type and
            // cellSize.
            for (TileOverlay t : heatmaps) {
                t.remove();
            }
            heatmaps.clear();
            heatmap = null;
            log("已移除全部 " + count + " 个热力图");
        });
    }

    private void addHeatmap(MapController controller, List<WeightedLatLng> data,
                            int r, Gradient g, double t) {
        // Must precede buildProvider, which reads these fields instead of taking arguments; type
        // and cellSize are not passed and keep their current values.
        radius = r;
        gradient = g;
        transparency = t;

        HeatmapTileProvider provider = buildProvider(data);
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(provider);
        heatmap = controller.addTileOverlay(options);
        heatmaps.add(heatmap);

        log("已添加热力图: " + data.size() + " 个点 (共 " + heatmaps.size() + " 个图层)"
                + "\n  id=" + heatmap.getId());
    }

    /**
     * 重建最后一个热力图图层（移除旧图层，创建新参数的新图层）。
     */
    private void rebuild(MapController controller) {
        // Removes the old layer and adds a new one with the current fields and the old layer's
        // visibility. The new layer gets a new id and is appended, so it stays last in the list.
        if (heatmap == null || currentData == null) return;
        // Read before removal so the replacement keeps what the toggle last set.
        boolean visible = heatmap.isVisible();
        // 移除当前最后一个图层
        heatmap.remove();
        heatmaps.remove(heatmap);
        // 按新参数重建并添加
        HeatmapTileProvider provider = buildProvider(currentData);
        TileOverlayOptions options = new TileOverlayOptions()
                .tileProvider(provider);
        heatmap = controller.addTileOverlay(options);
        heatmap.setVisible(visible);
        heatmaps.add(heatmap);
    }

    private HeatmapTileProvider buildProvider(List<WeightedLatLng> data) {
        return new HeatmapTileProvider.Builder()
                .weightedData(data)
                .radius(radius)
                .gradient(gradient)
                .transparency(transparency)
                .type(type)
                .cellSize(cellSize)
                .build();
    }

    /**
     * Each offset is (nextDouble() - 0.5) * spread, in [-spread / 2, spread / 2); with spread 0.06
     * points fall within 0.03 degrees of the centre on each axis.
     */
    private List<WeightedLatLng> randomPoints(LatLng center, int count, double spread) {
        Random random = new Random();
        List<WeightedLatLng> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            LatLng pt = new LatLng(
                    center.latitude + (random.nextDouble() - 0.5) * spread,
                    center.longitude + (random.nextDouble() - 0.5) * spread, false);
            // Intensities lie in [0.5, 1.5), so weights differ by up to a factor of three.
            double intensity = 0.5 + random.nextDouble();
            points.add(new WeightedLatLng(pt, intensity));
        }
        return points;
    }

    private List<WeightedLatLng> clusterPoints(LatLng center, int count, double spread) {
        Random random = new Random();
        List<WeightedLatLng> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double a = random.nextDouble();
            double b = random.nextDouble();
            double c = random.nextDouble();
            // Three uniforms minus 1.5 give a value in [-1.5, 1.5) that gathers near 0; times 0.67
            // that is about [-1.0, 1.0), so with spread 0.005 points stay within roughly 0.005
            // degrees, densest at the centre.
            double gaussianX = (a + b + c - 1.5) * 0.67;
            double a2 = random.nextDouble();
            double b2 = random.nextDouble();
            double c2 = random.nextDouble();
            double gaussianY = (a2 + b2 + c2 - 1.5) * 0.67;
            LatLng pt = new LatLng(
                    center.latitude + gaussianX * spread,
                    center.longitude + gaussianY * spread, false);
            // All weights are 1.0, so the hotspot comes only from point density.
            points.add(new WeightedLatLng(pt, 1.0));
        }
        return points;
    }
}
