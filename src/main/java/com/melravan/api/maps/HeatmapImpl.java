/*
 * Keeps one heatmap's settings and draws them through an OverlayRenderer that is created in
 * addToMap. Before addToMap runs, the setters only store their values. After it runs, each setter
 * except setZIndex calls updateRender. updateRender clears everything the renderer has drawn and
 * draws again in the current mode. Grid and hexagon modes first aggregate the raw points into
 * cells of cellSize, and any other type value draws the raw points. Once remove() sets the removed
 * flag, no later call draws anything.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.Collection;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 热力图覆盖物实现。
 * <p>
 * 三种渲染模式（{@link #setType}）：
 * <ul>
 *   <li>0 —— 离散点模式（原始热力点，无聚合）</li>
 *   <li>1 —— 方块网格模式（按 cellSize 聚合为网格）</li>
 *   <li>2 —— 蜂窝网格模式（按 cellSize 聚合为六边形网格）</li>
 * </ul>
 * <p>
 * 数据流：用户通过 {@link #setData(Collection)} 设置原始点 → 通过 {@link HeatmapAggregator}
 * 聚合为网格（网格模式）或直接交给 OverlayRenderer（点模式）渲染。
 */
public class HeatmapImpl implements OverlayImpl {

    /**
     * Shared by every instance and incremented once per construction, so each heatmap in the
     * process gets a different id suffix.
     */
    private static int counter;

    /**
     * The same id is passed to both the point and grid render calls, so removeAll followed by a
     * render replaces this heatmap's own layers.
     */
    private final String id = "melravan-heatmap-" + (counter++);

    private MapController mapController;
    private OverlayRenderer renderer;

    private Collection<WeightedLatLng> data;
    private int radius;
    private Gradient gradient;
    private double opacity;
    private boolean visible = true;
    private int type = HeatmapTileProvider.TYPE_POINT;
    private int cellSize = HeatmapTileProvider.DEFAULT_CELL_SIZE;
    private float zIndex;
    private boolean removed = false;

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    @Override
    public void addToMap(MapLibreMap mapLibreMap, org.maplibre.android.maps.MapView mapView) {
        this.renderer = new OverlayRenderer(mapLibreMap);
        // doRender is handed over as the style callback, and doRender also checks for a missing
        // style, so it can be called safely before the style exists.
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        // Stops a style callback that is still pending from drawing after remove().
        if (removed) return;
        if (renderer == null || renderer.getStyle() == null) return;

        switch (type) {
            case HeatmapTileProvider.TYPE_GRID:
                renderGrid(false);
                break;
            case HeatmapTileProvider.TYPE_HEXAGON:
                renderGrid(true);
                break;
            default:
                renderer.renderHeatmap(id, data, radius, gradient, opacity, visible);
                break;
        }
    }

    /**
     * 渲染网格模式：调用 HeatmapAggregator 聚合，再渲染网格图层。
     *
     * @param hexagon true 表示蜂窝网格模式，false 表示方块网格模式
     */
    private void renderGrid(boolean hexagon) {
        // Aggregation runs again on every render, including changes that only touch opacity or
        // visibility.
        List<GridCell> grid = HeatmapAggregator.aggregate(data, cellSize, hexagon);
        renderer.renderHeatmapGrid(id, grid, gradient, opacity, visible);
    }

    /**
     * 触发重渲染（移除已渲染内容后重新渲染）。
     * 用于 setData / setType / setGradient 等参数变更。
     */
    private void updateRender() {
        if (removed) return;
        if (renderer != null) {
            // Clearing first means that switching mode, for example from grid to points, leaves no
            // layers from the old mode behind.
            renderer.removeAll();
            doRender();
        }
    }

    @Override
    public void remove() {
        // The flag is set before anything is cleared, so any later updateRender or doRender
        // returns at once.
        removed = true;
        if (renderer != null) {
            renderer.removeAll();
        }
        if (mapController != null) {
            mapController.removeOverlay(this);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void bringToFront() {
        // Carried out as a full clear and redraw, so this heatmap's layers are added to the style
        // again.
        updateRender();
    }

    // ---------- 公共 API ----------

    /** 设置热力数据点。 */
    public void setData(Collection<WeightedLatLng> data) {
        this.data = data;
        updateRender();
    }

    public Collection<WeightedLatLng> getData() {
        return data;
    }

    /** 设置单点热力的核半径（限定在 10~50） */
    public void setRadius(int radius) {
        // Clamped to 10..50: 5 becomes 10, 80 becomes 50 and 30 stays 30.
        this.radius = Math.max(10, Math.min(radius, 50));
        updateRender();
    }

    public int getRadius() {
        return radius;
    }

    /** 设置颜色渐变方案 */
    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
        updateRender();
    }

    public Gradient getGradient() {
        return gradient;
    }

    /** 设置热力图整体透明度（0.0~1.0） */
    public void setOpacity(double opacity) {
        // Clamped to 0..1, so -0.2 becomes 0 and 1.7 becomes 1.
        this.opacity = Math.max(0, Math.min(opacity, 1));
        updateRender();
    }

    public double getOpacity() {
        return opacity;
    }

    /** 设置热力图模式（0 点 / 1 方块网格 / 2 蜂窝网格） */
    public void setType(int type) {
        // Not validated: any value other than the grid or hexagon constants falls to the default
        // branch and is drawn as points.
        this.type = type;
        updateRender();
    }

    public int getType() {
        return type;
    }

    /** 设置网格大小（仅网格模式生效；最小 50） */
    public void setCellSize(int cellSize) {
        // Has a lower bound only: 30 becomes 50 and 200 stays 200.
        this.cellSize = Math.max(50, cellSize);
        updateRender();
    }

    public int getCellSize() {
        return cellSize;
    }

    /** 设置可见性 */
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateRender();
    }

    public boolean isVisible() {
        return visible;
    }

    /** 设置 z-index，并按 z-index 重新排序所有覆盖物 */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // Changing z-index does not redraw; the controller reorders all overlays instead.
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }
}
