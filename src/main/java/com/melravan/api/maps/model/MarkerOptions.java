package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Marker 选项类，通过链式调用设置 Marker 的各项属性。
 */
public final class MarkerOptions implements Parcelable {

    /**
     * Reads nothing from the parcel, so writeToParcel writes nothing either.
     */
    public static final MarkerOptionsCreator CREATOR = new MarkerOptionsCreator();

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    /**
     * Frames of a multi-frame icon; null until icons is called. Stored by reference.
     */
    private ArrayList<BitmapDescriptor> icons;
    /**
     * Frame interval in milliseconds, the same default as SymbolMarkerImpl.
     */
    private int period = 20;
    /**
     * Defaults to bottom centre (0.5, 1.0), matching SymbolMarkerImpl.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex = 0;
    private boolean visible = true;
    private boolean flat = false;
    private boolean draggable = false;
    private boolean infoWindowEnable = true;

    public MarkerOptions() {
    }

    /**
     * 设置 Marker 的位置。
     *
     * @param position 位置经纬度
     * @return 当前对象
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * 设置 Marker 的标题。
     *
     * @param title 标题
     * @return 当前对象
     */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置 Marker 的文字片段。
     *
     * @param snippet 文字片段
     * @return 当前对象
     */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * 设置 Marker 的图标。
     *
     * @param icon 图标
     * @return 当前对象
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 设置多帧图标，多于一帧时按 {@link #period(int)} 轮播。
     *
     * @param icons 图标列表
     * @return 当前对象
     */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /**
     * 设置多帧图标的帧间隔。
     *
     * @param period 帧间隔（毫秒）
     * @return 当前对象
     */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    /**
     * 设置 Marker 的锚点比例。
     *
     * @param u 水平方向比例，0 为左边缘，1 为右边缘
     * @param v 垂直方向比例，0 为上边缘，1 为下边缘
     * @return 当前对象
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * 设置 Marker 是否可拖拽。
     *
     * @param draggable 是否可拖拽
     * @return 当前对象
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Intentionally empty: MarkerOptionsCreator reads nothing and returns default options.
    }
}
