package com.melravan.api.maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.search.core.SFMSearchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.maplibre.android.style.layers.Layer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mapservice.MapServiceStub;

/**
 * A MapView in an activity, as an app uses it, with the map service stand-in serving the base
 * style on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapTestSupport {
    private static MapServiceStub service;

    protected ActivityController<Activity> activityController;
    protected Activity activity;
    protected MapView mapView;
    protected MapController map;
    protected boolean loaded;

    static String serviceUrl() {
        if (service == null) {
            service = MapServiceStub.start(0);
        }
        return "http://127.0.0.1:" + service.getPort();
    }

    @Before
    public void openMap() {
        MapsInitializer.setStyleTemplate(serviceUrl() + "/MapVTService/vmapx/mapstyle/v2/3857/{styleType}");
        SFMSearchConfig.getInstance().setHost(serviceUrl());
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        mapView.onCreate(null);
        map = mapView.getMap();
        map.setOnMapLoadedListener(() -> loaded = true);
        waitFor(() -> loaded);
    }

    @After
    public void closeMap() {
        MapsInitializer.setStyleTemplate(null);
        mapView.onDestroy();
    }

    /** Idles the main looper, its clock included, until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected PointF screen(LatLng latLng) {
        android.graphics.Point p = map.getProjection().toScreenLocation(latLng);
        return new PointF(p.x, p.y);
    }

    /** A finger on the map: down, held for holdMillis, moved by (dx, dy), up. */
    protected void touch(PointF at, long holdMillis, float dx, float dy) {
        View target = mapInner();
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        if (dx != 0 || dy != 0) {
            for (int i = 1; i <= 4; i++) {
                idle(10);
                target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, at.x + dx * i / 4, at.y + dy * i / 4, 0));
            }
        }
        idle(holdMillis);
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, at.x + dx, at.y + dy, 0));
        idle(0);
    }

    protected void tap(LatLng at) {
        touch(screen(at), 50, 0, 0);
    }

    /** The MapLibre view inside the SDK's MapView, which receives the touches. */
    /** The place of a layer in the style, bottom first; -1 when it is not there. */
    protected int layerIndex(String id) {
        List<Layer> layers = map.getMapLibreMap().getStyle().getLayers();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    protected View mapInner() {
        return mapView.getChildAt(0);
    }
}
