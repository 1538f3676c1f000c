package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

/**
 * 文本覆盖物类。
 */

public final class Text {
    private final GenericOverlayImpl impl;
    private float zIndex;
    private int align;

    public Text(OverlayImpl impl) {
        // Throws ClassCastException if impl is not a GenericOverlayImpl.
        this.impl = (GenericOverlayImpl) impl;
    }

    /**
     * 删除文本覆盖物
     */
    public void remove() {
        impl.remove();
    }

    /**
     * 获取文本覆盖物的 id。
     *
     * @return 文本覆盖物的 id
     */
    public String getId() {
        return impl.getId();
    }

    /**
     * 设置文本覆盖物的文本。
     *
     * @param text 文本覆盖物的文本
     */
    public void setText(String text) {
        impl.setText(text);
    }

    /**
     * 获取文本覆盖物的文本内容。
     *
     * @return 文本覆盖物的文本内容
     */
    public String getText() {
        return impl.getText();
    }

    /**
     * 设置文本覆盖物显示的位置（经纬度）。
     *
     * @param latLng 文本覆盖物显示的位置（经纬度）
     */
    public void setPosition(LatLng latLng) {
        impl.setPosition(latLng);
    }

    /**
     * 获取文本覆盖物的位置（经纬度）。
     *
     * @return 文本覆盖物的位置（经纬度）
     */
    public LatLng getPosition() {
        return impl.getPosition();
    }

    /**
     * 设置文本覆盖物的字体颜色。
     *
     * @param fontColor 文本覆盖物的字体颜色
     */
    public void setFontColor(int fontColor) {
        impl.setTextColor(fontColor);
    }

    /**
     * 获取文本覆盖物的字体颜色。
     *
     * @return 文本覆盖物的字体颜色
     */
    public int getFontColor() {
        return impl.getTextColor();
    }

    /**
     * 设置文本覆盖物的背景颜色
     *
     * @param color 文本覆盖物的背景颜色
     */
    public void setBackgroundColor(int color) {
        impl.setBackgroundColor(color);
    }

    /**
     * 获取文本覆盖物的背景颜色
     *
     * @return 文本覆盖物的背景颜色
     */
    public int getBackgroundColor() {
        return impl.getBackgroundColor();
    }

    /**
     * 设置文本覆盖物的字体大小。
     *
     * @param fontSize 文本覆盖物的字体大小
     */
    public void setFontSize(int fontSize) {
        impl.setFontSize(fontSize);
    }

    /**
     * 获取文本覆盖物的字体大小
     *
     * @return 文本覆盖物的字体大小
     */
    public int getFontSize() {
        // The cast truncates toward zero, so a font size of 14.7 reads back as 14.
        return (int) impl.getFontSize();
    }

    /**
     * 设置文本覆盖物的 zIndex。
     * <p>只在本对象中保存该值。</p>
     *
     * @param zIndex 文本覆盖物的 zIndex 值
     * @see Marker#setZIndex(float)
     * @see Polyline#setZIndex(float)
     * @see Polygon#setZIndex(float)
     */
    public void setZIndex(float zIndex) {
        // Not forwarded to impl, so a zIndex set in TextOptions is not seen here. getZIndex
        // returns 0 until this is called.
        this.zIndex = zIndex;
    }

    /**
     * 获取文本覆盖物的 zIndex。
     *
     * @return 文本覆盖物的 zIndex
     */
    public float getZIndex() {
        return this.zIndex;
    }

    /**
     * 设置文本覆盖物是否显示。
     *
     * @param visible 是否显示文本覆盖物。true 为显示，反之为不显示
     */
    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    /**
     * 文本覆盖物是否显示。
     *
     * @return 是否显示文本覆盖物。true 为显示，反之为不显示
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * 旋转文本覆盖物
     *
     * @param angle 顺时针旋转的角度 (0~360)
     */
    public void setRotateAngle(float angle) {
        // The angle is passed on as given; it is not wrapped into 0~360.
        impl.setRotation(angle);
    }

    /**
     * 获取文本覆盖物旋转值
     *
     * @return 顺时针旋转角度的角度 (0~360)
     */
    public float getRotateAngle() {
        return impl.getRotation();
    }

    /**
     * 设置align
     *
     * @param align 取值为 TextOptions.ALIGN_CENTER 等
     */
    public void setAlign(int align) {
        // Cached locally and forwarded to impl. getAlign reads the cache, so it returns 0
        // (ALIGN_CENTER) until setAlign is called, whatever align impl started with.
        this.align = align;
        impl.setAlign(align);
    }

    /**
     * 获取align
     *
     * @return 取值为 TextOptions.ALIGN_CENTER 等
     */
    public int getAlign() {
        return this.align;
    }
}
