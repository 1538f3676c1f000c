package com.melravan.api.maps.model;

import com.melravan.api.maps.GroundOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

/**
 * 地面覆盖物。
 *
 */
public final class GroundOverlay {

    private final GroundOverlayImpl impl;

    /**
     * The cast throws ClassCastException if the given OverlayImpl is not a GroundOverlayImpl.
     */
    public GroundOverlay(OverlayImpl impl) {
        this.impl = (GroundOverlayImpl) impl;
    }

    /** 将地面覆盖物从地图上移除。 */
    public void remove() {
        impl.remove();
    }


    /**
     * 获取 {@link GroundOverlay} 的唯一标识。
     *
     * @return 标识值
     */
    public String getId() {
        return impl.getId();
    }


    /**
     * 设置 {@link GroundOverlay} 在地图上的位置。
     *
     * @param position 经纬度对象
     */
    public void setPosition(LatLng position) {
        impl.setPosition(position);
    }


    /**
     * 获取 {@link GroundOverlay} 在地图上的位置。
     *
     * @return 这个 GroundOverlay 的地理位置
     */
    public LatLng getPosition() {
        return impl.getPosition();
    }

    /**
     * 设置用于生成 {@link GroundOverlay} 的位图。位图描述为空或其位图为空时不做处理。
     * 使用实例如下: GroundOverlayOptions.image(BitmapDescriptorFactory.fromResource(R.drawable.icon));
     * 其中 icon 为本地应用中的图片资源。
     *
     * @param image {@link BitmapDescriptor} 位图对象。
     */
    public void setImage(BitmapDescriptor image) {
        // A null descriptor, or one without a bitmap, leaves the current image unchanged rather
        // than clearing it.
        if ((null != image) && (null != image.getBitmap())) {
            impl.setBitmap(image.getBitmap());
        }
    }

    /**
     * 设置 {@link GroundOverlay} 的尺寸。
     *
     * 该方法设置的是这个地面覆盖物在地图上显示的尺寸，单位为米。
     *
     * @param width 宽度，单位为米
     * @param height 高度，单位为米
     */
    public void setDimensions(float width, float height) {
        impl.setDimensions(width, height);
    }

    /**
     * 得到 {@link GroundOverlay} 的水平方向宽度，单位为米。
     *
     * @return 这个 GroundOverlay 的宽度
     */
    public float getWidth() {
        return impl.getWidth();
    }

    public float getHeight() {
        return impl.getHeight();
    }

    /**
     * 设置地面覆盖物的透明度。0.0 表示完全不透明，1 表示完全透明。
     */
    public void setTransparency(float transparency) {
        // Passed through unclamped. Here 0 is opaque and 1 is transparent, the reverse of Heatmap
        // opacity.
        impl.setTransparency(transparency);
    }

    public float getTransparency() {
        return impl.getTransparency();
    }

    /**
     * 设置 {@link GroundOverlay} 的 z 轴索引。
     * 在地图上，z 轴索引大的 Overlay 会覆盖在 z 轴索引小的 Overlay 上方。
     *
     * @param zIndex 待设置的新 z 轴索引值。
     */
    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    /**
     * 获取 {@link GroundOverlay} 的 z 轴索引。
     *
     * @see #setZIndex(float)
     * @return z 轴索引值。
     */
    public float getZIndex() {
        return impl.getZIndex();
    }

    /**
     * 设置 {@link GroundOverlay} 的可见性。
     *
     * @param visible true 表示该 GroundOverlay 可见，false 表示不可见。
     */
    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    /**
     * 检测这个 {@link GroundOverlay} 是否可见。
     *
     * @see #setVisible(boolean)
     * @return true 表示该 GroundOverlay 可见，false 表示不可见。
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * 设置 {@link GroundOverlay} 的方位角。
     *
     * @param bearing 方位角的角度
     */
    public void setBearing(float bearing) {
        impl.setBearing(bearing);
    }

    /**
     * 获取 {@link GroundOverlay} 的方位角。
     *
     * @return 这个 GroundOverlay 的方位角。
     */
    public float getBearing() {
        return impl.getBearing();
    }

    /**
     * 按经纬度边界框设置 GroundOverlay 的位置和尺寸。
     *
     * @param bounds 要使用的地图边界
     */
    public void setPositionFromBounds(LatLngBounds bounds) {
        // Forwarded as setBounds. How this relates to setPosition and setDimensions is decided by
        // the impl.
        impl.setBounds(bounds);

    }

}
