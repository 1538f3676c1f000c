package com.melravan.api.maps.model;

/**
 * 地面覆盖物选项。
 *
 */
public final class GroundOverlayOptions {

    /**
     * Plain holder read by the getters below. No setter validates, clamps or copies its argument.
     */
    private BitmapDescriptor image;
    /**
     * Width and height stay 0 until position() sets them. Location and bounds stay null until set.
     */
    private float width;
    private float height;
    private LatLngBounds bounds;
    private LatLng location;
    private float bearing = 0f;
    private float transparency = 0f;
    private float zIndex = 0.0f;
    private boolean visible = true;

    /**
     * 用于生成地面覆盖物的位图。
     *
     * @param image 地面覆盖物的图像
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions image(
            BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * 指定拟建 {@link GroundOverlay} 在地图上的位置及宽高。
     *
     * @param location 经纬度对的地理坐标。
     * @param width 宽度，单位为米
     * @param height 高度，单位为米
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        // position() and positionFromBounds() write separate fields, and neither clears the other,
        // so both may be set at once.
        this.location = location;
        this.width = width;
        this.height = height;
        return this;
    }


    /**
     * 指定拟建的 {@link GroundOverlay} 在纬度/经度边界框的位置。
     *
     *
     * @param bounds 边界框
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * 设置 {@link GroundOverlay} 的方位角。
     *
     * @param bearing 方位角度
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    /**
     * 设置这个 {@link GroundOverlay} 的透明度。
     *
     * @param transparency 透明度。默认值为 0.0（完全不透明）。
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions transparency(float transparency) {
        // Not clamped to [0, 1]. 0 means fully opaque, matching GroundOverlay.setTransparency.
        this.transparency = transparency;
        return this;
    }

    /**
     * 设置 Overlay 的 zIndex 。
     *
     * @param zIndex 待设置的新 z 轴索引值。
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置这个 {@link GroundOverlay} 的可见性。
     *
     * @param visible true 表示这个覆盖是可见的。默认值是 true
     * @return 这个对象本身以便方法调用可以链在一起。
     */
    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getBearing() {
        return bearing;
    }

    public float getTransparency() {
        return transparency;
    }

    public float getZIndex() { return zIndex; }

    public boolean isVisible() {
        return visible;
    }

}
