// Stand-in for MapLibre Android's MapLibreMap (stubs/maplibre): camera state, style loading, listeners, hit tests.
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.layers.CustomLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.geojson.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** All events and callbacks are delivered on the main looper (Handler(Looper.getMainLooper())). */
public final class MapLibreMap {
    static final int DEFAULT_ANIMATION_MS = 300;
    private static final int FRAME_MS = 16;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection;
    private final UiSettings uiSettings;
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private CameraPosition camera = CameraPosition.DEFAULT;
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private Style style;
    private int styleGeneration;
    private Animation animation;
    private boolean renderScheduled;
    private boolean debugActive;
    private boolean destroyed;
    private final Runnable renderRunnable = this::renderCustomLayers;

    MapLibreMap(MapView mapView, MapLibreMapOptions options) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
        this.uiSettings = new UiSettings(mapView, options);
        if (options.getCamera() != null) camera = constrain(options.getCamera());
    }

    // ---------------------------------------------------------------- state

    public Projection getProjection() { return projection; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = Math.max(0, Math.min(25.5, minZoom));
        if (this.maxZoom < this.minZoom) this.maxZoom = this.minZoom;
        reconstrain();
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = Math.max(0, Math.min(25.5, maxZoom));
        if (this.minZoom > this.maxZoom) this.minZoom = this.maxZoom;
        reconstrain();
    }

    public double getMinZoomLevel() { return minZoom; }

    public double getMaxZoomLevel() { return maxZoom; }

    /**
     * Only stores the flag. Unlike MapLibre, which then draws tile borders and other debug
     * overlays, nothing in this stub reads it except isDebugActive.
     */
    public void setDebugActive(boolean debugActive) { this.debugActive = debugActive; }

    public boolean isDebugActive() { return debugActive; }

    // ---------------------------------------------------------------- camera

    /** Applies the update at once; camera-move then camera-idle are posted to the main looper. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition target = update == null ? null : update.getCameraPosition(this);
        if (target == null) return;
        target = constrain(target);
        cancelTransitions();
        if (target.equals(camera)) return;
        setCamera(target);
        handler.post(() -> { notifyMove(); notifyIdle(); });
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, DEFAULT_ANIMATION_MS, null); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs) { animateCamera(update, durationMs, null); }

    /** Ends at the target after durationMs on the looper clock; move events per frame, then idle, then onFinish. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition target = update == null ? null : update.getCameraPosition(this);
        if (target != null) target = constrain(target);
        if (target == null || target.equals(camera)) {
            if (callback != null) callback.onFinish();
            return;
        }
        cancelTransitions();
        animation = new Animation(camera, target, Math.max(0, durationMs), callback);
        handler.post(animation);
    }

    /** Stops a running animation where it is: its callback gets onCancel(), then camera-idle is posted. */
    public void cancelTransitions() {
        Animation a = animation;
        if (a == null) return;
        animation = null;
        handler.removeCallbacks(a);
        if (a.callback != null) a.callback.onCancel();
        handler.post(this::notifyIdle);
    }

    /** Moves the map content by (x, y) px, as a finger drag would: the centre moves the opposite way. */
    public void scrollBy(float x, float y) {
        cancelTransitions();
        if (panBy(x, y)) handler.post(() -> { notifyMove(); notifyIdle(); });
    }

    /** Gesture pan: applies at once and posts camera-move only. */
    boolean panBy(float x, float y) {
        PointF centre = new PointF(mapView.getWidth() / 2f - x, mapView.getHeight() / 2f - y);
        CameraPosition target = constrain(new CameraPosition.Builder(camera)
                .target(projection.fromScreenLocation(centre)).build());
        if (target.equals(camera)) return false;
        setCamera(target);
        return true;
    }

    void postMove() { handler.post(this::notifyMove); }

    void postIdle() { handler.post(this::notifyIdle); }

    private void setCamera(CameraPosition position) {
        camera = position;
        scheduleRender();
    }

    private void reconstrain() {
        CameraPosition c = constrain(camera);
        if (!c.equals(camera)) {
            setCamera(c);
            handler.post(() -> { notifyMove(); notifyIdle(); });
        }
    }

    private CameraPosition constrain(CameraPosition p) {
        LatLng t = p.target != null ? p.target : camera.target;
        double lat = Math.max(-Projection.MAX_LAT, Math.min(Projection.MAX_LAT, t.getLatitude()));
        double lng = t.getLongitude();
        if (lng < -180 || lng > 180) lng = ((lng + 180) % 360 + 360) % 360 - 180;
        if (lat != t.getLatitude() || lng != t.getLongitude()) t = new LatLng(lat, lng);
        double zoom = Math.max(minZoom, Math.min(maxZoom, p.zoom));
        return new CameraPosition(t, zoom, p.tilt, p.bearing);
    }

    private final class Animation implements Runnable {
        final CameraPosition from, to;
        final int duration;
        final CancelableCallback callback;
        final long start = SystemClock.uptimeMillis();

        Animation(CameraPosition from, CameraPosition to, int duration, CancelableCallback callback) {
            this.from = from; this.to = to; this.duration = duration; this.callback = callback;
        }

        @Override
        public void run() {
            if (animation != this || destroyed) return;
            long elapsed = SystemClock.uptimeMillis() - start;
            double f = duration == 0 ? 1 : Math.min(1, elapsed / (double) duration);
            setCamera(f >= 1 ? to : interpolate(f));
            notifyMove();
            if (f >= 1) {
                animation = null;
                notifyIdle();
                if (callback != null) callback.onFinish();
            } else {
                handler.postDelayed(this, Math.max(1, Math.min(FRAME_MS, duration - elapsed)));
            }
        }

        private CameraPosition interpolate(double f) {
            // Latitude, longitude, zoom and tilt move linearly with f, and bearing moves along the
            // shorter arc: db lies in -180..180, so 350 to 10 turns by +20. There is no easing
            // curve, unlike MapLibre's eased camera transitions.
            double db = ((to.bearing - from.bearing) % 360 + 540) % 360 - 180;
            LatLng a = from.target, b = to.target;
            return new CameraPosition(new LatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f),
                    from.zoom + (to.zoom - from.zoom) * f, from.tilt + (to.tilt - from.tilt) * f,
                    ((from.bearing + db * f) % 360 + 360) % 360);
        }
    }

    // ---------------------------------------------------------------- style

    public void setStyle(Style.Builder builder) { setStyle(builder, null); }

    /**
     * Loads the style document at the builder's URI (http/https on a background thread; file:, asset:// and plain
     * paths directly), then on the main looper: this callback, the queued getStyle callbacks in order, then the
     * MapView's did-finish-loading listeners. A failure reports did-fail-loading and runs no style callback.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        final int generation = ++styleGeneration;
        if (style != null) {
            style.makeInert();
            style = null;
        }
        final String uri = builder != null ? builder.getUri() : null;
        if (uri == null || uri.trim().isEmpty()) {
            handler.post(() -> finishStyle(generation, uri, null, "Style URI is empty", callback));
            return;
        }
        String lower = uri.toLowerCase(java.util.Locale.ROOT);
        boolean remote = lower.startsWith("http://") || lower.startsWith("https://");
        Runnable load = () -> {
            String json = null, error = null;
            try {
                json = remote ? readHttp(uri) : readLocal(uri);
            } catch (Exception e) {
                error = "Failed to load style " + uri + ": " + e;
            }
            String j = json, err = error;
            handler.post(() -> finishStyle(generation, uri, j, err, callback));
        };
        if (remote) {
            Thread t = new Thread(load, "maplibre-stand-in-style");
            t.setDaemon(true);
            t.start();
        } else {
            // Local styles are read right here on the calling thread, blocking it until the read
            // ends, and only parsing and callbacks wait for the main looper. MapLibre loads every
            // style away from the caller's thread.
            load.run();
        }
    }

    private void finishStyle(int generation, String uri, String json, String error, Style.OnStyleLoaded callback) {
        if (generation != styleGeneration || destroyed) return;
        Style loaded = null;
        if (error == null) {
            try {
                loaded = new Style(uri, this);
                loaded.parse(json);
            } catch (RuntimeException e) {
                error = "Failed to parse style " + uri + ": " + e;
            }
        }
        if (error != null) {
            mapView.notifyDidFailLoadingMap(error);
            return;
        }
        style = loaded;
        loaded.markLoaded();
        if (callback != null) callback.onStyleLoaded(loaded);
        List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
        awaitingStyle.clear();
        for (Style.OnStyleLoaded cb : waiting) {
            if (style != loaded) break;
            cb.onStyleLoaded(loaded);
        }
        if (style == loaded) mapView.notifyDidFinishLoadingMap();
        scheduleRender();
    }

    private static String readHttp(String uri) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        try {
            int code = c.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            }
        } finally {
            c.disconnect();
        }
    }

    private String readLocal(String uri) throws IOException {
        if (uri.startsWith("asset://")) {
            try (InputStream in = mapView.getContext().getAssets().open(uri.substring("asset://".length()))) {
                return readAll(in);
            }
        }
        File file = uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Null until a style has fully loaded (and while a newer one loads). */
    public Style getStyle() { return style; }

    /** Called at once when a style is loaded, otherwise when the next style finishes loading. */
    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (onStyleLoaded == null) return;
        if (style != null) onStyleLoaded.onStyleLoaded(style);
        else awaitingStyle.add(onStyleLoaded);
    }

    // ---------------------------------------------------------------- rendering

    /** Renders custom layers on the main looper, on the next 16 ms frame. */
    public void triggerRepaint() { scheduleRender(); }

    void scheduleRender() {
        if (renderScheduled || destroyed) return;
        renderScheduled = true;
        handler.postDelayed(renderRunnable, 16);
    }

    /**
     * For each scheduled frame, calls initialize and then render on every custom layer, on the
     * main looper. MapLibre drives custom layers from its render thread through native callbacks
     * and also draws all other layers, which this stub never renders.
     */
    private void renderCustomLayers() {
        renderScheduled = false;
        if (style == null || destroyed) return;
        List<CustomLayer> custom = new ArrayList<>();
        for (Layer l : style.getLayers()) if (l instanceof CustomLayer) custom.add((CustomLayer) l);
        if (custom.isEmpty()) return;
        CameraPosition c = camera;
        for (CustomLayer l : custom) {
            l.initialize();
            l.render(mapView.getWidth(), mapView.getHeight(), c.target.getLatitude(), c.target.getLongitude(),
                    c.zoom, c.bearing, c.tilt, projectionMatrix());
        }
    }

    /**
     * Column-major 4x4 matrix from world px (512 * 2^zoom Mercator, as the demo renderers compute) to clip space:
     * the camera target at the centre, rotated by -bearing, y up, scaled by display density; tilt ignored.
     */
    float[] projectionMatrix() {
        double scale = Projection.worldSize(camera.zoom), density = projection.density();
        double cx = Projection.worldX(camera.target.getLongitude(), scale);
        double cy = Projection.worldY(camera.target.getLatitude(), scale);
        double w = Math.max(1, mapView.getWidth()), h = Math.max(1, mapView.getHeight());
        double t = Math.toRadians(-camera.bearing), cos = Math.cos(t), sin = Math.sin(t);
        double kx = 2 * density / w, ky = 2 * density / h;
        float[] m = new float[16];
        m[0] = (float) (kx * cos);
        m[4] = (float) (-kx * sin);
        m[12] = (float) (-kx * (cos * cx - sin * cy));
        m[1] = (float) (-ky * sin);
        m[5] = (float) (-ky * cos);
        m[13] = (float) (ky * (sin * cx + cos * cy));
        m[10] = 1;
        m[15] = 1;
        return m;
    }

    /** Posts a Bitmap of the view size (1x1 when not laid out) to the main looper. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The posted bitmap is blank, with all pixels transparent, whereas MapLibre's snapshot
        // holds the rendered map image.
        if (callback == null) return;
        handler.post(() -> callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    // ---------------------------------------------------------------- queries

    /** Hit test in screen px against the current camera; top-most layer first; never null. */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        return RenderedFeatureQuery.query(this, style, coordinates, layerIds);
    }

    // ---------------------------------------------------------------- listeners

    public void addOnMapClickListener(OnMapClickListener listener) { if (listener != null) clickListeners.add(listener); }

    public void removeOnMapClickListener(OnMapClickListener listener) { clickListeners.remove(listener); }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        if (listener != null) longClickListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) { if (listener != null) moveListeners.add(listener); }

    public void removeOnCameraMoveListener(OnCameraMoveListener listener) { moveListeners.remove(listener); }

    /**
     * This stub has no removeOnMapLongClickListener or removeOnCameraIdleListener, unlike
     * MapLibre, so long-click and idle listeners stay registered for the map's life.
     */
    public void addOnCameraIdleListener(OnCameraIdleListener listener) { if (listener != null) idleListeners.add(listener); }

    /** Registration order; stops at the first listener that returns true. */
    boolean notifyMapClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) if (l.onMapClick(latLng)) return true;
        return false;
    }

    boolean notifyMapLongClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapLongClickListener l : new ArrayList<>(longClickListeners)) if (l.onMapLongClick(latLng)) return true;
        return false;
    }

    private void notifyMove() {
        if (destroyed) return;
        for (OnCameraMoveListener l : new ArrayList<>(moveListeners)) l.onCameraMove();
    }

    private void notifyIdle() {
        if (destroyed) return;
        for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
    }

    void onDestroy() {
        cancelTransitions();
        destroyed = true;
        handler.removeCallbacks(renderRunnable);
        if (style != null) style.deinitializeCustomLayers();
    }

    // ---------------------------------------------------------------- nested types

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
