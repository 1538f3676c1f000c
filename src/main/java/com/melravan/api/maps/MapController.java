/*
 * Wraps a MapLibre MapView and its MapLibreMap behind a callback-style map API: camera moves,
 * style choice, overlays, location display and listener registration. Calls made before the map
 * object arrives are queued in pendingActions and replayed once onMapLibreReady has installed the
 * listeners and requested the base style. Each add method configures an overlay implementation,
 * has it attach itself to the map when ready, and records it in overlays. Markers, polylines and
 * polygons also go into wrapper lists that the click handler hit-tests by querying rendered
 * layers, and draggable markers into a map that the touch listener scans on each press. Location
 * fixes from a LocationSource move the location overlay, may move the camera, and are passed on to
 * location listeners.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.melravan.api.mapcore.IPoint;
import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.model.Arc;
import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.Circle;
import com.melravan.api.maps.model.CircleOptions;
import com.melravan.api.maps.model.GroundOverlay;
import com.melravan.api.maps.model.GroundOverlayOptions;
import com.melravan.api.maps.model.Heatmap;
import com.melravan.api.maps.model.HeatmapOptions;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.MyLocationStyle;
import com.melravan.api.maps.model.MyTrafficStyle;
import com.melravan.api.maps.model.NavigateArrow;
import com.melravan.api.maps.model.NavigateArrowOptions;
import com.melravan.api.maps.model.Poi;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;
import com.melravan.api.maps.model.Text;
import com.melravan.api.maps.model.TextOptions;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.TmcEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.maplibre.android.MapLibre;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

/**
 * 地图控制器。
 * <p>
 * 封装所有地图操作（相机控制、覆盖物管理、定位等），
 * 对外保持与 MELRAVAN SDK 兼容的 API。
 */
public final class MapController {

    // ========== 私有字段 ==========
    private final org.maplibre.android.maps.MapView mapView;
    /**
     * Null until onMapLibreReady runs, and set only there. Every method that reads the map either
     * checks this field (getters then return null or 0) or goes through whenReady, which queues
     * the work while it is null.
     */
    private MapLibreMap maplibreMap;
    /**
     * Built in onMapLibreReady from the map's projection and the view, so getProjection returns
     * null before the map is ready.
     */
    private Projection projection;
    private CustomRendererManager customRendererManager;
    LocationButtonView locationButton;
    ZoomControlsView zoomControls;
    /**
     * Refreshed with updateScale on every camera move and camera idle, but only while it is
     * non-null and reports itself enabled; setViewPosition also skips it when null.
     */
    ScaleControlsView scaleControls;
    /**
     * Filled only while maplibreMap is null. onMapLibreReady runs and clears it once, after which
     * whenReady never adds to it again.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    // 地图类型与状态
    private int mapType = MAP_TYPE_NORMAL;
    /**
     * Set by the first call to fireMapLoaded and never cleared, so onMapLoaded fires at most once
     * per controller, even when a later setMapType or style path loads a new style.
     */
    private boolean mapLoaded;
    /**
     * Only stored here and returned by getNeedToCenter; nothing else in this class reads it.
     */
    private boolean needToCenter = false;
    private UiSettings uiSettings;
    // 定位
    private boolean myLocationEnabled = false;
    private MyLocationOverlay myLocationOverlay;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private LocationSource.OnLocationChangedListener locationListener;
    private Location lastLocation;
    /**
     * Read on each location fix. In LOCATE mode the camera moves only on the first fix after
     * enabling; FOLLOW and ROTATE move it on every fix, and ROTATE also picks the 300 ms animation
     * when the fix has a bearing.
     */
    private int myLocationType = LOCATION_TYPE_LOCATE;

    // 监听器
    private final CopyOnWriteArrayList<OnCameraChangeListener> onCameraChangeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnMapLevelChangeListener> onMapLevelChangeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnMapTouchListener> onMapTouchListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnMyLocationChangeListener> onMyLocationChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Single-slot listeners: each setter replaces the previous one, and null disables that
     * callback.
     */
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnPOIClickListener onPOIClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    // 内部状态
    private int lastZoomLevel = Integer.MIN_VALUE;
    /**
     * One counter shared by the arc, text and navigate-arrow ids, so the numbers never repeat
     * across the three prefixes. clear does not reset it.
     */
    private int overlayCounter = 0;

    // Overlay 注册表
    private final List<OverlayImpl> overlays = new ArrayList<>();
    /**
     * The wrapper lists used for hit-testing clicks. They are scanned in insertion order and the
     * first hit wins, so when two markers overlap, the earlier-added one receives the click.
     */
    private final List<Marker> markers = new ArrayList<>();       // 使用包装的 Marker 而非 MarkerImpl
    private final List<Polyline> polylines = new ArrayList<>();   // 使用包装的 Polyline
    private final List<Polygon> polygons = new ArrayList<>();     // 使用包装的 Polygon

    // 扩展绘制
    private final List<ExtralBaseDraw> extralDraws = new ArrayList<>();

    // Marker 拖拽跟踪
    private Marker selectedMarker;
    /**
     * draggingMarker and isDragging carry one gesture's state from ACTION_DOWN through ACTION_MOVE
     * to ACTION_UP or ACTION_CANCEL in the drag touch listener. Both are reset when the gesture
     * ends.
     */
    private Marker draggingMarker;
    private boolean isDragging;

    /**
     * 定位模式：定位（仅首次定位时移动地图）。
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    /**
     * 定位模式：跟随。
     * <p>
     * 每次定位更新时地图都会移动到定位点。
     */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    /**
     * 定位模式：旋转。
     * <p>
     * 每次定位更新时地图都会移动到定位点。
     */
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    /**
     * Of these types, setMapType tells apart only MAP_TYPE_NIGHT, which selects the night style
     * URL; every other value, including an unknown one, selects the day style.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_STREETVIEW = 5;

    /**
     * UiSettings and the renderer manager are created at once, so getUiSettings works before the
     * map is ready. The map itself arrives later through getMapAsync, which hands it to
     * onMapLibreReady.
     */
    MapController(org.maplibre.android.maps.MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings(this);
        this.customRendererManager = new CustomRendererManager(mapView);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapLibreMap map) {
                onMapLibreReady(map);
            }
        });
    }

    /**
     * Builds the controller of a map fragment on the view that its delegate made, with the zoom
     * controls that the options ask for (the defaults when options is null). A view that is not a
     * MapLibre MapView is passed on as null.
     */
    static MapController forFragmentView(View view, MapOptions options) {
        MapController controller = new MapController(view instanceof org.maplibre.android.maps.MapView
                ? (org.maplibre.android.maps.MapView) view : null);
        controller.getUiSettings().setZoomControlsEnabled(
                (options != null ? options : new MapOptions()).isZoomControlsEnabled());
        return controller;
    }

    void removeOverlay(OverlayImpl overlay) {
        overlays.remove(overlay);
        // The wrappers share their overlay's id; a removed one is no longer listed, hit-tested or
        // dragged.
        String id = overlay.getId();
        markers.removeIf(m -> m.getId().equals(id));
        polylines.removeIf(p -> p.getId().equals(id));
        polygons.removeIf(p -> p.getId().equals(id));
        draggableMarkers.remove(id);
    }

    private void onMapLibreReady(MapLibreMap map) {
        // The map is stored first, so any whenReady call made from the steps below runs at once
        // instead of being queued.
        this.maplibreMap = map;
        this.projection = new Projection(map.getProjection(), this.mapView);
        // Listeners are installed before the queued actions run, so camera moves queued before
        // readiness already reach the camera-change and level listeners.
        setupListeners();

        // 注册样式加载失败监听
        if (mapView != null) {
            mapView.addOnDidFailLoadingMapListener(new org.maplibre.android.maps.MapView.OnDidFailLoadingMapListener() {
                @Override
                public void onDidFailLoadingMap(String errorMessage) {
                    // A style load failure is only logged; mapLoaded stays false, so no load
                    // callback fires for the failed style.
                    SFMLog.e("MapController","样式加载失败: " + errorMessage);
                }
            });
        }
        SFMLog.i("MapController","setStyle: " + MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_DAY));
        SFMLog.i("MapController","ak: " + SFMLog.mask(AppInfo.getKey(MapLibre.getApplicationContext())));
        // The day style is requested every time the map becomes ready, whatever mapType says. Both
        // this style-loaded callback and the did-finish-loading listener call fireMapLoaded, and
        // its guard lets only the first one through.
        map.setStyle(new Style.Builder().fromUri(MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_DAY)), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {
                        SFMLog.i("MapController","onStyleLoaded: " + style.getUri());
                        fireMapLoaded();
                    }
                }
        );
        // 执行所有延迟操作
        for (Runnable action : pendingActions) {
            // Actions run in the order they were queued. Any whenReady call made inside them runs
            // immediately because maplibreMap is already set, so the list is not changed while it
            // is being iterated.
            action.run();
        }
        pendingActions.clear();
        SFMLog.i("MapController","MapLibre AK: " + SFMLog.mask(MapLibre.getInstance(MapLibre.getApplicationContext()).getAK()));
    }

    /**
     * 封装 whenReady 逻辑，供包内其他类使用
     * @param action 操作 Runnable
     */
    void addOnReadyAction(Runnable action) {
        whenReady(action);
    }

    // 地图未就绪时缓存操作，就绪后统一执行
    private void whenReady(Runnable action) {
        // Until onMapLibreReady has set maplibreMap, actions are queued. They run once, in the
        // order added, right after the listeners are installed and the base style is requested,
        // so a queued setMapType or setMapStyleFileByPath replaces the base style.
        if (maplibreMap != null) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    private void fireMapLoaded() {
        // The guard makes repeated calls harmless: the two load signals can both arrive, and only
        // the first reaches onMapLoaded.
        if (mapLoaded) return;
        mapLoaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    private void setupListeners() {
        // 监听地图加载完成，传递 mapLoaded 状态
        if (mapView != null) {
            mapView.addOnDidFinishLoadingMapListener(new org.maplibre.android.maps.MapView.OnDidFinishLoadingMapListener() {
                @Override
                public void onDidFinishLoadingMap() {
                    fireMapLoaded();
                }
            });
        }

        maplibreMap.addOnMapClickListener(new MapLibreMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(LatLng latLng) {
                // Every hit test below works in screen pixels, so the clicked LatLng is first
                // projected back to its screen point.
                PointF screenPoint = maplibreMap.getProjection().toScreenLocation(latLng);

                // 1. 优先检测 Marker 点击
                Marker clickedMarker = null;
                for (Marker marker : markers) {
                    if (!marker.isVisible()) continue;
                    // Marker hits are found by querying the rendered layer named layer_ plus the
                    // marker id. A marker drawn under any other layer name is never hit, and a
                    // failing query counts as a miss.
                    String layerId = "layer_" + marker.getId();
                    try {
                        List<Feature> features = maplibreMap.queryRenderedFeatures(screenPoint, layerId);
                        if (!features.isEmpty()) {
                            clickedMarker = marker;
                            break;
                        }
                    } catch (Exception ignored) {
                        // 忽略
                    }
                }
                // Example: marker A has its info window open and marker B is clicked with its info
                // window enabled. A is hidden, B is shown and becomes selectedMarker. A second
                // click on B finds it shown, hides it and clears selectedMarker.
                if (clickedMarker != null) {
                    // 切换 InfoWindow 显示状态并触发回调
                    if (selectedMarker != null && selectedMarker != clickedMarker) {
                        selectedMarker.hideInfoWindow();
                    }
                    if (clickedMarker.isInfoWindowEnable() && !clickedMarker.isInfoWindowShown()) {
                        clickedMarker.showInfoWindow();
                        selectedMarker = clickedMarker;
                    } else if (clickedMarker.isInfoWindowShown()) {
                        clickedMarker.hideInfoWindow();
                        selectedMarker = null;
                    }
                    // The marker listener's return value becomes the MapLibre click result. With
                    // no listener the click counts as handled, so polylines, polygons, POIs and
                    // the plain map click are not checked.
                    if (onMarkerClickListener != null) {
                        return onMarkerClickListener.onMarkerClick(clickedMarker);
                    }
                    return true;
                }

                // A click that hit no marker closes any open info window before the other overlay
                // kinds are tested.
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker = null;
                }
                // 检测 Polyline 点击
                if (onPolylineClickListener != null) {
                    Polyline clickedPolyline = null;
                    for (Polyline polyline : polylines) {
                        if (!polyline.isVisible()) continue;
                        String layerId = "layer_" + polyline.getId();
                        try {
                            List<Feature> features = maplibreMap.queryRenderedFeatures(screenPoint, layerId);
                            if (!features.isEmpty()) {
                                clickedPolyline = polyline;
                                break;
                            }
                        } catch (Exception ignored) {
                            // 忽略
                        }
                    }
                    if (clickedPolyline != null) {
                        onPolylineClickListener.onPolylineClick(clickedPolyline);
                        return true;
                    }
                }
                // 检测 Polygon 点击（fill 层）
                if (onPolygonClickListener != null) {
                    Polygon clickedPolygon = null;
                    for (Polygon polygon : polygons) {
                        if (!polygon.isVisible()) continue;
                        // Polygons are hit-tested on their fill layer, named fill_ plus the id, so
                        // a click counts only inside the filled area.
                        String layerId = "fill_" + polygon.getId();
                        try {
                            List<Feature> features = maplibreMap.queryRenderedFeatures(screenPoint, layerId);
                            if (!features.isEmpty()) {
                                clickedPolygon = polygon;
                                break;
                            }
                        } catch (Exception ignored) {
                            // 忽略
                        }
                    }
                    if (clickedPolygon != null) {
                        onPolygonClickListener.onPolygonClick(clickedPolygon);
                        return true;
                    }
                }
                // 2. 检测 POI 点击（命中时不再触发地图点击）
                if (onPOIClickListener != null) {
                    // POI layers are found by id prefix on each click, so layers of a newly loaded
                    // style are picked up without any registration. With no style loaded, POI
                    // detection is skipped.
                    Style mapStyle = maplibreMap.getStyle();
                    if (mapStyle != null) {
                        // 查找所有 POI 层
                        List<String> poiLayerIds = new ArrayList<>();
                        for (Layer layer : mapStyle.getLayers()) {
                            String id = layer.getId();
                            if (id != null && id.startsWith("POI-")) {
                                poiLayerIds.add(id);
                            }
                        }
                        if (!poiLayerIds.isEmpty()) {
                            try {
                                // All POI layers are queried in one call, and only the first
                                // returned feature is reported.
                                List<Feature> poiFeatures = maplibreMap.queryRenderedFeatures(
                                        screenPoint, poiLayerIds.toArray(new String[0]));
                                if (!poiFeatures.isEmpty()) {
                                    Feature feature = poiFeatures.get(0);
                                    // 提取 POI 名称，依次尝试 name、name_zh、title
                                    String poiName = "";
                                    try {
                                        JsonElement nameElement = feature.getProperty("name");
                                        if (nameElement == null || nameElement.isJsonNull()) {
                                            nameElement = feature.getProperty("name_zh");
                                        }
                                        if (nameElement == null || nameElement.isJsonNull()) {
                                            nameElement = feature.getProperty("title");
                                        }
                                        if (nameElement != null && !nameElement.isJsonNull()) {
                                            poiName = nameElement.getAsString();
                                        }
                                    } catch (Exception e) {
                                        poiName = "";
                                    }
                                    // 尝试获取 POI ID
                                    String poiId = "";
                                    try {
                                        // The id is read from poiid, else from id. If neither is
                                        // usable the POI id stays an empty string.
                                        JsonElement idElement = feature.getProperty("poiid");
                                        if (idElement == null || idElement.isJsonNull()) {
                                            idElement = feature.getProperty("id");
                                        }
                                        if (idElement != null && !idElement.isJsonNull()) {
                                            poiId = idElement.getAsString();
                                        }
                                    } catch (Exception e) {
                                        // 忽略
                                    }
                                    // 获取 POI 坐标
                                    com.melravan.api.maps.model.LatLng poiLatLng =
                                            com.melravan.api.maps.model.LatLng.fromMapLibre(latLng);
                                    try {
                                        Geometry geometry = feature.geometry();
                                        if (geometry != null && "Point".equals(geometry.type())) {
                                            Point point = (Point) geometry;
                                            poiLatLng = new com.melravan.api.maps.model.LatLng(
                                                    point.latitude(), point.longitude(), false);
                                        }
                                    } catch (Exception e) {
                                        // 使用点击坐标作为备选
                                    }
                                    Poi poi = new Poi(poiName, poiLatLng, poiId);
                                    onPOIClickListener.onPOIClick(poi);
                                    // A POI hit consumes the click, so the plain map click
                                    // listener does not fire for it.
                                    return true;
                                }
                            } catch (Exception e) {
                                // 图层查询异常被忽略
                            }
                        }
                    }
                }

                // 3. 普通地图点击（POI 检测未命中或未注册时）
                if (onMapClickListener != null) {
                    // Reached only when no overlay or POI consumed the click. Returning false
                    // leaves the click unconsumed for MapLibre.
                    onMapClickListener.onMapClick(com.melravan.api.maps.model.LatLng.fromMapLibre(latLng));
                }
                return false;
            }
        });

        maplibreMap.addOnMapLongClickListener(new MapLibreMap.OnMapLongClickListener() {
            @Override
            public boolean onMapLongClick(LatLng latLng) {
                if (onMapLongClickListener != null) {
                    onMapLongClickListener.onMapLongClick(com.melravan.api.maps.model.LatLng.fromMapLibre(latLng));
                }
                // The long press is reported as consumed whether or not a listener is set.
                return true;
            }
        });

        // 相机移动中回调
        maplibreMap.addOnCameraMoveListener(new MapLibreMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // A new CameraPosition is built for every move callback, so each listener sees the
                // camera as it was in that frame.
                CameraPosition position = CameraPosition.fromMapLibre(maplibreMap.getCameraPosition());
                for (OnCameraChangeListener listener : onCameraChangeListeners) {
                    listener.onCameraChange(position);
                }
                if(null != scaleControls && scaleControls.isScaleControlsEnabled()){
                    scaleControls.updateScale();
                }
            }
        });

        // 相机停止时回调
        maplibreMap.addOnCameraIdleListener(new MapLibreMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Idle fires the finish callback first and then checks for a zoom-level change, so
                // finish listeners always run before level listeners for the same stop.
                CameraPosition position = CameraPosition.fromMapLibre(maplibreMap.getCameraPosition());
                for (OnCameraChangeListener listener : onCameraChangeListeners) {
                    listener.onCameraChangeFinish(position);
                }
                // 检测缩放等级变化
                int currentZoom = Math.round(position.zoom);
                if (currentZoom != lastZoomLevel) {
                    int oldZoom = lastZoomLevel;
                    lastZoomLevel = currentZoom;
                    if (oldZoom != Integer.MIN_VALUE) {
                        for (OnMapLevelChangeListener listener : onMapLevelChangeListeners) {
                            listener.onMapLevelChange(currentZoom);
                        }
                    }
                }
                if(null != scaleControls && scaleControls.isScaleControlsEnabled()){
                    scaleControls.updateScale();
                }
            }
        });

        // 观察者模式把触摸事件分发给注册的监听器
        if (mapView != null) {
            // setupMarkerDrag runs right after this and installs its own touch listener on the
            // same view, which replaces this one; that listener dispatches to the touch listeners
            // itself.
            mapView.setOnTouchListener((v, event) -> {
                for (OnMapTouchListener listener : onMapTouchListeners) {
                    listener.onTouch(event);
                }
                return false; // 返回 false 以便不影响地图原生手势的传递
            });
        }
        setupMarkerDrag();
    }
    /**
     * 配置 Marker 拖拽支持。
     * <p>使用地图级别的触摸监听器跟踪拖拽状态，避免每个 Marker 注册独立的触摸监听。</p>
     */
    private void setupMarkerDrag() {
        // Without a view there is no touch listener, so markers cannot be dragged.
        if (mapView == null) return;

        mapView.setOnTouchListener(new View.OnTouchListener() {
            private boolean mightBeDrag;
            private float downX, downY;
            // Worked example: a move of dx 12, dy 16 is exactly 20 pixels, not more than the
            // threshold, so no drag starts; dx 15, dy 16 is about 21.9 pixels and starts the drag.
            private static final int DRAG_THRESHOLD = 20; // 拖拽判定阈值（像素）

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 此监听器替换了地图上原有的触摸监听，需在此继续分发触摸事件
                for (OnMapTouchListener listener : onMapTouchListeners) {
                    listener.onTouch(event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point is stored for the threshold test. The event is still
                        // passed on (this case returns false), so MapLibre also sees the press.
                        downX = event.getX();
                        downY = event.getY();
                        mightBeDrag = false;
                        // 检测是否按在某个可拖拽 Marker 上
                        PointF pointF = new PointF(event.getX(), event.getY());
                        // Only markers in the draggable table are tested, and the first hit in the
                        // map's iteration order wins. That order follows the table, not z-index.
                        for (Marker marker : draggableMarkers.values()) {
                            if (marker.isDraggable() && marker.isVisible()) {
                                String layerId = "layer_" + marker.getId();
                                try {
                                    List<Feature> features = maplibreMap.queryRenderedFeatures(
                                            pointF, layerId);
                                    if (!features.isEmpty()) {
                                        mightBeDrag = true;
                                        draggingMarker = marker;
                                        break;
                                    }
                                } catch (Exception ignored) {
                                    // 忽略
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The threshold test runs only until the drag has started; after that,
                        // every move goes straight to the position update below.
                        if (mightBeDrag && draggingMarker != null && !isDragging) {
                            float dx = event.getX() - downX;
                            float dy = event.getY() - downY;
                            double distance = Math.sqrt(dx * dx + dy * dy);
                            if (distance > DRAG_THRESHOLD) {
                                isDragging = true;
                                if (onMarkerDragListener != null) {
                                    onMarkerDragListener.onMarkerDragStart(draggingMarker);
                                }
                                // 禁用地图拖动
                                maplibreMap.getUiSettings().setScrollGesturesEnabled(false);
                            }
                        }
                        if (isDragging && draggingMarker != null) {
                            // 将屏幕坐标转换为地理坐标，更新 Marker 位置
                            com.melravan.api.maps.model.LatLng latLng = com.melravan.api.maps.model.LatLng.fromMapLibre(
                                    maplibreMap.getProjection().fromScreenLocation(
                                            new PointF(event.getX(), event.getY())));
                            // The marker follows the finger: the current screen point is projected
                            // to a map coordinate on each move.
                            draggingMarker.setPosition(latLng);

                            if (onMarkerDragListener != null) {
                                onMarkerDragListener.onMarkerDrag(draggingMarker);
                            }
                            // Consuming drag moves keeps them away from MapLibre's gesture
                            // handling.
                            return true; // 消耗事件，阻止地图拖动
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A finished drag reports onMarkerDragEnd, restores scrolling, clears the
                        // state, and consumes the up event, so MapLibre does not also treat it as
                        // a tap.
                        if (isDragging && draggingMarker != null) {
                            if (onMarkerDragListener != null) {
                                onMarkerDragListener.onMarkerDragEnd(draggingMarker);
                            }
                            // 重新启用地图拖动
                            maplibreMap.getUiSettings().setScrollGesturesEnabled(true);
                            isDragging = false;
                            draggingMarker = null;
                            return true;
                        }
                        // A press that never passed the threshold ends here and returns false, so
                        // MapLibre handles it as an ordinary tap and the click path can still
                        // select the marker.
                        mightBeDrag = false;
                        draggingMarker = null;
                        break;
                }
                return false;
            }
        });
    }

    // ========== 相机控制 ==========
    /** 获取当前地图相机的位置信息。 */
    public final CameraPosition getCameraPosition() {
        if (maplibreMap == null) {
            SFMLog.w("MapController","getCameraPosition: maplibreMap 未就绪");
            // Callers get null, not a default position, before the map is ready.
            return null;
        }
        return CameraPosition.fromMapLibre(maplibreMap.getCameraPosition());
    }

    /** 将相机立即设置到 {@link CameraUpdate} 指定的位置，无动画。 */
    public final void moveCamera(final CameraUpdate update) {
        // A null update is ignored; the other camera methods have no such check.
        if (update == null) return;
        whenReady(() -> {
            // 处理 ScrollByUpdate
            if (update.getMapLibreUpdate() instanceof CameraUpdateFactory.ScrollByUpdate) {
                CameraUpdateFactory.ScrollByUpdate scrollByUpdate =
                        (CameraUpdateFactory.ScrollByUpdate) update.getMapLibreUpdate();
                maplibreMap.scrollBy(scrollByUpdate.xPixel, scrollByUpdate.yPixel);
            } else {
                maplibreMap.moveCamera(update.getMapLibreUpdate());
            }
        });
    }

    /** 平滑移动地图。 */
    public final void animateCamera(final CameraUpdate update) {
        // Uses MapLibre's default animation duration. Like every whenReady call, it is queued
        // before readiness and replayed when the map arrives.
        whenReady(() -> maplibreMap.animateCamera(update.getMapLibreUpdate()));
    }

    /** 平滑移动地图，支持动画回调。 */
    public final void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
        whenReady(() -> maplibreMap.animateCamera(update.getMapLibreUpdate(), toMapLibreCallback(callback)));
    }

    /** 平滑移动地图，支持自定义动画时长和回调。 */
    public final void animateCamera(final CameraUpdate update, final long durationMs, final CancelableCallback callback) {
        // The duration is narrowed to int for MapLibre; values above Integer.MAX_VALUE
        // milliseconds do not keep their value through the cast.
        whenReady(() -> maplibreMap.animateCamera(update.getMapLibreUpdate(), (int) durationMs, toMapLibreCallback(callback)));
    }

    /** 停止地图相机动画。 */
    public final void stopAnimation() {
        // Cancels any running camera transition on the map.
        whenReady(() -> maplibreMap.cancelTransitions());
    }

    /** 设置地图可达到的最大缩放值。 */
    public final void setMaxZoomLevel(float maxZoom) {
        // The limits are set as MapLibre zoom preferences, and getMaxZoomLevel and getMinZoomLevel
        // then read the map's current limits.
        whenReady(() -> maplibreMap.setMaxZoomPreference(maxZoom));
    }

    /** 设置地图可达到的最小缩放值。 */
    public final void setMinZoomLevel(float minZoom) {
        whenReady(() -> maplibreMap.setMinZoomPreference(minZoom));
    }

    /** 获取地图的最大缩放等级。 */
    public final float getMaxZoomLevel() {
        if (maplibreMap == null) {
            SFMLog.w("MapController","getMaxZoomLevel: maplibreMap 未就绪");
            // Before the map is ready both zoom getters return 0 instead of a real limit.
            return 0f;
        }
        return (float) maplibreMap.getMaxZoomLevel();
    }

    /** 获取地图的最小缩放等级。 */
    public final float getMinZoomLevel() {
        if (maplibreMap == null) {
            SFMLog.w("MapController","getMinZoomLevel: maplibreMap 未就绪");
            return 0f;
        }
        return (float) maplibreMap.getMinZoomLevel();
    }

    /** 设置地图中心点。 */
    public void setMapCenter(com.melravan.api.maps.model.LatLng coordinate) {
        if (coordinate != null) {
            // Goes through moveCamera, so a call before readiness is queued; a null coordinate
            // does nothing.
            moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        }
    }

    /** 设置地图手势的焦点屏幕坐标。 */
    public void setPointToCenter(int x, int y) {
        // Sets the focal point that MapLibre uses for gestures, in screen pixels.
        whenReady(() -> maplibreMap.getUiSettings().setFocalPoint(new PointF(x, y)));
    }

    /** 获取当前地图中心纬度处每像素对应的米数。 */
    public float getScalePerPixel() {
        if (maplibreMap == null) {
            SFMLog.w("MapController","getScalePerPixel: maplibreMap 未就绪");
            return 0f;
        }
        // Meters per pixel depend on latitude, so the value is taken at the latitude of the
        // current camera target.
        double metersPerPixel = maplibreMap.getProjection().getMetersPerPixelAtLatitude(
                getCameraPosition().target.latitude
        );
        return (float) metersPerPixel;
    }

    // ========== 地图类型 ==========
    /** 获取当前地图类型。 */
    public final int getMapType() {
        // Returns the type last requested, even if its style has not been applied yet.
        return mapType;
    }

    /** 设置地图类型。 */
    public final void setMapType(int type) {
        // The stored type and the style URL are fixed at call time; only applying the style waits
        // for the map.
        this.mapType = type;
        String styleUrl;
        if (type == MAP_TYPE_NIGHT) {
            styleUrl = MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_NIGHT);
        } else {
            styleUrl = MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_DAY);
        }
        whenReady(() -> maplibreMap.setStyle(
                new Style.Builder()
                        .fromUri(styleUrl)
        ));
    }

    /** 通过样式地址设置地图样式。 */
    public void setMapStyleFileByPath(String stylePath, String styleId) {
        // A null path is ignored and the current style stays.
        if(null == stylePath) {
            return;
        }
        whenReady(() -> maplibreMap.setStyle(new Style.Builder()
                .fromUri(stylePath)));
    }

    // ========== 转动 ==========
    /** 设置2D地图旋转手势是否打开。 */
    public final void set2DMapRotateEnable(boolean enabled) {
        whenReady(() -> maplibreMap.getUiSettings().setRotateGesturesEnabled(enabled));
    }

    /** 重新绘制地图。 */
    public void reloadMap() {
        if (mapView != null) {
            // Calls the view's onStart lifecycle method directly; nothing else is reloaded here.
            mapView.onStart();
        }
    }

    // ========== 交通流量 ==========
    private MyTrafficStyle trafficStyle;

    /** 设置实时交通样式。 */
    public void setMyTrafficStyle(MyTrafficStyle trafficStyle) {
        // The style is only stored and returned by getMyTrafficStyle.
        this.trafficStyle = trafficStyle;
    }

    /** 返回实时路况样式。 */
    public MyTrafficStyle getMyTrafficStyle() {
        return trafficStyle;
    }

    // ========== 覆盖物 —— Marker ==========

    /** 将 MarkerOptions 转换并添加到地图，返回包装的 Marker。 */
    public final Marker addMarker(MarkerOptions options) {
        SymbolMarkerImpl impl = new SymbolMarkerImpl();
        // The implementation is fully configured before it is attached, so addToMap draws it with
        // its final properties.
        impl.setPosition(options.getPosition());
        impl.setTitle(options.getTitle());
        impl.setSnippet(options.getSnippet());
        if (options.getIcon() != null) {
            impl.setIcon(options.getIcon());
        }
        impl.setPeriod(options.getPeriod());
        if (options.getIcons() != null && !options.getIcons().isEmpty()) {
            impl.setIcons(options.getIcons());
        }
        impl.setAnchor(options.getAnchorU(), options.getAnchorV());
        // Rotation always starts at 0 here; options carry no angle for this call.
        impl.setRotateAngle(0);
        impl.setZIndex(options.getZIndex());
        impl.setVisible(options.isVisible());
        impl.setFlat(options.isFlat());
        impl.setDraggable(options.isDraggable());
        impl.setInfoWindowEnable(options.isInfoWindowEnable());
        // The controller is handed over before addToMap, so the marker can reach back into this
        // class, for example through syncDraggableState.
        impl.setMapController(this);
        // Attaching waits for the map, but the wrapper is returned at once, so callers can hold
        // and configure a marker before the map is ready.
        whenReady(() -> impl.addToMap(maplibreMap, mapView));

        Marker marker = new Marker(impl);
        // Registering the wrapper makes the marker clickable through the hit-test loop and visible
        // to getMapScreenMarkers.
        markers.add(marker);
        overlays.add(impl);
        // 只把可拖拽 Marker 登记到拖拽表
        if (options.isDraggable()) {
            draggableMarkers.put(marker.getId(), marker);
        }
        return marker;
    }
    /** 可拖拽 Marker 映射，key=overlayId，避免遍历全部 markers */
    private final Map<String, Marker> draggableMarkers = new ConcurrentHashMap<>();

    /**
     * Marker 拖拽状态变化时同步注册表。
     *
     * @param impl    MarkerImpl
     * @param enabled 是否可拖拽
     */
    void syncDraggableState(SymbolMarkerImpl impl, boolean enabled) {
        // Turning dragging on looks the wrapper up by id in markers. For an id not yet in markers
        // it records nothing, so a draggable marker enters the table at creation only through
        // addMarker's own put.
        String id = impl.getId();
        if (enabled) {
            // 遍历查找匹配的 Marker 包装对象
            for (Marker m : markers) {
                if (m.getId().equals(id)) {
                    draggableMarkers.put(id, m);
                    return;
                }
            }
        } else {
            draggableMarkers.remove(id);
        }
    }

    /** 批量添加 Marker。 */
    public final ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        // A null list gives an empty result. Markers are added one by one through addMarker, and
        // the result keeps the input order.
        if (options == null) return added;
        for (MarkerOptions opt : options) {
            added.add(addMarker(opt));
        }
        return added;
    }

    // ========== 覆盖物 —— Polyline ==========

    /** 将 PolylineOptions 转换并添加到地图，返回包装的 Polyline。 */
    public final Polyline addPolyline(PolylineOptions options) {
        // Points, color and width are given to the constructor; the remaining properties are set
        // before addToMap runs.
        PolylineImpl impl = new PolylineImpl(options.getPoints(), options.getColor(), options.getWidth());
        impl.setMapController(this);
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setDottedLine(options.isDottedLine());
        impl.setGeodesic(options.isGeodesic());

        // 渐变色
        if (options.isUseGradient() && options.getColorValues() != null) {
            impl.setGradientColors(options.getColorValues());
        }
        // 透明度
        impl.setTransparency(0);
        // 多段渐变
        if (options.getMultiLines() != null && !options.getMultiLines().isEmpty()) {
            impl.setMultiLine(options.getMultiLines());
        }

        // 使用纹理
        impl.setUseTexture(options.isUseTexture());
        // A custom texture is applied only when it has a bitmap.
        if (options.getCustomTexture() != null && options.getCustomTexture().getBitmap() != null) {
            impl.setCustomTexture(options.getCustomTexture().getBitmap());
        }
        whenReady(() -> impl.addToMap(maplibreMap, mapView));

        // Polylines join the hit-test list so the polyline click listener can find them.
        Polyline line = new Polyline(impl);
        polylines.add(line);
        overlays.add(impl);
        return line;
    }

    // ========== 覆盖物 —— Polygon ==========

    /** 将 PolygonOptions 转换并添加到地图，返回包装的 Polygon。 */
    public final Polygon addPolygon(PolygonOptions options) {
        // Holes and outer ring go to the constructor together; the fill layer this creates is the
        // one the polygon click test queries.
        PolygonImpl impl = new PolygonImpl(
                options.getPoints(), options.getHoles(),
                options.getFillColor(), options.getStrokeColor(), options.getStrokeWidth());
        impl.setMapController(this);
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));

        Polygon polygon = new Polygon(impl);
        polygons.add(polygon);
        overlays.add(impl);
        return polygon;
    }

    // ========== 覆盖物 —— Circle ==========

    /** 将 CircleOptions 转换并添加到地图，返回 Circle。 */
    public final Circle addCircle(CircleOptions options) {
        // Circles go only into overlays, not into any hit-test list, so clicks on them reach no
        // overlay listener.
        CircleImpl circleImpl = new CircleImpl(
                options.getCenter(), options.getRadius(),
                options.getStrokeWidth(), options.getStrokeColor(),
                options.getFillColor(), options.getZIndex(), options.isVisible());
        circleImpl.setMapController(this);
        whenReady(() -> circleImpl.addToMap(maplibreMap, mapView));
        this.overlays.add(circleImpl);
        return new Circle(circleImpl);
    }

    // ========== 覆盖物 —— Arc ==========

    /** 将 ArcOptions 转换并添加到地图，返回 Arc。 */
    public final Arc addArc(ArcOptions options) {
        // 通过三点计算弧线点集
        List<com.melravan.api.maps.model.LatLng> points = buildArcPoints(options);
        // 使用 GenericOverlayImpl 以 LineString 作为底层
        GenericOverlayImpl impl = new GenericOverlayImpl(
                "arc-" + (overlayCounter++),
                GenericOverlayImpl.Type.ARC,
                points,
                options.getStrokeColor(), options.getStrokeWidth());
        impl.setMapController(this);
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new Arc(impl);
    }

    // ========== 覆盖物 —— Text ==========

    /** 将 TextOptions 转换并添加到地图，返回 Text。 */
    public final Text addText(TextOptions options) {
        // Text goes only into overlays, so clicks on it fall through to POI or map click handling.
        GenericOverlayImpl impl = new GenericOverlayImpl(
                "text-" + (overlayCounter++),
                options.getText(),
                options.getPosition(),
                options.getTextColor(),
                options.getFontSize(),
                options.getRotation(),
                options.getBackgroundColor(),
                options.getAlign());
        impl.setMapController(this);
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new Text(impl);
    }

    // ========== 覆盖物 —— NavigateArrow ==========

    /** 将 NavigateArrowOptions 转换并添加到地图，返回包装的 NavigateArrow。 */
    public final NavigateArrow addNavigateArrow(NavigateArrowOptions options) {
        GenericOverlayImpl impl = new GenericOverlayImpl(
                "navi-" + (overlayCounter++),
                GenericOverlayImpl.Type.NAVIGATE_ARROW,
                options.getPoints(),
                options.getTopColor(),
                options.getWidth());
        // The side color is not a constructor argument and is set afterwards.
        impl.setSideColor(options.getSideColor());
        impl.setMapController(this);
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new NavigateArrow(impl);
    }

    // ========== 覆盖物 —— GroundOverlay ==========

    /** 将 GroundOverlayOptions 添加到地图，返回包装的 GroundOverlay。 */
    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlayImpl impl = new GroundOverlayImpl();
        impl.setMapController(this);
        if (options.getImage() != null && options.getImage().getBitmap() != null) {
            impl.setBitmap(options.getImage().getBitmap());
        }
        // Bounds take precedence over a position. If neither is given, the overlay keeps its
        // default placement.
        if (options.getBounds() != null) {
            impl.setBounds(options.getBounds());
        } else if (options.getLocation() != null) {
            impl.setPosition(options.getLocation());
            impl.setDimensions(options.getWidth(), options.getHeight());
        }
        impl.setTransparency(options.getTransparency());
        impl.setBearing(options.getBearing());
        impl.setZIndex(options.getZIndex());
        impl.setVisible(options.isVisible());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new GroundOverlay(impl);
    }

    // ========== 覆盖物 —— Heatmap ==========

    /** 将 HeatmapOptions 添加到地图，返回包装的 Heatmap。 */
    public final Heatmap addHeatmapOverlay(HeatmapOptions options) {
        HeatmapImpl impl = new HeatmapImpl();
        impl.setMapController(this);
        // All heatmap parameters are copied from the options before attaching.
        impl.setData(options.getData());
        impl.setRadius(options.getRadius());
        impl.setGradient(options.getGradient());
        impl.setOpacity(options.getOpacity());
        impl.setType(options.getType());
        impl.setCellSize(options.getCellSize());
        impl.setZIndex(options.getZIndex());
        impl.setVisible(options.isVisible());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new Heatmap(impl);
    }

    // ========== 覆盖物 —— TileOverlay ==========

    /** 将 TileOverlayOptions 添加到地图，返回包装的 TileOverlay。 */
    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        // The tile provider is fixed at construction; fade-in, visibility and z-index are applied
        // before addToMap.
        TileOverlayImpl impl = new TileOverlayImpl(options.getTileProvider());
        impl.setMapController(this);
        impl.setFadeIn(options.isFadeIn());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        whenReady(() -> impl.addToMap(maplibreMap, mapView));
        overlays.add(impl);
        return new TileOverlay(impl);
    }

    // ========== Marker 管理 ==========

    /** 返回所有可见的 Marker。 */
    public final List<Marker> getMapScreenMarkers() {
        // Filters on visibility only; markers outside the current viewport are still returned.
        List<Marker> screenMarkers = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                screenMarkers.add(marker);
            }
        }
        return screenMarkers;
    }

    /** 获取最大的 Marker zIndex。 */
    public final float maxMarkerZIndex() {
        // Starting at 0 means that when every marker has a negative z-index the result is 0. Only
        // SymbolMarkerImpl overlays are counted.
        float max = 0;
        for (OverlayImpl overlay : overlays) {
            if (overlay instanceof SymbolMarkerImpl) {
                max = Math.max(max, ((SymbolMarkerImpl) overlay).getZIndex());
            }
        }
        return max;
    }

    /** 按 zIndex 重排所有 Overlay。 */
    final void reorderAllByZIndex() {
        // Sorting a copy leaves the insertion order of overlays unchanged.
        List<OverlayImpl> sorted = new ArrayList<>();
        for (OverlayImpl o : overlays) {
            sorted.add(o);
        }
        // The sort is stable, so equal z-indexes keep their insertion order. Example: z-indexes 3,
        // 1, 2 are brought to front in the order 1, 2, 3, leaving the z-index 3 overlay on top.
        Collections.sort(sorted, new Comparator<OverlayImpl>() {
            @Override
            public int compare(OverlayImpl a, OverlayImpl b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        // 从底到顶依次移到顶部
        for (OverlayImpl o : sorted) {
            o.bringToFront();
        }
    }

    // ========== 清理 ==========

    /** 从地图移除所有覆盖物。 */
    public final void clear() {
        // 复制一份列表再遍历，避免并发修改
        List<OverlayImpl> copy = new ArrayList<>(overlays);
        // Each overlay removes its own drawing from the map.
        for (OverlayImpl o : copy) {
            o.remove();
        }
        // The registries are emptied after the loop regardless of what remove did to them.
        overlays.clear();
        markers.clear();
        polylines.clear();
        polygons.clear();
        draggableMarkers.clear();
        // Extra drawables are cleared too. The location overlay is not in overlays, so clear
        // leaves it in place.
        clearExtralDraw();
    }

    /** 移除地图上所有覆盖物，但可选保留定位指示点。 */
    public final void clear(boolean keepMyLocation) {
        // The location overlay is attached again only when it exists and location display is on;
        // otherwise this is a plain clear.
        if (keepMyLocation && myLocationOverlay != null && myLocationEnabled) {
            clear();
            // 重新添加定位覆盖物
            whenReady(() -> myLocationOverlay.addToMap(maplibreMap, mapView));
        } else {
            clear();
        }
    }

    // ========== 定位 ==========

    /** 是否启用定位图层。 */
    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** 设置是否可以显示定位图层。 */
    public final void setMyLocationEnabled(boolean enabled) {
        // The flag is set before the source check, so enabling without a source leaves it true and
        // a later setLocationSource completes the enable.
        myLocationEnabled = enabled;
        if (enabled) {
            if (locationSource == null) {
                SFMLog.w("MapController","setMyLocationEnabled(true) 但未设置 LocationSource，定位不会生效");
                return;
            }
            // The overlay is created only when the map is ready, and a style set earlier through
            // setMyLocationStyle is applied to it before it is attached.
            if (myLocationOverlay == null) {
                whenReady(() -> {
                    myLocationOverlay = new MyLocationOverlay(maplibreMap, MapController.this);
                    if (myLocationStyle != null) {
                        myLocationOverlay.setStyle(myLocationStyle);
                    }
                    myLocationOverlay.addToMap(maplibreMap, mapView);
                });
            }
            // 使用单一字段保存监听器，便于释放
            if (locationListener == null) {
                // One listener object is created and reused across enable calls, so the source is
                // always activated with the same instance.
                locationListener = new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location == null) return;
                        // A fix counts as first when no fix is stored; disabling clears the stored
                        // fix, so the first fix after re-enabling moves the camera again.
                        boolean isFirstLocation = (lastLocation == null);
                        lastLocation = location;
                        if (myLocationOverlay != null) {
                            // Updates the overlay when it exists; a fix that arrives before the
                            // overlay is created only updates the stored location and the camera.
                            myLocationOverlay.setCentAndRadius(location);
                        }
                        // 首次定位移动相机，或跟随/旋转模式
                        if (isFirstLocation || myLocationType == LOCATION_TYPE_MAP_FOLLOW
                                || myLocationType == LOCATION_TYPE_MAP_ROTATE) {
                            // In LOCATE mode only the first fix moves the camera; later fixes
                            // leave the camera wherever the user put it.
                            moveCameraToLocation(location);
                        }
                        // 触发位置变化回调
                        for (OnMyLocationChangeListener listener : onMyLocationChangeListeners) {
                            listener.onMyLocationChange(location);
                        }
                    }
                };
            }
            // The source is activated on each enable call that has a source.
            locationSource.activate(locationListener);
        } else {
            if (locationSource != null) {
                // Disabling stops the source and removes the overlay from the map, but keeps the
                // overlay object, so a later enable reuses it.
                locationSource.deactivate();
            }
            if (myLocationOverlay != null) {
                myLocationOverlay.remove();
            }
            lastLocation = null;
        }
    }

    /** 获取当前定位点信息。 */
    public final Location getMyLocation() {
        // Returns the raw fix from the source, or null when there has been none since location
        // display was last enabled.
        return lastLocation;
    }

    /** 设置定位源。 */
    public final void setLocationSource(LocationSource locationSource) {
        // The previous source is stopped only if it was active, that is, while location display is
        // on.
        if (this.myLocationEnabled && this.locationSource != null) {
            this.locationSource.deactivate();
        }
        this.locationSource = locationSource;
        if (this.myLocationEnabled && locationSource != null) {
            // The enable path builds the overlay and the listener if an earlier enable found no
            // source, then activates this one.
            setMyLocationEnabled(true);
        }
    }

    /** 设置定位图层样式。 */
    public final void setMyLocationStyle(MyLocationStyle style) {
        // The style is kept so an overlay created later gets it; an existing overlay is restyled
        // at once.
        this.myLocationStyle = style;
        if (myLocationOverlay != null) {
            myLocationOverlay.setStyle(style);
        }
    }

    /** 设置用户的定位模式。 */
    public final void setMyLocationType(int type) {
        // Takes effect from the next location fix; the camera is not moved now.
        this.myLocationType = type;
    }

    /** 设置定位图标的旋转角度。 */
    public final void setMyLocationRotateAngle(float angle) {
        if (myLocationOverlay != null) {
            // Before the overlay exists the angle is dropped, not stored.
            myLocationOverlay.setBearing(angle);
        }
    }

    /** 将地图中心移动到定位点。 */
    public void moveCameraToMyLocation() {
        // Without a stored fix nothing happens.
        if (lastLocation != null) {
            moveCameraToLocation(lastLocation);
        }
    }

    /**
     * 移动相机到指定定位点，保持当前缩放等级。
     * <p>
     * 旋转模式且定位带方向时使用 300ms 动画，其他情况使用默认动画。
     */
    private void moveCameraToLocation(Location location) {
        // A null location is ignored.
        if (location == null) return;
        // A fix before the map is ready has no camera to keep the zoom of, so the move waits.
        if (maplibreMap == null) {
            whenReady(() -> moveCameraToLocation(location));
            return;
        }
        // The fix is converted with GcjCoordConverter.wgs84ToGcj02 before it becomes the camera
        // target.
        com.melravan.api.maps.model.LatLng target = GcjCoordConverter.wgs84ToGcj02(
                location.getLatitude(), location.getLongitude());
        // The current zoom is kept, so following the user never changes the zoom level.
        float zoom = getCameraPosition().zoom;
        // Rotate mode with a bearing uses a fixed 300 ms animation built directly with MapLibre's
        // factory; only the target and zoom are animated, not the bearing.
        if (myLocationType == LOCATION_TYPE_MAP_ROTATE && location.hasBearing()) {
            whenReady(() -> maplibreMap.animateCamera(
                    org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(target.toMapLibre(), zoom),
                    300));
        } else {
            // Other cases use animateCamera with MapLibre's default duration.
            animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }



    // ========== UiSettings ==========

    /** 返回地图UI设置对象。 */
    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** 返回地图转换对象Projection，用于屏幕坐标和地理坐标转换。 */
    public final Projection getProjection() {
        // Null until the map is ready.
        return projection;
    }

    /** 获取 MapLibreMap 实例（内部使用）。 */
    MapLibreMap getMapLibreMap() {
        return maplibreMap;
    }

    /** 获取 MapView 实例（内部使用）。 */
    org.maplibre.android.maps.MapView getMapLibreMapView() {
        return mapView;
    }

    /** 设置控件位置。 */
    public void setViewPosition(int type, int x, int y) {
        UiSettings uiSettings = getUiSettings();
        if (uiSettings == null) return;
        // Compass and logo positions become the left and top margins, with right and bottom set to
        // 0; zoom and scale controls move only if their views exist. Other type values are
        // ignored.
        switch (type) {
            case MapOptions.POSITION_ZOOMCONTROLLER: // 缩放按钮位置
                if (zoomControls != null) {
                    zoomControls.setPosition(x, y);
                }
                break;
            case MapOptions.POSITION_COMPASS: // 指南针位置
                uiSettings.setCompassMargins(x,y,0,0);
                break;
            case MapOptions.POSITION_LOGO: // Logo 位置
                uiSettings.setLogoMargins(x,y,0,0);
                break;
            case MapOptions.POSITION_SCALE: // 比例尺位置
                if (scaleControls != null) {
                    scaleControls.setPosition(x, y);
                }
                break;
        }
    }

    /** 设置控件图标。 */
    public void setViewBitmap(int type, Bitmap[] bitmaps) {
        UiSettings uiSettings = getUiSettings();
        // Nothing happens for a null or empty array.
        if (uiSettings == null || bitmaps == null || bitmaps.length == 0) return;
        // type=1 对应指南针图标
        if (type == MapOptions.POSITION_COMPASS && bitmaps[0] != null) {
            uiSettings.setCompassImage(new BitmapDrawable(
                    MapLibre.getApplicationContext().getResources(), bitmaps[0]));
        }
    }

    /** 设置是否需要居中地图。 */
    public void setNeedToCenter(boolean needToCenter) {
        this.needToCenter = needToCenter;
    }

    /** 返回是否需要居中地图。 */
    public boolean getNeedToCenter() {
        return needToCenter;
    }

    // ========== 扩展绘制 ==========

    /** 添加扩展绘制物。 */
    public final ExtralBaseDraw addExtralDraw(ExtralBaseDraw draw) {
        if (draw == null) return null;
        // The drawable attaches itself through this controller before it is recorded for clearing.
        draw.addToMap(this);
        extralDraws.add(draw);
        return draw;
    }

    /** 从地图上移除扩展绘制物。 */
    public final void removeExtralDraw(ExtralBaseDraw draw) {
        if (draw == null) return;
        // Removed from the map first, then forgotten.
        draw.remove();
        extralDraws.remove(draw);
    }

    /** 移除所有扩展绘制物。 */
    public final void clearExtralDraw() {
        for (ExtralBaseDraw draw : extralDraws) {
            draw.remove();
        }
        extralDraws.clear();
    }

    // ========== 自定义渲染 ==========

    /** 设置自定义绘制接口，替换已有的全部接口。 */
    public void setCustomRenderer(CustomRenderer renderer) {
        // Clearing first makes this a replace; null leaves no renderer at all.
        customRendererManager.clear();
        if (renderer != null) {
            customRendererManager.add(renderer);
        }
    }

    /** 添加自定义绘制接口。 */
    public void addCustomRenderer(CustomRenderer renderer) {
        if (renderer != null) {
            customRendererManager.add(renderer);
        }
    }

    /** 移除自定义绘制接口。 */
    public void removeCustomRenderer(CustomRenderer renderer) {
        customRendererManager.remove(renderer);
    }

    /** 清除所有自定义绘制接口。 */
    public void clearCustomRenderer() {
        customRendererManager.clear();
    }

    /** 设置自定义绘制时机。 */
    public void drawCustomRenderTime(int renderTime) {
        this.customRenderTime = renderTime;
    }

    private int customRenderTime = 4;

    // ========== 截图与缓存 ==========

    /** 获取地图屏幕截图。 */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        whenReady(() -> {
            // The snapshot callback fires when MapLibre has the image ready.
            maplibreMap.snapshot(new MapLibreMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    if (listener != null) {
                        // This class always uses the two-argument callback, with status 1.
                        listener.onMapScreenShot(bitmap, 1);
                    }
                }
            });
        });
    }

    /** 清除地图缓存数据（空实现）。 */
    public void removecache() {
    }

    /** 清除地图缓存数据，直接回调清除完成。 */
    public void removecache(final OnCacheRemoveListener listener) {
        if (listener != null) {
            listener.onRemoveCacheFinish(true);
        }
    }

    // ========== tmc ==========

    /** 添加 tmc 点击监听（空实现）。 */
    public final void setOnTmcEventClickListener(OnTmcEventClickListener listener) {
    }

    // ========== 其他 ==========

    /** 请求刷新地图。 */
    public void runOnDrawFrame() {
        // Asks MapLibre to draw another frame.
        whenReady(() -> maplibreMap.triggerRepaint());
    }

    /** 是否开启渲染调试显示。 */
    public void setGlRenderDebugVisible(boolean visible) {
        // Toggles MapLibre's own debug overlay.
        whenReady(() -> maplibreMap.setDebugActive(visible));
    }

    /** 获取地图帧绘制耗时（空数组）。 */
    public long[] getMapFrameDrawDurations() {
        return new long[0];
    }

    /** 城市限行点。 */
    public void enableCityRestrictionPoints() {
    }

    /** 城市限行点。 */
    public void displayCityRestrictionPoint() {
    }

    /** 城市限行点。 */
    public void hideCityRestrictionPoint() {
    }

    /** 城市限行点。 */
    public void clearCityRestrictionPoint() {
    }

    /** 返回当前是否处于限行模式。 */
    public boolean isRestrictionEnabled() {
        return false;
    }

    /** 设置是否处于限行模式。 */
    public void setRestrictionEnabled(boolean enabled) {
    }

    /** 是否加载离线数据（空实现）。 */
    public final void setLoadOfflineData(boolean enabled) {
    }

    /** 添加网格监听器（空实现）。 */
    public void setGridUrlListener(GridUrlListener listener) {
    }

    /** 导出 mapcore 数据。 */
    public void dumpMapCoreData() {
    }

    /** 导出 GL 线数据。 */
    public void dumpGlLineData() {
    }

    /** 自定义类型（空实现）。 */
    public final void setCustomType() {
    }

    /** 开启或关闭实时交通图层。 */
    public void setTrafficEnabled(boolean enabled) {
    }

    /** 返回当前是否显示了实时交通图层。 */
    public final boolean isTrafficEnabled() {
        return false;
    }

    /** 经纬度转换为地理坐标（空实现）。 */
    public void latLon2Geo(double lat, double lng, IPoint point) {
    }

    /** 是否显示地图文字。 */
    public void showMapText(boolean show) {
    }

    /** 获取地图文字的 zIndex。 */
    public final int getMapTextZIndex() {
        return 0;
    }

    /** 设置地图文字的 zIndex。 */
    public final void setMapTextZIndex(int zIndex) {
    }

    /** 设置货车参数。 */
    public void setTruckParam(Map<String, String> params) {
    }

    /** 注销传感器监听。 */
    public final void unregisterSensorListener() {
    }

    /** 设置参数。 */
    public void setParameter(String key, boolean value) {
    }

    /** 设置参数。 */
    public void setParameter(String key, Object value) {
    }

    /** 设置地图调试名称。 */
    public void setMapDebugName(String name) {
    }

    /** 设置地图样式类型。 */
    public void setMapStyleType(int type) {
    }

    /** 判断屏幕点是否为 POI（空实现）。 */
    public final boolean isPOIByPoint(android.graphics.Point point) {
        return false;
    }

    /** 是否启用蜂窝区域。 */
    public final boolean isCellZonesEnabled() {
        return false;
    }

    // ========== 辅助 ==========

    /** 构建圆弧的 LatLng 点集（通过三点确定圆弧）。 */
    List<com.melravan.api.maps.model.LatLng> buildArcPoints(ArcOptions options) {
        // Longitude is used as x and latitude as y, so the arc is a circle in plain degree space,
        // not a great-circle path.
        List<com.melravan.api.maps.model.LatLng> pts = new ArrayList<>();
        com.melravan.api.maps.model.LatLng start = options.getStartPoint();
        com.melravan.api.maps.model.LatLng end  = options.getEndPoint();
        com.melravan.api.maps.model.LatLng mid  = options.getPoint();
        // A missing start or end gives an empty list; a missing middle point gives a straight
        // two-point line.
        if (start == null || end == null) return pts;
        if (mid == null) {
            pts.add(start);
            pts.add(end);
            return pts;
        }
        // 三点共圆求圆心
        double x1 = start.longitude, y1 = start.latitude;
        double x2 = end.longitude,   y2 = end.latitude;
        double x3 = mid.longitude,   y3 = mid.latitude;
        // d is twice the determinant of the three points; near zero they are collinear. Start
        // equal to end also gives d = 0, so the result is two identical points.
        double d  = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        if (Math.abs(d) < 1e-12) {
            // 三点近似共线，退化为直线
            pts.add(start);
            pts.add(end);
            return pts;
        }
        // Circumcenter of the three points. Example: start (1,0), end (-1,0), mid (0,1) gives d =
        // -4, ux = 0, uy = 0, so the center is the origin and the radius is 1.
        double ux = ((x1 * x1 + y1 * y1) * (y2 - y3)
                + (x2 * x2 + y2 * y2) * (y3 - y1)
                + (x3 * x3 + y3 * y3) * (y1 - y2)) / d;
        double uy = ((x1 * x1 + y1 * y1) * (x3 - x2)
                + (x2 * x2 + y2 * y2) * (x1 - x3)
                + (x3 * x3 + y3 * y3) * (x2 - x1)) / d;
        double radius = Math.sqrt((x1 - ux) * (x1 - ux) + (y1 - uy) * (y1 - uy));
        // 从 start 开始过 mid 到 end 的圆弧
        double startAngle = Math.atan2(y1 - uy, x1 - ux);
        double endAngle   = Math.atan2(y2 - uy, x2 - ux);
        double midAngle   = Math.atan2(y3 - uy, x3 - ux);
        // 归一化到 [-π, π]
        double angleStartMid = midAngle - startAngle;
        while (angleStartMid > Math.PI) angleStartMid -= 2 * Math.PI;
        while (angleStartMid < -Math.PI) angleStartMid += 2 * Math.PI;
        // Both sweeps are wrapped into [-π, π]. In the example angleStartMid is π/2 and
        // angleStartEnd is π, both positive, and π/2 < π, so mid is on the path and the sweep
        // stays π.
        double angleStartEnd = endAngle - startAngle;
        while (angleStartEnd > Math.PI) angleStartEnd -= 2 * Math.PI;
        while (angleStartEnd < -Math.PI) angleStartEnd += 2 * Math.PI;
        // 如果 mid 不在 start→end 的沿途弧线上，则反向遍历
        boolean midOnPath = (angleStartMid > 0) == (angleStartEnd > 0)
                && Math.abs(angleStartMid) < Math.abs(angleStartEnd);
        // If mid and end lie on opposite signed sides of start, or mid lies beyond end, the short
        // sweep would miss mid, so the sweep is extended the other way by 2π. Example: start (1,0),
        // end (-1,0), mid (0,-1) gives center (0,0), angleStartMid -π/2 and angleStartEnd π. The
        // sweep becomes -π and passes under the center through mid.
        if (!midOnPath) {
            angleStartEnd = (angleStartEnd > 0) ? angleStartEnd - 2 * Math.PI : angleStartEnd + 2 * Math.PI;
        }
        // 64 segments give 65 points, with the first and last equal to start and end up to
        // rounding.
        int segments = 64;
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double angle = startAngle + t * angleStartEnd;
            // Each point is placed on the circle at its angle, latitude from the sine and
            // longitude from the cosine, the inverse of the atan2 above.
            double lat = uy + radius * Math.sin(angle);
            double lng = ux + radius * Math.cos(angle);
            pts.add(new com.melravan.api.maps.model.LatLng(lat, lng, false));
        }
        return pts;
    }

    // ========== 监听器注册方法 ==========
    // 所有 setXXX 方法支持 null 取消注册，addXXX 追加注册

    /** 设置相机变化监听器，覆盖已有监听器。传 null 可取消注册。 */
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        // Set methods clear the list first, so a single listener replaces all earlier ones; null
        // leaves the list empty.
        onCameraChangeListeners.clear();
        if (listener != null) {
            onCameraChangeListeners.add(listener);
        }
    }

    /** 追加相机变化监听器。 */
    public final void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being notified twice when it is added twice.
            onCameraChangeListeners.addIfAbsent(listener);
        }
    }

    /** 移除相机变化监听器。 */
    public final void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        // Removing a listener that was never added is harmless.
        onCameraChangeListeners.remove(listener);
    }

    /** 设置缩放等级变化监听器，覆盖已有监听器。传 null 可取消注册。 */
    public final void setOnMapLevelChangeListener(OnMapLevelChangeListener listener) {
        onMapLevelChangeListeners.clear();
        if (listener != null) {
            onMapLevelChangeListeners.add(listener);
        }
    }

    /** 追加缩放等级变化监听器。 */
    public final void addOnMapLevelChangeListener(OnMapLevelChangeListener listener) {
        if (listener != null) {
            onMapLevelChangeListeners.addIfAbsent(listener);
        }
    }

    /** 移除缩放等级变化监听器。 */
    public final void removeOnMapLevelChangeListener(OnMapLevelChangeListener listener) {
        onMapLevelChangeListeners.remove(listener);
    }

    /** 注册地图点击监听器，传 null 可取消注册。 */
    public final void setOnMapClickListener(OnMapClickListener listener) {
        // Called only for clicks that no marker, polyline, polygon or POI consumed.
        this.onMapClickListener = listener;
    }

    /** 设置地图触摸监听器，覆盖已有监听器。传 null 可取消注册。 */
    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListeners.clear();
        if (listener != null) {
            onMapTouchListeners.add(listener);
        }
    }

    /** 追加地图触摸监听器。 */
    public final void addOnMapTouchListener(OnMapTouchListener listener) {
        if (listener != null) {
            onMapTouchListeners.addIfAbsent(listener);
        }
    }

    /** 移除地图触摸监听器。 */
    public final void removeOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListeners.remove(listener);
    }

    /** 设置 POI 点击监听器，传 null 可取消注册。 */
    public final void setOnPOIClickListener(OnPOIClickListener listener) {
        this.onPOIClickListener = listener;
    }

    /** 设置定位变化监听器，覆盖已有监听器。传 null 可取消注册。 */
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListeners.clear();
        if (listener != null) {
            onMyLocationChangeListeners.add(listener);
        }
    }

    /** 追加定位变化监听器。 */
    public final void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        if (listener != null) {
            onMyLocationChangeListeners.addIfAbsent(listener);
        }
    }

    /** 移除定位变化监听器。 */
    public final void removeOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListeners.remove(listener);
    }

    /** 设置地图长按监听器，传 null 可取消注册。 */
    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    /** 设置 Marker 点击事件监听器，传 null 可取消注册。 */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /** 设置线点击事件监听器，传 null 可取消注册。 */
    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.onPolylineClickListener = listener;
    }

    /** 设置面点击事件监听器，传 null 可取消注册。 */
    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        this.onPolygonClickListener = listener;
    }

    /** 设置 Marker 拖拽监听器。 */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        // Without a listener, markers can still be dragged; only the callbacks are skipped.
        this.onMarkerDragListener = listener;
    }

    /** 设置信息窗体点击事件监听器，传 null 可取消注册。 */
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    /** 设置信息窗体适配器，传 null 可取消注册。 */
    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** 注册地图加载完成回调监听器，传 null 可取消注册。 */
    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        // A listener set after the map has loaded is never called, because fireMapLoaded fires
        // once.
        this.onMapLoadedListener = listener;
    }

    /**
     * 将 MELRAVAN 的 CancelableCallback 转为 MapLibre 的 CancelableCallback。
     */
    private MapLibreMap.CancelableCallback toMapLibreCallback(final CancelableCallback callback) {
        // Null stays null, so MapLibre animates without any callback.
        if (callback == null) return null;
        return new MapLibreMap.CancelableCallback() {
            @Override
            public void onCancel() {
                // Each MapLibre event is forwarded one to one.
                callback.onCancel();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    // ========== 内部类型定义 ==========

    /** 网格地址接口。 */
    public interface GridUrlListener {
        String getGridUrl(int x, int y, int z);
    }

    /** 相机变化监听器。 */
    public interface OnCameraChangeListener {
        /**
         * onCameraChange fires on every camera move frame, and onCameraChangeFinish once when the
         * camera comes to rest.
         */
        void onCameraChange(CameraPosition cameraPosition);
        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    /** 缓存清除完成回调。 */
    public interface OnCacheRemoveListener {
        void onRemoveCacheFinish(boolean result);
    }

    /** 缩放等级变化监听器。 */
    public interface OnMapLevelChangeListener {
        /**
         * Receives the rounded zoom level, and only when it differs from the level at the previous
         * camera idle.
         */
        void onMapLevelChange(int level);
    }

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);
        View getInfoWindow(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        /**
         * Receives the raw location fix from the source, before the coordinate conversion used for
         * the camera.
         */
        void onMyLocationChange(android.location.Location location);
    }

    public interface OnMapClickListener {
        /**
         * Receives the clicked position converted from MapLibre's LatLng.
         */
        void onMapClick(com.melravan.api.maps.model.LatLng latLng);
    }

    public interface OnPOIClickListener {
        /**
         * The Poi carries the name and id read from the feature, each possibly empty.
         */
        void onPOIClick(Poi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(com.melravan.api.maps.model.LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        /**
         * Sees every touch event on the map view but cannot consume it; dispatch continues either
         * way.
         */
        void onTouch(MotionEvent motionEvent);
    }

    /** 地图截屏回调。 */
    public interface OnMapScreenShotListener {
        /**
         * The controller calls only the two-argument form.
         */
        void onMapScreenShot(Bitmap bitmap);
        void onMapScreenShot(Bitmap bitmap, int bufStatus);
    }

    public interface OnMarkerClickListener {
        /**
         * Returning true or false decides the MapLibre click result; in both cases the click goes
         * no further than the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    /** Marker 拖拽状态回调接口，由 Marker 拖拽交互触发。 */
    public interface OnMarkerDragListener {
        /**
         * Called in the order start, drag for each move, then end, with end also sent when the
         * gesture is cancelled.
         */
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    /** tmc 点击事件回调。 */
    public interface OnTmcEventClickListener {
        void onTmcEventClick(TmcEvent event);
    }
}
