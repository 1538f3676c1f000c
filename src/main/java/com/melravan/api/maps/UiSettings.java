/*
 * Keeps MapLibre UI settings and three custom overlay controls consistent with a map that may not
 * exist yet. Each setter wraps its work in a Runnable passed to runWhenReady, which runs it at
 * once when ready is set or queues it otherwise. markReady switches to direct execution, hides
 * logo and attribution, then replays the queue in call order. Compass, logo, attribution and
 * gesture settings go to the MapLibre delegate. Zoom, location and scale controls are created
 * lazily as child views of the map view and stored on the MapController, so that controller owns
 * one instance of each.
 */
package com.melravan.api.maps;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around MapLibre UiSettings.
 *
 * <p>Zoom controls, the my-location button and scale controls are custom overlay views
 * added to the map view; everything else is forwarded to the underlying MapLibre
 * UiSettings. Calls made before the map is ready are queued and replayed once it is.
 *
 * <p>Logo and attribution are hidden by default.
 */
public final class UiSettings {

    /**
     * Stays false until markReady, and nothing resets it, so each instance switches from queueing
     * to direct calls exactly once.
     */
    private boolean ready = false;
    /**
     * Holds setter work issued before the map is ready, in call order, so the last call for a
     * setting wins on replay.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    /**
     * Supplies the ready hook and owns the lazily created overlay views shared across setters.
     */
    private MapController mapController;
    /**
     * Null until ready when built through the public constructor, which is why the getters below
     * test it.
     */
    private org.maplibre.android.maps.UiSettings delegate;
    private org.maplibre.android.maps.MapView mapView;

    // MelraVan custom controls state
    private boolean zoomControlsEnabled = false;
    /**
     * The flags for the custom controls are kept here because those views may not exist yet. Their
     * getters report the requested state right away.
     */
    private boolean myLocationButtonEnabled = false;
    private int myLocationButtonGravity = Gravity.TOP | Gravity.END;
    /**
     * A null value means no margins were requested, and the default 8dp on every side is applied.
     */
    private int[] myLocationButtonMargins = null; // [left, top, right, bottom]
    private boolean scaleControlsEnabled = false;

    /**
     * Leaves delegate and mapView null and hands MapController an action that fills both from the
     * map and then calls markReady.
     */
    public UiSettings(MapController mapController) {
        this.mapController = mapController;
        mapController.addOnReadyAction(() -> {
            this.mapView = mapController.getMapLibreMapView();
            this.delegate = mapController.getMapLibreMap().getUiSettings();
            markReady();
        });
    }

    /**
     * Used when the delegate and view already exist: it becomes ready at once, so defaults apply
     * right away and the queue is empty when flushed.
     */
    UiSettings(org.maplibre.android.maps.UiSettings delegate, MapController mapController,
               org.maplibre.android.maps.MapView mapView) {
        this.delegate = delegate;
        this.mapController = mapController;
        this.mapView = mapView;
        markReady();
    }

    /**
     * Order matters. ready is set first, so applyDefaults runs at once, before the queued calls,
     * which can then turn logo or attribution back on. ready is set before flush, so an action
     * that calls runWhenReady runs directly instead of appending to the list being iterated.
     */
    private void markReady() {
        ready = true;
        applyDefaults();
        flush();
    }

    /**
     * MelraVan default state applied once the map is ready. Caller can still flip
     * individual flags after.
     */
    private void applyDefaults() {
        // Defer to runWhenReady so delegate is available
        runWhenReady(() -> {
            delegate.setLogoEnabled(false);
            delegate.setAttributionEnabled(false);
        });
    }

    /**
     * Precondition for queued lambdas: they dereference delegate and mapView, which are only set
     * once ready is true.
     */
    private void runWhenReady(Runnable r) {
        if (ready) {
            r.run();
        } else {
            pendingActions.add(r);
        }
    }

    /**
     * Clearing after the loop, not per item, keeps the list unchanged while it is iterated.
     */
    private void flush() {
        for (Runnable r : pendingActions) {
            r.run();
        }
        pendingActions.clear();
    }

    // --- Zoom controls ---

    public void setZoomControlsEnabled(boolean enabled) {
        // Stored before the work is deferred, so isZoomControlsEnabled reflects the request even
        // before the map is ready.
        zoomControlsEnabled = enabled;
        runWhenReady(() -> {
            // The view is created on the first call only; later calls just toggle its visibility.
            if (mapController.zoomControls == null) {
                mapController.zoomControls = new ZoomControlsView(mapView.getContext(), mapController);
                mapView.addView(mapController.zoomControls);
            }
            mapController.zoomControls.setZoomControlsEnabled(enabled);
        });
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    // --- Compass ---

    public void setCompassEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setCompassEnabled(enabled));
    }

    public boolean isCompassEnabled() {
        // Before ready this returns false, since there is no delegate to ask.
        return delegate != null && delegate.isCompassEnabled();
    }

    public void setCompassGravity(int gravity) {
        runWhenReady(() -> delegate.setCompassGravity(gravity));
    }

    public int getCompassGravity() {
        // With no delegate yet, the top-end gravity is reported as a fallback value.
        return delegate != null ? delegate.getCompassGravity() : Gravity.TOP | Gravity.END;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setCompassMargins(left, top, right, bottom));
    }

    public int getCompassMarginLeft() {
        // All four compass margin getters report 0 until the delegate exists.
        return delegate != null ? delegate.getCompassMarginLeft() : 0;
    }

    public int getCompassMarginTop() {
        return delegate != null ? delegate.getCompassMarginTop() : 0;
    }

    public int getCompassMarginRight() {
        return delegate != null ? delegate.getCompassMarginRight() : 0;
    }

    public int getCompassMarginBottom() {
        return delegate != null ? delegate.getCompassMarginBottom() : 0;
    }

    public void setCompassFadeFacingNorth(boolean fade) {
        runWhenReady(() -> delegate.setCompassFadeFacingNorth(fade));
    }

    public boolean isCompassFadeWhenFacingNorth() {
        return delegate != null && delegate.isCompassFadeWhenFacingNorth();
    }

    public void setCompassImage(Drawable image) {
        runWhenReady(() -> delegate.setCompassImage(image));
    }

    public Drawable getCompassImage() {
        return delegate != null ? delegate.getCompassImage() : null;
    }

    // --- Logo / Attribution ---

    public void setLogoEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setLogoEnabled(enabled));
    }

    public boolean isLogoEnabled() {
        // Before ready this returns false, which matches the hidden default applied at ready.
        return delegate != null && delegate.isLogoEnabled();
    }

    public void setLogoGravity(int gravity) {
        runWhenReady(() -> delegate.setLogoGravity(gravity));
    }

    public int getLogoGravity() {
        return delegate != null ? delegate.getLogoGravity() : Gravity.BOTTOM | Gravity.START;
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setLogoMargins(left, top, right, bottom));
    }

    public void setAttributionEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setAttributionEnabled(enabled));
    }

    public boolean isAttributionEnabled() {
        return delegate != null && delegate.isAttributionEnabled();
    }

    public void setAttributionGravity(int gravity) {
        runWhenReady(() -> delegate.setAttributionGravity(gravity));
    }

    public int getAttributionGravity() {
        return delegate != null ? delegate.getAttributionGravity() : Gravity.BOTTOM | Gravity.START;
    }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setAttributionMargins(left, top, right, bottom));
    }

    // --- My location button ---

    public void setMyLocationButtonEnabled(final boolean enabled) {
        myLocationButtonEnabled = enabled;
        runWhenReady(() -> {
            // The button is built with the current gravity and margins, so a position or margins
            // set earlier are used when it is created.
            if (mapController.locationButton == null) {
                mapController.locationButton = new LocationButtonView(mapView.getContext(), mapController);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                applyLocationButtonLayoutParams(params);
                mapView.addView(mapController.locationButton, params);
            }
            // Runs on every call, so the first call both creates the button and sets its state.
            mapController.locationButton.setEnabledState(enabled);
        });
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonPosition(int gravity) {
        myLocationButtonGravity = gravity;
        // If the button does not exist yet, the apply method returns without effect and the stored
        // gravity is used when the button is created.
        runWhenReady(this::applyLocationButtonLayoutParamsToView);
    }

    public int getMyLocationButtonPosition() {
        return myLocationButtonGravity;
    }

    public void setMyLocationButtonMargins(int left, int top, int right, int bottom) {
        // Stores the margins for later, whether or not the button exists yet.
        myLocationButtonMargins = new int[]{left, top, right, bottom};
        runWhenReady(this::applyLocationButtonLayoutParamsToView);
    }

    private void applyLocationButtonLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = myLocationButtonGravity;
        if (myLocationButtonMargins != null) {
            params.setMargins(myLocationButtonMargins[0], myLocationButtonMargins[1],
                              myLocationButtonMargins[2], myLocationButtonMargins[3]);
        } else {
            // Default 8dp margin so button doesn't stick to edge.
            int margin = (int) (8 * mapView.getContext().getResources().getDisplayMetrics().density + 0.5f);
            // The 0.5f rounds to the nearest pixel: at density 1.33, 8dp is 10.64, plus 0.5 gives
            // 11.14, which truncates to 11 px.
            params.setMargins(margin, margin, margin, margin);
        }
    }

    private void applyLocationButtonLayoutParamsToView() {
        // Any of these can be absent before the button is first enabled; the stored gravity and
        // margins are then used at creation.
        if (mapController == null || mapController.locationButton == null || mapView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mapController.locationButton.getLayoutParams();
        if (lp != null) {
            applyLocationButtonLayoutParams(lp);
            // Setting the params back on the view makes the view request a layout; changing the
            // params object alone does not.
            mapController.locationButton.setLayoutParams(lp);
        }
    }

    // --- Scale controls ---

    public void setScaleControlsEnabled(final boolean enabled) {
        scaleControlsEnabled = enabled;
        runWhenReady(() -> {
            // Created lazily, like the zoom controls, and shared through mapController.
            if (mapController.scaleControls == null) {
                mapController.scaleControls = new ScaleControlsView(mapView.getContext(), mapController);
                mapView.addView(mapController.scaleControls);
            }
            mapController.scaleControls.setScaleControlsEnabled(enabled);
        });
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    // --- Gestures ---

    public void setZoomGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setZoomGesturesEnabled(enabled));
    }

    public boolean isZoomGesturesEnabled() {
        return delegate != null && delegate.isZoomGesturesEnabled();
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setScrollGesturesEnabled(enabled));
    }

    public boolean isScrollGesturesEnabled() {
        return delegate != null && delegate.isScrollGesturesEnabled();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setRotateGesturesEnabled(enabled));
    }

    public boolean isRotateGesturesEnabled() {
        return delegate != null && delegate.isRotateGesturesEnabled();
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setTiltGesturesEnabled(enabled));
    }

    public boolean isTiltGesturesEnabled() {
        return delegate != null && delegate.isTiltGesturesEnabled();
    }

    public void setAllGesturesEnabled(boolean enabled) {
        // Forwards to MapLibre's single call covering all gesture types.
        runWhenReady(() -> delegate.setAllGesturesEnabled(enabled));
    }

    public boolean areAllGesturesEnabled() {
        return delegate != null && delegate.areAllGesturesEnabled();
    }

    public void setFocalPoint(PointF point) {
        runWhenReady(() -> delegate.setFocalPoint(point));
    }

    public PointF getFocalPoint() {
        // Returns null when no delegate exists yet.
        return delegate != null ? delegate.getFocalPoint() : null;
    }

    public float getWidth() {
        // Width and height report 0 until the map is ready.
        return delegate != null ? delegate.getWidth() : 0f;
    }

    public float getHeight() {
        return delegate != null ? delegate.getHeight() : 0f;
    }
}
