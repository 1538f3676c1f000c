/*
 * Holds heatmap settings and the shared defaults that HeatmapOptions also starts from. Builder
 * gathers the settings and clamps radius, transparency and cell size. build refuses to run without
 * data, and the private constructor then copies each value from the builder. getTile answers every
 * request with NO_TILE, and the tile size is fixed at 256.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 栅格数据提供者。
 */
public class HeatmapTileProvider implements TileProvider {

    // 热力图配置的类型：点
    public static final int TYPE_POINT   = 0;    // 默认使用点类型（point）

    // 热力图配置的类型：网格
    public static final int TYPE_GRID    = 1;

    // 热力图配置的类型：蜂窝
    public static final int TYPE_HEXAGON = 2;

    // DEFAULT 默认配置的颜色值 绿色到红色
    private static final int[] DEFAULT_COLORS = {
            Color.rgb(102, 225, 0),
            Color.rgb(255, 0, 0),
    };

    // DEFAULT 默认配置的颜色分割点
    private static final float[] DEFAULT_START_POINTS = {
            0.2f,
            1.0f
    };

    // 热力图对象默认配置的渐变色，使用 DEFAULT_COLORS 和 DEFAULT_START_POINTS 配置的颜色渐变
    public static final Gradient DEFAULT_GRADIENT = new Gradient(DEFAULT_COLORS, DEFAULT_START_POINTS);

    // 热力图影响半径默认值
    public static final int DEFAULT_RADIUS = 12;

    // 热力图的透明度默认值。0.0 是完全透明的。1.0 是完全不透明的。
    public static final double DEFAULT_OPACITY = 0.6;

    // 网格大小的默认值，单位：米。
    public static final int DEFAULT_CELL_SIZE = 500;

    /**
     * The values are set once from the builder. The constructor checks nothing, so any range
     * limits come only from the builder setters, and the gradient and weighted data arrive
     * unchecked.
     */
    final private Collection<WeightedLatLng> data;  // 地理数据
    final private int radius;                       // 影响半径
    final private Gradient gradient;                // 渐变色类型
    final private double transparency;              // 不透明度
    final private int type;                         // 图层绘制类型
    final private int cellSize;                     // 网格大小

    /**
     * 热力图层栅格数据提供者的构造函数。
     */
    private HeatmapTileProvider(final Builder builder) {
        this.data = builder.data;
        this.radius = builder.radius;
        this.gradient = builder.gradient;
        this.transparency = builder.transparency;
        this.type = builder.type;
        this.cellSize = builder.cellSize;
    }

    /**
     * Returns NO_TILE whatever the x, y and zoom values are.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        return NO_TILE;
    }

    public Collection<WeightedLatLng> getData() {
        return data;
    }

    public int getRadius() {
        return radius;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public double getTransparency() {
        return transparency;
    }

    public int getType() {  return type; }

    public int getCellSize() {  return cellSize; }

    /**
     * Tiles are 256 pixels square in both directions.
     */
    @Override
    public int getTileHeight() {
        return 256;
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    /**
     * Builder builder 的创建函数。
     *
     */
    public static class Builder {

        // 热力图数据
        private Collection<WeightedLatLng> data;

        // 影响半径。范围是 10-50。
        private int radius = DEFAULT_RADIUS;

        // 渐变配置。默认为 DEFAULT_GRADIENT。
        private Gradient gradient = DEFAULT_GRADIENT;

        // 透明度。取值范围是 [0 ~ 1]。默认为 DEFAULT_OPACITY。
        private double transparency = DEFAULT_OPACITY;

        // 图层绘制类型
        private int type = TYPE_POINT;

        // 网格大小
        private int cellSize = DEFAULT_CELL_SIZE;

        /**
         * 设置用于生成栅格的数据。数据应该是 LatLng 坐标数组，每个坐标权重为 1。
         *
         * @param data 待栅格化的坐标对象。
         */
        public Builder data(final Collection<LatLng> data) {
            // A null argument leaves any data set earlier untouched; it does not clear it.
            if (data != null) {
                // The list is sized to the input, but null points are skipped, so it can be
                // shorter. For example, three points with one null give two entries.
                final Collection<WeightedLatLng> weightedData =
                        new ArrayList<>(data.size());
                for (final LatLng latLng : data) {
                    if (latLng != null) {
                        // Each point gets the same DEFAULT_INTENSITY weight.
                        weightedData.add(new WeightedLatLng(latLng, WeightedLatLng.DEFAULT_INTENSITY));
                    }
                }
                this.data = weightedData;
            }
            return this;
        }

        // 设置加权经纬度坐标集合
        public Builder weightedData(final Collection<WeightedLatLng> data) {
            // Stored as given, and null is accepted here. build later rejects null or empty data.
            this.data = data;
            return this;
        }

        /**
         * 设置影响半径。范围是 10-50。默认值：{@link #DEFAULT_RADIUS}
         *
         * @param radius 待设置的影响半径。
         */
        public Builder radius(final int radius) {
            // Clamps the value to [10, 50]. For example, 5 becomes 10, 60 becomes 50, and 30 stays
            // 30.
            this.radius = Math.max(10,
                    Math.min(radius, 50));
            return this;
        }

        /**
         * 设置渐变配置。
         *
         * @param gradient 渐变类型。
         */
        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        /**
         * 设置透明度。取值范围是 [0.0 ~ 1.0]。默认值 ：{@link #DEFAULT_OPACITY}。
         *
         * @param transparency 待设置的透明度属性值。
         */
        public Builder transparency(final double transparency) {
            // Clamps the value to [0.0, 1.0]. For example, -0.5 becomes 0.0 and 1.5 becomes 1.0.
            this.transparency = Math.max(0.0D, Math.min(transparency, 1.0D));
            return this;
        }

        /**
         * 热力图类型。
         *
         * @param type 待设置的类型。
         */
        public Builder type(final int type) {
            // The value is not checked against the TYPE_POINT, TYPE_GRID and TYPE_HEXAGON
            // constants.
            this.type = type;
            return this;
        }

        /**
         * 网格大小，单位：米，最小为 50。默认值：{@link #DEFAULT_CELL_SIZE}。
         *
         * @param cellSize 待设置的网格大小。
         */
        public Builder cellSize(final int cellSize) {
            // Only a lower bound applies. For example, 20 becomes 50, and 800 stays 800.
            this.cellSize = Math.max(50, cellSize);
            return this;
        }

        /**
         * 获取 TileProvider 对象。
         *
         * @throws IllegalArgumentException 如果缺失热力图地理数据 ，或地理数据为空时。
         * @return  热力图层栅格数据提供者对象。
         */
        public HeatmapTileProvider build() {
            // Data is null if it was never set or if weightedData(null) was called. It is empty if
            // every point passed to data() was null. In both cases build throws.
            if (this.data == null || this.data.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            return new HeatmapTileProvider(this);
        }

    }


}
