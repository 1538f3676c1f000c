/*
 * A FrameLayout that builds one MapLibre map view from MapOptions and adds it as a full-size
 * child. Each constructor stores the application context in MapsInitializer, makes sure the
 * MapLibre singleton exists and passes it the API key and network switch before creating the inner
 * view. The layout constructors first turn XML attributes into MapOptions. Lifecycle calls are
 * forwarded one to one. onCreate also creates the MapController that getMap returns and applies
 * the zoom-control setting.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.maplibre.android.MapLibre;

/**
 * 地图视图。
 * 内部委托 MapLibre 渲染矢量瓦片。
 *
 * <p>生命周期方法(onCreate/onResume/onPause 等)转发给内部 MapLibre MapView。</p>
 *
 * <p>{@link #MapView(Context, MapOptions)}:
 * 用 MapOptions 在初始化期一次性配置控件可见性 / 初始相机位置 / 渲染模式。</p>
 */
public class MapView extends FrameLayout {
    /**
     * Created once in the constructor and used by every forwarding method.
     */
    private final org.maplibre.android.maps.MapView mapView;
    private MapController mapController;
    private final MapOptions mapOptions;
    /**
     * Holds the last value given to setVisibility or read from the layout's android:visibility.
     */
    private int visibility = VISIBLE;

    public MapView(Context context) {
        // Skips attribute parsing and uses default options.
        this(context, null, new MapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, fromAttributes(context, attrs));
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on; attributes are read the same way as in the two-argument
        // form.
        this(context, attrs, fromAttributes(context, attrs));
    }

    /** 用 MapOptions 创建 MapView。 */
    public MapView(Context context, MapOptions options) {
        super(context);
        this.mapOptions = options != null ? options : new MapOptions();
        MapsInitializer.setApplicationContext(context);
        // Must run before the inner view is built, because it creates the MapLibre instance and
        // sets the key that the view relies on.
        initMapLibre(context);
        mapView = new org.maplibre.android.maps.MapView(context, this.mapOptions.toMapLibreOptions());
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private MapView(Context context, AttributeSet attrs, MapOptions options) {
        // attrs 传给父类，使布局中的属性生效
        super(context, attrs);
        this.mapOptions = options != null ? options : new MapOptions();
        if (attrs != null) {
            // Reads the raw android:visibility attribute value and falls back to VISIBLE when it
            // is absent.
            this.visibility = attrs.getAttributeIntValue(android.R.attr.visibility, VISIBLE);
        }
        MapsInitializer.setApplicationContext(context);
        initMapLibre(context);
        mapView = new org.maplibre.android.maps.MapView(context, this.mapOptions.toMapLibreOptions());
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 从 MelraVan styleable 读取布局属性。 */
    private static MapOptions fromAttributes(Context context, AttributeSet attrs) {
        // With no attributes, the defaults are returned unchanged.
        if (attrs == null) return new MapOptions();
        MapOptions options = new MapOptions();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MelraVan);
        try {
            // Each fallback is the option's current default, so an attribute missing from the
            // layout keeps that default.
            options.compassEnabled(ta.getBoolean(R.styleable.MelraVan_compassEnabled, options.isCompassEnabled()));
            options.rotateGesturesEnabled(ta.getBoolean(R.styleable.MelraVan_rotateGesturesEnabled, options.isRotateGesturesEnabled()));
            options.scrollGesturesEnabled(ta.getBoolean(R.styleable.MelraVan_scrollGesturesEnabled, options.isScrollGesturesEnabled()));
            options.zoomControlsEnabled(ta.getBoolean(R.styleable.MelraVan_zoomControlsEnabled, options.isZoomControlsEnabled()));
            options.zoomGesturesEnabled(ta.getBoolean(R.styleable.MelraVan_zoomGesturesEnabled, options.isZoomGesturesEnabled()));
            options.tiltGesturesEnabled(ta.getBoolean(R.styleable.MelraVan_tiltGesturesEnabled, options.isTiltGesturesEnabled()));
            options.zOrderOnTop(ta.getBoolean(R.styleable.MelraVan_zOrderOnTop, options.isZOrderOnTop()));
            options.textureMode(ta.getBoolean(R.styleable.MelraVan_textureMode, options.isTextureMode()));
            // 初始相机: lat/lng 任一未设置则不覆盖
            boolean hasLat = ta.hasValue(R.styleable.MelraVan_cameraTargetLat);
            boolean hasLng = ta.hasValue(R.styleable.MelraVan_cameraTargetLng);
            // A camera is built only when both latitude and longitude are present. Zoom falls back
            // to 0, and the last two constructor arguments are passed as 0.
            if (hasLat && hasLng) {
                // Coordinates are read as float and then widened, so they carry only float
                // precision.
                double lat = ta.getFloat(R.styleable.MelraVan_cameraTargetLat, 0f);
                double lng = ta.getFloat(R.styleable.MelraVan_cameraTargetLng, 0f);
                float zoom = ta.getFloat(R.styleable.MelraVan_cameraZoom, 0f);
                options.camera(new CameraPosition(
                        new LatLng(lat, lng, false), zoom, 0, 0));
            }
        } finally {
            // In finally so the TypedArray is recycled even if a read throws.
            ta.recycle();
        }
        return options;
    }

    /** 显式触发 MapLibre 初始化:注入鉴权 KEY 并同步联网开关。 */
    private static void initMapLibre(Context context) {
        // Creates the singleton only on first use; later MapViews reuse it.
        if (!MapLibre.hasInstance()) {
            MapLibre.getInstance(context);
        }
        String apiKey = AppInfo.getKey(context);
        if (apiKey != null && apiKey.length() > 0) {
            MapLibre.getInstance(context).setAK(apiKey);
        } else {
            // With no key the map is still created; only a warning is logged.
            SFMLog.w("MapView", "未配置鉴权 KEY（MapsInitializer.setApiKey / assets melravan_configer.data 的 system_ak / manifest 的 com.melravan.apikey 均为空）");
        }
        // The flag is read at construction time. A later MapsInitializer.setNetWorkEnable reaches
        // MapLibre only when another MapView is built.
        MapLibre.setConnected(MapsInitializer.getNetWorkEnable());
    }

    /** 在 Activity.onCreate 中调用 */
    public final void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // Created after the inner onCreate. Calling onCreate again replaces the controller with a
        // new one.
        mapController = new MapController(mapView);
        mapController.getUiSettings().setZoomControlsEnabled(mapOptions.isZoomControlsEnabled());
    }

    public final void onStart() {
        mapView.onStart();
    }

    public final void onResume() {
        mapView.onResume();
    }

    public final void onPause() {
        mapView.onPause();
    }

    public final void onStop() {
        mapView.onStop();
    }

    public final void onDestroy() {
        mapView.onDestroy();
    }

    public final void onLowMemory() {
        mapView.onLowMemory();
    }

    public final void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获取地图控制器。控制器在 {@link #onCreate(Bundle)} 中创建，此前为 null。
     */
    public MapController getMap() {
        // Returns null until onCreate has run.
        return mapController;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        super.setVisibility(visibility);
        // Guards against a call made before the inner view has been assigned in the constructor.
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }

    /**
     * 内部使用:暴露内部 MapLibre MapView 引用。
     * 第三方不应调用。
     */
    org.maplibre.android.maps.MapView getMapLibreMapView() {
        return mapView;
    }

    /** 内部使用:暴露 MapOptions。 */
    MapOptions getMapOptionsInternal() {
        return mapOptions;
    }
}
