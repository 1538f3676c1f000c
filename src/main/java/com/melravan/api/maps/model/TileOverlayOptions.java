package com.melravan.api.maps.model;

/**
 * 瓦片图层选项类。
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private float zIndex = 0;
    /**
     * Defaults to true, as in TileOverlayImpl.
     */
    private boolean fadeIn = true;
    private boolean visible = true;

    public TileOverlayOptions() {
    }

    /**
     * 设置瓦片提供者。
     *
     * @param tileProvider 瓦片提供者
     * @return 当前对象
     */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /**
     * 设置图层的 Z 轴值。
     *
     * @param zIndex Z 轴值
     * @return 当前对象
     */
    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置瓦片是否渐显。
     *
     * @param fadeIn 是否渐显
     * @return 当前对象
     */
    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isVisible() {
        return visible;
    }
}
