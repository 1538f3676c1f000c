// Stand-in for MapLibre Android's MapLibreMapOptions (stubs/maplibre): initial camera, gesture and render flags.
package org.maplibre.android.maps;

import org.maplibre.android.camera.CameraPosition;

/**
 * Carries only these settings; MapLibre's options class also holds zoom limits, logo and
 * attribution settings and more, none of which this stub accepts.
 */
public class MapLibreMapOptions {
    private CameraPosition camera;
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean renderSurfaceOnTop;
    private boolean textureMode;
    private boolean localIdeographFontFamilyEnabled = true;

    public MapLibreMapOptions() {}

    public MapLibreMapOptions camera(CameraPosition cameraPosition) { camera = cameraPosition; return this; }

    public MapLibreMapOptions compassEnabled(boolean enabled) { compassEnabled = enabled; return this; }

    public MapLibreMapOptions rotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; return this; }

    public MapLibreMapOptions scrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; return this; }

    public MapLibreMapOptions zoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; return this; }

    public MapLibreMapOptions tiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; return this; }

    public void renderSurfaceOnTop(boolean onTop) { renderSurfaceOnTop = onTop; }

    public MapLibreMapOptions textureMode(boolean enabled) { textureMode = enabled; return this; }

    public MapLibreMapOptions localIdeographFontFamilyEnabled(boolean enabled) {
        localIdeographFontFamilyEnabled = enabled;
        return this;
    }

    public CameraPosition getCamera() { return camera; }

    public boolean getCompassEnabled() { return compassEnabled; }

    public boolean getRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public boolean getScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public boolean getZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public boolean getTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public boolean getRenderSurfaceOnTop() { return renderSurfaceOnTop; }

    public boolean getTextureMode() { return textureMode; }

    public boolean isLocalIdeographFontFamilyEnabled() { return localIdeographFontFamilyEnabled; }
}
