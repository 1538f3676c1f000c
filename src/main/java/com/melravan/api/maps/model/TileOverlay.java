package com.melravan.api.maps.model;

import com.melravan.api.maps.OverlayImpl;
import com.melravan.api.maps.TileOverlayImpl;

/**
 * 瓦片图层。
 */
public final class TileOverlay {

    private final TileOverlayImpl impl;

    /**
     * Keeps no state of its own; every call goes to impl.
     */
    public TileOverlay(OverlayImpl overlayImpl) {
        // Throws ClassCastException for any OverlayImpl that is not a TileOverlayImpl.
        this.impl = (TileOverlayImpl) overlayImpl;
    }

    /**
     * 移除瓦片图层。
     */
    public void remove() {
        this.impl.remove();
    }

    /**
     * 获取此瓦片图层实例的 id。
     *
     * @return 瓦片图层的 id
     */
    public String getId() {
        return this.impl.getId();
    }

    /**
     * 清除瓦片缓存。
     */
    public void clearTileCache() {
        this.impl.clearTileCache();
    }

    /**
     * 设置是否显示瓦片图层。
     *
     * @param visible true 为显示；false 为隐藏
     */
    public void setVisible(boolean visible) {
        this.impl.setVisible(visible);
    }

    /**
     * 获取瓦片图层是否可见。
     *
     * @return true 为显示，false 为隐藏
     */
    public boolean isVisible() {
        return this.impl.isVisible();
    }

    /**
     * 设置瓦片图层的 zIndex 值。
     *
     * @param zIndex 瓦片图层的 zIndex 值
     */
    public void setZIndex(float zIndex) {
        this.impl.setZIndex(zIndex);
    }

    /**
     * 获取瓦片图层的 zIndex 值。
     *
     * @return 瓦片图层的 zIndex 值
     */
    public float getZIndex() {
        return this.impl.getZIndex();
    }

    /**
     * 获取瓦片图层的 provider。
     *
     * @return 瓦片图层的 provider
     */
    public TileProvider getTileProvider() {
        return this.impl.getTileProvider();
    }
}
