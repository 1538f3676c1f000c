package com.melravan.api.maps.model;

import android.graphics.Color;

/**
 * TextOptions 文本覆盖物类。
 */
public final class TextOptions {
    /**
     * Align codes run from 0 to 8. CENTER is 0, which is also the default.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    public static final int ALIGN_TOP_LEFT = 5;
    public static final int ALIGN_TOP_RIGHT = 6;
    public static final int ALIGN_BOTTOM_LEFT = 7;
    public static final int ALIGN_BOTTOM_RIGHT = 8;

    private LatLng position;
    private String text;
    /**
     * Defaults are font size 14, black text, zIndex 0, visible, no rotation and centered.
     */
    private float fontSize = 14;
    private int textColor = Color.BLACK;
    /**
     * Defaults to 0, which as an ARGB int equals Color.TRANSPARENT.
     */
    private int backgroundColor;
    private float zIndex = 0;
    private boolean visible = true;
    private float rotation = 0;
    private int align = ALIGN_CENTER;

    public TextOptions() {
    }

    /**
     * 设置文本覆盖物位置经纬度对象。
     *
     * @param latLng 文本覆盖物位置经纬度对象
     */
    public TextOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    /**
     * 设置文本覆盖物要显示的文本内容。
     *
     * @param text 文本覆盖物要显示的文本内容
     */
    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    /**
     * 设置文本覆盖物的字体大小。
     *
     * @param fontSize 文本覆盖物的字体大小。默认为 14
     */
    public TextOptions fontSize(float fontSize) {
        // Kept as a float here, but Text.getFontSize truncates it to an int.
        this.fontSize = fontSize;
        return this;
    }

    /**
     * 设置文本覆盖物的颜色。
     *
     * @param color 文本覆盖物的颜色
     */
    public TextOptions textColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * 设置文本覆盖物的颜色。
     *
     * @param color 文本覆盖物的颜色
     */
    public TextOptions fontColor(int color) {
        // Same field as textColor, so whichever of the two is called last wins.
        this.textColor = color;
        return this;
    }

    /**
     * 设置文本覆盖物的背景颜色。
     *
     * @param color 文本覆盖物的背景颜色
     */
    public TextOptions backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * 获取背景颜色。
     *
     * @return 背景颜色
     */
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * 文本的位置 {@value com.melravan.api.maps.model.TextOptions#ALIGN_BOTTOM_LEFT}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_CENTER}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_LEFT}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_RIGHT}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_TOP}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_TOP_LEFT}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_TOP_RIGHT}
     * {@value com.melravan.api.maps.model.TextOptions#ALIGN_BOTTOM_RIGHT}
     *
     * @param align 文本的位置
     */
    public TextOptions align(int align) {
        // Any int is accepted; there is no check against the ALIGN_ codes.
        this.align = align;
        return this;
    }

    /**
     * 获取 Align。
     *
     * @return Align
     */
    public int getAlign() {
        return this.align;
    }

    /**
     * 旋转角度。
     *
     * @param rotation 顺时针旋转的角度 (0~360)
     */
    public TextOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * 旋转角度。
     *
     * @param rotation 顺时针旋转的角度 (0~360)
     */
    public TextOptions rotate(float rotation) {
        // Alias of rotation(float). No range check is made, so values outside 0~360 are stored as
        // given.
        this.rotation = rotation;
        return this;
    }

    /**
     * 设置文本覆盖物的 zIndex。
     *
     * @param zIndex 文本覆盖物的 zIndex 值
     * @see Marker#setZIndex(float)
     * @see Polyline#setZIndex(float)
     * @see Polygon#setZIndex(float)
     */
    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置文本覆盖物是否显示。
     *
     * @param visible 是否显示文本覆盖物。true 为显示，反之为不显示
     */
    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 获取文本覆盖物位置的经纬度对象。
     *
     * @return 文本覆盖物位置的经纬度对象
     */
    public LatLng getPosition() {
        return this.position;
    }

    /**
     * 获取文本覆盖物要显示的文本内容。
     *
     * @return 文本覆盖物要显示的文本内容
     */
    public String getText() {
        return this.text;
    }

    /**
     * 获取文本覆盖物的字体大小。
     *
     * @return 文本覆盖物的字体大小
     */
    public float getFontSize() {
        return this.fontSize;
    }

    /**
     * 获取文本覆盖物的字体颜色。
     *
     * @return 文本覆盖物的字体颜色
     */
    public int getTextColor() {
        return this.textColor;
    }

    /**
     * 获取文本覆盖物旋转角度。
     *
     * @return 顺时针旋转的角度 (0~360)
     */
    public float getRotation() {
        return this.rotation;
    }

    /**
     * 获取文本覆盖物的 zIndex。
     *
     * @return 文本覆盖物的 zIndex
     * @see Marker#getZIndex()
     * @see Polyline#getZIndex()
     * @see Polygon#getZIndex()
     */
    public float getZIndex() {
        return this.zIndex;
    }

    /**
     * 获取文本覆盖物是否显示。
     *
     * @return 是否显示文本覆盖物。true 为显示，反之为不显示
     */
    public boolean isVisible() {
        return this.visible;
    }
}
