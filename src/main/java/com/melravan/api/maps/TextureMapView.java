/*
 * Hosts a MapLibre MapView in texture mode inside a FrameLayout and hands the embedding screen a
 * MapController for it. Every constructor forces texture mode and goes through createMapLibreView,
 * which prepares the MapLibre singleton, its key and its network flag before the inner view is
 * built and added to fill this layout. The host must forward each lifecycle call, and onCreate
 * must come first because it builds the MapController, so getMap returns null until then.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;

import org.maplibre.android.MapLibre;

public class TextureMapView extends FrameLayout {

    /**
     * Built once in the constructor and never replaced; every lifecycle method and the controller
     * made in onCreate go through it.
     */
    private final org.maplibre.android.maps.MapView mapView;
    /**
     * Null until onCreate runs.
     */
    private MapController mapController;
    private int visibility = VISIBLE;
    /**
     * Read from the options during construction and applied in onCreate, because the controller
     * that owns the UI settings does not exist yet.
     */
    private boolean zoomControlsEnabled;

    public TextureMapView(Context context) {
        super(context);
        mapView = createMapLibreView(context, new MapOptions().textureMode(true));
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapOptions options = new MapOptions().textureMode(true);
        if (attrs != null) {
            visibility = attrs.getAttributeIntValue(android.R.attr.visibility, VISIBLE);
        }
        mapView = createMapLibreView(context, options);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MapOptions options = new MapOptions().textureMode(true);
        if (attrs != null) {
            visibility = attrs.getAttributeIntValue(android.R.attr.visibility, VISIBLE);
        }
        mapView = createMapLibreView(context, options);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null options object falls back to defaults, and texture mode is switched on either way, as
     * in the other constructors.
     */
    public TextureMapView(Context context, MapOptions options) {
        super(context);
        if (options == null) {
            options = new MapOptions();
        }
        options.textureMode(true);
        mapView = createMapLibreView(context, options);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private org.maplibre.android.maps.MapView createMapLibreView(Context context, MapOptions options) {
        // Records the context and makes sure the MapLibre singleton exists before setAK and
        // setConnected below use it; getInstance is called here only when hasInstance reports
        // none.
        MapsInitializer.setApplicationContext(context);
        if (!MapLibre.hasInstance()) {
            MapLibre.getInstance(context);
        }

        // A null or empty key does not stop construction: a warning is logged and the map view is
        // still created.
        String ak = AppInfo.getKey(context);
        if (ak != null && ak.length() > 0) {
            MapLibre.getInstance(context).setAK(ak);
        } else {
            SFMLog.w("TextureMapView",
                    "\u672a\u914d\u7f6e\u9274\u6743 KEY\uff08MapsInitializer.setApiKey / assets melravan_configer.data \u7684 system_ak / manifest \u7684 com.melravan.apikey \u5747\u4e3a\u7a7a\uff09");
        }
        // The connection state is taken from MapsInitializer at the moment each view is built.
        MapLibre.setConnected(MapsInitializer.getNetWorkEnable());
        zoomControlsEnabled = options.isZoomControlsEnabled();
        return new org.maplibre.android.maps.MapView(context, options.toMapLibreOptions());
    }

    public final void onCreate(Bundle savedInstanceState) {
        // The inner view must be created before the MapController wraps it; calling onCreate again
        // builds a fresh controller.
        mapView.onCreate(savedInstanceState);
        mapController = new MapController(mapView);
        mapController.getUiSettings().setZoomControlsEnabled(zoomControlsEnabled);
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
     * Returns null before onCreate.
     */
    public MapController getMap() {
        return mapController;
    }

    /**
     * Keeps the field, this layout and the inner map view in step; the null check covers a call
     * that arrives before mapView is assigned in a constructor.
     */
    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        super.setVisibility(visibility);
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }

    org.maplibre.android.maps.MapView getMapLibreMapView() {
        return mapView;
    }
}
