// Stand-in for MapLibre Android's CustomLayer (stubs/maplibre): drives a project CustomLayerHost, no GL.
package org.maplibre.android.style.layers;

/**
 * The map calls initialize() once the layer is in a loaded style, render(...) per frame (triggerRepaint and
 * camera changes, on the main looper) and deinitialize() when the layer is removed, its style is replaced or the
 * MapView is destroyed.
 */
public class CustomLayer extends Layer {
    /** MapLibre's default vertical field of view (radians). */
    public static final double DEFAULT_FIELD_OF_VIEW = 0.6435011087932844;

    private final CustomLayerHost host;
    private boolean initialized;
    private int renderCount;

    public CustomLayer(String id, CustomLayerHost host) {
        super(id, null);
        this.host = host;
    }

    public CustomLayerHost getHost() { return host; }

    public boolean isInitialized() { return initialized; }

    public int getRenderCount() { return renderCount; }

    public void initialize() {
        if (initialized || host == null) return;
        initialized = true;
        host.onInitialize();
    }

    public void render(double width, double height, double latitude, double longitude, double zoom,
                       double bearing, double pitch, float[] projectionMatrix) {
        if (!initialized || host == null) return;
        renderCount++;
        host.onRender(new CustomLayerRenderParameters(width, height, latitude, longitude, zoom, bearing, pitch,
                DEFAULT_FIELD_OF_VIEW, projectionMatrix));
    }

    /** Test hook: the GL context went away. */
    public void contextLost() {
        if (host != null) host.onContextLost();
    }

    public void deinitialize() {
        if (!initialized || host == null) return;
        initialized = false;
        host.onDeinitialize();
    }
}
