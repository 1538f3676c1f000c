package com.melravan.api.maps.model;

import java.util.Collection;

/**
 * [扩展接口] 热力图选项。
 */
public final class HeatmapOptions {


    // 热力图的地理数据。
    private Collection<WeightedLatLng> data;

    // 用于创建热力图的影响半径。范围是 10-50。
    private int radius = HeatmapTileProvider.DEFAULT_RADIUS;

    // 热力图的渐变配置。默认 DEFAULT_GRADIENT。
    private Gradient gradient = HeatmapTileProvider.DEFAULT_GRADIENT;

    // 热力图的不透明度。0.0 是完全透明的。1.0 是完全不透明的。默认 0.6。
    private double opacity = HeatmapTileProvider.DEFAULT_OPACITY;

    // 图层的 zIndex 默认为 0
    private float zIndex = 0f;

    // 定义图层是否可见，默认为可见
    private boolean visible = true;

    // 图层类型： point 点、grid 网格、hexagon 蜂窝
    private int type = HeatmapTileProvider.TYPE_POINT;

    // 网格大小
    private int cellSize = HeatmapTileProvider.DEFAULT_CELL_SIZE;


    /**
     * 设置热力图的地理数据。
     *
     * @param data 地理数据集合。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions data(final Collection<WeightedLatLng> data) {
        // Stored by reference; null and empty collections are accepted here.
        this.data = data;
        return this;
    }

    /**
     * 设置用于创建热力图的影响半径，超出范围的值会被限定到 10 到 50 之间。
     *
     * @param radius 待设置的影响半径，取值范围是 [10, 50]。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions radius(final int radius) {
        // Clamps to [10, 50]: 5 becomes 10, 80 becomes 50, 30 stays 30.
        this.radius = Math.max(10,
                Math.min(radius, 50));
        return this;
    }

    /**
     * 设置热力图的渐变配置。
     *
     * @param gradient 待设置的渐变配置。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions gradient(Gradient gradient) {
        // Not checked: null, or a Gradient whose isValid() is false, is kept as is.
        this.gradient = gradient;
        return this;
    }

    /**
     * 设置热力图的不透明度。0.0 是完全透明的。1.0 是完全不透明的。超出范围的值会被限定到 [0, 1]。
     *
     * @param opacity 不透明度，取值范围为 [0, 1]
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions opacity(double opacity) {
        // Clamps to [0, 1]: -0.5 becomes 0 and 1.7 becomes 1. NaN passes through, because Math.min
        // and Math.max return NaN for a NaN argument.
        this.opacity = Math.max(0.0D, Math.min(opacity, 1.0D));
        return this;
    }

    /**
     * 设置热力图的不透明度，与 {@link #opacity(double)} 相同。
     *
     * @param transparency 待设置的值，取值范围为 [0, 1]。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions transparency(final double transparency) {
        // Despite the name, this sets opacity directly, not 1 - transparency.
        return this.opacity(transparency);
    }

    /**
     * 指定 Heatmap 数据呈现方式
     *
     * @param type 数据呈现方式类型
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions type(final int type) {
        // Any int is stored. Only TYPE_POINT, TYPE_GRID and TYPE_HEXAGON are defined.
        this.type = type;
        return this;
    }

    /**
     * 网格大小，单位：米。最小为 50。
     *
     * @param cellSize 网格大小属性。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions cellSize(final int cellSize) {
        // Lower bound only: 20 becomes 50, while 5000 is kept.
        this.cellSize = Math.max(50, cellSize);
        return this;
    }

    /**
     * 设置 {@link Heatmap} 的 z 轴索引。开发者可以根据 z-index 的值，设置覆盖物的覆盖顺序。
     * 在地图上，z-index 较大的 Overlay 会覆盖在 z-index 较小的 Overlay 上面。
     * 如果两个 Overlay 的 z-index 相同，那么后添加的 Overlay 会覆盖之前添加的 Overlay。
     *
     * @param zIndex 待设置的新 z-index 的值。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置 {@link Heatmap} 是否显示，true 表示显示，false 表示隐藏。
     *
     * @param visible 待设置的可见性标识。
     * @return 热力图配置参数对象本身，用于链式设置。
     */
    public HeatmapOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    // -----------------    getter 变量获取     -----------------------

    /** 获取热力图地理数据。 */
    public Collection<WeightedLatLng> getData() {
        return data;
    }

    /** 获取影响半径，范围是 [10, 50]。*/
    public int getRadius() {
        return radius;
    }

    /** 获取热力图的渐变配置。 */
    public Gradient getGradient() {
        return gradient;
    }

    /** 获取热力图的不透明度，取值范围：[0, 1]。 */
    public double getOpacity() {
        return opacity;
    }

    /** 获取热力图绘制类型 */
    public int getType() {
        return type;
    }

    /** 获取热力图网格大小 */
    public int getCellSize() {
        return cellSize;
    }

    /** 获取 {@link Heatmap} 的 z 轴索引。 */
    public float getZIndex() {
        return zIndex;
    }

    /** 获取 {@link Heatmap} 当前的可见性。 */
    public boolean isVisible() {
        return visible;
    }

}
