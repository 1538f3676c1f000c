// Stand-in for MapLibre Android's MapView (stubs/maplibre): a plain FrameLayout, no native renderer.
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Becomes ready on its own (posted to the main looper from the constructor), without onCreate/onStart.
 * Touch: a short tap is a map click, a press held for the long-press timeout is a long click, and a drag
 * scrolls the camera while scroll gestures are enabled. Sizes are the real view size (0 until laid out).
 */
public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapLibreMap map;
    private final List<OnMapReadyCallback> readyCallbacks = new ArrayList<>();
    private final List<OnDidFinishLoadingMapListener> finishListeners = new ArrayList<>();
    private final List<OnDidFailLoadingMapListener> failListeners = new ArrayList<>();
    private boolean ready;
    private boolean destroyed;
    private float downX, downY, lastX, lastY;
    private long downTime;
    private boolean tracking, dragging, panned, longPressed;
    private final Runnable longPress = () -> {
        if (tracking && !dragging && !longPressed) {
            longPressed = true;
            getMapLibreMap().notifyMapLongClick(new PointF(downX, downY));
        }
    };

    public MapView(Context context, MapLibreMapOptions options) {
        super(context);
        this.map = new MapLibreMap(this, options != null ? options : new MapLibreMapOptions());
        handler.post(this::becomeReady);
    }

    private void becomeReady() {
        if (ready || destroyed) return;
        ready = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(readyCallbacks);
        readyCallbacks.clear();
        for (OnMapReadyCallback cb : callbacks) cb.onMapReady(map);
    }

    /** Callbacks run in registration order once the map is ready; at once if it already is. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null || destroyed) return;
        if (ready) callback.onMapReady(map);
        else readyCallbacks.add(callback);
    }

    public boolean isDestroyed() { return destroyed; }

    MapLibreMap getMapLibreMap() { return map; }

    // ---- lifecycle (idempotent, nothing to start) ----

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onLowMemory() {}

    public void onSaveInstanceState(Bundle outState) {}

    /** Stops animations and deinitializes the custom layers of the current style. */
    public void onDestroy() {
        if (destroyed) return;
        destroyed = true;
        readyCallbacks.clear();
        handler.removeCallbacks(longPress);
        map.onDestroy();
    }

    // ---- load listeners ----

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        if (listener != null) finishListeners.add(listener);
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        if (listener != null) failListeners.add(listener);
    }

    void notifyDidFinishLoadingMap() {
        for (OnDidFinishLoadingMapListener l : new ArrayList<>(finishListeners)) l.onDidFinishLoadingMap();
    }

    void notifyDidFailLoadingMap(String message) {
        for (OnDidFailLoadingMapListener l : new ArrayList<>(failListeners)) l.onDidFailLoadingMap(message);
    }

    // ---- touch ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.scheduleRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed || !isEnabled()) return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        long longPressTimeout = ViewConfiguration.getLongPressTimeout();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                dragging = false;
                panned = false;
                longPressed = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = event.getEventTime();
                handler.removeCallbacks(longPress);
                handler.postDelayed(longPress, longPressTimeout);
                return true;
            // A second finger only cancels the pending long press and marks a drag, and the drag
            // then stops panning because panning needs exactly one pointer. This stub has no pinch
            // zoom, rotation, tilt, fling or double-tap zoom, which MapLibre's gestures provide.
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPress);
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return true;
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    handler.removeCallbacks(longPress);
                }
                if (dragging && !longPressed && event.getPointerCount() == 1
                        && map.getUiSettings().isScrollGesturesEnabled()) {
                    if (map.panBy(event.getX() - lastX, event.getY() - lastY)) {
                        panned = true;
                        map.postMove();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (!tracking) return true;
                tracking = false;
                if (dragging) {
                    if (panned) map.postIdle();
                } else if (!longPressed) {
                    PointF point = new PointF(event.getX(), event.getY());
                    if (event.getEventTime() - downTime >= longPressTimeout) {
                        longPressed = true;
                        map.notifyMapLongClick(new PointF(downX, downY));
                    } else {
                        performClick();
                        map.notifyMapClick(point);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                tracking = false;
                if (dragging && panned) map.postIdle();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() { return super.performClick(); }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }
}
