/*
 * Draws clustered points on a MapLibre map through a clustering GeoJSON source and three style
 * layers, without using markers. Each change to the item list calls recluster, which waits for the
 * style, removes this instance's previous layers, source and icon, and rebuilds them from the
 * current items. Source and layer ids are made unique per instance from a static counter. The
 * constructor registers a map click listener that checks the cluster circle layer first, then the
 * single-point layer, and reports the hit through ClusterClickListener. The MapLibreMap is read
 * from MapController by reflection; if that fails, rendering and click handling do nothing.
 */
package com.melravan.api.maps.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.MapLibre;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Point;

/**
 * 使用 SymbolLayer（基于 Feature 样式表达式）来做聚合绘制，避免使用 Marker。
 */
public class ClusterOverlay {

    // 通过计数器保证多实例下 source/layer id 唯一
    private static int counter = 0;

    /**
     * Supplies the MapLibreMap, read by reflection, and the camera used when a forwarded Marker
     * click is centered.
     */
    private final MapController mapController;

    // 聚合元素容器
    private final List<ClusterItem> clusterItems = new ArrayList<>();
    private final List<Cluster> currentClusters = new ArrayList<>();

    // 自定义渲染器（兼容接口，但建议优先使用样式表达式）
    private ClusterRender clusterRender;

    // 样式配置（未提供标记图标时也可不设置）
    private ClusterStyleOptions styleOptions = new ClusterStyleOptions();

    // 聚合范围，映射为聚合半径
    private int clusterSize;

    // 是否仅对可视区域内的点做聚合（暂未使用）
    private boolean clusterVisibleOnly = true;

    // 点击聚合点后是否平滑居中
    private boolean centerMapToClickedMarker = false;

    // 点击回调
    private ClusterClickListener onClusterClickListener;

    // 图层是否已添加到样式
    private boolean isAdded = false;
    /** Removed from the map at onDestroy. */
    private MapLibreMap.OnMapClickListener clickListener;

    // 每实例唯一 ID
    private String sourceId;
    private String circleLayerId;
    private String textLayerId;
    private String singleLayerId;
    private String singleIconId;

    /* ==================== 兼容原 API ==================== */

    public ClusterOverlay(MapController mapController, int clusterSize, Context context) {
        this.mapController = mapController;
        this.clusterSize = clusterSize;

        // 使用计数器保证多实例下 source/layer id 唯一
        int instanceId = counter++;
        // Ids are the prefix plus the instance number; for example, the third overlay created gets
        // cluster_source_2 and cluster_circle_2.
        this.sourceId = SOURCE_ID_PREFIX + instanceId;
        this.circleLayerId = CIRCLE_LAYER_ID_PREFIX + instanceId;
        this.textLayerId = TEXT_LAYER_ID_PREFIX + instanceId;
        this.singleLayerId = SINGLE_LAYER_ID_PREFIX + instanceId;
        this.singleIconId = SINGLE_ICON_ID_PREFIX + instanceId;

        // The click listener is registered only if the MapLibreMap can be reached at this moment;
        // setupClusterClickListener is called from nowhere else.
        setupClusterClickListener();
    }

    public ClusterOverlay(MapController mapController,
                          List<ClusterItem> list,
                          int clusterSize,
                          Context context) {
        this(mapController, clusterSize, context);
        if (list != null) {
            clusterItems.addAll(list);
        }
        // Unlike the three-argument constructor, this one renders right away. A null list still
        // runs recluster, which then only clears this instance's ids from the style.
        recluster();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.onClusterClickListener = listener;
    }

    /** 自定义渲染器（兼容方法，保留用户自定义能力） */
    public void setClusterRender(ClusterRender render) {
        this.clusterRender = render;
    }

    /** 兼容方法 */
    public void setClusterRenderer(ClusterRender render) {
        this.clusterRender = render;
    }

    /** 设置样式配置；为 null 时使用默认配置 */
    public void setClusterStyleOptions(ClusterStyleOptions options) {
        // New options take effect only at the next recluster, such as after updateClusters or an
        // item change.
        this.styleOptions = (options != null) ? options : new ClusterStyleOptions();
    }

    /** 添加单个聚合点 */
    public void addClusterItem(ClusterItem item) {
        if (item != null) {
            clusterItems.add(item);
            // Each addition rebuilds the whole source and every layer, so adding many items one at
            // a time repeats that work per item; updateClusterItems does it once.
            recluster();
        }
    }

    /** 更新聚合点集合 */
    public void updateClusterItems(List<ClusterItem> items) {
        // Replaces the items rather than merging them. A null list clears all items, and recluster
        // then only removes the existing layers.
        clusterItems.clear();
        if (items != null) {
            clusterItems.addAll(items);
        }
        recluster();
    }

    /** 是否仅对可视区域内的点做聚合（预留） */
    public void setClusterVisibleOnly(boolean visibleOnly) {
        this.clusterVisibleOnly = visibleOnly;
    }

    /** 点击聚合点后是否将地图平滑移动到中心点 */
    public void setCenterMapToClickedMarker(boolean center) {
        // Affects the forwarded Marker path and cluster circle clicks; single-point clicks never
        // move the camera.
        this.centerMapToClickedMarker = center;
    }

    /** 手动触发一次重渲染（例如外部数据或样式改变后） */
    public void updateClusters() {
        recluster();
    }

    /**
     * Does not reflect the clusters the map computes. All items come back as one Cluster, so its
     * center is the mean of every item, or the list is empty when there are no items.
     */
    public List<Cluster> getClusters() {
        // 没有具体模型时，先构造成一个 Cluster 返回，保持兼容
        List<Cluster> clusters = new ArrayList<>();
        if (!clusterItems.isEmpty()) {
            Cluster cluster = new Cluster();
            for (ClusterItem item : clusterItems) {
                cluster.addClusterItem(item);
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /** 若外部自己使用了 Marker 点击事件，可转交给 ClusterOverlay 做图层点击逻辑 */
    public void responseClusterClickEvent(Marker marker) {
        if (marker == null) {
            return;
        }
        // 回调给用户：传入点击的 Marker，列表空，count=-1
        if (onClusterClickListener != null) {
            // The Marker path reports a count of -1 and an empty item list because no cluster
            // membership is looked up here.
            onClusterClickListener.onClick(marker, new ArrayList<>(), -1, marker.getPosition());
        }
        // 是否居中
        if (centerMapToClickedMarker) {
            // Moves instantly through MapController. The layer-click path instead animates through
            // MapLibre and also zooms in.
            mapController.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** 销毁资源 */
    public void onDestroy() {
        // Style removal may run later, once the style has loaded, while the item lists are cleared
        // immediately.
        removeFromStyle();
        clusterItems.clear();
        currentClusters.clear();
        MapLibreMap mlMap = getMapLibreMap();
        // clickListener is null when the map could not be reached at construction, so there is
        // nothing to remove.
        if (mlMap != null && clickListener != null) {
            mlMap.removeOnMapClickListener(clickListener);
        }
    }

    /* ==================== 内部实现 ==================== */

    private void recluster() {
        if (mapController == null) {
            return;
        }
        final MapLibreMap mlMap = getMapLibreMap();
        if (mlMap == null) {
            return;
        }
        // All style work waits for a loaded style. If several recluster calls happen before
        // loading, each callback rebuilds from the item list as it is when the callback runs.
        mlMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style style) {
                // 清理旧图层/数据源
                removeFromStyle(style);

                // With no items, the map is left with no layers, because the old ones were just
                // removed.
                if (clusterItems.isEmpty()) {
                    return;
                }

                // 构建 FeatureCollection（点元素）
                List<Feature> features = new ArrayList<>();
                for (ClusterItem item : clusterItems) {
                    LatLng p = item.getPosition();
                    // Items without a position are dropped. If none remain, nothing is added and
                    // isAdded stays false, so clicks pass through.
                    if (p == null) {
                        continue;
                    }
                    // GeoJSON points take longitude first, then latitude.
                    Feature f = Feature.fromGeometry(Point.fromLngLat(p.longitude, p.latitude));
                    features.add(f);
                }
                if (features.isEmpty()) {
                    return;
                }
                FeatureCollection fc = FeatureCollection.fromFeatures(features);

                // 添加带 cluster 功能的 GeoJsonSource
                GeoJsonOptions geoJsonOptions = new GeoJsonOptions()
                        .withCluster(true)
                        .withClusterRadius(clusterSize / 2) // 粗略映射 clusterSize 到半径
                        .withClusterMaxZoom(16);

                // clusterSize is halved by integer division to give the source's cluster radius;
                // for example, 101 gives 50. Above zoom 16 the source stops merging points, so
                // each one renders through the single layer.
                GeoJsonSource source = new GeoJsonSource(sourceId, fc, geoJsonOptions);
                style.addSource(source);
                // isAdded gates the click listener. It turns true once the source exists, before
                // the layers are added.
                isAdded = true;

                // 聚合点圆形图层
                CircleLayer circleLayer = new CircleLayer(circleLayerId, sourceId);
                // 仅渲染聚合点（point_count 存在）
                circleLayer.setFilter(Expression.has("point_count"));
                // Color and radius come from step expressions on point_count; stroke and opacity
                // are fixed values from styleOptions.
                circleLayer.setProperties(
                        PropertyFactory.circleColor(buildCircleColorExpression(styleOptions)),
                        PropertyFactory.circleRadius(buildCircleRadiusExpression(styleOptions)),
                        PropertyFactory.circleStrokeWidth(styleOptions.getCircleStrokeWidth()),
                        PropertyFactory.circleStrokeColor(styleOptions.getCircleStrokeColor()),
                        PropertyFactory.circleOpacity(styleOptions.getCircleOpacity())
                );
                style.addLayer(circleLayer);

                // 聚合点文本图层
                SymbolLayer textLayer = new SymbolLayer(textLayerId, sourceId);
                // Uses the same filter as the circle layer, so counts appear only over clusters.
                // Overlap is allowed so count labels are not dropped when they collide.
                textLayer.setFilter(Expression.has("point_count"));
                textLayer.setProperties(
                        PropertyFactory.textField(Expression.get("point_count_abbreviated")),
                        PropertyFactory.textSize(styleOptions.getTextSize()),
                        PropertyFactory.textColor(styleOptions.getTextColor()),
                        PropertyFactory.textHaloColor(styleOptions.getTextHaloColor()),
                        PropertyFactory.textHaloWidth(styleOptions.getTextHaloWidth()),
                        PropertyFactory.textFont(styleOptions.getTextFont()),
                        PropertyFactory.textAllowOverlap(true)
                );
                style.addLayer(textLayer);

                // 准备单点图标（优先：外部 SingleMarkerOptions > 外部位图 > 默认蓝点）
                Bitmap bitmap = null;
                // These defaults anchor the icon at its bottom center, which anchorToString maps
                // to "bottom".
                float anchorU = 0.5f;
                float anchorV = 1.0f;
                boolean hasExplicitIcon = false;

                // A SingleMarkerOptions counts only if it carries an icon with a bitmap; otherwise
                // it falls through to the styleOptions bitmap and then to the defaults.
                MarkerOptions singleMarkerOptions = styleOptions.getSingleMarkerOptions();
                if (singleMarkerOptions != null
                        && singleMarkerOptions.getIcon() != null
                        && singleMarkerOptions.getIcon().getBitmap() != null) {
                    bitmap = singleMarkerOptions.getIcon().getBitmap();
                    anchorU = singleMarkerOptions.getAnchorU();
                    anchorV = singleMarkerOptions.getAnchorV();
                    hasExplicitIcon = true;
                } else {
                    bitmap = styleOptions.getSingleIconBitmap();
                    if (bitmap != null) {
                        hasExplicitIcon = true;
                    }

                    // 无外部图标：使用默认蓝色点
                    if (!hasExplicitIcon) {
                        // With no configured icon, the library's blue marker is used; the
                        // hand-drawn dot is used only when that descriptor has no bitmap.
                        BitmapDescriptor bd = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.MARKER_COLOR_BLUE);
                        if (bd != null && bd.getBitmap() != null) {
                            bitmap = bd.getBitmap();
                        } else {
                            bitmap = createSinglePointBitmap();
                        }
                    }
                }

                // 在 Style 中注册图片
                if (style.getImage(singleIconId) != null) {
                    // Any image already under this id is removed first so the new bitmap replaces
                    // it.
                    style.removeImage(singleIconId);
                }
                style.addImage(singleIconId, bitmap);

                // 单点图层（需 icon-size + rotate + anchor）
                SymbolLayer singleLayer = new SymbolLayer(singleLayerId, sourceId);
                // Shows only features without point_count, that is, points the source did not
                // merge.
                singleLayer.setFilter(Expression.not(Expression.has("point_count"))); // 仅非簇
                // Only a styleOptions bitmap with no SingleMarkerOptions set uses the configured
                // icon size. Every other case scales the bitmap to about 36 dp: with density 3 and
                // a 24 px bitmap, 3 × 36 / 24 gives 4.5. A density of 2 is assumed when no
                // application context exists.
                float iconSize = hasExplicitIcon && (singleMarkerOptions == null /* 外部位图分支 */)
                        ? styleOptions.getSingleIconSize()
                        : ((MapLibre.getApplicationContext() != null)
                        ? MapLibre.getApplicationContext().getResources().getDisplayMetrics().density
                        : 2.0f) * 36f / bitmap.getWidth();
                // Allowing overlap and ignoring placement keeps every single point drawn even when
                // icons collide with each other or with labels.
                singleLayer.setProperties(
                        PropertyFactory.iconImage(singleIconId),
                        PropertyFactory.iconSize(iconSize),
                        PropertyFactory.iconRotate(0f),
                        PropertyFactory.iconAnchor(anchorToString(anchorU, anchorV)),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)
                );
                style.addLayer(singleLayer);
            }
        });
    }

    private void setupClusterClickListener() {
        final MapLibreMap mlMap = getMapLibreMap();
        if (mlMap == null) {
            return;
        }
        // The listener is kept in a field so onDestroy can remove it from the map.
        mlMap.addOnMapClickListener(clickListener = new MapLibreMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(org.maplibre.android.geometry.LatLng latLng) {
                // Before the first render, or after removal, returning false leaves the click to
                // other map listeners.
                if (!isAdded) {
                    return false;
                }
                // queryRenderedFeatures works in screen pixels, so the tapped coordinate is
                // projected first.
                PointF screenPoint = mlMap.getProjection().toScreenLocation(latLng);

                // 先查询聚合点
                LatLng userLatLng = new LatLng(latLng.getLatitude(), latLng.getLongitude(), false);
                // Any exception from this query is swallowed, and the click falls through to the
                // single-point check.
                try {
                    // Only this instance's circle layer is queried, so clusters from other
                    // overlays are not reported.
                    List<Feature> clusterFeatures = mlMap.queryRenderedFeatures(screenPoint, circleLayerId);
                    if (!clusterFeatures.isEmpty()) {
                        // When several clusters lie under the tap, only the first returned feature
                        // is reported.
                        Feature cf = clusterFeatures.get(0);
                        // Falls back to the tap location when the feature has no point geometry.
                        LatLng center = userLatLng;
                        if (cf.geometry() != null && cf.geometry() instanceof Point) {
                            Point point = (Point) cf.geometry();
                            center = new LatLng(point.latitude(), point.longitude(), false);
                        }
                        // Stays -1 if the feature lacks point_count.
                        int clusterCount = -1;
                        if (cf.hasProperty("point_count")) {
                            clusterCount = cf.getNumberProperty("point_count").intValue();
                        }
                        // The item list is always empty here, because cluster members are not
                        // fetched from the source.
                        if (onClusterClickListener != null) {
                            // 图层点击不对应 Marker，传 null
                            onClusterClickListener.onClick(null, new ArrayList<>(), clusterCount, center);
                        }
                        if (centerMapToClickedMarker) {
                            // Zooms in two levels around the tapped position, not the cluster
                            // center, over 300 ms.
                            mlMap.animateCamera(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(latLng, mlMap.getCameraPosition().zoom + 2), 300);
                        }
                        // Returning true consumes the click, so the single-point check and other
                        // listeners do not see it.
                        return true;
                    }
                } catch (Exception ignored) {}

                // 再查询单点
                try {
                    // A single-point hit always reports a count of 1 and never moves the camera.
                    List<Feature> singleFeatures = mlMap.queryRenderedFeatures(screenPoint, singleLayerId);
                    if (!singleFeatures.isEmpty()) {
                        Feature sf = singleFeatures.get(0);
                        LatLng center = userLatLng;
                        if (sf.geometry() != null && sf.geometry() instanceof Point) {
                            Point point = (Point) sf.geometry();
                            center = new LatLng(point.latitude(), point.longitude(), false);
                        }
                        if (onClusterClickListener != null) {
                            onClusterClickListener.onClick(null, new ArrayList<>(), 1, center);
                        }
                        return true;
                    }
                } catch (Exception ignored) {}

                // Nothing of this overlay was hit, so the click is left to other listeners.
                return false;
            }
        });
    }

    /**
     * Builds a step on point_count. The first stop's color is the base and its threshold is
     * ignored. For example, stops (0, green), (10, yellow) and (100, red) give green below 10,
     * yellow for 10 to 99, and red from 100. Thresholds after the first must be ascending, as step
     * expressions require.
     */
    private Expression buildCircleColorExpression(ClusterStyleOptions options) {
        List<ClusterColorStop> stops = options.getCircleColorStops();
        if (stops != null && !stops.isEmpty()) {
            Expression baseColor = Expression.color(stops.get(0).getColor());
            if (stops.size() == 1) {
                return baseColor;
            }
            // 第一个阶梯作为基础颜色，其余按阈值分段
            Expression.Stop[] exprStops = new Expression.Stop[stops.size() - 1];
            for (int i = 1; i < stops.size(); i++) {
                ClusterColorStop s = stops.get(i);
                exprStops[i - 1] = Expression.stop(s.getThreshold(), Expression.color(s.getColor()));
            }
            return Expression.step(Expression.get("point_count"), baseColor, exprStops);
        }
        // 缺省蓝色
        return Expression.color(Color.parseColor("#42A5F5"));
    }

    /**
     * Mirrors the color builder: the first stop's radius is the base, and later stops switch the
     * radius at their point_count thresholds.
     */
    private Expression buildCircleRadiusExpression(ClusterStyleOptions options) {
        List<ClusterRadiusStop> stops = options.getCircleRadiusStops();
        if (stops != null && !stops.isEmpty()) {
            Expression base = Expression.literal(stops.get(0).getRadius());
            if (stops.size() == 1) {
                return base;
            }
            Expression.Stop[] exprStops = new Expression.Stop[stops.size() - 1];
            for (int i = 1; i < stops.size(); i++) {
                ClusterRadiusStop s = stops.get(i);
                exprStops[i - 1] = Expression.stop(s.getThreshold(), Expression.literal(s.getRadius()));
            }
            return Expression.step(Expression.get("point_count"), base, exprStops);
        }
        // Without stops, every cluster uses the same fixed radius.
        return Expression.literal(options.getCircleRadius());
    }

    private Bitmap createSinglePointBitmap() {
        // 用较小的像素(24px)绘制，随后通过 icon-size 调整到约 36dp
        final int px = 24;
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 蓝色填充
        paint.setColor(Color.parseColor("#42A5F5"));
        paint.setStyle(Paint.Style.FILL);
        // A radius of 10 px with a 2 px stroke centered on the edge spans 9 to 11 px from the
        // center at 12 px, so the outline stays inside the 24 px bitmap.
        float radius = px / 2f - 2;
        float cx = px / 2f;
        float cy = px / 2f;
        canvas.drawCircle(cx, cy, radius, paint);

        // 白色描边（2px）
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawCircle(cx, cy, radius, paint);

        return bitmap;
    }

    /**
     * Used where no Style is at hand; the removal runs in the callback once the style is
     * available.
     */
    private void removeFromStyle() {
        MapLibreMap mlMap = getMapLibreMap();
        if (mlMap != null) {
            mlMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(Style style) {
                    removeFromStyle(style);
                }
            });
        }
    }

    private void removeFromStyle(Style style) {
        if (style == null) {
            return;
        }
        // Layers that use the source are removed before the source, because a source still used by
        // a layer cannot be removed. Each step is wrapped on its own so a missing layer does not
        // stop the rest.
        try {
            style.removeLayer(singleLayerId);
        } catch (Exception ignored) {}
        try {
            style.removeLayer(textLayerId);
        } catch (Exception ignored) {}
        try {
            style.removeLayer(circleLayerId);
        } catch (Exception ignored) {}
        try {
            style.removeSource(sourceId);
        } catch (Exception ignored) {}
        try {
            style.removeImage(singleIconId);
        } catch (Exception ignored) {}
        // Clicks pass through until the next successful render sets this again.
        isAdded = false;
    }

    // 通过反射读取 MapController 内部的 MapLibreMap
    private MapLibreMap getMapLibreMap() {
        try {
            // Reads a private field named maplibreMap. A missing field or any reflection error
            // returns null, and callers then skip their work.
            Field field = MapController.class.getDeclaredField("maplibreMap");
            field.setAccessible(true);
            return (MapLibreMap) field.get(mapController);
        } catch (Exception e) {
            return null;
        }
    }

    // 便于保持与 MarkerOptions 形态兼容（anchor 需要根据 u,v 比例来映射为字符串）
    private static String anchorToString(float u, float v) {
        // Splits u and v into thirds: below 0.33 is left or top, above 0.66 is right or bottom,
        // and anything else is the middle. Corners are checked first, then edges, then center; for
        // example, (0.5, 1.0) gives bottom and (0.1, 0.9) gives bottom-left.
        boolean left = u < 0.33f;
        boolean right = u > 0.66f;
        boolean top = v < 0.33f;
        boolean bottom = v > 0.66f;

        if (top && left) {
            return "top-left";
        }
        if (top && right) {
            return "top-right";
        }
        if (bottom && left) {
            return "bottom-left";
        }
        if (bottom && right) {
            return "bottom-right";
        }

        if (top) {
            return "top";
        }
        if (bottom) {
            return "bottom";
        }
        if (left) {
            return "left";
        }
        if (right) {
            return "right";
        }
        return "center";
    }

    // source/layer/image id 前缀
    private static final String SOURCE_ID_PREFIX = "cluster_source_";
    private static final String CIRCLE_LAYER_ID_PREFIX = "cluster_circle_";
    private static final String TEXT_LAYER_ID_PREFIX = "cluster_text_";
    private static final String SINGLE_LAYER_ID_PREFIX = "cluster_single_";
    private static final String SINGLE_ICON_ID_PREFIX = "cluster_single_icon_";
}
