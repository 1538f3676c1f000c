package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线选项类。
 * <p>此类建议通过 {@link #add(LatLng)} 方法向折线添加点，
 * 点是按加入的先后顺序连接成折线的。</p>
 * @see Polyline
 */

public final class PolylineOptions {
    /**
     * These ids form one run from 67000 to 67010. Each UNFOCUSED id is its focused id plus 5, for
     * example SMOOTH 67002 and SMOOTH_UNFOCUSED 67007. PASSED has no unfocused variant.
     */
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_PASSED = 67000;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_UNKNOWN = 67001;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_SMOOTH = 67002;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_SLOW = 67003;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_BLOCK = 67004;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_STANDSTILL = 67005;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_UNKNOWN_UNFOCUSED = 67006;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_SMOOTH_UNFOCUSED = 67007;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_SLOW_UNFOCUSED = 67008;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_BLOCK_UNFOCUSED = 67009;
    public static final int BUILTIN_TEXTURE_ID_NAVIGATION_LINE_STANDSTILL_UNFOCUSED = 67010;
    private BitmapDescriptor customTexture;
    /**
     * Created here and final, so the add methods never see a null list. getPoints hands out this
     * same list, so changes made through it alter these options.
     */
    private final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Defaults are width 10 px, black, zIndex 0, visible, straight and solid, with texture on and
     * gradient off.
     */
    private float width = 10;
    private int color = Color.BLACK;
    private float zIndex = 0;
    private boolean isVisible = true;
    private boolean geodesic = false;
    private boolean isDottedLine = false;
    private boolean useTexture = true;
    private boolean isUseGradient = false;
    /**
     * Stays 0 until setTexturePixelLength is called.
     */
    private int texturePixelLength;
    /**
     * These lists stay null until set. The setters store the caller's list without copying, so
     * later changes by the caller show through the getters.
     */
    private List<Integer> colorList, builtinTextureIndexList, customTextureIndex;
    private List<List<int[]>> geoMultiLines;
    private List<BitmapDescriptor> textureList, customTextureList;
    private List<List<LatLng>> multiLines;

    public PolylineOptions() {}

    /**
     * 设置折线的多段线。
     *
     * @param lines 多段线的列表。
     * @return 当前对象。
     */
    public PolylineOptions setMultiLine(List<List<LatLng>> lines) {
        // The reference is kept as given; null is accepted and getMultiLines then returns null.
        multiLines = lines;
        return this;
    }

    /**
     * 设置是否启用纹理。
     *
     * @param useTexture 是否启用纹理。
     * @return 当前对象。
     */
    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    /**
     * 设置自定义纹理。
     *
     * @param bitmap 自定义纹理的 Bitmap 对象。
     * @return 当前对象。
     */
    public PolylineOptions setCustomTexture(BitmapDescriptor bitmap) {
        this.customTexture = bitmap;
        return this;
    }

    /**
     * 获取自定义纹理。
     *
     * @return 自定义纹理的 BitmapDescriptor。
     */
    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    /**
     * 设置每个点的颜色值列表。
     *
     * @param colorValues 颜色值的列表。
     * @return 当前对象。
     */
    public PolylineOptions colorValues(List<Integer> colorValues) {
        // Stored as given, with no check that its size matches the number of points.
        colorList = colorValues;
        return this;
    }

    /**
     * 设置是否启用渐变色。
     *
     * @param useGradient 是否启用渐变色。
     * @return 当前对象。
     */
    public PolylineOptions useGradient(boolean useGradient) {
        isUseGradient = useGradient;
        return this;
    }

    /**
     * 添加折线的顶点。
     * <p>说明：传入 null 会被忽略。</p>
     *
     * @param point 折线顶点的经纬度坐标。
     * @return 当前对象。
     */
    public PolylineOptions add(LatLng point) {
        // Dropping null here keeps points free of null entries, in the order they were added.
        if (point != null) {
            points.add(point);
        }
        return this;
    }

    /**
     * 添加多个折线的顶点。
     * <p>说明：传入 null 会被忽略。</p>
     *
     * @param points 折线顶点的多个经纬度坐标。
     * @return 当前对象。
     */
    public PolylineOptions add(LatLng... points) {
        // A null array and null elements are both skipped; the remaining points keep their order.
        if (points != null) {
            for (LatLng p : points) {
                if (p != null) {
                    this.points.add(p);
                }
            }
        }
        return this;
    }

    /**
     * 添加一组折线的顶点。
     * <p>说明：传入 null 会被忽略。</p>
     *
     * @param points 折线顶点的经纬度坐标集合。
     * @return 当前对象。
     */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        // Same rule as the varargs form: a null iterable and null elements are skipped.
        if (points != null) {
            for (LatLng p : points) {
                if (p != null) {
                    this.points.add(p);
                }
            }
        }
        return this;
    }

    /**
     * 设置折线的宽度。
     * <p>说明：单位为像素，默认10个像素。</p>
     *
     * @param width 折线的宽度。
     */
    public PolylineOptions width(float width) {
        // No range check, so zero or negative widths are stored as given.
        this.width = width;
        return this;
    }

    /**
     * 设置画线的颜色。
     * <p>说明：通过 {@link Color} 生成。</p>
     *
     * @param color 线的颜色。
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * 设置折线覆盖物的 zIndex 值。
     * <p>zIndex 值默认为 0。</p>
     *
     * @param zIndex zIndex 值。
     */
    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置折线的可见性。
     *
     * @param visible true 表示折线可见。
     */
    public PolylineOptions visible(boolean visible) {
        isVisible = visible;
        return this;
    }

    /**
     * 设置是否启用大地曲线。
     * <p>说明：默认为禁用；禁用状态下为直线。</p>
     * <p>
     * 大地曲线：由于地球是一个椭圆球体而不是一个平面，任意两点间的线段由于坐标系的不同可能会有不同的形态。
     * 开启geodesic 时，连续的点之间会增加中间点，直接表现可能是一条弧线。
     *
     * @param geodesic true 表示绘制大地曲线。
     * @return 折线选项类。
     */
    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }


    /**
     * 设置是否启用虚线。
     * <p>说明：默认为实线。</p>
     *
     * @param dottedLine true 表示启用虚线。
     */
    public PolylineOptions setDottedLine(boolean dottedLine) {
        isDottedLine = dottedLine;
        return this;
    }

    /**
     * 设置自定义纹理列表。
     *
     * @param customTextureList 自定义纹理的列表。
     */
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> customTextureList) {
        this.customTextureList = customTextureList;
        return this;
    }

    /**
     * 获取自定义纹理列表。
     *
     * @return 自定义纹理的列表。
     */
    public List<BitmapDescriptor> getCustomTextureList() {
        return this.customTextureList;
    }

    /**
     * 设置自定义纹理索引列表。
     *
     * @param customTextureIndex 自定义纹理索引的列表。
     */
    public PolylineOptions setCustomTextureIndex(List<Integer> customTextureIndex) {
        this.customTextureIndex = customTextureIndex;
        return this;
    }

    /**
     * 获取自定义纹理索引列表。
     *
     * @return 自定义纹理索引的列表。
     */
    public List<Integer> getCustomTextureIndex() {
        return this.customTextureIndex;
    }

    /**
     * 设置纹理的像素长度。
     *
     * @param length 纹理的像素长度。
     */
    public PolylineOptions setTexturePixelLength(int length) {
        this.texturePixelLength = length;
        return this;
    }

    /**
     * 获取纹理的像素长度。
     *
     * @return 纹理的像素长度。
     */
    public int getTexturePixelLength() {
        return this.texturePixelLength;
    }

    /**
     * 设置内置纹理索引列表。
     *
     * @param builtinTextureIndexList 内置纹理索引的列表。
     */
    public PolylineOptions setBuiltinTextureIndexList(List<Integer> builtinTextureIndexList) {
        this.builtinTextureIndexList = builtinTextureIndexList;
        return this;
    }

    /**
     * 获取内置纹理索引列表。
     *
     * @return 内置纹理索引的列表。
     */
    public List<Integer> getBuiltinTextureIndexList() {
        return this.builtinTextureIndexList;
    }

    /**
     * 设置地理多边线。
     *
     * @param lines 地理多边线的列表。
     */
    public PolylineOptions geoMultiLine(List<List<int[]>> lines) {
        this.geoMultiLines = lines;
        return this;
    }

    /**
     * 获取地理多边线。
     *
     * @return 地理多边线的列表。
     */
    public List<List<int[]>> getGeoMultiLines() {
        return this.geoMultiLines;
    }

    /**
     * 获取折线顶点列表的引用。
     *
     * @return 折线顶点列表的引用。
     */
    public List<LatLng> getPoints() {
        // Returns the live list, not a copy. Adding through it bypasses the null filter in add and
        // addAll.
        return points;
    }

    /**
     * 获取折线宽度。
     *
     * @return 折线宽度。
     */
    public float getWidth() {
        return width;
    }

    /**
     * 获取画线颜色。
     *
     * @return 画线颜色。
     */
    public int getColor() {
        return color;
    }

    /**
     * 获取每个点的颜色值列表。
     *
     * @return 每个点的颜色值列表。
     */
    public List<Integer> getColorValues() {
        return colorList;
    }

    /**
     * 获取折线覆盖物的 zIndex 值。
     *
     * @return 折线覆盖物的 zIndex 值。
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * 折线是否可见。
     *
     * @return true 表示折线可见。
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 是否开启大地线，默认关闭。
     *
     * @return 如果开启大地线则返回 true，否则返回 false。
     */
    public boolean isGeodesic() {
        return geodesic;
    }

    /**
     * 是否为虚线,默认为否。
     *
     * @return 如果为虚线则返回 true，否则返回 false。
     */
    public boolean isDottedLine() {
        return isDottedLine;
    }

    /**
     * 是否开启渐变。
     *
     * @return 如果开启渐变则返回 true，否则返回 false。
     */
    public boolean isUseGradient() {
        return isUseGradient;
    }

    /**
     * 是否开启纹理。
     *
     * @return 如果开启纹理则返回 true，否则返回 false。
     */
    public boolean isUseTexture() {
        return useTexture;
    }

    /**
     * 获取多段线。
     *
     * @return 多段线的列表。
     */
    public List<List<LatLng>> getMultiLines() {
        return multiLines;
    }
}
