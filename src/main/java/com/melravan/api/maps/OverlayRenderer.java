/*
 * Turns overlay descriptions (circles, lines, arrows, text, ground images, heatmaps, polygons and
 * icon markers) into MapLibre style sources, layers and style images. Render calls are meant to
 * run inside withStyle, which caches the loaded Style; every render method, updateIconImage and
 * removeAll do nothing while that cache is null. Each render call builds GeoJSON (hand-written
 * strings or geojson Feature objects) or an ImageSource, adds it as "src_" plus the overlay id,
 * stacks layers on it, and records each new id in sourceIds, layerIds or imageIds. removeAll walks
 * those lists, layers first, then empties them.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.model.TextOptions;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

/**
 * 覆盖物渲染引擎 - 将高德 API 覆盖物模型转换为 MapLibre GL 渲染原语
 *
 * <p>所有通过 {@link #renderCircle}、{@link #renderLine} 等方法添加的 source、layer 和位图
 * 都会被记录到内部列表中，调用 {@link #removeAll()} 时统一清理。
 * 覆盖物渲染为 fill/line/symbol/raster/heatmap 等 MapLibre 原生图层类型。</p>
 */
@SuppressWarnings("deprecation")
class OverlayRenderer {

    /**
     * Map whose getStyle callback supplies the Style; it is only read in withStyle, never
     * replaced.
     */
    private final MapLibreMap maplibreMap;
    /**
     * Null until the first withStyle callback runs; all render methods and removeAll test it first
     * and return silently while it is null.
     */
    private Style style;

    /** 已添加的 source ID 列表 */
    final List<String> sourceIds = new ArrayList<>();
    /** 已添加的 layer ID 列表 */
    final List<String> layerIds = new ArrayList<>();

    /**
     * Only stores the map; no style is fetched here, so render calls made before any withStyle
     * callback are dropped.
     */
    OverlayRenderer(MapLibreMap maplibreMap) {
        this.maplibreMap = maplibreMap;
    }

    // ==================== 样式管理 ====================

    /** 获取当前样式 */
    Style getStyle() {
        // Returns the cached style as it stands, which is null until a withStyle callback has run.
        return style;
    }

    /** 获取已记录的 source ID 列表 */
    List<String> getSourceIds() {
        // Hands out the live list rather than a copy, so a caller sees later additions and the
        // clear() done by removeAll.
        return sourceIds;
    }

    /** 获取已记录的 layer ID 列表 */
    List<String> getLayerIds() {
        // Also the live list; its order is the order layers were added, which is also their
        // bottom-to-top stacking order.
        return layerIds;
    }

    /**
     * 如果样式已加载，直接执行；否则等待加载后执行
     *
     * @param action 需要样式就绪的操作
     */
    void withStyle(Runnable action) {
        // MapLibre's getStyle calls back once the style has loaded, or right away if it already
        // has, so the action never runs against a half-loaded style.
        maplibreMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style s) {
                // The field is set before action.run so that render calls inside the action pass
                // their style null check.
                style = s;
                action.run();
            }
        });
    }

    // ==================== 圆形 ====================

    /**
     * 渲染圆形覆盖物
     *
     * <p>将圆近似为多边形，使用 FillLayer + LineLayer 绘制填充与描边。</p>
     *
     * @param id           覆盖物唯一标识
     * @param center       圆心坐标
     * @param radius       半径（米）
     * @param fillColor    填充颜色
     * @param strokeColor  描边颜色
     * @param strokeWidth  描边宽度（像素）
     * @param visible      是否可见
     */
    void renderCircle(String id, LatLng center, double radius, int fillColor,
                      int strokeColor, float strokeWidth, boolean visible) {
        // A null center or missing style makes the whole call a no-op; nothing is recorded in the
        // id lists.
        if (style == null || center == null) return;

        // One source feeds both layers; circles and polygons use the same fill_ and stroke_
        // prefixes, so a circle and a polygon given the same id would want the same layer names.
        String sourceId = "src_" + id;
        String fillLayerId = "fill_" + id;
        String lineLayerId = "stroke_" + id;

        // 将圆形近似为多边形（128 条边），米按每度约 111320 米换算为经纬度
        String circleFeature = buildCirclePolygonGeoJson(center, radius);

        // The source holds a single Feature whose geometry is the 129-point closed ring built
        // above.
        GeoJsonSource circleSource = new GeoJsonSource(sourceId, circleFeature);
        style.addSource(circleSource);
        sourceIds.add(sourceId);

        // 填充图层
        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        // Fill opacity is pinned at 1, so any see-through effect has to come from the alpha
        // channel already inside fillColor.
        fillLayer.setProperties(
                PropertyFactory.fillColor(fillColor),
                PropertyFactory.fillOpacity(1.0f),
                PropertyFactory.fillAntialias(true),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        // The fill is added before the stroke; MapLibre draws later layers on top, so the outline
        // stays visible over the fill edge.
        style.addLayer(fillLayer);
        layerIds.add(fillLayerId);

        // 描边图层
        LineLayer lineLayer = new LineLayer(lineLayerId, sourceId);
        // A LineLayer over a Polygon source traces the polygon's ring, which gives the circle its
        // outline without a second source.
        lineLayer.setProperties(
                PropertyFactory.lineColor(strokeColor),
                PropertyFactory.lineWidth(strokeWidth),
                PropertyFactory.lineOpacity(0.9f),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(lineLayer);
        layerIds.add(lineLayerId);
    }

    // ==================== 导航箭头 ====================

    /**
     * 渲染导航箭头覆盖物：连线 + 末端三角形 symbol。
     * <ul>
     *   <li>底层 line 只画连线（纯色无虚线），保持 {@code lineRound/lineJoin}</li>
     *   <li>头部三角形用 {@code symbol} 放在最后一个点，按最后一段的方位角旋转</li>
     * </ul>
     *
     * @param id         覆盖物唯一标识
     * @param points     线段坐标点列表
     * @param lineColor  线条颜色
     * @param arrowColor 头部三角颜色（为 0 时与 lineColor 一致）
     * @param width      线宽（像素）
     * @param visible    是否可见
     */
    void renderNavigateArrow(String id, List<LatLng> points, int lineColor,
                             int arrowColor, float width, boolean visible) {
        // Two points are the minimum because the arrow head needs a last segment to take its
        // bearing from.
        if (style == null || points == null || points.size() < 2) return;

        String sourceId = "src_" + id;
        String lineLayerId = "line_" + id;
        String arrowSourceId = "arrow_src_" + id;
        String arrowLayerId = "arrow_" + id;
        String arrowImageId = "arrow_img_" + id;

        // Zero counts as "no arrow colour given", so the head reuses the line colour; a
        // deliberately transparent black head cannot be requested this way.
        int effectiveArrowColor = (arrowColor != 0) ? arrowColor : lineColor;

        // Layer 1: 底层 line（纯线条，不含虚线箭头）
        String lineGeoJson = buildLineStringGeoJson(points);
        // The shaft is a plain LineString with no dash or gradient; the head is drawn by a
        // separate symbol layer on its own point source.
        GeoJsonSource lineSource = new GeoJsonSource(sourceId, lineGeoJson);
        style.addSource(lineSource);
        sourceIds.add(sourceId);

        LineLayer lineLayer = new LineLayer(lineLayerId, sourceId);
        lineLayer.setProperties(
                PropertyFactory.lineColor(lineColor),
                PropertyFactory.lineWidth(width),
                PropertyFactory.lineOpacity(0.9f),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(lineLayer);
        layerIds.add(lineLayerId);

        // Layer 2: 头部三角形 symbol（计算最后一段方向角）
        Bitmap arrowBitmap = createArrowBitmap(effectiveArrowColor);
        // Any bitmap already registered under this image id is removed first, so a repeat call
        // with the same overlay id registers the freshly drawn triangle.
        if (style.getImage(arrowImageId) != null) {
            style.removeImage(arrowImageId);
        }
        style.addImage(arrowImageId, arrowBitmap);
        // Recorded so removeAll can unregister the bitmap together with the layers that use it.
        imageIds.add(arrowImageId);

        // Only the final segment matters: for points (0,0) then (0,1) the bearing is 90, so the
        // head points east.
        LatLng last = points.get(points.size() - 1);
        LatLng secondLast = points.get(points.size() - 2);
        float bearing = (float) bearingBetween(secondLast, last);

        // The head sits on the last vertex, on top of the line's rounded end cap.
        Feature arrowFeature = Feature.fromGeometry(
                Point.fromLngLat(last.longitude, last.latitude));
        GeoJsonSource arrowSource = new GeoJsonSource(arrowSourceId, arrowFeature);
        style.addSource(arrowSource);
        sourceIds.add(arrowSourceId);

        // The symbol layer is added after the shaft layer, so the head is drawn above the line.
        SymbolLayer arrowLayer = new SymbolLayer(arrowLayerId, arrowSourceId);
        // iconRotate turns the upward triangle clockwise by the bearing; iconSize scales the 64 px
        // bitmap by width/8, so width 8 gives 64 px and width 16 gives 128 px. Overlap and
        // placement flags keep collision detection from hiding the head.
        arrowLayer.setProperties(
                PropertyFactory.iconImage(arrowImageId),
                PropertyFactory.iconRotate(bearing),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.iconSize(width / 8.0f),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(arrowLayer);
        layerIds.add(arrowLayerId);
    }

    /** 创建导航箭头位图（尖朝上的三角形，0° 时指向北） */
    private Bitmap createArrowBitmap(int color) {
        // A fixed 64 by 64 canvas; on-screen size is controlled later through iconSize instead of
        // the bitmap size.
        int size = 64;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // Apex at (32, 4) and base corners at (60, 60) and (4, 60), with a 4 px margin, so the tip
        // points to the top edge and a rotation of 0 leaves it pointing up.
        float cx = size / 2f;
        float p = 4f;
        path.moveTo(cx, p);
        path.lineTo(size - p, size - p);
        path.lineTo(p, size - p);
        path.close();
        canvas.drawPath(path, paint);
        return bmp;
    }

    /** 计算从 src 到 dst 的方位角（度 0=北 90=东） */
    private double bearingBetween(LatLng src, LatLng dst) {
        // Initial great-circle bearing: y and x are the east and north components, and atan2 gives
        // the angle from north.
        double phi1 = Math.toRadians(src.latitude);
        double phi2 = Math.toRadians(dst.latitude);
        double dlam = Math.toRadians(dst.longitude - src.longitude);
        double y = Math.sin(dlam) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dlam);
        // atan2 returns -180..180; adding 360 and taking the remainder maps it to 0..360, so due
        // west (-90) becomes 270 and due south stays 180.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    // ==================== 线 ====================

    /**
     * 渲染折线覆盖物
     *
     * <p>使用 LineLayer 绘制折线，支持虚线、渐变颜色和纹理。</p>
     *
     * @param id          线段唯一标识
     * @param points      线段坐标点列表
     * @param color       线条颜色
     * @param width       线宽（像素）
     * @param visible     是否可见
     * @param dottedLine  是否虚线
     * @param colors      渐变色列表（null 则用单色）
     * @param transparency 透明度 0~1
     * @param customTexture 自定义纹理（非空时优先于纯色，渐变色时不使用）
     */
    void renderLine(String id, List<LatLng> points, int color, float width,
                    boolean visible, boolean dottedLine, List<Integer> colors,
                    float transparency, Bitmap customTexture) {
        // Fewer than two points cannot form a LineString, so such calls add nothing.
        if (style == null || points == null || points.size() < 2) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;

        // Transparency is inverted and clamped: 0.25 gives opacity 0.75, while -0.5 and 1.2 clamp
        // to 1 and 0.
        float opacity = Math.max(0f, Math.min(1f, 1f - transparency));

        // 渐变色线
        if (colors != null && colors.size() > 1 && points.size() > 1) {
            // The gradient branch is taken only when there are at least two colours; a single
            // colour or null falls through to the solid or texture branch below, and customTexture
            // is ignored here.
            String geoJson = buildLineStringGeoJson(points);
            // line-gradient needs the source's line metrics.
            GeoJsonSource source = new GeoJsonSource(sourceId, geoJson,
                    new GeoJsonOptions().withLineMetrics(true));
            style.addSource(source);
            sourceIds.add(sourceId);

            // 渐变线：使用 lineGradient
            Expression.Stop[] stops = new Expression.Stop[colors.size()];
            // Colours are spread evenly along the line: three colours get stops at 0, 0.5 and 1.
            // The size check above keeps the divisor colors.size() - 1 from being zero.
            for (int i = 0; i < colors.size(); i++) {
                float fraction = (float) i / (colors.size() - 1);
                stops[i] = Expression.stop(fraction,
                        Expression.color(colors.get(i)));
            }
            // lineProgress runs from 0 at the first point to 1 at the last, so colour blends
            // linearly between neighbouring stops along the drawn length.
            Expression gradient = Expression.interpolate(
                    Expression.linear(),
                    Expression.lineProgress(),
                    stops
            );

            // Properties go into a list so the optional dash entry can be added; the list is
            // turned into an array for setProperties.
            LineLayer layer = new LineLayer(layerId, sourceId);
            List<PropertyValue<?>> props = new ArrayList<>();
            props.add(PropertyFactory.lineGradient(gradient));
            props.add(PropertyFactory.lineWidth(width));
            props.add(PropertyFactory.lineOpacity(opacity));
            props.add(PropertyFactory.lineCap("round"));
            props.add(PropertyFactory.lineJoin("round"));
            if (dottedLine) {
                // Dash lengths are in multiples of the line width: at width 6 this draws 6 px
                // dashes with 12 px gaps.
                props.add(PropertyFactory.lineDasharray(new Float[]{1f, 2f}));
            }
            props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
            layer.setProperties(props.toArray(new PropertyValue[0]));
            style.addLayer(layer);
            layerIds.add(layerId);
        } else {
            // 单色线 / 纹理线 / 虚线
            String geoJson = buildLineStringGeoJson(points);
            // Without a gradient no line metrics are needed, so the source uses default options.
            GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
            style.addSource(source);
            sourceIds.add(sourceId);

            LineLayer layer = new LineLayer(layerId, sourceId);
            List<PropertyValue<?>> props = new ArrayList<>();
            // 纹理优先于纯色：若 customTexture 非空，把 bitmap 注册为 Style Image 并绑定 linePattern
            if (customTexture != null) {
                // The pattern image id uses prefix tex_, the same prefix renderMultiLine uses, so
                // a line and a multi-line with one id share a pattern slot.
                String patternImageId = "tex_" + id;
                if (style.getImage(patternImageId) != null) {
                    style.removeImage(patternImageId);
                }
                style.addImage(patternImageId, customTexture);
                imageIds.add(patternImageId);
                // linePattern is set instead of lineColor, so the texture replaces the colour
                // completely rather than tinting it.
                props.add(PropertyFactory.linePattern(patternImageId));
            } else {
                props.add(PropertyFactory.lineColor(color));
            }
            props.add(PropertyFactory.lineWidth(width));
            props.add(PropertyFactory.lineOpacity(opacity));
            props.add(PropertyFactory.lineCap("round"));
            props.add(PropertyFactory.lineJoin("round"));
            if (dottedLine) {
                props.add(PropertyFactory.lineDasharray(new Float[]{1f, 2f}));
            }
            props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
            layer.setProperties(props.toArray(new PropertyValue[0]));
            style.addLayer(layer);
            layerIds.add(layerId);
        }
    }

    // ==================== 多段线 ====================

    /**
     * 渲染多段线覆盖物
     *
     * <p>一条多段线由多条独立的折线组成，在 GeoJSON 中表示为 MultiLineString。</p>
     *
     * @param id    覆盖物唯一标识
     * @param lines 折线列表，每条折线包含多个坐标点
     * @param color 线条颜色
     * @param width 线宽
     * @param visible 是否可见
     */
    void renderMultiLine(String id, List<List<LatLng>> lines, int color,
                         float width, boolean visible, boolean dottedLine,
                         float transparency, Bitmap customTexture) {
        // An empty list is rejected here, but a list whose lines all have fewer than two points
        // still gets a source and layer, holding an empty MultiLineString.
        if (style == null || lines == null || lines.isEmpty()) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;
        float opacity = Math.max(0f, Math.min(1f, 1f - transparency));

        // All lines share one Feature, one source and one layer, so they always share colour,
        // width, dash and visibility.
        String geoJson = buildMultiLineStringGeoJson(lines);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        style.addSource(source);
        sourceIds.add(sourceId);

        LineLayer layer = new LineLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        // Same texture handling as renderLine: any previous tex_ image for this id is replaced,
        // and the pattern overrides colour.
        if (customTexture != null) {
            String patternImageId = "tex_" + id;
            if (style.getImage(patternImageId) != null) {
                style.removeImage(patternImageId);
            }
            style.addImage(patternImageId, customTexture);
            imageIds.add(patternImageId);
            props.add(PropertyFactory.linePattern(patternImageId));
        } else {
            props.add(PropertyFactory.lineColor(color));
        }
        props.add(PropertyFactory.lineWidth(width));
        props.add(PropertyFactory.lineOpacity(opacity));
        props.add(PropertyFactory.lineCap("round"));
        props.add(PropertyFactory.lineJoin("round"));
        if (dottedLine) {
            props.add(PropertyFactory.lineDasharray(new Float[]{1f, 2f}));
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        layer.setProperties(props.toArray(new PropertyValue[0]));
        style.addLayer(layer);
        layerIds.add(layerId);
    }

    // ==================== 文本 ====================

    /**
     * 渲染文本覆盖物
     *
     * @param id            覆盖物唯一标识
     * @param position      文本锚点坐标
     * @param text          文本内容
     * @param textColor     文字颜色
     * @param textSize      文字大小（像素）
     * @param rotation      旋转角度
     * @param backgroundColor 文字光晕颜色（0 表示无光晕）
     * @param align         对齐方式
     * @param visible       是否可见
     */
    void renderText(String id, LatLng position, String text, int textColor,
                    float textSize, float rotation, int backgroundColor,
                    int align, boolean visible) {
        // A null text is rejected, while an empty string still creates a source and layer that
        // draw nothing visible.
        if (style == null || position == null || text == null) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;

        // The text is drawn by a SymbolLayer over a single point feature placed at the anchor
        // position.
        Feature textFeature = Feature.fromGeometry(
                Point.fromLngLat(position.longitude, position.latitude));
        GeoJsonSource source = new GeoJsonSource(sourceId, textFeature);
        style.addSource(source);
        sourceIds.add(sourceId);

        SymbolLayer layer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        // Overlap and placement flags keep the label from being hidden by collision with other
        // symbols.
        props.add(PropertyFactory.textField(text));
        props.add(PropertyFactory.textSize(textSize));
        props.add(PropertyFactory.textColor(textColor));
        props.add(PropertyFactory.textRotate(rotation));
        props.add(PropertyFactory.textAnchor(textAnchorOf(align)));
        props.add(PropertyFactory.textAllowOverlap(true));
        props.add(PropertyFactory.textIgnorePlacement(true));
        // 统一使用 SFMTextFonts 默认字体
        props.add(PropertyFactory.textFont(SFMTextFonts.DEFAULT));
        // A background colour of 0 means no halo. Otherwise the halo is 40 percent of the text
        // size with a hard edge: text size 20 gives an 8 px halo.
        if (backgroundColor != 0) {
            props.add(PropertyFactory.textHaloColor(backgroundColor));
            props.add(PropertyFactory.textHaloWidth(textSize * 0.4f));
            props.add(PropertyFactory.textHaloBlur(0f));
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        layer.setProperties(props.toArray(new PropertyValue[0]));
        style.addLayer(layer);
        layerIds.add(layerId);
    }

    /**
     * 把对齐常量映射到 MapLibre 锚点字符串：
     * 0=中心, 1=左, 2=右, 3=上, 4=下, 5~8=四角。
     */
    private static String textAnchorOf(int align) {
        // Values that match no constant, including ALIGN_CENTER, fall through to "center", so an
        // out-of-range align never fails.
        switch (align) {
            case TextOptions.ALIGN_LEFT: return "left";
            case TextOptions.ALIGN_RIGHT: return "right";
            case TextOptions.ALIGN_TOP: return "top";
            case TextOptions.ALIGN_BOTTOM: return "bottom";
            case TextOptions.ALIGN_TOP_LEFT: return "top-left";
            case TextOptions.ALIGN_TOP_RIGHT: return "top-right";
            case TextOptions.ALIGN_BOTTOM_LEFT: return "bottom-left";
            case TextOptions.ALIGN_BOTTOM_RIGHT: return "bottom-right";
            case TextOptions.ALIGN_CENTER:
            default:
                return "center";
        }
    }

    // ==================== 地面叠加层 ====================

    /**
     * 渲染地面叠加层
     *
     * <p>使用 RasterLayer 将 Bitmap 作为纹理叠加到地图上。
     * 通过 ImageSource 设置四个角点的地理坐标。</p>
     *
     * @param id       覆盖物唯一标识
     * @param bitmap   叠加层图片
     * @param bounds   地面范围
     * @param transparency 透明度 0~1
     * @param bearing  旋转角度
     * @param visible  是否可见
     */
    void renderGroundOverlay(String id, Bitmap bitmap, LatLngBounds bounds,
                             float transparency, float bearing, boolean visible) {
        // Missing bitmap or bounds skip the overlay entirely with nothing recorded.
        if (style == null || bitmap == null || bounds == null) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;

        // The centre and half-extents are in degrees; the corners below are rebuilt from them so
        // they can be turned about the centre.
        double midLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double midLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double halfLat = (bounds.northeast.latitude - bounds.southwest.latitude) / 2;
        double halfLng = (bounds.northeast.longitude - bounds.southwest.longitude) / 2;

        // 四个角点相对矩形中心的偏移 {经度, 纬度}，顺序为左上、右上、右下、左下
        double[][] cornerOffsets = {
            { -halfLng,  halfLat },  // TL
            {  halfLng,  halfLat },  // TR
            {  halfLng, -halfLat },  // BR
            { -halfLng, -halfLat }   // BL
        };
        // 按 bearing 旋转偏移量：纬度 = x*sin + y*cos，经度 = x*cos - y*sin
        double rad = Math.toRadians(bearing);
        // With bearing 0, sin is 0 and cos is 1, so each corner is simply centre plus offset and
        // the quad equals the bounds.
        double cosA = Math.cos(rad);
        double sinA = Math.sin(rad);
        org.maplibre.android.geometry.LatLng tl, tr, br, bl;
        {
            // 旋转后加上中心点
            double[] p;
            p = cornerOffsets[0]; // TL
            // Traced with southwest (0,0), northeast (2,4): centre (1,2), halfLat 1, halfLng 2. At
            // bearing 0 the top-left is (2,0); at bearing 90 it moves to latitude -1, longitude 1.
            tl = new org.maplibre.android.geometry.LatLng(
                    midLat + (p[0] * sinA + p[1] * cosA),
                    midLng + (p[0] * cosA - p[1] * sinA));
            p = cornerOffsets[1]; // TR
            tr = new org.maplibre.android.geometry.LatLng(
                    midLat + (p[0] * sinA + p[1] * cosA),
                    midLng + (p[0] * cosA - p[1] * sinA));
            p = cornerOffsets[2]; // BR
            br = new org.maplibre.android.geometry.LatLng(
                    midLat + (p[0] * sinA + p[1] * cosA),
                    midLng + (p[0] * cosA - p[1] * sinA));
            p = cornerOffsets[3]; // BL
            bl = new org.maplibre.android.geometry.LatLng(
                    midLat + (p[0] * sinA + p[1] * cosA),
                    midLng + (p[0] * cosA - p[1] * sinA));
        }
        // LatLngQuad takes its corners as top-left, top-right, bottom-right, bottom-left, matching
        // the order of cornerOffsets.
        LatLngQuad quad = new LatLngQuad(tl, tr, br, bl);

        // ImageSource stretches the bitmap onto the quad, so a rotated quad rotates the image with
        // it.
        ImageSource imageSource = new ImageSource(sourceId, quad, bitmap);
        style.addSource(imageSource);
        sourceIds.add(sourceId);

        RasterLayer rasterLayer = new RasterLayer(layerId, sourceId);
        // Opacity is 1 minus transparency: transparency 0.3 shows the image at 0.7.
        rasterLayer.setProperties(
                PropertyFactory.rasterOpacity(1.0f - transparency),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(rasterLayer);
        layerIds.add(layerId);
    }

    // ==================== 热力图 ====================

    /**
     * 热力图 WeightedLatLng 渲染：
     * <ol>
     *   <li>把 {@link WeightedLatLng} 集合构造成带 {@code weight} 属性的 GeoJSON
     *       FeatureCollection，挂到 {@link GeoJsonSource}</li>
     *   <li>把 {@link Gradient} 的 colors / startPoints 转为
     *       {@code heatmap-color} 的色带</li>
     *   <li>radius 用于 {@code heatmap-radius}，opacity 用于
     *       {@code heatmap-opacity}，weight 读 feature 属性 {@code weight}</li>
     * </ol>
     *
     * @param id          热力图标识
     * @param data        加权点集合
     * @param radius      热力圈半径（像素）
     * @param gradient    渐变色（null 时不渲染）
     * @param opacity     透明度 0~1
     * @param visible     是否可见
     */
    void renderHeatmap(String id, Collection<WeightedLatLng> data,
                       int radius, Gradient gradient, double opacity,
                       boolean visible) {
        // Besides null checks, a null gradient or empty data set means no heatmap layer is
        // created.
        if (style == null || data == null || data.isEmpty() || gradient == null) return;

        String sourceId = "src_" + id;
        String layerId = "heat_" + id;

        List<Feature> features = new ArrayList<>(data.size());
        // Null entries and entries without a position are skipped instead of failing the whole
        // heatmap.
        for (WeightedLatLng w : data) {
            if (w == null || w.latLng == null) continue;
            Feature f = Feature.fromGeometry(
                    Point.fromLngLat(w.latLng.longitude, w.latLng.latitude));
            // Intensity is stored per point under "weight", which heatmapWeight reads back below
            // through Expression.get.
            f.addNumberProperty("weight", w.intensity);
            features.add(f);
        }
        // If every entry was skipped nothing is added, so no empty source is left registered.
        if (features.isEmpty()) return;

        FeatureCollection fc = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, fc);
        style.addSource(source);
        sourceIds.add(sourceId);

        // 构造 heatmap-color 表达式：[interpolate, [linear], [heatmap-density], 0, transparent, p1, c1, ...]
        int[] colors = gradient.getColors();
        // startPoints is indexed in step with colors, so it needs at least colors.length entries;
        // interpolate expects them in rising order after the leading 0 stop.
        float[] startPoints = gradient.getStartPoints();
        int n = colors.length;
        Expression.Stop[] stops = new Expression.Stop[n + 1];
        // Density 0 maps to fully transparent, so empty map areas show no colour. With colors
        // {green, red} at start points {0.2, 1.0}, density 0.1 blends halfway between transparent
        // and green.
        stops[0] = Expression.stop(0.0f, Expression.rgba(0, 0, 0, 0));
        for (int i = 0; i < n; i++) {
            stops[i + 1] = Expression.stop(startPoints[i], Expression.color(colors[i]));
        }
        // heatmapDensity is the kernel density MapLibre computes per pixel, roughly 0 to 1, so
        // start points act as density thresholds.
        Expression heatExpr = Expression.interpolate(
                Expression.linear(), Expression.heatmapDensity(), stops);

        HeatmapLayer heatLayer = new HeatmapLayer(layerId, sourceId);
        // Radius is in pixels; intensity 1 leaves the weights unscaled.
        heatLayer.setProperties(
                PropertyFactory.heatmapRadius((float) radius),
                PropertyFactory.heatmapWeight(Expression.get("weight")),
                PropertyFactory.heatmapIntensity(1.0f),
                PropertyFactory.heatmapColor(heatExpr),
                PropertyFactory.heatmapOpacity((float) opacity),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(heatLayer);
        layerIds.add(layerId);
    }

    /**
     * 网格热力图渲染。每个 GridCell 转为带 {@code density} 属性的 Polygon，
     * 通过 FillLayer 以 {@code density} 插值表达式上色。
     *
     * @param id        网格层 id
     * @param cells     网格单元集合
     * @param gradient  渐变色
     * @param opacity   透明度
     * @param visible   可见
     */
    void renderHeatmapGrid(String id, List<GridCell> cells,
                            Gradient gradient, double opacity, boolean visible) {
        // Same rejection rules as renderHeatmap, applied to the cell list.
        if (style == null || cells == null || cells.isEmpty() || gradient == null) return;

        String sourceId = "src_" + id;
        String layerId = "heatgrid_" + id;

        List<Feature> features = new ArrayList<>(cells.size());
        for (GridCell cell : cells) {
            // A cell needs at least three vertices to form a polygon; null or degenerate cells are
            // dropped one by one.
            if (cell == null || cell.getPolygon() == null || cell.getPolygon().size() < 3) continue;
            Geometry poly = polygonToGeometry(cell.getPolygon());
            Feature f = Feature.fromGeometry(poly);
            // Each polygon carries its density value, which the fill colour expression below reads
            // directly.
            f.addNumberProperty("density", cell.getDensity());
            features.add(f);
        }
        if (features.isEmpty()) return;

        FeatureCollection fc = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, fc);
        style.addSource(source);
        sourceIds.add(sourceId);

        int[] colors = gradient.getColors();
        float[] startPoints = gradient.getStartPoints();
        int n = colors.length;
        Expression.Stop[] stops = new Expression.Stop[n + 1];
        // Unlike renderHeatmap, interpolation runs over the raw density property, so start points
        // must be in the same units as GridCell densities.
        stops[0] = Expression.stop(0.0f, Expression.rgba(0, 0, 0, 0));
        for (int i = 0; i < n; i++) {
            stops[i + 1] = Expression.stop(startPoints[i], Expression.color(colors[i]));
        }
        // Interpolate clamps at its ends, so densities above the last start point take the last
        // colour and those below the first blend from transparent.
        Expression gridColorExpr = Expression.interpolate(
                Expression.linear(),
                Expression.get("density"),
                stops);

        FillLayer fillLayer = new FillLayer(layerId, sourceId);
        fillLayer.setProperties(
                PropertyFactory.fillColor(gridColorExpr),
                PropertyFactory.fillOpacity((float) opacity),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(fillLayer);
        layerIds.add(layerId);
    }

    /** 将经纬度列表构造为 GeoJSON Polygon geometry（自动补头尾一致） */
    private static Geometry polygonToGeometry(List<LatLng> ring) {
        // The first vertex is appended again after the loop: a triangle A, B, C becomes A, B, C,
        // A, the four-position minimum for a GeoJSON linear ring.
        List<Point> pts = new ArrayList<>(ring.size() + 1);
        for (LatLng p : ring) {
            pts.add(Point.fromLngLat(p.longitude, p.latitude));
        }
        // 补头尾闭合（GeoJSON Polygon ring 必须首尾点一致）
        LatLng first = ring.get(0);
        // The closing point is appended even if the input ring already ends on its first vertex.
        pts.add(Point.fromLngLat(first.longitude, first.latitude));
        return Polygon.fromLngLats(Collections.singletonList(pts));
    }

    // ==================== 多边形 ====================

    /**
     * 渲染多边形覆盖物
     *
     * <p>构建带空洞的 GeoJSON Polygon，使用 FillLayer + LineLayer 绘制填充与描边。</p>
     *
     * @param id              覆盖物唯一标识
     * @param points          外环坐标点列表
     * @param holes           空洞列表（每个空洞为独立的坐标点列表，为 null 则无空洞）
     * @param fillColor       填充颜色
     * @param strokeColor     描边颜色
     * @param strokeWidth     描边宽度
     * @param visible         是否可见
     */
    void renderPolygon(String id, List<LatLng> points, List<List<LatLng>> holes,
                       int fillColor, int strokeColor, float strokeWidth,
                       boolean visible) {
        // Fewer than three outer points cannot enclose an area, so the polygon is skipped.
        if (style == null || points == null || points.size() < 3) return;

        String sourceId = "src_" + id;
        String fillLayerId = "fill_" + id;
        String lineLayerId = "stroke_" + id;

        // 构建 GeoJSON Polygon（holes 可为 null）
        String polygonGeoJson = buildPolygonGeoJson(points, holes);
        // Holes become extra rings of the same Polygon, so MapLibre leaves them unfilled and the
        // stroke layer outlines them as well as the outer ring.
        GeoJsonSource polygonSource = new GeoJsonSource(sourceId, polygonGeoJson);
        style.addSource(polygonSource);
        sourceIds.add(sourceId);

        // 填充图层
        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        // As with circles, fill opacity is fixed at 1 and transparency must come from the fill
        // colour's alpha.
        fillLayer.setProperties(
                PropertyFactory.fillColor(fillColor),
                PropertyFactory.fillOpacity(1.0f),
                PropertyFactory.fillAntialias(true),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(fillLayer);
        layerIds.add(fillLayerId);

        // 描边图层
        LineLayer lineLayer = new LineLayer(lineLayerId, sourceId);
        // The stroke layer is added after the fill so the outline draws above it.
        lineLayer.setProperties(
                PropertyFactory.lineColor(strokeColor),
                PropertyFactory.lineWidth(strokeWidth),
                PropertyFactory.lineOpacity(0.9f),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(lineLayer);
        layerIds.add(lineLayerId);
    }

    // ==================== 符号标记 ====================

    /**
     * 注册的 Style Image ID 列表，用于 removeAll 时清理位图资源
     */
    final List<String> imageIds = new ArrayList<>();

    /**
     * 渲染符号标记覆盖物
     *
     * <p>Feature 带有 {@code markerId} 属性；有图标时设置图标、旋转、锚点与旋转对齐方式。</p>
     *
     * @param id            Marker 唯一标识
     * @param position      当前坐标
     * @param icon          当前活跃图标位图
     * @param anchorU       锚点 U
     * @param anchorV       锚点 V
     * @param rotation      旋转角度
     * @param visible       是否可见
     * @param flat          true=地图相对（旋转与地图对齐）, false=屏幕相对
     * @param textString    标注文字（当前未使用）
     */
    void renderSymbolMarker(String id,
                          LatLng position,
                          Bitmap icon,
                          float anchorU,
                          float anchorV,
                          float rotation,
                          boolean visible,
                          boolean flat,
                          String textString) {
        // Only the position is required; without an icon the layer still gets created.
        if (style == null || position == null) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;
        // The image id is derived from the marker id alone, which is how updateIconImage finds the
        // same bitmap slot later.
        String imageId = "img_" + id;

        // A null icon leaves any image already registered under this id untouched.
        if (icon != null) {
            if (style.getImage(imageId) != null) {
                style.removeImage(imageId);
            }
            style.addImage(imageId, icon);
            imageIds.add(imageId);
        }

        Feature pointFeature = Feature.fromGeometry(
                Point.fromLngLat(position.longitude, position.latitude));
        // Stores the marker id as the markerId property on the feature, so features read back from
        // this source carry it.
        pointFeature.addStringProperty("markerId", id);
        GeoJsonSource source = new GeoJsonSource(sourceId, pointFeature);
        style.addSource(source);
        sourceIds.add(sourceId);

        SymbolLayer symbolLayer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();

        // Without an icon, only visibility is set, so the layer exists but draws nothing.
        if (icon != null) {
            props.add(PropertyFactory.iconImage(imageId));
            props.add(PropertyFactory.iconRotate(rotation));
            // Opacity follows visible as well as the visibility property, so either one alone
            // hides the icon.
            props.add(PropertyFactory.iconOpacity(visible ? 1f : 0f));
            props.add(PropertyFactory.iconSize(1.0f));
            // Anchor fractions are snapped to one of nine MapLibre anchor names by anchorToString.
            props.add(PropertyFactory.iconAnchor(anchorToString(anchorU, anchorV)));
            props.add(PropertyFactory.iconOffset(new Float[]{0f, 0f}));
            props.add(PropertyFactory.iconAllowOverlap(true));
            props.add(PropertyFactory.iconIgnorePlacement(true));

            // 旋转对齐：flat=true（地图跟随）→ MAP；false（不跟随）→ VIEWPORT
            if (flat) {
                // Flat markers rotate and tilt with the map surface; keep-upright is off so
                // rotation is not flipped back.
                props.add(PropertyFactory.iconRotationAlignment("map"));
                props.add(PropertyFactory.iconPitchAlignment("map"));
                props.add(PropertyFactory.iconKeepUpright(false));
            } else {
                // Non-flat markers stay aligned to the screen and ignore map rotation and pitch.
                props.add(PropertyFactory.iconRotationAlignment("viewport"));
                props.add(PropertyFactory.iconPitchAlignment("viewport"));
                props.add(PropertyFactory.iconKeepUpright(true));
            }
        }

        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));

        symbolLayer.setProperties(props.toArray(new PropertyValue[0]));
        style.addLayer(symbolLayer);
        layerIds.add(layerId);
    }

    /**
     * 更新符号标记图标位图（动画帧切换用）
     */
    void updateIconImage(String id, Bitmap newIcon) {
        // The image is swapped under the same img_ id, so the existing symbol layer shows the new
        // frame without being rebuilt. The id is not re-added to imageIds; removeAll only knows it
        // if an earlier render call recorded it.
        if (style == null || newIcon == null) return;
        String imageId = "img_" + id;
        if (style.getImage(imageId) != null) {
            style.removeImage(imageId);
        }
        style.addImage(imageId, newIcon);
    }

    /**
     * 渲染 Symbol 图标覆盖物。
     * 与 renderSymbolMarker 的区别：必须有图标，可指定图标缩放，不设置旋转对齐方式。
     *
     * @param id         覆盖物唯一标识
     * @param center     中心坐标
     * @param icon       图标位图
     * @param anchorU    锚点 U（0=左, 1=右）
     * @param anchorV    锚点 V（0=上, 1=下）
     * @param rotation   旋转角度
     * @param iconScale  图标缩放比例
     * @param visible    是否可见
     */
    void renderSymbol(String id, LatLng center, Bitmap icon,
                       float anchorU, float anchorV,
                       float rotation, float iconScale, boolean visible) {
        // Unlike renderSymbolMarker, an icon is required here, so a null icon skips the whole
        // symbol.
        if (style == null || center == null || icon == null) return;

        String sourceId = "src_" + id;
        String layerId = "layer_" + id;
        String imageId = "img_" + id;

        // The same img_ prefix as renderSymbolMarker, so updateIconImage can also swap this icon.
        if (style.getImage(imageId) != null) {
            style.removeImage(imageId);
        }
        style.addImage(imageId, icon);
        imageIds.add(imageId);

        Feature pointFeature = Feature.fromGeometry(
                Point.fromLngLat(center.longitude, center.latitude));
        GeoJsonSource source = new GeoJsonSource(sourceId, pointFeature);
        style.addSource(source);
        sourceIds.add(sourceId);

        SymbolLayer symbolLayer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();

        props.add(PropertyFactory.iconImage(imageId));
        props.add(PropertyFactory.iconRotate(rotation));
        // Opacity mirrors the visible flag in addition to the visibility property.
        props.add(PropertyFactory.iconOpacity(visible ? 1f : 0f));
        // iconScale multiplies the bitmap's own size: 0.5 draws a 64 px icon at 32 px.
        props.add(PropertyFactory.iconSize(iconScale));
        props.add(PropertyFactory.iconAnchor(anchorToString(anchorU, anchorV)));
        props.add(PropertyFactory.iconAllowOverlap(true));
        props.add(PropertyFactory.iconIgnorePlacement(true));
        // Keep-upright is set without an explicit rotation alignment, so alignment stays at the
        // layer default.
        props.add(PropertyFactory.iconKeepUpright(true));

        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));

        symbolLayer.setProperties(props.toArray(new PropertyValue[0]));
        style.addLayer(symbolLayer);
        layerIds.add(layerId);
    }

    // ==================== 清理 ====================

    /**
     * 移除所有已添加的覆盖物（图层 + 数据源 + 位图资源）
     */
    void removeAll() {
        // With no cached style there is nothing to remove from, and the id lists are left as they
        // are.
        if (style == null) return;
        // Layers go before sources because MapLibre refuses to remove a source that a layer still
        // references.
        for (String layerId : layerIds) {
            style.removeLayer(layerId);
        }
        for (String sourceId : sourceIds) {
            style.removeSource(sourceId);
        }
        // Both lists are cleared after the loops, so a failed removal is not retried on the next
        // call.
        layerIds.clear();
        sourceIds.clear();
        // Images are unregistered last, after the layers that drew them are gone.
        for (String imageId : imageIds) {
            style.removeImage(imageId);
        }
        imageIds.clear();
    }

    // ==================== GeoJSON 构建工具 ====================

    /** 每度纬度对应的近似米数，用于米→经纬度换算 */
    private static final double METERS_PER_DEGREE = 111320.0;

    /**
     * 构建模拟圆形的多边形 GeoJSON（128 条边近似）。
     * <p>米→经纬度换算：
     * <pre>
     *   dLat = radius / METERS_PER_DEGREE * cos(bearing)
     *   dLng = radius / (METERS_PER_DEGREE * cos(lat)) * sin(bearing)
     * </pre>
     * 经度方向按纬度余弦校正。</p>
     */
    private String buildCirclePolygonGeoJson(LatLng center, double radius) {
        // 128 edges keep the outline smooth at typical zooms while the GeoJSON stays small.
        int edges = 128;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");

        final double lat = center.latitude;
        final double latRad = Math.toRadians(lat);

        // The loop runs 129 times: at i = 128 the bearing is 2π, which returns to the first point
        // (up to floating rounding) and closes the ring.
        for (int i = 0; i <= edges; i++) {
            if (i > 0) sb.append(",");
            double bearing = (2.0 * Math.PI * i) / edges;
            // 绕中心点走 radius 米后的经纬度增量
            double deltaLat = (radius / METERS_PER_DEGREE) * Math.cos(bearing);
            // The cosine correction makes the polygon a true circle on the ground instead of an
            // ellipse; at latitude ±90 the cosine is zero and longitude offsets are no longer
            // finite.
            double deltaLng = (radius / (METERS_PER_DEGREE * Math.cos(latRad))) * Math.sin(bearing);
            double pLat = lat + deltaLat;
            double pLng = center.longitude + deltaLng;
            sb.append("[").append(pLng).append(",").append(pLat).append("]");
        }

        sb.append("]]}}");
        return sb.toString();
    }

    /**
     * 构建多边形 GeoJSON（Polygon 类型，支持空洞）
     */
    private String buildPolygonGeoJson(List<LatLng> outer, List<List<LatLng>> holes) {
        StringBuilder sb = new StringBuilder();
        // The outer ring opens two brackets: one for the coordinates array and one for the first
        // ring.
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");

        for (int i = 0; i < outer.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("[").append(outer.get(i).longitude).append(",")
              .append(outer.get(i).latitude).append("]");
        }
        // The first outer vertex is appended again to close the ring, then the ring bracket is
        // closed.
        sb.append(",[").append(outer.get(0).longitude).append(",")
          .append(outer.get(0).latitude).append("]]");

        if (holes != null) {
            for (List<LatLng> hole : holes) {
                // Null holes and holes with fewer than three points are skipped, since they cannot
                // form a ring.
                if (hole == null || hole.size() < 3) continue;
                sb.append(",[");
                for (int i = 0; i < hole.size(); i++) {
                    if (i > 0) sb.append(",");
                    sb.append("[").append(hole.get(i).longitude).append(",")
                      .append(hole.get(i).latitude).append("]");
                }
                // 闭合环
                sb.append(",[").append(hole.get(0).longitude).append(",")
                  .append(hole.get(0).latitude).append("]]");
            }
        }

        // Closes the coordinates array, the geometry object and the Feature in that order.
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * 构建 LineString GeoJSON 字符串
     */
    private String buildLineStringGeoJson(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        // Points are written as [longitude, latitude], the GeoJSON order, the reverse of LatLng's
        // field order.
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("[").append(points.get(i).longitude).append(",")
              .append(points.get(i).latitude).append("]");
        }
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * 构建 MultiLineString GeoJSON 字符串（跳过少于 2 个点的折线）
     */
    private String buildMultiLineStringGeoJson(List<List<LatLng>> lines) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[");
        // The first flag puts commas only between written lines: for lines [A with 1 point, B with
        // 3 points], A is skipped and B is written without a leading comma.
        boolean first = true;
        for (int i = 0; i < lines.size(); i++) {
            List<LatLng> line = lines.get(i);
            // Null lines and lines with fewer than two points are dropped rather than written as
            // invalid LineStrings.
            if (line == null || line.size() < 2) continue;
            if (!first) sb.append(",");
            first = false;
            sb.append("[");
            for (int j = 0; j < line.size(); j++) {
                if (j > 0) sb.append(",");
                sb.append("[").append(line.get(j).longitude).append(",")
                  .append(line.get(j).latitude).append("]");
            }
            sb.append("]");
        }
        // If every line was dropped, the coordinates array stays empty.
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * 根据锚点比例返回 MapLibre 标准锚点字符串
     */
    private String anchorToString(float anchorU, float anchorV) {
        // Each axis is split into thirds: (0.5, 1.0) gives "bottom", (0.1, 0.1) gives "top-left",
        // (0.2, 0.5) gives "left", and (0.5, 0.5) gives "center".
        boolean left = anchorU < 0.33f,
                right = anchorU > 0.66f,
                top = anchorV < 0.33f,
                bottom = anchorV > 0.66f;
        if (top && left) return "top-left";
        if (top && right) return "top-right";
        if (bottom && left) return "bottom-left";
        if (bottom && right) return "bottom-right";
        if (top) return "top";
        if (bottom) return "bottom";
        if (left) return "left";
        if (right) return "right";
        return "center";
    }

    /**
     * 将锚点比例转换为相对中心的像素偏移
     * 返回 [offsetX, offsetY]，正值向右/向下
     */
    private float[] anchorToOffset(float anchorU, float anchorV, int bmpW, int bmpH) {
        // A 40 px wide bitmap with anchorU 0 gives +20, shifting the image right so its left edge
        // lands on the point.
        float offsetX = (0.5f - anchorU) * bmpW;  // anchorU=0→+0.5w, anchorU=1→-0.5w
        float offsetY = (0.5f - anchorV) * bmpH;  // anchorV=0→+0.5h, anchorV=1→-0.5h
        return new float[]{offsetX, offsetY};
    }

    /**
     * 色值转 CSS rgba 字符串（ARGB → RGBA）
     */
    private String colorToRgba(int argb) {
        // The 0xFF masks strip the sign bits that >> carries in from colours with high alpha.
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Alpha moves from the first to the last position and becomes a fraction: 0x80FF0000 gives
        // "rgba(255,0,0,0.50)".
        return String.format("rgba(%d,%d,%d,%.2f)", r, g, b, a / 255.0);
    }
}
