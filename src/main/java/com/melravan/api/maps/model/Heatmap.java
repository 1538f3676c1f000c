package com.melravan.api.maps.model;

import com.melravan.api.maps.HeatmapImpl;
import com.melravan.api.maps.OverlayImpl;

import java.util.Collection;

/**
 * [公开接口] 热力图。
 */
public final class Heatmap {

    private final HeatmapImpl impl;

    /**
     * The cast throws ClassCastException if the given OverlayImpl is not a HeatmapImpl.
     */
    public Heatmap(OverlayImpl impl) {
        this.impl = (HeatmapImpl) impl;
    }

    /** 从地图上移除热力图。 */
    public void remove() {
        impl.remove();
    }

    /**
     * 获取这个 Heatmap 对象的唯一标识。
     * @return String 特定的 ID。
     */
    public String getId() {
        return impl.getId();
    }

    /**
     * 设置 {@link Heatmap} 是否显示，true 表示显示，false 表示隐藏。
     *
     * @param visible 待设置的可见性标识。
     */
    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    /**
     * 获取 {@link Heatmap} 是否显示，true 表示显示，false 表示隐藏。
     *
     * @see #setVisible(boolean)
     * @return Boolean 获取当前的可见性标识。
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * 设置 {@link Heatmap} 的 zIndex 。开发者可以根据 zIndex 的值，设置 Overlay 的覆盖顺序。
     * 在地图上，zIndex 值较大的 Overlay 覆盖在 zIndex 值较小的 Overlay 之上。
     * 如果添加了两个 zIndex 值相同的 Overlay ，那么后添加的 Overlay 覆盖先添加的 Overlay。
     *
     * @param zIndex 待设置的新 zIndex 属性值。
     */
    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    /**
     * 获取热力图当前的 zIndex 。
     *
     * @see #setZIndex(float)
     * @return zIndex 值。
     */
    public float getZIndex() {
        return impl.getZIndex();
    }

    /**
     * [公开接口] 设置热力图的地理数据。
     *
     * @param data 地理数据集合。
     */
    public void setData(Collection<WeightedLatLng> data) {
        impl.setData(data);
    }

    /**
     * 获取热力图的地理数据。
     *
     * @return 地理数据集合。
     */
    public Collection<WeightedLatLng> getData() {
        return impl.getData();
    }

    /**
     * [公开接口] 设置用于创建{@link Heatmap}的影响半径。
     */
    public void setRadius(int radius) {
        // Unlike HeatmapOptions.radius(), nothing here clamps to [10, 50]; the value reaches the
        // impl as given.
        impl.setRadius(radius);
    }

    /**
     * [公开接口] 获取用于创建{@link Heatmap}的影响半径。
     */
    public int getRadius() {
        return impl.getRadius();
    }

    /**
     * [公开接口] 设置{@link Heatmap}的渐变配置。
     */
    public void setGradient(Gradient gradient) {
        impl.setGradient(gradient);
    }

    /**
     * [公开接口] 获取{@link Heatmap}的渐变配置。
     */
    public Gradient getGradient() {
        return impl.getGradient();
    }

    /**
     * [公开接口] 设置{@link Heatmap}的不透明度。0.0 是完全透明的。1.0 是完全不透明的。
     */
    public void setOpacity(double opacity) {
        // Also unclamped here, unlike HeatmapOptions.opacity(). The scale is opacity, so 1.0 is
        // opaque, the reverse of GroundOverlay transparency.
        impl.setOpacity(opacity);
    }

    /**
     * [公开接口] 获取{@link Heatmap}的不透明度。0.0 是完全透明的。1.0 是完全不透明的。
     */
    public double getOpacity() {
        return impl.getOpacity();
    }

    /**
     * 设置热力图的格式。
     *
     * @param type 热力图格式。
     */
    public void setType(int type) {
        // The expected values are HeatmapTileProvider.TYPE_POINT, TYPE_GRID or TYPE_HEXAGON.
        // Nothing here rejects other values.
        impl.setType(type);
    }

    /**
     * 获取热力图格式。
     *
     * @return 热力图格式。
     */
    public int getType() {
        return impl.getType();
    }

    /**
     * 设置栅格大小，单位米。
     *
     * @param cellSize 待设置的栅格大小。
     */
    public void setCellSize(int cellSize) {
        // No minimum is enforced here, unlike the 50 m floor in HeatmapOptions.cellSize().
        impl.setCellSize(cellSize);
    }

    /**
     * 获取栅格大小，单位米。
     *
     * @return 网格大小属性。单位：米。
     */
    public int getCellSize() {
        return impl.getCellSize();
    }

}
